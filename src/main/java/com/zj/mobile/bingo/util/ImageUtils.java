/*
 * Launches the camera and the system crop activity for an avatar, each writing its result to a new
 * timestamped JPEG under ImageUtil.photoDir. Both launchers overwrite the shared static photoUri
 * before starting, so when onActivityResult arrives with request code 1001 or 1002 the caller
 * reads getPhotoUri() for that step's file. The usual order is takePhoto, then cropImage or
 * cropImageFromPath on the captured file, after which photoUri points at the crop output instead.
 */
package com.zj.mobile.bingo.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像拍照与裁剪:拍照(请求码 1001)与裁剪(请求码 1002)的结果都写到 getPhotoUri() 指向的文件,
 * 裁剪后它指向裁剪出的图片
 */
public class ImageUtils {

    public static final int REQUEST_CODE_CAMERA = 1001;
    public static final int REQUEST_CODE_CROP = 1002;

    /**
     * Shared by both launchers and null until takePhoto or cropImage has run once.
     */
    private static Uri photoUri;

    /**
     * 最近一次拍照或裁剪输出的文件
     */
    public static Uri getPhotoUri() {
        return photoUri;
    }

    /**
     * 图片转 Base64 字符串(JPEG,超过 300k 时降低质量)
     */
    public static String bitmapToString(Bitmap bitmap) {
        return ImageUtil2.bitmapToBase64(bitmap);
    }

    /**
     * 打开相机拍照,照片存到照片目录
     */
    public static void takePhoto(Activity activity) {
        photoUri = newFile("IMG_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 把图片裁成 300x300 的正方形头像
     */
    public static void cropImage(Activity activity, Uri source) {
        photoUri = newFile("CROP_");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // The cropped image goes to the file at photoUri rather than into the result Intent's
        // extras.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    public static void cropImageFromPath(Activity activity, String path) {
        cropImage(activity, Uri.fromFile(new File(path)));
    }

    private static Uri newFile(String prefix) {
        FileUtil.makeDirs(ImageUtil.photoDir);
        // The directory is created first so the camera or crop activity can write there; a
        // millisecond timestamp names the file, e.g. prefix CROP_ and time 123456789 give
        // CROP_123456789.jpg.
        return Uri.fromFile(new File(ImageUtil.photoDir, prefix + System.currentTimeMillis() + ".jpg"));
    }
}
