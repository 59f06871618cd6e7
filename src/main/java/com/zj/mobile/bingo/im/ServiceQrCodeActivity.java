/*
 * Shows a QR code for one service account, picked by the "sid" intent extra, and lets the user
 * share a picture of it. initViews binds the layout and two throttled buttons, and initLogic
 * writes to those views, so it needs initViews to have run first. initLogic looks the account up
 * in the local database and finishes the page if no row is found. Otherwise it loads the icon,
 * draws the code for a checkQrcode URL, and after 500 ms captures the content area and saves it as
 * sid.png. Sharing sends that saved file, so it does nothing until the capture has been written.
 */
package com.zj.mobile.bingo.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorvonor.gdmobileimoa.wxapi.WXEntryActivity;
import com.jakewharton.rxbinding.view.RxView;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.QrCodeUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 公众号二维码界面
 */
public class ServiceQrCodeActivity extends BaseActivity {
    /**
     * 公众号id
     */
    private String sid;
    /**
     * 公众号信息
     */
    private ServiceIdInfo serviceInfo;
    /**
     * 二维码图片文件名
     */
    @Deprecated
    private String legacyFileName;
    /**
     * Set in initLogic to sid plus ".png". getQrCodeFile builds its path from this name, so the
     * save and the share use the same file.
     */
    private String qrFileName;

    //布局控件
    private ImageView backButton;
    /**
     * Area cropped from the window by getContentBitmap; its on-screen rectangle and size set the
     * bounds of the saved picture.
     */
    private LinearLayout contentLayout;
    /**
     * Created in initLogic and used there for the account lookup.
     */
    private ChatDatabaseDao dbHelper;
    private ImageView qrImageView;
    private ImageView serviceIcon;
    private TextView serviceNameView;
    /**
     * A tap here shares the saved QR picture.
     */
    private RelativeLayout moreLayout;

