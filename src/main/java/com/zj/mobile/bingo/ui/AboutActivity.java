/*
 * Shows the about screen: the installed version, the newest version the server reports, and rows
 * for checking updates, a QR code page and an install guide page. initViews inflates the layout,
 * binds the views and attaches this activity as click listener; initLogic then fills in the
 * installed version and fires a version request, and showNewVersion writes a successful response's
 * version into the new-version text. Tapping the update row sends a second version request, which
 * adds the phone number. handleVersionResponse opens an update dialog only for a successful
 * response with content, and that dialog's update button can lead to downloadUpdate.
 */
package com.zj.mobile.bingo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.VersionUpgradeRsp;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.FileUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.util.HashMap;

/**
 * 关于
 */
@NBSInstrumented
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are package-visible rather than private because AboutActivity$$ViewBinder
     * assigns them directly during ButterKnife.bind.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_cur_version)
    TextView tvCurVersion;
    @BindView(R.id.tv_new_version)
    TextView tvNewVersion;
    @BindView(R.id.rl_go_update)
    RelativeLayout rlGoUpdate;
    @BindView(R.id.rl_install_help)
    RelativeLayout rlInstallHelp;
    @BindView(R.id.rl_go_qrcode)
    RelativeLayout rlGoQrcode;

    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout; the listener setup below needs the fields to be filled.
        ButterKnife.bind(this);

        tvTitle.setText(R.string.lev2_about);
        ivBack.setOnClickListener(this);
        rlGoUpdate.setOnClickListener(this);
        rlGoQrcode.setOnClickListener(this);
        rlInstallHelp.setOnClickListener(this);

    }

    @Override
    public void initLogic() {
        try {
            // The version name comes from the package manager for this app's own package. A null
            // name becomes an empty string, so the label then reads "当前版本:" with nothing after it.
            // The new-version text starts with the same installed version until a server reply
            // replaces it.
            String versionName = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            if (versionName == null) {
                versionName = "";
            }
            tvCurVersion.setText("当前版本:" + versionName);
            tvNewVersion.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Lookup failures are only printed; the labels keep their layout text and the version
            // request below still runs.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchVersionInfo();
        if (AppPrefs.isRestrictedMode()) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same onFinish path as the back arrow, and returning true keeps
        // the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Each row ignores a tap that DeviceUtil.isFastDoubleClick reports as a quick repeat, so a
        // double tap opens one page or sends one request; the back arrow has no such guard.
        switch (v.getId()) {
            case R.id.rl_go_update:
                if (!DeviceUtil.isFastDoubleClick()) {
                    final String userId = AppPrefs.getUserId();
                    checkUpdate(userId);
                }
                break;
            case R.id.rl_go_qrcode:
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(this, QRCodeNewActivity.class);
                    skipPage(intent, false);
                }
                break;
            case R.id.rl_install_help:
                if (!DeviceUtil.isFastDoubleClick()) {
                    // The guide address is AppConfig.serviceUrl followed by pages/guide.html,
                    // passed to WebViewActivity together with a page title under the url and
                    // urlTitle extras.
                    String url = null;
                    if (AppConfig.debugMode) {
                        url = AppConfig.serviceUrl + "pages/guide.html";
                    } else {
                        url = AppConfig.serviceUrl + "pages/guide.html";
                    }
                    Intent intent2 = new Intent(this, WebViewActivity.class);
                    intent2.putExtra("url", url);
                    intent2.putExtra("urlTitle", "安装引导说明");
                    skipPage(intent2, false);
                }
                break;
            case R.id.iv_back:
                onFinish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 检查版本是否有更新
     */
    private void fetchVersionInfo() {
        // The request body carries user_id, os fixed to android, and the version stored in
        // AppPrefs rather than the package version shown on screen.
        HashMap<String, Object> data = new HashMap<>();
        final String userId = AppPrefs.getUserId();
        String version = AppPrefs.getAppVersion();
        data.put("user_id", userId);
        data.put("os", "android");
        data.put("version", version);
        ApiRequests.versionUpgrade(data, AboutVersionListener.create(this), AboutErrorListener.getInstance());
    }

    /**
     * Package-private and final so other classes in this package can call it. The text changes
     * only when the status equals AppConfig.code4000 and content is present; otherwise it keeps
     * the installed version set in initLogic.
     */
    final void showNewVersion(final VersionUpgradeRsp rsp) {
        if (rsp != null) {
            if (rsp.getStatus().equals(AppConfig.code4000)) {
                VersionUpgradeRsp.Content con = rsp.getContent();
                if (con != null) {
                    final String newVersion = con.getVersion();
                    tvNewVersion.setText(newVersion);
                }
            }
        }
    }

    static void onIgnoredError(final VolleyError error) {
    }

    private void checkUpdate(final String userId) {
        // Sends the same fields as fetchVersionInfo plus phone, and uses different listener
        // objects from that request.
        HashMap<String, Object> data = new HashMap<String, Object>();
        String version = AppPrefs.getAppVersion();
        data.put("user_id", userId);
        data.put("os", "android");
        data.put("version", version);
        data.put("phone", AppPrefs.getPhone());
        ApiRequests.versionUpgrade(data, AboutVersionUpgradeListener.create(this), AboutCheckUpdateErrorListener.create());
    }

    /**
     * 处理版本检查结果, 有更新内容时弹出升级提示框
     * 提示框有更新和取消按钮, 当版本更新为强制更新时, 取消按钮隐藏
     */
    final void handleVersionResponse(VersionUpgradeRsp versionRsp) {
        // Every outcome other than a code4000 status with non-null content ends in the same
        // no-update toast, so a null response, another status and missing content look the same to
        // the user.
        if (versionRsp == null) {
            ToastUtil.showToast("版本暂无更新");
        } else if (versionRsp.getStatus().equals(AppConfig.code4000)) {
            VersionUpgradeRsp.Content updateInfo = versionRsp.getContent();
            if (updateInfo != null) {
                showUpdateDialog(updateInfo);
            } else {
                ToastUtil.showToast("版本暂无更新");
            }
        } else {
            ToastUtil.showToast("版本暂无更新");
        }
    }

    /**
     * A failed request also shows the no-update toast; the error text goes only to the log.
     */
    static void onCheckUpdateError(final VolleyError error) {
        ToastUtil.showToast("版本暂无更新");
        LogUtil.error("checkUpdate error =" + error.toString());
    }

    private void showUpdateDialog(final VersionUpgradeRsp.Content updateInfo) {
        LogUtil.info("updateInfo = " + (updateInfo == null));
        // Touches outside the dialog never close it; whether the back key can close it depends on
        // the mandatory flag below.
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_update);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tvUpdate = (TextView) dialog.findViewById(R.id.tv_update);
        TextView llLine = (TextView) dialog.findViewById(R.id.ll_line);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        StringBuilder desc = new StringBuilder();
        String description = updateInfo.getDescription();
        // 更新描述
        if (!TextUtils.isEmpty(description)) {
            // Each semicolon-separated part is followed by a newline, so "Fix login;Faster sync"
            // becomes "Fix login\nFaster sync\n". A description without a semicolon is shown as
            // is, and an empty or null one leaves the text blank.
            if (description.contains(";")) {
                String[] content = updateInfo.getDescription().split(";");
                for (int i = 0; i < content.length; i++) {
                    desc.append(content[i] + "\n");
                }
            } else {
                desc.append(description);
            }
            tvContent.setText(desc);
        } else {
            tvContent.setText("");
        }
        // 判断是否强制更新
        if ("Y".equals(updateInfo.getMandatory())) {
            // For a mandatory update ("Y"), the back key cannot cancel the dialog and the divider
            // and cancel button are hidden, so update is the only button left. Any other value
            // keeps the cancel button.
            dialog.setCancelable(false);
            llLine.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        }
        // The update button receives this update content, and the cancel button receives the
        // dialog itself.
        tvUpdate.setOnClickListener(UpdateClickListener.create(this, updateInfo));
        tvCancel.setOnClickListener(AboutDialogClickListener.create(dialog));
        dialog.show();
    }

    /**
     * Starts the package download through FileUtil only when the content has a non-empty download
     * url; otherwise the tap has no effect.
     */
    final void downloadUpdate(final VersionUpgradeRsp.Content updateInfo, View v) {
        String url = updateInfo.getDownload_url();
        if (!TextUtils.isEmpty(url)) {
            FileUtil.downloadApk(this, url);
        }
    }

    static void dismissDialog(final Dialog d, View v) {
        d.dismiss();
    }

}
