package com.zj.mobile.bingo.util;

import android.graphics.Bitmap;

/**
 * 选中的一张图片：本地路径和它的缩略图
 */
public class ContactItem {

    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
