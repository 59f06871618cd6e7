package com.zj.mobile.bingo.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 头像:拍照(请求码1001)、裁剪(请求码1002,结果写到getPhotoUri()),以及把图片转成上传用的Base64字符串
 */
public class ImageUtils {

    public static final int REQUEST_CODE_CAMERA = 1001;
    public static final int REQUEST_CODE_CROP = 1002;

    private static Uri photoUri;

    /**
     * 拍照或裁剪结果所在的文件
     */
    public static Uri getPhotoUri() {
        if (photoUri == null) {
            File dir = new File(ImageUtil.photoDir);
            FileUtil.makeDirs(ImageUtil.photoDir);
            photoUri = Uri.fromFile(new File(dir, "head_" + System.currentTimeMillis() + ".jpg"));
        }
        return photoUri;
    }

    /**
     * 打开相机,照片存到getPhotoUri()
     */
    public static void takePhoto(Activity activity) {
        photoUri = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri());
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 裁剪成正方形头像,结果写回getPhotoUri()
     */
    public static void cropImage(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * 裁剪相册中选中的图片
     */
    public static void cropImageFromPath(Activity activity, String path) {
        photoUri = null;
        cropImage(activity, Uri.fromFile(new File(path)));
    }

    /**
     * 图片压成JPEG后转Base64
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