    @Override
    public void initViews() {
        // The layout must be set before the findViewById calls below can find these views.
        this.setContentView(R.layout.activity_service_qrcode);
        backButton = (ImageView) findViewById(R.id.iv_back);
        qrImageView = (ImageView) findViewById(R.id.img_qrcode);
        serviceIcon = (ImageView) findViewById(R.id.service_icon);
        serviceNameView = (TextView) findViewById(R.id.service_name);
        moreLayout = (RelativeLayout) findViewById(R.id.tv_more);
        contentLayout = (LinearLayout) findViewById(R.id.service_contentlayout);
        // throttleFirst lets the first click through and drops any further clicks for 2 seconds,
        // so a double tap cannot finish or share twice.
        RxView.clicks(backButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(ServiceQrCodeBackAction.create(this));
        RxView.clicks(moreLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(ServiceQrCodeShareAction.create(this));
    }

    /**
     * Reached through ServiceQrCodeBackAction; the Void argument is the RxView click item and is
     * not read.
     */
    final void onBackClicked(Void aVoid) {
        onFinish();
    }

    /**
     * Reached through ServiceQrCodeShareAction for a throttled tap on moreLayout.
     */
    void onShareClicked(Void aVoid) {
        shareToWeixin();
    }

    @Override
    public void initLogic() {
        // sid keys the database lookup, the saved file name and the text in the QR code.
        sid = getIntent().getStringExtra("sid");
        dbHelper = new ChatDatabaseDao();
        //取公众号信息
        serviceInfo = dbHelper.queryFirst(DatabaseHelper.serviceListTimestampTable, ServiceIdInfo.class,
                "sid=?", new String[] {sid}, null, null, null);
        // With no account info there is nothing to show or share, so the page closes and the rest
        // of setup, including the delayed capture, is skipped.
        if (null == serviceInfo) { //未取到发布号信息
            onFinish();
            return;
        }
        serviceNameView.setText(serviceInfo.getSname());
        // For sid "123" this gives "123.png", the name the capture is saved under and the name
        // sharing looks for.
        qrFileName = sid + ".png";
        legacyFileName = "SERVICE" + sid + ".png";
        // Glide loads the icon asynchronously from AppConfig.baseUrl plus the icon path, showing
        // the default icon while loading and if loading fails.
        Glide.with(this)
                .load(AppConfig.baseUrl + serviceInfo.getIcondata().getImgurl())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.service_default_cion)
                .error(R.drawable.service_default_cion)
                .into(serviceIcon);

        // For sid "123" the encoded text is AppConfig.serviceUrl followed by
        // "checkQrcode.htm?qrtype=server&sid=123".
        String url = AppConfig.serviceUrl + "checkQrcode.htm?qrtype=server&sid=" + sid;
        // The code is drawn at 500 by 500 pixels; a null or recycled result leaves the image view
        // empty.
        Bitmap bmp = QrCodeUtil.createQrCode(url, 500, 500, null);
        if (bmp != null && !bmp.isRecycled()) {
            // Posting to the view runs showQrCode later on the UI thread, from the view's message
            // queue.
            qrImageView.post(ServiceQrCodeShowBitmapRunnable.create(this, bmp));
        }

        // The 500 ms delay gives the layout and the posted QR image time to be drawn before the
        // window is captured; a capture made too early would save an incomplete picture.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getContentBitmap(ServiceQrCodeActivity.this);
                // Saves into the directory from getQrCodeFile under qrFileName, the same file
                // shareToWeixin checks for.
                ImageUtil.saveBitmapToAlbum(bitmap, getQrCodeFile().getAbsolutePath(), qrFileName, ServiceQrCodeActivity.this);
            }
        }, 500);
    }

    void showQrCode(Bitmap bitmap) {
        qrImageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * mkdirs runs on every call so the directory exists before a save; when the directory already
     * exists it just returns false.
     */
    private File getQrCodeFile() {
        File dir = new File(ImageUtil.qrCodeDir);
        dir.mkdirs();
        return new File(dir, qrFileName);
    }

    /**
     * 分享到微信
     */
    private void shareToWeixin() {
        // A tap before the delayed capture has saved the file, or after a failed save, finds no
        // file and does nothing.
        File file = getQrCodeFile();
        if (null != file && file.exists()) {
            Intent intent = new Intent(this, WXEntryActivity.class);
            intent.putExtra("imagepath", file.getPath());
            intent.putExtra("sid", sid);
            intent.putExtra("share_2_serviceicon", AppConfig.baseUrl + serviceInfo.getIcondata().getImgurl());
            intent.putExtra("share_2_servicename", serviceInfo.getSname());
            // The request code 0xABCA comes back in onActivityResult, where it picks out the
            // result of this share.
            skipPage(intent, false, 0xABCA);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result codes show the same "已发送" toast; any other result code shows nothing.
        if (requestCode == 0xABCA) {
            if (resultCode == 4106) {
                ToastUtil.showToast("已发送");
            } else if (resultCode == 4362) {
                ToastUtil.showToast("已发送");
            }
        }
        // The two shared lists are cleared on every result, whatever the request code. Each clear
        // has its own try, so a failure in the first does not skip the second.
        try {
            AppState.friendList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppState.contactList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the decor view's drawing cache as a full-window bitmap and crops contentLayout's
     * on-screen rectangle out of it.
     */
    public Bitmap getContentBitmap(Activity activity) {
        //      获取windows中最顶层的view
        View view = activity.getWindow().getDecorView();
        // The cache must be enabled and built before getDrawingCache returns a bitmap of the decor
        // view.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        //获取状态栏高度
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        System.out.println(statusBarHeight);
        Display display = activity.getWindowManager().getDefaultDisplay();

        //获取屏幕宽和高
        int widths = display.getWidth();

        int heights = display.getHeight();

        Bitmap bmp = view.getDrawingCache();
        // 截取内容区域
        Rect outRect = new Rect();
        // Gives contentLayout's visible rectangle in window coordinates. For example, a layout at
        // left 0 and top 200, sized 1080 by 1200, is cropped from (0, 200) at 1080 by 1200.
        contentLayout.getGlobalVisibleRect(outRect);

        // The crop uses the layout's full width and height, so createBitmap throws
        // IllegalArgumentException if that reaches past the cache bitmap, for example when the
        // layout is partly off screen.
        Bitmap bp = Bitmap.createBitmap(bmp, outRect.left, outRect.top, contentLayout.getWidth(), contentLayout.getHeight());
        // 销毁缓存信息
        view.destroyDrawingCache();

        return bp;
    }
}
