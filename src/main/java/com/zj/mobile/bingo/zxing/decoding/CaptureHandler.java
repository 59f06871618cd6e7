/*
 * Runs the scan loop across two threads. Frames are requested from CameraManager into a handler on
 * a private decode thread and decoded there. The outcome is posted back to this handler on the
 * main thread. Success hands the result, a thumbnail and its scale to CaptureActivity. This class
 * requests a new frame only after a failure. The loop starts in the constructor and stops in
 * quitSynchronously(), after which the running flag makes both handlers drop pending work.
 */
package com.zj.mobile.bingo.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zj.mobile.bingo.zxing.CaptureActivity;
import com.zj.mobile.bingo.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫描页的解码流程：在后台线程逐帧识别相机预览，识别成功后在主线程交给 CaptureActivity，
 * 失败则再取下一帧
 */
public final class CaptureHandler extends Handler {

    /**
     * DECODE goes to the decode thread, and SUCCEEDED and FAILED come back to the main thread.
     */
    private static final int DECODE = 1;
    private static final int SUCCEEDED = 2;
    private static final int FAILED = 3;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Volatile because quitSynchronously() clears it on the calling thread while the decode thread
     * reads it.
     */
    private volatile boolean running = true;

    public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
                          CameraManager cameraManager) {
        // Bound to the main looper, so results reach CaptureActivity on the UI thread whichever
        // thread creates this handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Hints are applied before the decode thread starts, so the first frame is decoded with
        // them.
        setDecodeFormats(decodeFormats);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (running && message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
    }

    /**
     * A null or empty list removes the format restriction. The whole hints map is then set on the
     * reader again.
     */
    public void setDecodeFormats(Vector<BarcodeFormat> decodeFormats) {
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        } else {
            hints.remove(DecodeHintType.POSSIBLE_FORMATS);
        }
        reader.setHints(hints);
    }

    private void decode(byte[] data, int width, int height) {
        // The whole frame is decoded, not only the framing rectangle. The final false means the
        // image is not flipped horizontally.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = null;
        try {
            // decodeWithState uses the hints already set on the reader instead of taking new ones
            // per call.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 本帧没有可识别的码
        } finally {
            // Reset runs in finally, so the reader's per-frame state is cleared whether or not a
            // code was found.
            reader.reset();
        }
        if (result != null) {
            int[] pixels = source.renderThumbnail();
            int w = source.getThumbnailWidth();
            int h = source.getThumbnailHeight();
            // mutable: CaptureActivity draws the result points onto it
            Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            // Ratio from frame to thumbnail, used to map result points onto the thumbnail. For
            // example, a 640 px thumbnail of a 1280 px frame gives 0.5.
            float scale = (float) w / source.getWidth();
            // Message args are ints, so the float travels as its bit pattern and handleMessage
            // restores it with intBitsToFloat.
            obtainMessage(SUCCEEDED, Float.floatToIntBits(scale), 0, new Object[]{result, thumbnail}).sendToTarget();
        } else {
            obtainMessage(FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Results still queued after quitSynchronously() are dropped here.
        if (!running) {
            return;
        }
        if (message.what == SUCCEEDED) {
            Object[] found = (Object[]) message.obj;
            activity.handleDecodeResult((Result) found[0], (Bitmap) found[1], Float.intBitsToFloat(message.arg1));
        } else if (message.what == FAILED) {
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /** 停止识别并等解码线程结束 */
    public void quitSynchronously() {
        // Cleared first, so messages still queued on either thread are ignored.
        running = false;
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread. An interrupt is flagged again rather
            // than swallowed.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops outcomes already posted to the main thread.
        removeMessages(SUCCEEDED);
        removeMessages(FAILED);
    }
}
