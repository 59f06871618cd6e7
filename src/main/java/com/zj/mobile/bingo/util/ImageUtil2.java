/*
 * Image helpers that decode a file scaled to a width with rotation correction, compress bitmaps to
 * size limits or Base64 JPEG text, size views from drawable resources, and download remote images
 * into the app directory and the gallery. The download path passes its inputs through static
 * fields: downloadImage stores context, URL and path, then starts a thread running saveFileTask.
 * That task calls saveImageToGallery through Glide, sets resultMessage, and posts to resultHandler
 * on the main looper, which dismisses progressDialog and shows a toast. The tasks read those
 * fields only when their thread runs, so each download must finish before the next one overwrites
 * them.
 */
package com.zj.mobile.bingo.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.demo.PathConfig;
import com.calvodor.chat.demo.util.BitmapDecodeUtil;
import com.calvodor.chat.demo.util.FileUtils;
import com.zj.mobile.bingo.base.ChatApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

@NBSInstrumented
public class ImageUtil2 {
    private static ProgressDialog progressDialog = null;
    private static String savePath;
    private static String imageUrl;
    private static Context context;
    private static String resultMessage;

    /**
     * Decodes the HTTP stream from openUrlStream into a Bitmap and saves it as PNG at savePath
     * through ImageUtil; undecodable data leaves bitmap null.
     */
    private static Runnable saveBitmapTask = new Runnable() {

        @Override
        public void run() {
            try {
                InputStream is = openUrlStream(imageUrl);
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
                if (bitmap != null) {
                    ImageUtil.saveImageWithType(bitmap, savePath, 0, "png", context);
                    resultMessage = "图片保存成功！";
                } else {
                    resultMessage = "";
                }

            } catch (IOException e) {
                resultMessage = "";
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The message is sent after the try and after either catch, so the handler runs for
            // success and failure alike.
            resultHandler.sendMessage(resultHandler.obtainMessage());
        }
    };

    private static Runnable saveFileTask = new Runnable() {

        @Override
        public void run() {
            try {
                // An empty or null URL skips the download entirely.
                if (!TextUtils.isEmpty(imageUrl)) {
                    saveImageToGallery();
                    resultMessage = "";
                } else {
                    resultMessage = "";
                }
            } catch (Exception e) {
                resultMessage = "";
                LogUtil.error("saveFileRunnableByFilePath error = " + e.toString());
            }
            resultHandler.sendMessage(resultHandler.obtainMessage());
        }
    };

    /**
     * The handler is bound to the main looper, so the dialog and toast are handled on the UI
     * thread whichever worker thread sends the message.
     */
    private static Handler resultHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtil.showToast(resultMessage);
        }
    };

    /**
     * 按指定宽度缩放加载图片，并按图片的旋转角度校正
     *
     * @param filePath
     * @param width
     * @return
     */
    public static Bitmap decodeScaledFile(String filePath, int width) {
        int rotateAngle = ImageRotateUtil.getRotateAngle(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds to read outWidth/outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);
        // Height follows the aspect ratio, with sides swapped for 90/270 rotations. For example, a
        // 4000x3000 file at width 800 gives 3000*800/4000 = 600 at angle 0, and 4000*800/3000 =
        // 1066 at angle 90.
        int height = rotateAngle % 180 == 0 ? options.outHeight * width / options.outWidth : options.outWidth * width / options.outHeight;
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // This second pass decodes real pixels, subsampled by the inSampleSize computed just
        // above.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        if (rotateAngle != 0) {
            bitmap = ImageRotateUtil.rotateBitmap(rotateAngle, bitmap);
        }
        // Scaling is done after rotation so that width and height apply to the upright image; the
        // result is then recompressed to at most 100 KB.
        Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
        return compressToSize(bitmapScaled, 100);
    }

    /**
     * bitmap生成base64编码
     *
     * @param filePath
     * @param width
     * @return
     */
    public static String createBase64Image(String filePath, int width) {
        Bitmap bitmap = BitmapDecodeUtil.decodeSampledBitmap(filePath, width, width);
        // The Base64 text is produced before recycle, because a recycled bitmap can no longer be
        // compressed; a failed decode yields null.
        String base64 = bitmap == null ? null : bitmapToBase64(bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
        LogUtil.info("base64 = " + base64);
        return base64;
    }

    /**
     * 计算图片的缩放倍数
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // When the image exceeds the request, the ratio is taken on the shorter side (height for
        // landscape, width otherwise) and rounded. For example, 4000x3000 against 800x600 gives
        // round(3000/600) = 5; an image that fits keeps 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * 把bitmap转换为base64
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 压缩处理，参数分别为：设定输出流格式、图片相对于最高质量的质量、输出流
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bitmapBytes = baos.toByteArray();
        // 计算比例压缩，只有当图片大小大于300k时才压缩
        while ((baos.toByteArray().length / 1024) > 300) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            bitmapBytes = baos.toByteArray();
        }
        // Base64.DEFAULT wraps the output with line breaks, so callers receive multi-line text.
        return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
    }

    public static Bitmap compressToSize(Bitmap image, long maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        // The do-while compresses at least once, starting at quality 100 and dropping 20 per pass
        // (100, 80, 60, ...), until the JPEG is at most maxSize KB.
        do {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 20;
        } while ((baos.toByteArray().length / 1024) > maxSize);
        // The returned bitmap is decoded back from the JPEG bytes, so it carries the compression
        // loss and has no alpha channel.
        return NBSBitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    /***
     * 把控件设为图片资源宽高的三分之一
     *
     * @param context
     * @param view
     * @param id
     */
    public static void setViewSizeFromResource(Context context, TextView view, int id) {
        // decodeResource applies density scaling, so the sizes are device pixels. For example, a
        // 90x60 decoded resource sets the view to 30x20.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), id);
        int width = bitmap.getWidth() / 3;
        int height = bitmap.getHeight() / 3;
        view.setWidth(width);
        view.setHeight(height);
    }

    /***
     * 获取图片资源宽高的1.5倍
     *
     * @param id
     */
    public static int[] getResourceSize(int id) {
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(ChatApplication.getInstance().getResources(), id);
        // Multiplying before dividing keeps precision: 45x31 becomes 67x46 after integer division.
        int width = bitmap.getWidth() * 3 / 2;
        int height = bitmap.getHeight() * 3 / 2;
        return new int[]{width, height};
    }

    public static void downloadImage(Context context, String imgUrl, String picPath) {
        LogUtil.info("donwloadImgByGlide = " + imgUrl + "|" + picPath);
        // These fields must be set before the thread starts, because saveFileTask and
        // saveImageToGallery read them from there.
        ImageUtil2.context = context;
        savePath = picPath;
        imageUrl = imgUrl;
        new Thread(saveFileTask).start();
    }

    private static void saveImageToGallery() {
        // downloadOnly returns a FutureTarget whose get() blocks until the file is cached, which
        // is why this runs on the worker thread.
        FutureTarget<File> futureTarget = Glide.with(context)
                .load(imageUrl)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            File imageFile = futureTarget.get();
            String path = imageFile.getAbsolutePath();
            LogUtil.info("path = " + path);
            if (!TextUtils.isEmpty(path)) {
                // 若该文件存在
                File imgFile = new File(path);
                if (imgFile.exists()) {
                    FileUtil.createDir(PathConfig.appDirectory);
                    // A millisecond timestamp names the copy, so the exists check below only
                    // triggers if two saves share the same millisecond.
                    String fileName = "" + System.currentTimeMillis();
                    File copyedFile = new File(PathConfig.appDirectory
                            + fileName + ".png");
                    // 判断文件夹是否存在,如果不存在则新建文件夹
                    if (copyedFile.getParentFile().exists()
                            || copyedFile.getParentFile().mkdirs()) {
                        // 判断文件是否存在，存在则不保存，弹出提示，不存在就保存
                        if (!copyedFile.exists()) {
                            if (!FileUtils.copyFile(imgFile, copyedFile)) {
                                resultMessage = "";
                            } else {
                                try {
                                    // Registers the copied file in the media store, using fileName
                                    // as its title.
                                    MediaStore.Images.Media.insertImage(
                                            context.getContentResolver(),
                                            copyedFile.getAbsolutePath(),
                                            fileName,
                                            null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // 这里处理通知智能手机图库更新(使保存的图片，即刻生效)
                                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                        Uri.fromFile(new File(copyedFile
                                                .getPath()))));
                                resultMessage = "";
                            }
                        } else {
                            resultMessage = "图片已存在！";
                        }
                    }
                }
            }

        } catch (InterruptedException e) {
            LogUtil.error("InterruptedException = " + e.toString());
        } catch (ExecutionException e) {
            LogUtil.error("ExecutionException = " + e.toString());
        }
    }

    // 通过url获取流信息
    public static InputStream openUrlStream(String sUrl) throws Exception {
        URL url = new URL(sUrl);
        // Only the connect phase has a 5000 ms limit. The connection is passed through an
        // instrumentation wrapper before use.
        HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
        connection.setConnectTimeout(5 * 1000);
        connection.setRequestMethod("GET");
        // Any status other than 200, including redirects, returns null instead of a stream.
        if (connection.getResponseCode() == 200) {
            InputStream inputStream = connection.getInputStream();
            return inputStream;
        }
        return null;
    }

    /**
     * 未读数角标：控件大小设为角标图片的三分之一（同 setViewSizeFromResource）
     */
    public static void setBadgeBackground(Context context, TextView view, int id) {
        // Delegates to setViewSizeFromResource, so the badge view becomes one third of the
        // resource's size.
        setViewSizeFromResource(context, view, id);
    }
}
