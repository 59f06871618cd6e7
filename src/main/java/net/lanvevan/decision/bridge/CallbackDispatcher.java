/*
 * Sends a plugin's result back to the web page by building a "javascript:" call to a named JS
 * function and handing it to IWebViewCallback.loadUrl on the UI thread. Either callback name may
 * be empty, in which case that outcome is dropped.
 */
package net.lanvevan.decision.bridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import net.lanvevan.decision.IWebViewCallback;

public class CallbackDispatcher {
    /**
     * Weak so that a pending dispatcher does not keep the activity alive; once the activity is
     * gone, callbacks are silently skipped.
     */
    private WeakReference<Activity> activityRef;
    private IWebViewCallback callback;
    private String successCallbackName;
    private String errorCallbackName;

    public CallbackDispatcher(Activity activity, IWebViewCallback callback, String successCallbackName, String errorCallbackName) {
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.successCallbackName = successCallbackName;
        this.errorCallbackName = errorCallbackName;
    }

    /**
     * 执行成功回调
     *
     * @param result 回调参数，JSON格式
     */
    public void sendSuccess(final String result) {
        if (!TextUtils.isEmpty(successCallbackName)) {
            evaluateCallback(successCallbackName, result);
        }
    }

    /**
     * 执行失败回调
     *
     * @param result 回调参数，JSON格式
     */
    public void sendError(final String result) {
        if (!TextUtils.isEmpty(errorCallbackName)) {
            evaluateCallback(errorCallbackName, result);
        }
    }

    private void evaluateCallback(final String callbackName, final String value) {
        if (!TextUtils.isEmpty(callbackName)) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Values are percent-decoded here, so callers pass them encoded. For name
                        // "onDone" and value "%7B%7D" the script is "javascript:(onDone('{}'))".
                        String decodeValue = Uri.decode(value);
                        String javascript = "javascript:(" + callbackName + "('" + decodeValue + "'))";
                        if (callback != null) {
                            callback.loadUrl(javascript);
                        }
                    }
                });
            }
        }
    }
}
