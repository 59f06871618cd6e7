/*
 * Runs the entry login screen. The one-key button checks network and SIM state, then walks a chain
 * of callbacks: SIM info, a carrier token, then a server lookup of portal accounts for that token,
 * each step started from the previous step's success branch. One account is saved at once; several
 * are offered in a dialog, and the chosen one is logged in by a second request before saving. Both
 * save paths write the profile to the "Data" preferences, reset local tables, start background
 * sync and post message 120 for the gesture check. A permission denial is fed back into the
 * listeners as a failure result.
 */
package com.zj.mobile.bingo.enterance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cmic.cmccssolibrary.auth.AuthnHelper;
import com.cmic.cmccssolibrary.auth.TokenListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.api.ApiRequester;
import com.zj.mobile.bingo.api.ServerSync;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.KeyLoginBean;
import com.zj.mobile.bingo.bean.KeyUserBean;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ResultJson;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.ChoicePortalDialog;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件描述：总登录页
 */
@NBSInstrumented
public class MasterLoginActivity extends BaseActivity {

    // 快速登录监听器
    private TokenListener simListener, tokenListener;
    private AuthnHelper authnHelper;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that runs initLogic; both save paths post message 120 to it.
     */
    private GestureHandler gestureHandler;
    private Handler uiHandler = new Handler();
    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.activity_master_login);
        ButterKnife.bind(this);
    }

    @Override
    public void initLogic() {
        // Must exist before a save path runs, since both skip the gesture check when
        // gestureHandler is null.
        gestureHandler = new GestureHandler();
        authnHelper = AuthnHelper.getInstance(this);
        authnHelper.init("YOUR_APP_ID", "YOUR_APP_KEY");
        authnHelper.setTimeOut(12000);
        initListeners();
    }

    private void initListeners() {
        // Only resultCode "103000" moves on to requestToken; any other code closes the progress
        // dialog and shows resultDesc. A null result is ignored and leaves the dialog showing.
        simListener = new TokenListener() {
            @Override
            public void onGetTokenComplete(final JSONObject tokenJson) {
                if (tokenJson != null){
                    LogUtil.info("mGetSimListener = " + tokenJson.toString());
                    if ("103000".equals(tokenJson.optString("resultCode"))){
                        requestToken();
                    }else {
                        closeProgressDialog();
                        // The toast is posted through runOnUiThread so it appears on the main
                        // thread whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(tokenJson.optString("resultDesc"));
                            }
                        });
                    }
                }
            }
        };

        // On success the "token" field must be present and non-empty to reach fetchPortalAccounts;
        // a success code without a usable token does nothing further.
        tokenListener = new TokenListener() {
            @Override
            public void onGetTokenComplete(final JSONObject tokenJson) {
                if (tokenJson != null){
                    String resultCode = tokenJson.optString("resultCode");
                    LogUtil.info("mGetTokenListener = " + resultCode);
                    //成功返回码是103000,并获取token
                    if ("103000".equals(resultCode)){
                        if (tokenJson.has("token")) {
                            String token = tokenJson.optString("token");
                            if (!TextUtils.isEmpty(token)){
                                fetchPortalAccounts(token);
                            }
                        }
                    }else {
                        closeProgressDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(tokenJson.optString("resultDesc"));
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * 加载sim卡信息
     */
    private void loadSimInfo(){
        authnHelper.clearChache();
        // Runtime permission checks exist only from API 23; below that READ_PHONE_STATE is granted
        // at install, so the lookup starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = MasterLoginActivity.this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Request code 3000 makes onRequestPermissionsResult call loadSimInfo again once
                // granted; no progress dialog is shown on this branch.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 3000);
            }else {
                showProgressDialog();
                authnHelper.getSimInfo(simListener);
            }
        }else {
            showProgressDialog();
            authnHelper.getSimInfo(simListener);
        }
    }

    /**
     * 获取中国移动的token
     */
    private void requestToken(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = MasterLoginActivity.this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Request code 2000 routes the grant back to requestToken.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 2000);
            }else {
                authnHelper.getTokenImp("3", tokenListener);
            }
        } else {
            authnHelper.getTokenImp("3", tokenListener);
        }
    }

    /**
     * 获取portal账号
     */
    private void fetchPortalAccounts(String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("token1", token);
        map.put("token2", "");
        map.put("reqType", "android");
        map.put("timestamp", "");
        ApiRequester.getInstance().postKeyLogin(map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String jsonString = response.body();
                Gson gson = new Gson();
                KeyLoginBean keyLoginBean = NBSGsonInstrumentation.fromJson(gson,jsonString,KeyLoginBean.class);
                // Gson returns null for an empty body, so a null bean or any status other than
                // AppConfig.code4000 goes to the failure branch.
                if (keyLoginBean != null && AppConfig.code4000.equals(keyLoginBean.getStatus())) {
                    final List<KeyLoginBean.ContentBean> contents = keyLoginBean.getContent();
                    // The number of accounts picks the path: none fails, exactly one is saved
                    // directly through saveLoginUser without a second request, two or more open
                    // the selection dialog.
                    if (contents == null || contents.size() == 0) {
                        closeProgressDialog();
                        ToastUtil.showToast("获取portal账号失败");
                        return;
                    }
                    else if (contents.size() == 1){
                        KeyLoginBean.ContentBean bean = contents.get(0);
                        saveLoginUser(bean);
                    } else {
                        closeProgressDialog();
                        // At most the first five accounts are offered. subList starts at 0, so a
                        // dialog position maps straight into contents, e.g. with 7 accounts
                        // picking position 2 logs in contents.get(2), while accounts 5 and 6
                        // cannot be chosen.
                        final ChoicePortalDialog selectDialog = contents.size() > 5 ? new ChoicePortalDialog(MasterLoginActivity.this, contents.subList(0,5)) : new ChoicePortalDialog(MasterLoginActivity.this, contents);
                        selectDialog.findViewById(R.id.tv_select_login).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int selectIndex = selectDialog.getSelectedPosition();
                                // -1 means nothing is selected; the dialog stays open and only a
                                // toast is shown.
                                if (selectIndex != -1) {
                                    selectDialog.cancel();
                                    // This stores the selected account's photo.
                                    AppPrefs.putString("Data", "myPhoto1", contents.get(selectIndex).getPhoto());
                                    loginByKeyUser(contents.get(selectIndex));
                                } else {
                                    ToastUtil.showToast("获取portal账号失败");
                                }
                            }
                        });

                        selectDialog.show();
                    }
                }else {
                    ToastUtil.showToast("获取portal账号失败");
                    closeProgressDialog();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showToast("获取portal账号失败");
                closeProgressDialog();
            }
        });
    }

    /**
     * 保存当前用户信息
     */
    private void saveLoginUser(KeyLoginBean.ContentBean bean) {
        String id = bean.getId();
        String company_id = bean.getCompany_id();
        // The whole profile goes into one editor that is committed once with apply, which updates
        // the in-memory values at once and writes to disk in the background.
        SharedPreferences.Editor editor = getSharedPreferences("Data", MODE_PRIVATE).edit();
        try {
            editor.putString("myPhoto1", bean.getPhoto());
            editor.putBoolean("isChecked", true);
            // The flag is true only for exactly "1" and "0", e.g. "1"/"1" stores false. A null
            // field throws here, and the catch below runs before apply, so none of the profile is
            // saved.
            if (bean.getThirdPartyPersonnel().equals("1") && bean.getThirdWhitePersonnel().equals("0")) {
                editor.putBoolean("isThirdPartyAccount", true);
            }else {
                editor.putBoolean("isThirdPartyAccount", false);
            }
            editor.putBoolean("isChecked", true);
            editor.putString("account", bean.getLogin_name());
            editor.putString("imPwd", bean.getSdk_pwd());
            editor.putString("myName", bean.getName());
            editor.putString("sex", bean.getSex());
            editor.putString("myUserId", id);
            editor.putString("myDeptId", bean.getOffice_id());
            editor.putString("myDeptName", bean.getOfficeName());
            editor.putString("myPhone", bean.getPhone());
            editor.putString("myPhoto", bean.getPhoto());
            editor.putString("myCompanyId", company_id);
            editor.putString("myCompanyName", bean.getCompany_name());
            editor.putString("mcompanyId", bean.getMcompany());
            editor.putString("myMobile", bean.getMobile());
            editor.putString("myPosition", bean.getPosition());
            editor.putString("myEmail", bean.getEmail());
            editor.putString("oaToken", bean.getOaToken());
            editor.putString("portalToken", bean.getPortalToken());
            editor.putString("rootOfficeId", bean.getRootOfficeId());
            editor.putString("officeName", bean.getRootOfficeName());
            editor.putString("myMobile", bean.getMobile());
            editor.apply(); //把改变提交
            // A new dao is attached to the application before use; the white list table is emptied
            // and the logged-in user is inserted as a one-element list into the users table.
            ChatDatabaseDao dao = new ChatDatabaseDao();
            ChatApplication.getInstance().attachDao(dao);
            dao.clearTable(DatabaseHelper.whiteListTable);
            UserInfo userInfo = new UserInfo();
            userInfo.setId(bean.getId());
            userInfo.setSex(bean.getSex());
            userInfo.setName(bean.getName());
            userInfo.setPhoto(bean.getPhoto());
            List<UserInfo> users = new ArrayList<>();
            users.add(userInfo);
            dao.insertAll(DatabaseHelper.usersInfoTable, users);
            // The user id, encrypted with the "AES" cipher, is handed to initImSdk for the user
            // timestamp query.
            String accountKey = CipherFactory.getInstance("AES").encrypt(null, bean.getId());
            initImSdk(accountKey);
            AppPrefs.setLoggedOut(false);
            rkCloudSDKInit();
            // obtainMessage sets gestureHandler as the target, so sendToTarget queues message 120
            // there and GestureHandler calls checkGesture(AppConfig.modeOne).
            if (gestureHandler != null) {
                Message gestureMsg = gestureHandler.obtainMessage();
                gestureMsg.what = 120;
                gestureMsg.sendToTarget();
            }
        } catch (Exception e) {
            closeProgressDialog();
            LogUtil.error("saveUserByKeyLogin error = " + e.toString());
        }
    }

    /**
     * 一键登录成功
     *
     * @param keyUserBean 用户信息
     */
    private void loginByKeyUser(final KeyLoginBean.ContentBean keyUserBean) {
        // The dialog was closed before the picker opened, so it is shown again for this request.
        showProgressDialog();
        Map<String, Object> map = new HashMap();
        map.put("reqAction", "20036");
        // The generated request id has its hyphens stripped, e.g. "ab-12-cd" becomes "ab12cd".
        map.put("msgid", ApiRequester.getInstance().generateRequestId().replace("-", ""));
        // The chosen account bean is serialized by Gson into the JSON body alongside the action
        // and message id.
        map.put("user", keyUserBean);
        final Gson gson = new Gson();
        // The Authorization header comes from AppPrefs.getAuthToken, and the request is tagged
        // with this activity so OkGo can cancel it by tag.
        OkGo.<String>post(AppConfig.serviceUrl + "keyLoginByUser").headers("Authorization", AppPrefs.getAuthToken()).tag(this).upJson(gson.toJson(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String jsonString = response.body();
                KeyUserBean keyUserBean = NBSGsonInstrumentation.fromJson(gson,jsonString,KeyUserBean.class);
                if (AppConfig.code4000.equals(keyUserBean.getStatus())) {
                    // Only the first content entry of the response is saved.
                    KeyUserBean.ContentBean userBean = keyUserBean.getContent().get(0);
                    saveUser(userBean);
                } else {
                    closeProgressDialog();
                    ToastUtil.showToast("登录失败,系统异常");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                closeProgressDialog();
                ToastUtil.showToast("登录失败,系统异常");
            }
        });
    }

    /**
     * 登录成功,保存当前用户信息
     */
    private void saveUser(KeyUserBean.ContentBean bean) {
        // Same sequence as saveLoginUser but fed from the second request's KeyUserBean; it does
        // not write "myPhoto1", which the picker stores through AppPrefs before calling
        // loginByKeyUser.
        SharedPreferences.Editor editor = getSharedPreferences("Data", MODE_PRIVATE).edit();
        try {
            editor.putBoolean("isChecked", true);
            if (bean.getThirdPartyPersonnel().equals("1") && bean.getThirdWhitePersonnel().equals("0")) {
                editor.putBoolean("isThirdPartyAccount", true);
            }else {
                editor.putBoolean("isThirdPartyAccount", false);
            }
            editor.putString("account", bean.getLogin_name());
            editor.putString("imPwd", bean.getSdk_pwd());
            editor.putString("myName", bean.getName());
            editor.putString("sex", bean.getSex());
            editor.putString("myUserId", bean.getId());
            editor.putString("myDeptId", bean.getOffice_id());
            editor.putString("myDeptName", bean.getOfficeName());
            editor.putString("myPhone", bean.getPhone());
            editor.putString("myPhoto", bean.getPhoto());
            editor.putString("myCompanyId", bean.getCompany_id());
            editor.putString("myCompanyName", bean.getCompany_name());
            editor.putString("mcompanyId", bean.getMcompany());
            editor.putString("myMobile", bean.getMobile());
            editor.putString("myPosition", bean.getPosition());
            editor.putString("myEmail", bean.getEmail());
            editor.putString("oaToken", bean.getOaToken());
            editor.putString("portalToken", bean.getPortalToken());
            editor.putString("rootOfficeId", bean.getRootOfficeId());
            editor.putString("officeName", bean.getRootOfficeName());
            editor.putString("myMobile", bean.getMobile());
            editor.apply(); //把改变提交
            ChatDatabaseDao dao = new ChatDatabaseDao();
            ChatApplication.getInstance().attachDao(dao);
            dao.clearTable(DatabaseHelper.whiteListTable);
            UserInfo userInfo = new UserInfo();
            userInfo.setId(bean.getId());
            userInfo.setSex(bean.getSex());
            userInfo.setName(bean.getName());
            userInfo.setPhoto(bean.getPhoto());
            List<UserInfo> users = new ArrayList<>();
            users.add(userInfo);
            dao.insertAll(DatabaseHelper.usersInfoTable, users);
            String accountKey = CipherFactory.getInstance("AES").encrypt(null, bean.getId());
            initImSdk(accountKey);
            AppPrefs.setLoggedOut(false);
            rkCloudSDKInit();
            if (gestureHandler != null) {
                Message gestureMsg = gestureHandler.obtainMessage();
                gestureMsg.what = 120;
                gestureMsg.sendToTarget();
            }
        } catch (Exception e) {
            closeProgressDialog();
            LogUtil.error("saveUser error = " + e.toString());
        }
    }

    /**
     * 初始化IMSDK
     */
    private void initImSdk(String encryptedId) {
        // The queries run one after another on a new background thread, so the caller returns at
        // once. Only queryUserTimestamp is wrapped in try; an exception from any other query ends
        // the thread and skips every query after it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The frequent list is queried only while AppPrefs reports it as not yet
                // initialized.
                if (!AppPrefs.isFrequentInitialized()) {
                    ServerSync.queryFrequent("");
                }
                //查询我的应用商店
                ServerSync.queryMyAppStore();
                //查询服务号ID列表
                ServerSync.queryServiceIds("", 0);
                //查询用户最新对话时间
                try {
                    ServerSync.queryUserTimestamp(encryptedId, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //查询白名单
                ServerSync.queryWhiteList("");
                ServerSync.queryMeetRooms();
                ServerSync.queryNotices();
                ServerSync.querySysMsgs();
                ServerSync.queryMyApps();
                //查询所有群组
                ApiRequester.getInstance().queryAllGroups(AppPrefs.getSetting(5));
            }
        }).start();
    }

    @OnClick(R.id.tv_master_login)
    @SuppressLint("NewApi")
    void onTv_onekey_loginClick(View view) {
        // Checks run in order, so a missing network is reported before a missing SIM; only when
        // both pass does loadSimInfo start the chain.
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络连接失败");
        }else if (!hasSimCard(MasterLoginActivity.this)){
            ToastUtil.showToast("未检测到有效手机卡");
        }else {
            loadSimInfo();
        }
    }

    @OnClick(R.id.tv_portal_login)
    void onTv_portal_loginClick(View view) {
        // The portal button goes straight to toSkipLogin with no network or SIM checks.
        toSkipLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops anything still queued on uiHandler so nothing runs against the destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 判断手机SIM卡可用状态
     */
    public static boolean hasSimCard(Context context) {
        // Starts true, so only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN report no card; every other
        // state, such as a locked or ready SIM, counts as present.
        boolean result = true;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        LogUtil.info(result?"有SIM卡":"无SIM卡");
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3000:
                // grantResults can be empty when the request is interrupted, which counts as a
                // denial here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadSimInfo();
                } else {
                    // A denial builds a failure result with ResultJson.create and passes it to the
                    // same listener, so its non-success branch closes the dialog and shows the
                    // description.
                    simListener.onGetTokenComplete(ResultJson.create("200005", "用户未授权READ_PHONE_STATE"));
                }
                break;
            case 2000:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestToken();
                } else {
                    tokenListener.onGetTokenComplete(ResultJson.create("200005", "用户未授权READ_PHONE_STATE"));
                }
                break;
        }
    }

    /**
     * As an inner class it calls checkGesture on the enclosing activity; message codes other than
     * 120 are ignored.
     */
    class GestureHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 120:
                    checkGesture(AppConfig.modeOne);
                    break;
            }
        }
    }
}
