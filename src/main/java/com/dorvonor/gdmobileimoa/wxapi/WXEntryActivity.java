/*
 * Shows a share panel for an image and also receives WeChat's share callbacks. initViews looks up
 * the panel views, and initLogic, which needs them, creates the WeChat and QQ clients and
 * subscribes each view's clicks, throttled to one every two seconds, through small Action1 classes
 * that call back into this activity. Forwarding starts CreateNewGroupMemberActivity for request
 * 8202, and WeChat and QQ shares go through their SDKs. Most outcomes are turned into a result
 * code with setResult before onFinish closes the screen. ChatManager messages reach this screen
 * through the handler registered in onResume, and a forward-result message also closes it.
 */
package com.dorvonor.gdmobileimoa.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvonor.gdmobileimoa.R;
import com.calvodor.chat.demo.ChatManager;
import com.jakewharton.rxbinding.view.RxView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 该activity用于微信分享平台的回调通知
 */
public class WXEntryActivity extends BaseActivity {

    /**
     * The same id is used both to create the WeChat API and to register the app in initLogic.
     */
    private final String wxAppId = "YOUR_WECHAT_APP_ID";
    private IWXAPI wxApi;
    private RelativeLayout forwardLayout;
    private RelativeLayout weChatLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout rootLayout;
    private TextView cancelView;
    /**
     * Passed to handleIntent in both initLogic and onNewIntent, so callbacks are handled whether
     * the screen is freshly created or reused.
     */
    private IWXAPIEventHandler wxEventHandler = new IWXAPIEventHandler() {

        @Override
        public void onReq(BaseReq req) {
            ToastUtil.showToast("" + req.toString());
        }

        @Override
        public void onResp(BaseResp resp) {
            // ERR_OK sets 4106 and user cancel sets 4107. Auth denied only shows a debug toast,
            // and any other code leaves the result unchanged; onFinish runs in every case.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    setResult(4106);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    setResult(4107);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    if (AppConfig.debugMode)
                        ToastUtil.showToastMessage("分享被拒绝");
                    break;
            }
            onFinish();
        }
    };

    @Override
    public void initViews() {
        // initLogic subscribes to these views, so this method must run before it or the click
        // bindings would hit null views.
        setContentView(R.layout.activity_share);
        rootLayout = (RelativeLayout) findViewById(R.id.share_2_root);
        forwardLayout = (RelativeLayout) findViewById(R.id.share_2_e);
        weChatLayout = (RelativeLayout) findViewById(R.id.share_2_weixin);
        qqLayout = (RelativeLayout) findViewById(R.id.share_2_qq);
        cancelView = (TextView) findViewById(R.id.share_2_cancel);
        // The WeChat and QQ entries start hidden, so users cannot tap them and their click
        // subscriptions stay idle unless something shows them.
        weChatLayout.setVisibility(View.GONE);
        qqLayout.setVisibility(View.GONE);
    }

    private String qqAppId = "YOUR_QQ_APP_ID";
    /**
     * Created in initLogic and then used for both the QQ-installed check and shareToQQ.
     */
    private com.tencent.tauth.Tencent tencent;

    /**
     * Creates the WeChat API, hands the launching intent to wxEventHandler so a callback that
     * started this screen is dispatched, registers the app id, creates the QQ client, then binds
     * clicks.
     */
    @Override
    public void initLogic() {
        //创建微信Api
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
        //接收分享唤醒本界面带来的数据
        wxApi.handleIntent(getIntent(), wxEventHandler);
        //将应用的appId注册到微信
        wxApi.registerApp(wxAppId);
        //腾讯分享
        tencent = com.tencent.tauth.Tencent.createInstance(qqAppId, getApplicationContext());

        //接收参数
        final String imagePath = getIntent().getStringExtra("imagepath");
        // throttleFirst passes the first click and drops any others for two seconds; for example,
        // taps at 0 s, 1 s and 2.5 s run the action at 0 s and 2.5 s.
        RxView.clicks(rootLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(RootClickAction.create(this));
        RxView.clicks(cancelView).throttleFirst(2, TimeUnit.SECONDS).subscribe(CancelClickAction.create(this));
        RxView.clicks(forwardLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(ForwardClickAction.create(this));
        // The image path is read once here, so after onNewIntent these share actions keep the old
        // path, whereas onForwardClicked reads the current intent at click time.
        RxView.clicks(weChatLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(WeChatShareAction.create(this, imagePath));
        RxView.clicks(qqLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(QqShareAction.create(this, imagePath));
    }

    /**
     * Tapping the background closes the screen without setting a result.
     */
    final void onRootClicked(Void v) {
        onFinish();
    }

    final void onCancelClicked(Void v) {
        onFinish();
    }

    /**
     * Needs a network connection; otherwise it only shows a toast. It copies the image path, sid
     * and service icon and name from the current intent, and onActivityResult turns request 8202's
     * outcome into this screen's result.
     */
    final void onForwardClicked(Void v) {
        if (!DeviceUtil.isNetworkAvailable())
            ToastUtil.showToastMessage("网络不好,请稍后再试");
        else {
            Intent intent = new Intent(getBaseContext(), CreateNewGroupMemberActivity.class);
            intent.putExtra("target", "forward");
            intent.putExtra("isFromQr", true);
            intent.setType("image/*");
            intent.putExtra("imagepath", getIntent().getStringExtra("imagepath"));
            intent.putExtra("sid", getIntent().getStringExtra("sid"));
            intent.putExtra("share_2_serviceicon", getIntent().getStringExtra("share_2_serviceicon"));
            intent.putExtra("share_2_servicename", getIntent().getStringExtra("share_2_servicename"));
            startActivityForResult(intent, 8202);
            hideView(forwardLayout);
        }
    }

    /**
     * Checks that WeChat is installed, then that the network is up; if the image file does not
     * decode into a bitmap, nothing is sent and no message is shown.
     */
    final void shareImageToWeChat(String imagePath, Void v) {
        if (wxApi.isWXAppInstalled()) {
            if (!DeviceUtil.isNetworkAvailable())
                ToastUtil.showToastMessage("网络不好,请稍后再试");
            else {
                Bitmap bitmap = ImageUtil.loadBitmapFromFile(imagePath);
                if (bitmap != null) {
                    WXImageObject wxImageObject = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = wxImageObject;

                    // 设置缩略图
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    bitmap.recycle();
                    msg.thumbData = bitmapToBytes(scaledBitmap, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Builds a unique tag such as "img12345" from the prefix and the current
                    // millisecond count.
                    req.transaction = generateTransaction("img");
                    req.message = msg;
                    //WXSceneSession   //聊天界面
                    //WXSceneTimeline   //朋友圈
                    //WXSceneFavorite  //收藏
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    //发送
                    wxApi.sendReq(req);
                    hideView(weChatLayout);
                }
            }
        } else {
            ToastUtil.showToastMessage("抱歉,您未安装微信,无法进行分享");
        }
    }

    /**
     * Shares only when QQ is installed, the network is up, and the path is non-empty and points to
     * an existing file; a missing path or file gives no message. The outcome arrives on
     * qqShareListener.
     */
    final void shareImageToQq(String imagePath, Void v) {
        if (tencent.isQQInstalled(this)) {
            if (!DeviceUtil.isNetworkAvailable())
                ToastUtil.showToastMessage("网络不好,请稍后再试");
            else {
                if (!TextUtils.isEmpty(imagePath)) {
                    File file = new File(imagePath);
                    if (file != null && file.exists()) {
                        Bundle params = new Bundle();
                        params.putInt("req_type", 5);
                        params.putString("imageLocalUrl", file.getAbsolutePath());
                        params.putString("appName", "e掌通");
                        params.putInt("cflag", 2);
                        tencent.shareToQQ(this, params, qqShareListener);
                        hideView(qqLayout);
                    }
                }
            }
        } else {
            ToastUtil.showToastMessage("抱歉,您未安装QQ,无法进行分享");
        }
    }

    // Currently does nothing with the given view.
    private void hideView(View view) {
    }


    /**
     * Cancel sets 4363 and completion sets 4362, each then closing the screen; an error only shows
     * a toast and leaves the screen open.
     */
    private com.tencent.tauth.IUiListener qqShareListener = new com.tencent.tauth.IUiListener() {

        @Override
        public void onCancel() {
            setResult(4363);
            onFinish();
        }

        @Override
        public void onComplete(Object o) {
            setResult(4362);
            onFinish();
        }

        @Override
        public void onError(com.tencent.tauth.UiError error) {
            ToastUtil.showToast("分享失败");
        }

    };

    @Override
    public void processResult(Message msg) {
        // Only MSG_FORWARD_RESULT is handled; it closes the progress dialog and the screen.
        if (ChatManager.MSG_FORWARD_RESULT == msg.what) {
            closeProgressDialog();
            ToastUtil.showToast("转发成功");
            onFinish();
        }
    }

    /**
     * Re-registers this screen's handler with the ChatManager singleton on every resume, so its
     * messages reach this screen once it is in front again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ChatManager.getInstance() != null)
            ChatManager.getInstance().setHandler(handler);
    }

    /**
     * setIntent makes later getIntent calls, such as in onForwardClicked, see the new intent
     * before WeChat's callback in it is handled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, wxEventHandler);
    }

    /**
     * A null type yields just the millisecond count.
     */
    private String generateTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * Encodes as PNG, which ignores the quality value of 100. When bChangeSize is true, the input
     * bitmap is recycled, so callers must not use it afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean bChangeSize) {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstream);
        if (bChangeSize) {
            bitmap.recycle();
        }
        byte[] bytes = outstream.toByteArray();
        try {
            outstream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Clears the shared friend and contact lists in separate try blocks, so a failure on the first
     * (a null list, for example) still lets the second be cleared. For request 8202, results 8458
     * and 8459 are passed on and every other code becomes 8460. Other requests go to the QQ SDK,
     * and request 10100 with 10103, 10104 or 11103 is also given to handleResultData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
        if (requestCode == 8202) {
            if (resultCode == 8458) {
                setResult(8458);
            } else if (resultCode == 8459) {
                setResult(8459);
            } else if (resultCode == 8460
                    || resultCode == 0) {
                setResult(8460);
            } else {
                setResult(8460);
            }
            onFinish();
        } else {
            if (requestCode == 10100) {
                if (resultCode == 10103
                        || resultCode == 10104
                        || resultCode == 11103) {
                    com.tencent.tauth.Tencent.handleResultData(data, qqShareListener);
                }
            }
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
        onFinish();
    }
}
