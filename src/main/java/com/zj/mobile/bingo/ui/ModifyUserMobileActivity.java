/*
 * Changes the signed-in user's mobile number after checking the new number's format and the
 * account password. initViews binds the four views through ButterKnife, and initLogic shows the
 * keyboard and subscribes throttled click streams for cancel and submit. On submit, the request is
 * wrapped in an Observable that emits one result, or null on any failure. The subscriber shows a
 * toast and, on status "4000", stores the new number in preferences and the local database, then
 * finishes with RESULT_OK.
 */
package com.zj.mobile.bingo.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jakewharton.rxbinding.view.RxView;
import com.zj.mobile.bingo.api.GsonRequest;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.model.entity.Result;
import com.zj.mobile.bingo.util.KeyboardUtil;
import com.zj.mobile.moments.utils.DensityUtil;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

@NBSInstrumented
public class ModifyUserMobileActivity extends BaseActivity {
    /**
     * These fields are assigned directly by ModifyUserMobileActivity$$ViewBinder, which needs them
     * non-private.
     */
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.phonemeetinglist_meeting_button)
    TextView phonemeetinglist_meeting_button;
    @BindView(R.id.et_new_mobile)
    EditText et_new_mobile;
    @BindView(R.id.et_old_pwd)
    EditText et_old_pwd;


    @Override
    public void initViews() {
        setContentView(R.layout.activity_modifymobile);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initLogic() {
        KeyboardUtil.showKeyboard(this, et_new_mobile);
        // throttleFirst lets the first tap through and ignores taps within the next 2 seconds.
        // Submit below works the same way, so a double tap sends one request.
        RxView.clicks(iv_back).throttleFirst(2L, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(this::onCancelClick);
        RxView.clicks(phonemeetinglist_meeting_button).throttleFirst(2L, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(this::onSubmitClick);
    }

    private void onCancelClick(Void x) {
        finish();
    }

    private void onSubmitClick(Void x) {
        final String mobile = et_new_mobile.getText().toString().trim();
        final String oldPwd = et_old_pwd.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty number, bad format, empty
        // password, then a password under 6 characters after trimming.
        if (mobile.length() == 0) {
            ToastUtil.showToast("请输入账号");
        } else if (!isValidMobile(mobile)) {
            ToastUtil.showToast("请输正确的手机号码");
        } else if (oldPwd.length() == 0) {
            ToastUtil.showToast("请输入密码");
        } else if (oldPwd.length() < 6) {
            ToastUtil.showToast("密码必须大于等于6位");
        } else {
            // Turns the callback-based request into a stream of exactly one item. Success emits
            // the parsed result and failure emits null; both then complete, so handleModifyResult
            // runs once per submit.
            Observable.create(new Observable.OnSubscribe<Result<String>>() {
                @Override
                public void call(final Subscriber<? super Result<String>> subscriber) {
                    requestModifyMobile(mobile, oldPwd, result -> {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }, error -> {
                        // 请求失败时发出空结果
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    });
                }
            })
                    .doOnSubscribe(() -> resetAndShowProgress())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleModifyResult(mobile, result));
        }
    }

    /**
     * Runs when the stream is subscribed, before the request is sent, so both keyboards are hidden
     * and the dialog is up while waiting.
     */
    final void resetAndShowProgress() {
        DensityUtil.hideKeyboard(et_new_mobile);
        DensityUtil.hideKeyboard(et_old_pwd);
        showProgressDialog();
    }

    final void handleModifyResult(String mobile, Result result) {
        // A null result means the request failed or no network was found; only status "4000"
        // counts as success.
        if (result != null && TextUtils.equals(result.status, "4000")) {
            ToastUtil.showToast("手机号码修改成功");
            // The dialog is closed at once, while saving and finishing are posted 100 ms later on
            // the content view.
            getWindow().getDecorView().findViewById(android.R.id.content).postDelayed(() -> saveAccountAndFinish(mobile), 100L);
            closeProgressDialog();
        } else {
            ToastUtil.showToast("手机号码修改失败");
            closeProgressDialog();
        }
    }

    /**
     * The previous account is read before anything is committed, then kept under "accountOriginal"
     * after "account" (and "myMobile") hold the new number.
     */
    private void saveAccountAndFinish(final String mobile) {
        final String oldMobile = AppPrefs.getAccount();
        SharedPreferences.Editor editor = getSharedPreferences("Data", MODE_PRIVATE).edit();
        editor.putString("account", mobile);
        editor.putString("myMobile", mobile);
        editor.commit();
        editor.putString("accountOriginal", oldMobile);
        editor.commit();
        ChatDatabaseDao dao = new ChatDatabaseDao();
        // The local user row keyed by the current user id gets the new number as well, before the
        // result is set and the screen closes.
        dao.updateUserMobile(AppPrefs.getUserId(), mobile);
        setResult(RESULT_OK);
        onFinish();
    }

    private boolean isValidMobile(String value) {
        // The whole value must match 11 digits: 13812345678 and 18612345678 pass, while
        // 15412345678, 17012345678 and any 12-digit string fail.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(value);
        return m.matches();
    }

    /**
     * When no network is available, nothing is sent and the error callback is called.
     */
    final void requestModifyMobile(String mobile, String oldPwd, com.android.volley.Response.Listener<Result<String>> onResponse, com.android.volley.Response.ErrorListener onError) {
        if (DeviceUtil.isNetworkAvailable()) {
            HashMap<String, Object> map = new HashMap<>();
            // reqId is a random UUID with its dashes removed, giving 32 hex characters.
            map.put("reqId", UUID.randomUUID().toString().replace("-", ""));
            map.put("action", 10016);
            map.put("user_id", AppPrefs.getUserId());
            map.put("mobile", mobile);
            map.put("password", oldPwd);
            GsonRequest request = new GsonRequest(
                    Result.class,
                    1,
                    AppConfig.baseUrl + "modifyMobile.htm",
               toJsonString(map),
                    onResponse,
                    onError);
            ChatApplication.addToRequestQueue(request, AppConfig.baseUrl + "modifyMobile.htm");
        } else {
            // The error callback runs synchronously here, so the stream emits null immediately and
            // the failure toast shows.
            onError.onErrorResponse(new com.android.volley.VolleyError("network unavailable"));
        }
    }

    private String toJsonString(HashMap<String, Object>map){
        JSONObject object = new JSONObject();
        Set<String> keys =map.keySet();
        for(String key : keys){
            try {
                // A key whose put throws is printed and left out; the remaining keys are still
                // written.
                object.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return NBSJSONObjectInstrumentation.toString(object);
    }
}
