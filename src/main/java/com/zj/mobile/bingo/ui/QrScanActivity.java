/*
 * Confirms a login started by scanning a QR code. initLogic keeps the qrCodeLink intent extra, and
 * the login button passes it to submitLogin, which accepts only links starting with
 * AppConfig.server, appends the stored uid and sends the request while a progress dialog shows.
 * Either outcome closes the dialog: a response whose status equals AppConfig.code4000 shows
 * success and closes the screen. A null response, any other status or a network error shows a
 * failure toast and leaves the screen open.
 */
package com.zj.mobile.bingo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

public class QrScanActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tx_login)
    TextView txLogin;

    @BindView(R.id.tx_cancel)
    TextView txCancel;

    @BindView(R.id.tv_right)
    TextView tvRight;

    private String qrCodeLink;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_qrscan_login);
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.tv_title)).setText("二维码登录");
        // The shared layout's right button has no use on this screen.
        tvRight.setVisibility(View.GONE);
    }

    @Override
    public void initLogic() {
        // Null when the extra is absent; submitLogin then rejects it.
        qrCodeLink = getIntent().getStringExtra("qrCodeLink");
    }

    @OnClick(R.id.iv_back)
    public void back() {
        onFinish();
    }

    @OnClick(R.id.tx_cancel)
    public void cancel() {
        onFinish();
    }

    @OnClick(R.id.tx_login)
    public void login() {
        submitLogin(qrCodeLink);
    }

    private void submitLogin(String url) {
        // The user's id goes only to the app's own server.
        if (url == null || !url.startsWith(AppConfig.server)) {
            ToastUtil.showToast("登录失败");
            return;
        }
        String uid = AppPrefs.getUid();
        // The link must already carry a query string, since "&uid=" is appended: a link ending
        // "?code=7" becomes "?code=7&uid=" followed by the stored uid.
        url = url + "&uid=" + uid;
        // Opened here and closed in both handlers below, whichever way the request ends.
        showProgressDialog();
        ApiRequests.requestUrl(url, response -> handleLoginResponse(response), error -> handleLoginError(error));
    }

    void handleLoginResponse(BaseNewResponse baseNewResponse) {
        closeProgressDialog();
        if (baseNewResponse == null) {
            ToastUtil.showToast("登录失败");
        } else {
            String status = baseNewResponse.getStatus();
            if (status.equals(AppConfig.code4000)) {
                ToastUtil.showToast("登录成功");
                onFinish();
            } else {
                ToastUtil.showToast("登录失败");
            }
        }
    }

    final void handleLoginError(VolleyError volleyError) {
        closeProgressDialog();
        LogUtil.error("checkInQrCode error" + volleyError.toString());
        ToastUtil.showToast("您登录失败！");
    }
}
