/*
 * Base for mail-server HTTP calls: a subclass supplies the body, method, parser and error text,
 * and this class builds a JSON request, queues it through VolleyConnectManager and reports
 * outcomes to java.util.Observable observers as a Result. sendRequest first checks whether the
 * account must log in again; if so, login() runs a LoginRequest whose success callback adds the
 * new sid and resends through addRequest(). Responses arrive in onResponse, are usually handed to
 * a new thread, and handleResponse maps server codes to relogin, a password-change broadcast,
 * success or failure. State shared across these steps is the builder rb, params, currentRequest
 * and the relogin counter.
 */
package core.httpmail.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import core.LibCommon;
import core.MailCoreMgr;
import core.ThinkMailAppConstant;
import core.helper.Account;
import core.helper.net.BaseJsonRequest;
import core.helper.net.CommonListener;
import core.helper.net.VolleyConnectManager;
import core.httpmail.control.requestbuild.RequestBuilder;
import core.httpmail.request.LoginRequest;
import core.httpmail.request.LoginRequestListener;

import java.util.HashMap;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有请求的父类，定义请求 的通用处理逻辑
 */
@NBSInstrumented
public abstract class BaseRequestControl extends Observable implements Response.Listener<JSONObject>,
        CommonListener {
    /**
     * addGetParam writes into this same builder, which is how a relogin sid reaches the resend
     * built by addRequest().
     */
    protected final RequestBuilder rb = new RequestBuilder();
    /**
     * Body arguments set by setBodyParams; while null, every addRequest overload sends no body.
     */
    public Object[] params;
    /**
     * Always "BaseRequestControl", even in subclasses, because it names this class literally
     * rather than using getClass().
     */
    public final String tag = BaseRequestControl.class.getSimpleName();
    // 是否子线程执行handleResponse
    private boolean isHandleInThread = true;
    // 是否在提交数据时显示进度
    private boolean isShowPostProgress = false;

    protected Context c;
    protected Account account;
    protected String queryString;
    /**
     * Set by the two untagged addRequest overloads and by login(), so once a relogin starts it
     * holds the LoginRequest until the resend replaces it; handleResponse reads its URL to allow
     * S_PARTIAL_OK for mbox:getMessageInfo.
     */
    private Request currentRequest;
    // 是否压缩请求体
    private boolean shouldGzip = true;
    /**
     * When null or empty, every send uses the account's URL instead; set through useCustomHostUrl.
     */
    private String customUrl = null;
    private String broadcastIntent = "com.richinfo.thinkmail.ui.setup.LoginActivity";
    /**
     * Counts relogin attempts over the life of this object; nothing here resets it, so after four
     * tries login() only reports a failure.
     */
    private int loginCount = 0;

    public BaseRequestControl(Context c, Account account) {
        this.c = c;
        this.account = account;
    }


    public BaseRequestControl(Context c, Account account,String str) {
        this.c = c;
        this.account = account;
        this.queryString = str;
    }

    public Request getCurrentRequest() {
        return currentRequest;
    }

    /**
     * Turns params into the request body; its toString() is the text that gets sent.
     */
    public abstract RequestBuilder.BodyNode buildNode(Object... params);

    /**
     * Receives the raw string from the response's var field and returns what becomes the Result
     * data.
     */
    public abstract Object parseData(String str);

    /**
     * Passed unchanged to rb.newRequest as the request method.
     */
    public abstract int requestMethod();

    /**
     * Message for every REQUEST_ERROR result, including the relogin limit and the password and
     * verify-code cases.
     */
    public abstract String errorMsg();

    public void addGetParam(String key, String val) {
        rb.addGetParam(key,val);
    }

    /**
     * The check runs before the increment, so counts 0 to 3 each start a login, which allows four
     * attempts in all; after them the observers get a failed result.
     */
    protected void login() {
        if(loginCount <= 3){
            loginCount ++;
            // The success callback acts only when a non-empty sid comes back; otherwise nothing is
            // resent and observers are not notified.
            currentRequest = new LoginRequest(c, account, new LoginRequestListener() {
                @Override
                public void onLoginResponse(HashMap<String, String> sessionMap) {
                    String sid = sessionMap.get("sid");
                    if (!TextUtils.isEmpty(sid)) {
                        Log.i("!!!...kpt...", "alias relogin success...");
                        //重新使用新的sid 再次发送请求
                        addGetParam("sid", sid);
                        // Resends through the no-argument overload whichever overload sent the
                        // first request, so a tag or gzip choice from the original send is not
                        // reapplied.
                        addRequest();
                    }
                }

                @Override
                public void onLoginErrorResponse(VolleyError error) {
                    Result result = new Result();
                    Throwable throwable = error.getCause();
                    // The cause's text picks the message: an UnknownHostException gives the
                    // connect-server-fail string, anything else the inner-error one.
                    if (throwable != null && throwable.toString().contains("java.net.UnknownHostException")) {
                        result.setMsg(MailCoreMgr.getInstance().getString(
                                "connectserverfail"));
                    } else {
                        result.setMsg(MailCoreMgr.getInstance().getString(
                                "innererror"));
                    }
                    result.setErrorStatus(Result.NET_ERROR);
                    result.setSuc(false);
                    // Observable ignores notifyObservers unless setChanged was called first, which
                    // is why every notification in this class is preceded by it.
                    setChanged();
                    notifyObservers(result);
                    Log.e("登录异常", "登录异常可能是密码错误引起的"+error);
                    Context context = MailCoreMgr.getInstance().getApplication().getApplicationContext();
                    String action = LibCommon.PASSWORD_CHANGE_ACTION;
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.putExtra("account", account.getEmail());
                    // Observers are notified before this broadcast, so they already have the
                    // NET_ERROR result if sending it throws.
                    context.sendOrderedBroadcast(intent, null);
                }

                @Override
                public void onLoginSpNeedVerifyCode() {
                    // Any exception in this block, including one raised while notifying, is
                    // swallowed, so observers may get no result at all.
                    try {
                        Context context = MailCoreMgr.getInstance().getApplication().getApplicationContext();
                        String action = LibCommon.PASSWORD_CHANGE_ACTION;
                        Intent intent = new Intent();
                        intent.setAction(action);
                        intent.putExtra("account", account.getEmail());
                        context.sendOrderedBroadcast(intent, null);
                        //登录存在弹框 返回错误
                        Result result = new Result();
                        result.setErrorStatus(Result.REQUEST_ERROR);
                        result.setSuc(false);
                        result.setMsg(errorMsg());
                        setChanged();
                        notifyObservers(result);
                    } catch (Exception e) {

                    }
                }
            },"0");
            // Same HTTPS setup as the normal send path, done before the login request is queued.
            LibCommon.addHttpsTrust(account, c);
            VolleyConnectManager.addRequest(currentRequest);
        } else {
            Result result = new Result();
            result.setErrorStatus(Result.REQUEST_ERROR);
            result.setSuc(false);
            result.setMsg(errorMsg());
            setChanged();
            notifyObservers(result);
        }
    }

    public void setBodyParams(Object... params) {
        this.params = params;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (ThinkMailAppConstant.DEBUG)
            Log.d("tvr", "onErrorResponse:" + error.getMessage());
        // Transport-level failure: same message choice as the login error path, always NET_ERROR
        // with success false.
        Result result = new Result();
        Throwable throwable = error.getCause();
        if (throwable != null && throwable.toString().contains("java.net.UnknownHostException")) {
            result.setMsg(MailCoreMgr.getInstance().getString(
                    "connectserverfail"));
        } else {
            result.setMsg(MailCoreMgr.getInstance().getString(
                    "innererror"));
        }
        result.setSuc(false);
        result.setErrorStatus(Result.NET_ERROR);
        setChanged();
        notifyObservers(result);
    }

    @Override
    public void onResponse(final JSONObject response) {
        // By default parsing and observer callbacks run on a fresh thread, so observers cannot
        // assume the thread they registered from; setHandleInThread(false) keeps them on the
        // delivering thread.
        if (isHandleInThread) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    handleResponse(response);
                }
            }).start();
        } else {
            handleResponse(response);
        }
    }

    public void setHandleInThread(boolean isHandleInThread) {
        this.isHandleInThread = isHandleInThread;
    }

    public void setIsShowPostProgress(boolean isShow) {
        this.isShowPostProgress = isShow;
    }

    @Override
    public void onProccessPost(int proccess, int total) {
        // Upload progress reaches observers only when enabled, as a successful Result with msg
        // "process:<n>"; 40 of 100 gives "process:40" and the total is dropped.
        if (isShowPostProgress) {
            Result result = new Result();
            result.setMsg("process:" + proccess);
            result.setSuc(true);
            setChanged();
            notifyObservers(result);
        }
    }

    @Override
    public void onProccessResponse(int responseProccess) {
        // Download progress is always reported in the same "process:<n>" form with isSuc true, so
        // observers can tell it from a final success only by the msg text.
        Result result = new Result();
        result.setMsg("process:" + responseProccess);
        result.setSuc(true);
        setChanged();
        notifyObservers(result);
    }

    public void handleResponse(JSONObject response) {
        Result result = new Result();
        Log.e("tvr", "response == "
                + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(response) : response.toString()));
        try {
            // A code containing "session" in any letter case, such as FA_INVALID_SESSION
            // lowercased to fa_invalid_session, starts a relogin and returns without notifying;
            // the result comes later from the login callbacks or the resend.
            if (response.has("code")) {
                String code = response.getString("code");
                result.setCode(code);
                //无效sid,执行重新登陆
                if (code != null && code.toLowerCase().contains(Code.INVALID_SESSION)) {
                    judgeReLoginPattern();
                    Log.i("!!!...kpt...", "session invalid...");
                    return;
                }
            }
            if(response.has("errorCode")){
                Object value = response.get("errorCode");
                if( !(value==null || "".equals(value)) ||!(value==null||("").equals(value)) ) {
                    // getInt throws JSONException when the value isn't numeric, which ends in the
                    // REQUEST_ERROR result set in the catch below.
                    int errorCode = response.getInt("errorCode");
                    result.setErrorCode(errorCode);
                    if (ThinkMailAppConstant.DEBUG) Log.d(tag,"errorCode-->"+errorCode);
                    switch (errorCode){
                        // These numeric session errors take the same relogin path, also returning
                        // without a result.
                        case Code.INVALID_SID://无效SID
                        case Code.SID_FAIL:
                        case Code.FA_INVALID_SESSION:
                            judgeReLoginPattern();
                            Log.i("!!!...kpt...", "session invalid...");
                            return;
                        // Wrong password or a demand for a verify code: an ordered broadcast asks
                        // the app to handle a password change, then failure is reported; an
                        // exception here ends the method with no notification.
                        case Code.ERROR_PASSWORD:
                        case Code.FA_SP_NEED_VERIFY_CODE: {
                            try {
                                Context context = MailCoreMgr.getInstance().getApplication().getApplicationContext();
                                String action = LibCommon.PASSWORD_CHANGE_ACTION;
                                Intent intent = new Intent();
                                intent.setAction(action);
                                intent.putExtra("account", this.account.getEmail());
                                context.sendOrderedBroadcast(intent, null);

                                result.setErrorStatus(Result.REQUEST_ERROR);
                                result.setSuc(false);
                                result.setMsg(errorMsg());
                                setChanged();
                                notifyObservers(result);
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        }
                    }
                }
            }
            if (response.has("summary"))
                result.setSummary(response.getString("summary"));

            if (ThinkMailAppConstant.DEBUG)
                Log.d(tag, response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(response) : response.toString());
            // Read with getString, so a response without code throws and ends as a REQUEST_ERROR
            // carrying the exception message.
            String code = response.getString("code");
            // Success when code is S_OK or FA_REDUNDANT_REQUEST, or S_PARTIAL_OK only when the
            // current request's URL contains mbox:getMessageInfo; S_PARTIAL_OK from any other URL
            // is a failure.
            if (code.equals("S_OK") || code.equals(Code.FA_REDUNDANT_REQUEST)
                    || (getCurrentRequest() != null && getCurrentRequest().getUrl() != null && getCurrentRequest().getUrl().contains("mbox:getMessageInfo") && code.equals("S_PARTIAL_OK"))) {
                if (response.has("stats")) {
                    JSONObject obj = response.getJSONObject("stats");
                    if (obj.has("messageCount"))
                        result.setMessageCount(obj.getInt("messageCount"));
                    if (obj.has("unreadMessageCount"))
                        result.setUnreadMessageCount(obj
                                .getInt("unreadMessageCount"));
                }

                // Only var is parsed, so {"code":"S_OK"} without var still succeeds with null
                // data.
                if (response.has("var")) {
                    result.setData(parseData(response.getString("var")));
                }

                result.setSuc(true);
                result.setMsg(MailCoreMgr.getInstance().getString(
                        "success"));
            } else {
                result.setErrorStatus(Result.REQUEST_ERROR);
                result.setSuc(false);
                result.setMsg(errorMsg());
            }
        } catch (JSONException e) {
            result.setErrorStatus(Result.REQUEST_ERROR);
            result.setSuc(false);
            result.setMsg(e.getMessage());
            e.printStackTrace();
        }
        // Every path that didn't return early ends here and delivers exactly one Result.
        setChanged();
        notifyObservers(result);
    }

    /**
     * 是否对请求进行压缩
     */
    public boolean isShouldGzip() {
        return shouldGzip;
    }

    public void setShouldGzip(boolean shouldGzip) {
        this.shouldGzip = shouldGzip;
    }

    /**
     * 发送请求
     */
    public void sendRequest(boolean shouldPostGZip) {
        // When relogin is needed, the request is sent only by the relogin callback.
        if (LibCommon.isNevelLogin(c, account.getEmail())) {
            // This counts against the same relogin limit as session errors found in responses.
            judgeReLoginPattern();
            return;
        }
        addRequest(shouldPostGZip);
    }

    /**
     * 发送请求
     */
    public void sendRequest() {
        if (LibCommon.isNevelLogin(c, account.getEmail())) {
            judgeReLoginPattern();
            return;
        }
        addRequest();
    }

    /**
     * Unlike addRequest(), applies the gzip choice, queues without the mailCore tag and always
     * builds the body with buildNode, even when the first parameter is getAttrs.
     */
    protected Request addRequest(boolean shouldPostGZip) {
        BaseJsonRequest request = null;
        String url;
        if (TextUtils.isEmpty(customUrl)) {
            url = LibCommon.getHttpUrlByAccount(account);
        } else {
            url = customUrl;
        }
        String requestBody = params != null ? buildNode(params).toString()
                : null;
        // With no URL nothing is queued and null is returned, so observers get no result.
        if (url != null) {
            request = rb.newRequest(url, requestMethod(), this, this,
                    LibCommon.buildHttpHeader(c, account.getEmail()), requestBody);
            currentRequest = request;
            request.setShouldPostGZip(shouldPostGZip);
            LibCommon.addHttpsTrust(account, c);
            VolleyConnectManager.addRequest(currentRequest);
        }
        return request;
    }

    protected Request addRequest() {
        String url;
        if (TextUtils.isEmpty(customUrl)) {
            url = LibCommon.getHttpUrlByAccount(account);
        } else {
            url = customUrl;
        }
        String requestBody = null;
        if (params != null){
            // A first parameter equal to getAttrs replaces the buildNode body with the fixed XML
            // from buildGetAttrsXml.
            if(params[0] instanceof String && ((String)params[0]).equals("getAttrs")){
                requestBody = buildGetAttrsXml();
            }else{
                requestBody = buildNode(params).toString();
            }
            Log.e("tvr","request requestBody ="+requestBody);
        }

        BaseJsonRequest request = null;
        if (url != null) {
            request = rb.newRequest(url, requestMethod(), this, this,
                    LibCommon.buildHttpHeader(c, account.getEmail()), requestBody);
            currentRequest = request;
            LibCommon.addHttpsTrust(account, c);
            VolleyConnectManager.addRequest(currentRequest, "mailCore");
        }
        return request;
    }

    // getAttrs请求的请求体
    public static String buildGetAttrsXml(){
        // Fixed body with an empty attrs element; it takes no parameters and is the same on every
        // call.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                " <object>" +
                "  <attrs></attrs>" +
                "</object>";
    }

    /**
     *
     * 发送请求并添加TAG
     */
    public void sendRequest(String tag) {
        // When relogin is needed, the request is sent only by the relogin callback.
        if (LibCommon.isNevelLogin(c, account.getEmail())) {
            judgeReLoginPattern();
            return;
        }
        addRequest(tag);
    }

    /**
     * Builds and tags the request but does not store it in currentRequest, so getCurrentRequest
     * and the getMessageInfo check in handleResponse still see the previous request.
     */
    protected void addRequest(String tag) {
        String url;
        if (TextUtils.isEmpty(customUrl)) {
            url = LibCommon.getHttpUrlByAccount(account);
        } else {
            url = customUrl;
        }
        String requestBody = null;
        if (params != null)
            requestBody = buildNode(params).toString();
        Log.e("tvr","request requestBody ="+requestBody);
        // Returns silently when no URL is available, so observers get no result.
        if (url == null) {
            return;
        }
        BaseJsonRequest request = rb.newRequest(url, requestMethod(), this, this,
                LibCommon.buildHttpHeader(c, account.getEmail()), requestBody);
        request.setTag(tag);
        LibCommon.addHttpsTrust(account, c);
        VolleyConnectManager.addRequest(request,tag);
    }

    /**
     * 使用自定义的域名和资源能径请求
     */
    public void useCustomHostUrl(String url) {
        // Takes effect for later sends; null or an empty string goes back to the account URL.
        customUrl = url;
    }

    /**
     * sid失效时重新登录
     */
    public void judgeReLoginPattern() {
        // Every relogin trigger goes through here, so overriding it changes relogin for both
        // sendRequest and handleResponse.
        login();
    }

    /**
     * 定义请求code
     */
    public class Code {
        static final String S_OK = "S_OK";
        static final String S_PARTIAL_OK = "S_PARTIAL_OK";
        /**
         * Matched as a lowercase substring of code, not as an exact value.
         */
        static final String INVALID_SESSION = "session";
        /**
         * 初始化session错误
         */
        static final int SID_FAIL = 2012;

        static final int INVALID_SID = 2026;

        static final int ERROR_PASSWORD = 2200019;

        /**
         * <p>需要图片验证码验证</p>
         */
        static final int FA_SP_NEED_VERIFY_CODE = 2200023;
        static final String FA_REDUNDANT_REQUEST = "FA_REDUNDANT_REQUEST";
        static final int FA_INVALID_SESSION = 2200002;
    }

    /**
     * Inner non-static class, so each Result belongs to a BaseRequestControl instance; errorStatus
     * starts at 0, which equals NET_ERROR, so a successful result also reads as NET_ERROR and
     * isSuc must be checked first.
     */
    public class Result {
        public static final int NET_ERROR = 0;
        public static final int REQUEST_ERROR = 1;
        public static final int JSON_ERROR = 2;
        private boolean isSuc;
        private String msg;
        private int errorStatus;
        private Object data;
        private String code;
        private int messageCount;
        private int unreadMessageCount;
        private int errorCode;
        private String summary;

        public int getErrorStatus() {
            return errorStatus;
        }

        public void setErrorStatus(int errorStatus) {
            this.errorStatus = errorStatus;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public boolean isSuc() {
            return isSuc;
        }

        public void setSuc(boolean isSuc) {
            this.isSuc = isSuc;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getMessageCount() {
            return messageCount;
        }

        public void setMessageCount(int messageCount) {
            this.messageCount = messageCount;
        }

        public int getUnreadMessageCount() {
            return unreadMessageCount;
        }

        public void setUnreadMessageCount(int unreadMessageCount) {
            this.unreadMessageCount = unreadMessageCount;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }


    }

}
