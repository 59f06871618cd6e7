package com.zj.mobile.bingo.bean;

import android.graphics.Bitmap;

/**
 * One local picture or video: its path and the thumbnail shown in the grid.
 */
public class FileVideoPicInfo {
    private Bitmap bitmap;

    private String filePath;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
