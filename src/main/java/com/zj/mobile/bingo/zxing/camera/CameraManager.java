/*
 * Owns the single Camera used for scanning and the on-screen framing rectangle. openDriver() must
 * run before frames can be requested, and closeDriver() stops preview and releases the camera.
 * Every public method is synchronized on this instance. requestPreviewFrame() delivers one frame
 * to a Handler, so the caller asks again for each further frame. The framing rectangle is computed
 * lazily from the screen size and cached until setFramingRect() changes it.
 */
package com.zj.mobile.bingo.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫描用的相机：打开/关闭、预览、闪光灯、取一帧预览数据，以及取景框的位置（屏幕坐标）
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private final Context context;
    private Camera camera;
    private Rect framingRect;
    private int frameWidth;
    private int frameHeight;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        // An already open camera is reused, so a second call only reattaches the preview surface
        // and restarts preview.
        if (theCamera == null) {
            // Camera.open() returns null when there is no back-facing camera, and that case
            // becomes an IOException.
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("no camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        theCamera.startPreview();
        previewing = true;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Preview is stopped before release only if it was started.
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    public synchronized void setTorch(boolean on) {
        // Ignored while the camera is closed. The flash mode is not kept in this class, so the
        // torch must be set again after reopening.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /** 取景框大小（像素），居中；0 表示按屏幕宽的 5/8 */
    public synchronized void setFramingRect(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        // Clearing the cache makes the next getFramingRect() recompute with the new size.
        framingRect = null;
    }

    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
            // With no size set, the frame is 5/8 of the screen width and square. On a 1080×1920
            // screen that is 675×675 at left 202, top 622. A height of 0 falls back to the width
            // even when a width is given.
            int width = frameWidth > 0 ? frameWidth : screen.x * 5 / 8;
            int height = frameHeight > 0 ? frameHeight : width;
            int left = (screen.x - width) / 2;
            int top = (screen.y - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * 取一帧预览：handler 收到 what 消息，obj 为 YUV 数据，arg1/arg2 为宽/高
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        // Nothing is requested unless the camera is open and previewing, and in that case the
        // handler gets no message.
        if (camera == null || !previewing) {
            return;
        }
        // A one-shot callback fires for a single frame only, so each further frame needs another
        // call.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera theCamera) {
                // The frame bytes travel in obj, and the preview width and height in arg1 and
                // arg2.
                Camera.Size size = theCamera.getParameters().getPreviewSize();
                Message message = handler.obtainMessage(what, size.width, size.height, data);
                message.sendToTarget();
            }
        });
    }
}
