/*
 * Main screen with a bottom tab bar. initViews builds one TextView per TabsValue entry, and
 * onTabClick changes the tab highlight, the title and the visible page. Each page is created by
 * class name from TAB_FRAGMENTS the first time its tab is chosen, then hidden or shown. initLogic
 * selects tab 0, hides the unread badge, sends the version check and posts the IM login half a
 * second later.
 */
package com.zj.mobile.bingo.enterance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.TabsValue;
import com.zj.mobile.bingo.bean.VersionUpgradeRsp;
import com.zj.mobile.bingo.ui.ModifyPwdActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.FileUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;

import org.simple.eventbus.Subscriber;

import java.util.HashMap;

/**
 * 主页面:底部标签(消息、通讯录、工作、我的,见TabsValue)
 * <p>
 * Each tab hosts its fragment (TAB_FRAGMENTS, made on first selection and then shown/hidden); on start
 * it asks the server for a new version and logs the IM SDK in; the "logout" event (login-conflict
 * dialog) leads back to the login screen.
 */
public class MainActivity extends BaseActivity implements com.zj.mobile.bingo.enterance.fragment.FunctionOldFragment.EditModeListener {

    private TextView tvTitle;
    private TextView tvUnread;
    private TextView[] tabs;
    /**
     * -1 means no tab has been chosen yet, so the first onTabClick(0, ...) from initLogic is not
     * skipped by the same-tab check.
     */
    private int currentTab = -1;
    /** 启动方式,如自动登录为"autoLogin" */
    private String loginType;
    /**
     * 各标签的页面,按TabsValue的顺序。按类名创建:不在构建中的页面(见README)那一栏只显示标题
     */
    static final String[] TAB_FRAGMENTS = {
            "com.zj.mobile.bingo.enterance.fragment.ChatMsgListNewFragment",
            "com.zj.mobile.bingo.ui.ContactFragment",
            "com.zj.mobile.bingo.enterance.fragment.FunctionOldFragment",
            "com.zj.mobile.bingo.enterance.fragment.MeFragment"};
    /**
     * Parallel to TAB_FRAGMENTS. An entry stays null until its tab is chosen, and stays null if
     * creating the page fails.
     */
    private final Fragment[] fragments = new Fragment[TAB_FRAGMENTS.length];
    /**
     * Created on the main thread with the activity, so runnables posted to it run on the UI
     * thread.
     */
    private final Handler handler = new Handler();

    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.activity_main);
        tvTitle = (TextView) findViewById(R.id.tv_main_title);
        tvUnread = (TextView) findViewById(R.id.tv_main_unread);
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.ll_main_tabs);
        TabsValue[] values = TabsValue.values();
        tabs = new TextView[values.length];
        // Each tab is stored at tabs[value.getIdx()], so the idx values must be distinct and run
        // from 0 to values.length - 1. A larger value throws ArrayIndexOutOfBoundsException, and a
        // gap leaves a null that onTabClick would dereference.
        for (TabsValue value : values) {
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            tab.setText(value.getResName());
            tab.setTextColor(getResources().getColorStateList(R.color.base_tab_text));
            tab.setCompoundDrawablesWithIntrinsicBounds(0, value.getResIconOfNormal(), 0, 0);
            tab.setOnClickListener(MainViewClickListener.create(this, value.getIdx()));
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs[value.getIdx()] = tab;
        }
    }

    @Override
    public void initLogic() {
        loginType = getIntent().getStringExtra("loginType");
        LogUtil.info("MainActivity loginType = " + loginType);
        // Selects the first tab at once, so the title and the content area are filled from the
        // start.
        onTabClick(0, tabs[0]);
        // A count of 0 takes the GONE branch, so the badge starts hidden.
        refreshUnreadBadge(0);
        checkVersion();
        // 界面显示后再登录IM
        handler.postDelayed(MainRefreshRunnable.create(this), 500);
    }

    /**
     * 检查新版本(versionUpgrade.htm),有新版本时弹出升级提示
     */
    private void checkVersion() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("user_id", AppPrefs.getUserId());
        data.put("os", "android");
        data.put("version", AppPrefs.getAppVersion());
        data.put("phone", AppPrefs.getPhone());
        // The reply goes to a listener built around this activity; errors go to the shared
        // MainErrorListener instance.
        ApiRequests.versionUpgrade(data, MainUpgradeResponseListener.create(this), MainErrorListener.getInstance());
    }

    /**
     * 标签页面:第一次选中时创建
     */
    private Fragment tabFragment(int index) {
        if (fragments[index] == null) {
            // Class.forName plus newInstance needs a public no-argument constructor. Any
            // ReflectiveOperationException is logged and the slot stays null, so the next
            // selection tries again.
            try {
                fragments[index] = (Fragment) Class.forName(TAB_FRAGMENTS[index]).newInstance();
            } catch (ReflectiveOperationException e) {
                LogUtil.error("MainActivity tab " + index + " not available: " + e);
            }
        }
        return fragments[index];
    }

    /**
     * 切换标签:选中的标签高亮,标题显示标签名
     */
    public void onTabClick(int index, View view) {
        // Clicking the current tab again does nothing, and no transaction is built.
        if (index == currentTab) {
            return;
        }
        // Set before the page exists, so if creation fails, currentTab still moves and
        // getCurrentFragment returns null.
        currentTab = index;
        for (TabsValue value : TabsValue.values()) {
            int i = value.getIdx();
            tabs[i].setSelected(i == index);
            tabs[i].setCompoundDrawablesWithIntrinsicBounds(0,
                    i == index ? value.getResIconOfSelected() : value.getResIconOfNormal(), 0, 0);
        }
        // The title copies the tab label, so it follows TabsValue.getResName.
        tvTitle.setText(tabs[index].getText());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every added page is hidden and told it is off screen, and then only the chosen one is
        // shown, so at most one tab page is visible.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                transaction.hide(fragment);
                fragment.setUserVisibleHint(false);
            }
        }
        // index also indexes fragments and TAB_FRAGMENTS, so TAB_FRAGMENTS needs an entry for
        // every TabsValue index.
        Fragment fragment = tabFragment(index);
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                // Added once, tagged with its class name; later selections only show it.
                transaction.add(R.id.fl_main_content, fragment, TAB_FRAGMENTS[index]);
            }
            fragment.setUserVisibleHint(true);
        }
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // change is lost if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 当前标签的页面,未选过或不在构建中时为null
     */
    public Fragment getCurrentFragment() {
        return currentTab < 0 ? null : fragments[currentTab];
    }

    /**
     * 消息标签上的未读数,0时隐藏,超过99显示99+
     */
    public void refreshUnreadBadge(int count) {
        // Example: 0 or -3 hides the badge, 7 shows "7", and 150 shows "99+".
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
        // Looks the bar up by id on every call instead of keeping it in a field.
        findViewById(R.id.ll_main_tabs).setVisibility(editable ? View.GONE : View.VISIBLE);
    }

    /**
     * 登录IM:还未登录且有网络时用保存的帐号登录
     */
    public void initSession() {
        // Skipped when ChatApplication.loggedIn is already true, so repeated calls start no second
        // login from here; also skipped without a network.
        if (!ChatApplication.loggedIn && DeviceUtil.isNetworkAvailable()) {
            rkCloudSDKInit();
        }
    }

    /**
     * 提示修改密码时点"修改"
     */
    public void openModifyPassword(DialogInterface dialog, int which) {
        // which is ignored, so any button wired here both closes the dialog and opens
        // ModifyPwdActivity.
        dialog.dismiss();
        startActivity(new Intent(this, ModifyPwdActivity.class));
    }

    /**
     * 有新版本时提示更新,强制更新时不能取消
     */
    public void handleVersionUpgrade(VersionUpgradeRsp rsp) {
        // Stops on a null reply, on a status other than AppConfig.code4000, or on a null content,
        // which means there is no new version.
        if (rsp == null || !AppConfig.code4000.equals(rsp.getStatus()) || rsp.getContent() == null) {
            return;
        }
        VersionUpgradeRsp.Content content = rsp.getContent();
        // Each ';' in the description becomes a line break, so "Fixes;Speedup" shows on two lines.
        // A null or empty description shows nothing.
        String description = content.getDescription();
        Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_update);
        // An outside touch never closes the dialog; back-button cancel is blocked only for a
        // mandatory update.
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.tv_content))
                .setText(TextUtils.isEmpty(description) ? "" : description.replace(";", "\n"));
        // Only the exact, case-sensitive "Y" forces the update: the dialog cannot be cancelled,
        // and the divider and the cancel button are hidden.
        if ("Y".equals(content.getMandatory())) {
            dialog.setCancelable(false);
            dialog.findViewById(R.id.ll_line).setVisibility(View.GONE);
            dialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.tv_update).setOnClickListener(MainUpgradeClickListener.create(this, content));
        // The cancel listener is set even when the button is hidden; it only dismisses the dialog.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(DialogDismissClickListener.create(dialog));
        dialog.show();
    }

    /**
     * 点"更新":下载新版本安装包
     */
    public void onUpdateClick(VersionUpgradeRsp.Content content, View view) {
        String url = content.getDownload_url();
        // A null or empty URL does nothing, and the dialog is not dismissed here in either case.
        if (!TextUtils.isEmpty(url)) {
            FileUtil.downloadApk(this, url);
        }
    }

    /**
     * 退出登录(被挤下线对话框点"退出"时发出):清除登录信息,回到登录页
     */
    @Subscriber(tag = "logout")
    public void onLogout(String msg) {
        // The message is unused: any post to the "logout" tag runs the inherited logout().
        logout();
    }

    static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    static void ignoreClick(DialogInterface dialog, int which) {
    }

    /**
     * Only logs the error; it neither retries nor shows the user anything.
     */
    static void ignoreVolleyError(VolleyError error) {
        LogUtil.error("MainActivity request error = " + error.toString());
    }

    /**
     * Logs the status when a response arrives and ignores a null one.
     */
    static void handleBaseResponse(BaseNewResponse response) {
        if (response != null) {
            LogUtil.info("MainActivity response status = " + response.getStatus());
        }
    }
}
