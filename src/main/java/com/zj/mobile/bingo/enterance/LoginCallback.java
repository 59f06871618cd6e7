/*
 * Turns the login reply into a LoginResponse and branches on its status. On the success status it
 * saves the profile and tokens, keeps the password encrypted only when the save box is ticked, and
 * rebuilds the local user row. It then starts background sync, removes the account from the
 * verification-code list and posts what = 120 to the activity's handler. On four listed failure
 * statuses it stores the returned code for the account and shows the code panel, the same list
 * AccountTextWatcher and initLogic read. Errors close the progress dialog and show a generic
 * message.
 */
package com.zj.mobile.bingo.enterance;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.AlreadyInputAccount;
import com.zj.mobile.bingo.bean.LoginResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.CipherFactory;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the login reply: onSuccess parses the body and handles success or failure, and onError
 * handles a failed request.
 */
@NBSInstrumented
class LoginCallback extends com.lzy.okgo.callback.StringCallback {
    /**
     * All four come from LoginActivity.postLogin. account and password are the trimmed values that
     * were sent.
     */
    final LoginActivity loginActivity;
    final Gson gson;
    final String password;
    final String account;

    LoginCallback(LoginActivity loginActivity, Gson gson, String password, String account) {
        this.loginActivity = loginActivity;
        this.gson = gson;
        this.password = password;
        this.account = account;
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        String result = response.body();
        Gson gson = this.gson;
        LoginResponse loginResponse;
        if (!(gson instanceof Gson)) {
            loginResponse = gson.fromJson(result, LoginResponse.class);
        } else {
            loginResponse = NBSGsonInstrumentation.fromJson(gson, result, LoginResponse.class);
        }
        // Gson gives null for an empty body, which is reported as a system error.
        if (loginResponse == null) {
            loginActivity.tvError.setText("系统异常,登录失败");
            return;
        }
        // 登录成功
        String status = loginResponse.getStatus();
        if (status.equals(AppConfig.code4000)) {
            LoginResponse.ContentBean content = loginResponse.getContent();
            if (content == null) {
                loginActivity.tvError.setText("系统异常,登录失败");
                return;
            }

            // Edits are gathered here and written by apply below. If any step throws before apply,
            // none of these values are saved.
            SharedPreferences.Editor editor = loginActivity.getSharedPreferences("Data", Activity.MODE_PRIVATE).edit();
            CipherFactory.Cipher2 cipher = CipherFactory.getCipher("AES");
            try {
                editor.putString("oaToken", content.getOaToken());
                editor.putString("portalToken", content.getPortalToken());
                editor.putString("imPwd", content.getSdk_pwd());
                editor.putString("myName", content.getName());
                editor.putString("sex", content.getSex());
                editor.putString("myPhoto", content.getPhoto());
                editor.putString("myUserId", content.getId());
                editor.putString("rootOfficeId", content.getRootOfficeId());
                editor.putString("officeName", content.getRootOfficeName());
                editor.putString("mcompanyId", content.getMcompany());
                editor.putString("myDeptId", content.getOffice_id());
                editor.putString("myDeptName", content.getOfficeName());
                // Encrypts the trimmed text in the field now, not the account captured when the
                // request was sent.
                editor.putString("account", cipher.encrypt(null, loginActivity.etAccount.getText().toString().trim()));
                editor.putString("myPhone", content.getPhone());
                editor.putString("myCompanyId", content.getCompany_id());
                editor.putString("myCompanyName", content.getCompany_name());
                editor.putString("myMobile", content.getMobile());
                editor.putString("myPosition", content.getPosition());
                editor.putString("myEmail", content.getEmail());
                //是否存在要限制权限的人
                if (content.getThirdPartyPersonnel().equals("1") && content.getThirdWhitePersonnel().equals("0")) {
                    editor.putBoolean("isThirdPartyAccount", true);
                } else {
                    editor.putBoolean("isThirdPartyAccount", false);
                }
                if (loginActivity.ivSavePwd.isSelected()) {
                    editor.putString("pwd", cipher.encrypt(null, password));
                } else {
                    // Unticked: the saved password is cleared at once and the password is held on
                    // ChatApplication instead.
                    AppPrefs.putString("Data", "pwd", "");
                    ChatApplication.getInstance().setImPassword(password);
                }
                editor.apply();

                //保存用户信息到数据库
                ChatDatabaseDao databaseDao = new ChatDatabaseDao();
                // The white-list table is emptied, then only the current user is inserted into the
                // users table.
                databaseDao.clearTable(DatabaseHelper.whiteListTable);
                //保存到数据库
                UserInfo userInfo = new UserInfo();
                userInfo.setId(content.getId());
                userInfo.setSex(content.getSex());
                userInfo.setName(content.getName());
                userInfo.setPhoto(content.getPhoto());

                List<UserInfo> infoList = new ArrayList<>();
                infoList.add(userInfo);
                databaseDao.insertAll(DatabaseHelper.usersInfoTable, infoList);

                // The encrypted id is what initUserSession passes to queryUserTimestamp.
                String encryptId = cipher.encryptId(null, content.getId());
                loginActivity.initUserSession(encryptId);/**异步*/
                AppPrefs.setLoginState(false);

                loginActivity.needAlarm = false;
                ChatApplication.getInstance().setChatDatabaseDao(databaseDao);

                //登录成功，如果账号在验证码列表里，则移除该account
                List<AlreadyInputAccount> listAcc = AppPrefs.getAlreadyInputAccounts();
                boolean flag = false;//是否移除完毕
                // Removes only the first entry for this account. The list is saved only when one
                // was removed.
                if (listAcc != null) {
                    for (int i = 0; i < listAcc.size(); i++) {
                        if (listAcc.get(i).getAlreadyInputAccount().equals(account)) {
                            listAcc.remove(i);
                            flag = true;
                            break;
                        }
                    }
                }
                if (flag) {
                    AppPrefs.saveAlreadyInputAccounts(listAcc);
                }
                /**
                 * 初始化融客云SDK
                 */
                loginActivity.rkCloudSDKInit();
                // handler is created in initViews. Message 120 makes LoginActivity run
                // checkGesture on the main thread.
                if (loginActivity.handler != null) {
                    Message msg = loginActivity.handler.obtainMessage();
                    msg.what = 120;
                    msg.sendToTarget();
                }
            } catch (Exception e) {
                loginActivity.closeProgressDialog();
                loginActivity.tvError.setText("系统异常,登录失败");
                LogUtil.error("algorithm.encode error =" + e.toString());
            }
        } else {
            loginActivity.closeProgressDialog();
            loginActivity.tvError.setText(loginResponse.getMsg());
            // Only these four statuses touch the code list. Any other failure just shows the
            // server message.
            if (status.equals("1007")
                    || status.equals("2017")
                    || status.equals("2018")
                    || status.equals("2019")) {
                //保存输错密码的账号列表到本地
                List<AlreadyInputAccount> listAcc = AppPrefs.getAlreadyInputAccounts();
                if (listAcc == null) {
                    listAcc = new ArrayList<>();
                }
                String reqCode = loginResponse.getContent().getReqCode();
                //已经输入过的就先删除
                for (int i = 0; i < listAcc.size(); i++) {
                    if (listAcc.get(i).getAlreadyInputAccount().equals(account)) {
                        listAcc.remove(i);
                        break;
                    }
                }
                AlreadyInputAccount inputAccount = new AlreadyInputAccount();
                inputAccount.setAlreadyInputAccount(account);
                inputAccount.setVerifycode(reqCode);
                listAcc.add(inputAccount);
                //显示验证码输入框
                loginActivity.rlVerifycode.setVisibility(View.VISIBLE);
                // Shows the new code 100 ms after the panel is made visible, and clears the old
                // typed code.
                loginActivity.rlVerifycode.postDelayed(() -> setVerifyCode(reqCode), 100);
                loginActivity.etVerify.setText("");
                AppPrefs.saveAlreadyInputAccounts(listAcc);
            }
        }
    }

    void setVerifyCode(String reqCode) {
        loginActivity.verifycodeView.setVerifyCode(reqCode);
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<String> request) {
        // Runs the parent handling first, then closes the dialog and shows the error both as a
        // toast and in the error line.
        super.onError(request);
        loginActivity.closeProgressDialog();
        ToastUtil.showToast("系统异常,登录失败");
        loginActivity.tvError.setText("系统异常,登录失败");
        LogUtil.error("postLoginRequest onErrorResponse = " + request.getException().toString());
    }

}
