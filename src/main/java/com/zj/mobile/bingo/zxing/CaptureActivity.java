/*
 * Runs a barcode scanning screen with two input paths. The camera preview feeds a CaptureHandler,
 * which calls handleDecodeResult with each decoded Result. A picked gallery image is decoded on a
 * worker thread by decodeBarcodeFile, and its text is posted to resultHandler. Both paths route
 * the text in a similar way: qrtype=meet links are sent to the server with the user's id,
 * qrtype=login links open QrScanActivity, gmccservice links open ServiceIDActivity, and other text
 * is shown in a dialog. Opening the camera depends on the hasSurface flag, which the SurfaceHolder
 * callbacks set and clear, and on onResume setting the decode formats before initCamera builds the
 * handler. Server replies come back through CaptureResponseListener and CaptureErrorListener.
 */
package com.zj.mobile.bingo.zxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.im.ServiceIDActivity;
import com.zj.mobile.bingo.ui.PhotoPicker;
import com.zj.mobile.bingo.ui.QrScanActivity;
import com.zj.mobile.bingo.ui.WebViewActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.zxing.camera.CameraManager;
import com.zj.mobile.bingo.zxing.camera.InactivityTimer;
import com.zj.mobile.bingo.zxing.decoding.BitmapLuminanceSource;
import com.zj.mobile.bingo.zxing.decoding.CaptureHandler;
import com.zj.mobile.bingo.zxing.decoding.FinishListener;
import com.zj.mobile.bingo.zxing.decoding.QrCodeReader;
import com.zj.mobile.bingo.zxing.decoding.StateManager;
import com.zj.mobile.bingo.zxing.view.ViewfinderView;
import com.zj.mobile.chat.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Registered as the preview's SurfaceHolder callback, so the camera opens only once a drawing
 * surface exists.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    private static final Collection<ResultMetadataType> resultMetadataTypes = EnumSet.of(ResultMetadataType.ISSUE_NUMBER, ResultMetadataType.SUGGESTED_PRICE, ResultMetadataType.ERROR_CORRECTION_LEVEL, ResultMetadataType.POSSIBLE_COUNTRY);
    private CameraManager cameraManager;
    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    private View resultView;
    private StateManager stateManager;
    /**
     * Created in initCamera and set to null in onPause, so it exists only while the camera is
     * open.
     */
    private CaptureHandler captureHandler;
    private Result lastResult;
    /**
     * True between surfaceCreated and surfaceDestroyed. When it is set, onResume opens the camera
     * at once; otherwise the camera waits for surfaceCreated.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;

    /**
     * setupScanner fills this with QR_CODE and DATA_MATRIX before initCamera runs, so each new
     * CaptureHandler is given these two formats.
     */
    private Vector<com.google.zxing.BarcodeFormat> decodeFormats;

    private String characterSet;
    private ImageView backImage, flashlightImage, selectImage;
    /**
     * Request code for the photo picker, matched again in onActivityResult.
     */
    private int selectRequestCode = 1;
    /**
     * Paths returned by the picker; only the first one is decoded.
     */
    ArrayList<String> selectResults;
    /**
     * Shown while a picked image is decoded, and dismissed by resultHandler or by showResult.
     */
    private ProgressDialog progressDialog;

    // 我要签到

    private int meetType = 1, loginType = 2;

    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity, which
     * is the main thread. The worker thread in onActivityResult posts here, so dialogs and
     * activity starts run on that thread. Message 3035 carries the decoded text and 3036 marks a
     * failed decode.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3036:
                    // The decode failed, so the progress dialog is removed before the failure
                    // dialog appears.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    new CustomDialog.Builder(CaptureActivity.this).setMessage("扫描失败！").setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    }).create().show();
                    break;

                case 3035:
                    // Routes the text like handleDecodeResult, but without the action check. It
                    // passes false to showResult, so cancelling that dialog does not restart the
                    // preview.
                    final String result = (String) msg.obj;
                    if (result.indexOf("qrtype=meet") != -1) {
                        requestUrl(result, meetType);
                    } else if (result.indexOf("qrtype=login") != -1) {
                        Intent intent = new Intent(CaptureActivity.this, QrScanActivity.class);
                        intent.putExtra("qrCodeLink", result);
                        skipPage(intent, true);
                    } else {
                        if (!result.contains("gmccservice")) {
                            showResult(result, false);
                        } else {
                            try {
                                // Takes the text after the last '&', then the part after its first
                                // '='. For a link ending in "&sid=42" this gives "sid=42" and then
                                // "42". With no '&' the whole text is split. With no '=', indexing
                                // [1] throws, and the catch falls back to showResult.
                                String id = result.substring(result.lastIndexOf("&") + 1);
                                String bid = id.split("=")[1];
                                Intent intent = new Intent();
                                intent.setClass(CaptureActivity.this, ServiceIDActivity.class);
                                intent.putExtra("sid", bid);
                                startActivity(intent);
                            } catch (Exception ex) {
                                showResult(result, false);
                            }
                        }
                    }
                    // Dismissed here for the meet, login and service branches; showResult also
                    // dismisses it on its own.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows a decoded text to the user. For http text that is not a service link, the dialog
     * offers to open it in WebViewActivity. A service link opens ServiceIDActivity and finishes.
     * For text that does not start with http, the dialog offers to copy it to the clipboard.
     * restartPreview is true for live scans.
     */
    public void showResult(final String barcodeText, final boolean restartPreview) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (barcodeText.startsWith("http")) {

            if (!barcodeText.contains("gmccservice")) {
                new CustomDialog.Builder(CaptureActivity.this).setMessage(String.format(getString(R.string.barcode_tow_dimen_success), barcodeText)).setNegativeButton(R.string.rkcloud_chat_btn_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calling onPause and then onResume closes the camera and handler and
                        // opens fresh ones, so scanning resumes after the user cancels.
                        if (restartPreview) {
                            onPause();
                            onResume();
                        }
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("url", barcodeText);
                        intent.putExtra("urlTitle", "扫描结果");
                        intent.setClass(CaptureActivity.this, WebViewActivity.class);
                        skipPage(intent, false);
                    }

                }).create().show();
            } else {
                // Uses the same sid parsing as resultHandler. If the parsing throws, the user gets
                // the plain link dialog instead.
                try {
                    String id = barcodeText.substring(barcodeText.lastIndexOf("&") + 1);
                    String bid = id.split("=")[1];
                    Intent intent = new Intent();
                    intent.setClass(CaptureActivity.this, ServiceIDActivity.class);
                    intent.putExtra("sid", bid);
                    startActivity(intent);
                    onFinish();
                } catch (Exception ex) {
                    new CustomDialog.Builder(CaptureActivity.this).setMessage(String.format(getString(R.string.barcode_tow_dimen_success), barcodeText)).setNegativeButton(R.string.rkcloud_chat_btn_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (restartPreview) {
                                onPause();
                                onResume();
                            }
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("url", barcodeText);
                            intent.putExtra("urlTitle", "扫描结果");
                            intent.setClass(CaptureActivity.this, WebViewActivity.class);
                            skipPage(intent, false);

                        }

                    }).create().show();
                }
            }
        } else {
            // Text that does not start with http can be copied to the clipboard, not opened.
            new CustomDialog.Builder(CaptureActivity.this).setMessage(String.format(getString(R.string.barcode_one_dimen_success), barcodeText)).setNegativeButton(R.string.rkcloud_chat_btn_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (restartPreview) {
                        onPause();
                        onResume();
                    }
                    dialog.dismiss();
                }
            }).setPositiveButton(R.string.rkcloud_chat_btn_confirm, new DialogInterface.OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Uses the text-only setText, hence the deprecation suppression on this
                    // method.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(barcodeText);
                }
            }).create().show();
        }
    }

    @Override
    public void initViews() {

        // 保持屏幕常亮，不锁屏
        keepScreenOn();
        // The layout must be set before findViews, or every findViewById lookup returns null.
        setContentView(R.layout.activity_capture);
        initManagers();
        findViews();

    }

    @Override
    public void initLogic() {
        setClickListeners();
        // An action of "H5" makes handleDecodeResult return the text to the caller instead of
        // routing it.
        action = super.getIntent().getStringExtra("action");
    }

    /**
     * 保持屏幕常亮，不锁屏
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    private void initManagers() {
        // Cleared here so that the first onResume registers the callback and waits for
        // surfaceCreated before opening the camera.
        hasSurface = false;
        stateManager = new StateManager(this);
        inactivityTimer = new InactivityTimer(this);
        // Built from the application context, not from the activity.
        cameraManager = new CameraManager(getApplication());

    }

    private void findViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        flashlightImage = (ImageView) findViewById(R.id.iv_flashlight);
        selectImage = (ImageView) findViewById(R.id.iv_select);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        resultView = findViewById(R.id.result_view);

    }

    private String action = null;

    private void setClickListeners() {
        backImage.setOnClickListener(finishListener);
        flashlightImage.setOnClickListener(flashListener);
        selectImage.setOnClickListener(selectListener);

    }

    private android.view.View.OnClickListener finishListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onFinish();
        }
    };
    private boolean flashOn = false;
    private android.view.View.OnClickListener flashListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The icon and the torch both follow the flipped flag, so the first tap turns the
            // torch on.
            flashOn = !flashOn;
            if (flashOn) {
                flashlightImage.setImageResource(R.drawable.light_open);
            } else {
                flashlightImage.setImageResource(R.drawable.light_close);
            }
            cameraManager.setTorch(flashOn);

        }
    };

    private android.view.View.OnClickListener selectListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Single-image picker. The chosen path comes back in onActivityResult under
            // selectRequestCode.
            com.zj.mobile.bingo.ui.PhotoPicker.builder().setMultiSelect(false).build().start(CaptureActivity.this, selectRequestCode);
        }
    };

    /**
     * setupScanner runs each time the viewfinder is shown, and onResume does this before
     * initCamera.
     */
    private void showViewfinder() {

        viewfinderView.setVisibility(View.VISIBLE);
        setupScanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A result from before the pause is dropped, so the next decode starts fresh.
        lastResult = null;

        stateManager.onActivity();
        // The viewfinder is looked up and given the camera manager here, before showViewfinder and
        // refreshViewfinder use it.
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        surfaceHolder = previewView.getHolder();
        showViewfinder();
        hideResultView();
        // If the surface survived the pause, the camera opens now; otherwise surfaceCreated opens
        // it once the surface is ready.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
        inactivityTimer.start();

        stateManager.onResume();
    }

    private void hideResultView() {
        resultView.setVisibility(View.GONE);
        viewfinderView.setVisibility(View.VISIBLE);
        lastResult = null;
    }

    public void refreshViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private SurfaceHolder surfaceHolder;

    /**
     * Opens the camera on the given surface and creates the decode handler. An IOException or
     * RuntimeException from opening shows an error dialog, and both its button and its cancel run
     * FinishListener.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A late surfaceCreated that arrives after onResume already opened the camera must not
        // open it a second time.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // onPause sets the handler to null, so a new one is built after each resume, using the
            // formats from setupScanner.
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, decodeFormats, characterSet, cameraManager);
            }
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            LogUtil.error("Unexpected error initializing camera =" + e.toString());
            showCameraError();
        }
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.app_logo);
        builder.setTitle("扫一扫");
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    @Override
    protected void onPause() {
        LogUtil.error("enter onPause");
        // The handler is stopped and dropped before the camera driver closes, and initCamera
        // builds a fresh one on the next resume.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        stateManager.onPause();
        cameraManager.closeDriver();
        // Without a surface, the callback added in onResume is still registered. Removing it stops
        // surfaceCreated from opening the camera while paused. With a surface, the callback stays,
        // so surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stateManager.shutdown();
        super.onDestroy();
    }

    /**
     * Receives a Result from live scanning. A null barcode bitmap means no preview image came with
     * it, so the inactivity timer and point drawing are skipped. When action is set, only "H5"
     * does anything: it returns the text under the key qrcode and finishes. Any other action
     * leaves the screen as it is.
     */
    public void handleDecodeResult(Result rawResult, Bitmap barcode, float scaleFactor) {
        stateManager.onActivity();
        this.lastResult = rawResult;
        boolean fromLiveScan = barcode != null;
        if (fromLiveScan) {
            LogUtil.info("enter drawResultPoints" + barcode.toString());
            inactivityTimer.onResult();
            drawResultPoints(barcode, scaleFactor, rawResult);
        }

        String result = rawResult.getText();
        if (!TextUtils.isEmpty(action)) {
            if (TextUtils.equals(action, "H5")) {
                Intent intent = new Intent();
                intent.putExtra("qrcode", result);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            // Same routing as resultHandler, except that other text goes to showResult with
            // restartPreview true, so cancelling resumes scanning.
            if (result.indexOf("qrtype=meet") != -1) {
                requestUrl(result, meetType);
            } else if (result.indexOf("qrtype=login") != -1) {
                Intent intent = new Intent(CaptureActivity.this, QrScanActivity.class);
                intent.putExtra("qrCodeLink", result);
                skipPage(intent, true);
            } else {
                showResult(result, true);
            }
        }
    }

    /**
     * Appends the user id for type 1 or the login id for type 2 and requests the link; any other
     * type sends the link unchanged. The reply reaches handleSignInResponse or handleSignInError
     * with the same type.
     */
    private void requestUrl(String qrString, int type) {
        // The user's id goes only to the app's own server.
        if (!qrString.startsWith(AppConfig.server)) {
            // A link outside the server is reported as a failure with no VolleyError, and the
            // activity then finishes.
            handleSignInError(type, null);
            return;
        }
        switch (type) {
            case 1:
                qrString = qrString + "&uid=" + AppPrefs.getUserId();
                break;
            case 2:
                qrString = qrString + "&uid=" + AppPrefs.getLoginId();
                break;
        }
        ApiRequests.requestUrl(qrString, CaptureResponseListener.create(this, type), CaptureErrorListener.create(this, type));

    }


    /**
     * A null reply shows nothing and leaves the activity open. Otherwise a toast reports the
     * outcome and the activity finishes.
     */
    void handleSignInResponse(int requestCode, BaseNewResponse obj) {
        if (obj != null) {
            switch (requestCode) {
                case 1:
                    if (obj.getStatus().equals(AppConfig.code4000)) {
                        ToastUtil.showToast("您签到成功！");
                    } else {
                        // For these two statuses the server's own message is shown instead of the
                        // generic failure text.
                        if (obj.getStatus().equals("1033")) {
                            ToastUtil.showToast(obj.getMsg());
                        } else if (obj.getStatus().equals("1035")) {
                            ToastUtil.showToast(obj.getMsg());
                        } else {
                            ToastUtil.showToast("您签到失败！");
                        }
                    }
                    break;
                case 2:
                    if (obj.getStatus().equals(AppConfig.code4000)) {
                        ToastUtil.showToast("您登录成功！");
                    } else {
                        ToastUtil.showToast("您登录失败！");
                    }
                    break;
            }
            onFinish();
        }
    }

    /**
     * Shows the failure toast for the request type and always finishes. An unknown type finishes
     * without a toast.
     */
    void handleSignInError(int requestCode, VolleyError error) {
        switch (requestCode) {
            case 1:
                ToastUtil.showToast("您签到失败！");
                break;
            case 2:
                ToastUtil.showToast("您登录失败！");
                break;
        }
        onFinish();
    }

    /**
     * 将扫描条码后的图像源码刷新显示
     */
    private void drawResultPoints(Bitmap barcode, float scaleFactor, Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        if (points != null && points.length > 0) {
            Canvas canvas = new Canvas(barcode);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(custom.R.color.blue));
            if (points.length == 2) {
                paint.setStrokeWidth(4.0f);
                drawLine(canvas, paint, points[0], points[1], scaleFactor);
            } else if (points.length == 4 && (rawResult.getBarcodeFormat() == com.google.zxing.BarcodeFormat.UPC_A || rawResult.getBarcodeFormat() == com.google.zxing.BarcodeFormat.EAN_13)) {
                drawLine(canvas, paint, points[0], points[1], scaleFactor);
                drawLine(canvas, paint, points[2], points[3], scaleFactor);
            } else {
                paint.setStrokeWidth(10.0f);
                for (ResultPoint point : points) {
                    if (point != null) {
                        canvas.drawPoint(scaleFactor * point.getX(), scaleFactor * point.getY(), paint);
                    }
                }
            }
        }
    }

    /**
     * Skips the line when either end is null.
     */
    private static void drawLine(Canvas canvas, Paint paint, ResultPoint a, ResultPoint b, float scaleFactor) {
        if (a != null && b != null) {
            canvas.drawLine(scaleFactor * a.getX(), scaleFactor * a.getY(), scaleFactor * b.getX(), scaleFactor * b.getY(), paint);
        }
    }

    private void setupScanner() {

        // Rebuilt on every call, and only QR codes and Data Matrix codes are decoded.
        decodeFormats = new Vector<com.google.zxing.BarcodeFormat>(2);
        decodeFormats.clear();
        decodeFormats.add(com.google.zxing.BarcodeFormat.QR_CODE);
        decodeFormats.add(com.google.zxing.BarcodeFormat.DATA_MATRIX);
        // On the first resume there is no handler yet; initCamera then gives decodeFormats to the
        // new handler instead.
        if (captureHandler != null) {
            captureHandler.setDecodeFormats(decodeFormats);
        }
        viewfinderView.refreshDrawableState();
        // The framing rectangle is a 225 dp square converted to pixels for this screen.
        int width = DensityUtil.dip2px(225.0F);
        int height = DensityUtil.dip2px(225.0F);

        cameraManager.setFramingRect(width, height);
        viewfinderView.refreshDrawableState();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only logged here; initCamera then throws IllegalStateException for the null holder.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave userInfo a null surface!");
        }
        // Stops a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) throws UnsupportedOperationException {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will wait for surfaceCreated again.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null while paused or before the camera has opened.
     */
    public Handler getDecodeHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Decodes a QR code from an image file and returns its text. It returns null when the file
     * cannot be read as a bitmap or no valid code is found. It runs on the worker thread started
     * in onActivityResult.
     */
    public String decodeBarcodeFile(String qrCodeFileString) {
        // 构造参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码
        // 获得待解析的图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight; the bitmap it
        // returns is null.
        Bitmap scanBitmap = NBSBitmapFactoryInstrumentation.decodeFile(qrCodeFileString, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        // Scales the image so its height comes out near 200 pixels. An image 1000 pixels tall
        // gives a sample size of 5. One under 200 pixels gives 0, which becomes 1.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = NBSBitmapFactoryInstrumentation.decodeFile(qrCodeFileString, options);
        if (scanBitmap == null) {
            // 图片无法解码时按扫描失败处理
            return null;
        }

        int w = scanBitmap.getWidth(), h = scanBitmap.getHeight();
        System.out.println(w + "   " + h);

        // The bitmap's pixels become luminance values, which HybridBinarizer turns to black and
        // white for the QR reader.
        BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        QrCodeReader reader = new QrCodeReader();
        String resultString = null;
        // Checksum, format and not-found errors all leave resultString null, and the caller
        // reports that as a failed scan.
        try {
            Result result = reader.decode(bitmap, hints);
            resultString = result.getText();
        } catch (ChecksumException e) {
        } catch (FormatException e) {
        } catch (NotFoundException e) {
        }

        return resultString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful picker result with data and a non-empty path to an existing file
        // starts a decode; anything else does nothing.
        if (null != data) {
            if (Activity.RESULT_OK == resultCode) {
                if (selectRequestCode == requestCode) {
                    selectResults = data.getStringArrayListExtra("select_result");
                    final String path = selectResults.get(0);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("正在扫描...");
                        // Not cancelable, so the dialog stays until resultHandler or showResult
                        // dismisses it.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // Decoding runs off the main thread. The result goes to resultHandler as
                        // message 3035 with the text, or as 3036 on failure.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                String qrContent = decodeBarcodeFile(path);
                                if (null != qrContent) {
                                    Message msgLink = Message.obtain();
                                    msgLink.what = 3035;
                                    msgLink.obj = qrContent;
                                    resultHandler.sendMessage(msgLink);
                                } else {
                                    Message msgLink = Message.obtain();
                                    msgLink.what = 3036;
                                    msgLink.obj = "扫描失败！";
                                    resultHandler.sendMessage(msgLink);
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        }).start();
                    }
                }
            }
        }
    }

}
