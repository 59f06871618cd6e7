package net.lanvevan.decision;

import android.support.annotation.Keep;

@Keep
public interface IWebViewCallback {
    /**
     * 加载URL
     *
     * @param url A String that will be executed as a Javascript statement.
     */
    void loadUrl(String url);
}
