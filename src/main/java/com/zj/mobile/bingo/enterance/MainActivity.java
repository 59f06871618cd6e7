package com.zj.mobile.bingo.enterance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.TabsValue;
import com.zj.mobile.bingo.bean.VersionUpgradeRsp;
import com.zj.mobile.bingo.ui.ModifyPwdActivity;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

/**
 * 主页面:底部标签(消息、通讯录、工作、我的,见TabsValue)
 * <p>
 * First version: the tab bar, the unread badge and the dialog/upgrade callbacks used by the Main*
 * helpers. The tab fragments are not hosted yet.
 */
public class MainActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvUnread;
    private TextView[] tabs;
    private int currentTab = -1;
    /** 启动方式,如自动登录为"autoLogin" */
    private String loginType;

    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.activity_main);
        tvTitle = (TextView) findViewById(R.id.tv_main_title);
        tvUnread = (TextView) findViewById(R.id.tv_main_unread);
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.ll_main_tabs);
        TabsValue[] values = TabsValue.values();
        tabs = new TextView[values.length];
        for (TabsValue value : values) {
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            tab.setText(value.getResName());
            tab.setTextColor(getResources().getColorStateList(R.color.base_tab_text));
            tab.setCompoundDrawablesWithIntrinsicBounds(0, value.getResIconOfNormal(), 0, 0);
            tab.setOnClickListener(MainViewClickListener.create(this, value.getIdx()));
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs[value.getIdx()] = tab;
        }
    }

    @Override
    public void initLogic() {
        loginType = getIntent().getStringExtra("loginType");
        LogUtil.info("MainActivity loginType = " + loginType);
        onTabClick(0, tabs[0]);
        refreshUnreadBadge(0);
    }

    /**
     * 切换标签:选中的标签高亮,标题显示标签名
     */
    public void onTabClick(int index, View view) {
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        for (TabsValue value : TabsValue.values()) {
            int i = value.getIdx();
            tabs[i].setSelected(i == index);
            tabs[i].setCompoundDrawablesWithIntrinsicBounds(0,
                    i == index ? value.getResIconOfSelected() : value.getResIconOfNormal(), 0, 0);
        }
        tvTitle.setText(tabs[index].getText());
    }

    /**
     * 消息标签上的未读数,0时隐藏,超过99显示99+
     */
    public void refreshUnreadBadge(int count) {
        if (count <= 0) {
            tvUnread.setVisibility(View.GONE);
        } else {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    /**
     * 工作标签进入/退出编辑模式时隐藏/显示底部标签栏
     */
    public void onEditModeChanged(boolean editable) {
        findViewById(R.id.ll_main_tabs).setVisibility(editable ? View.GONE : View.VISIBLE);
    }

    /**
     * 登录IM:还未登录且有网络时用保存的帐号登录
     */
    public void initSession() {
        if (!ChatApplication.loggedIn && DeviceUtil.isNetworkAvailable()) {
            rkCloudSDKInit();
        }
    }

    /**
     * 提示修改密码时点"修改"
     */
    public void openModifyPassword(DialogInterface dialog, int which) {
        dialog.dismiss();
        startActivity(new Intent(this, ModifyPwdActivity.class));
    }

    /**
     * 有新版本时提示更新,强制更新时不能取消
     */
    public void handleVersionUpgrade(VersionUpgradeRsp rsp) {
        if (rsp == null || !AppConfig.code4000.equals(rsp.getStatus()) || rsp.getContent() == null) {
            return;
        }
        VersionUpgradeRsp.Content content = rsp.getContent();
        String description = content.getDescription();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("发现新版本 " + (content.getVersion() == null ? "" : content.getVersion()))
                .setMessage(TextUtils.isEmpty(description) ? "" : description.replace(";", "\n"))
                .setPositiveButton("更新", (dialog, which) -> onUpdateClick(content, null));
        if ("Y".equals(content.getMandatory())) {
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton("取消", MainDialogDefaultClickListener.getInstance());
        }
        builder.show();
    }

    /**
     * 点"更新":用浏览器打开下载地址
     */
    public void onUpdateClick(VersionUpgradeRsp.Content content, View view) {
        String url = content.getDownload_url();
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    static void ignoreClick(DialogInterface dialog, int which) {
    }

    static void ignoreVolleyError(VolleyError error) {
        LogUtil.error("MainActivity request error = " + error.toString());
    }

    static void handleBaseResponse(BaseNewResponse response) {
        if (response != null) {
            LogUtil.info("MainActivity response status = " + response.getStatus());
        }
    }
}
