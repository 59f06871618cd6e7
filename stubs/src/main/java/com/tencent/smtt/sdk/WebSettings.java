// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt, not served): the settings of an X5 WebView,
// handed on to the android.webkit.WebSettings of the system WebView inside it.
package com.tencent.smtt.sdk;

/**
 * Every setter writes straight to the system WebView's settings. Deprecated ones, such as render
 * priority, saved passwords, app cache and default zoom, do only what the installed system WebView
 * still does with them.
 */
@SuppressWarnings("deprecation")
public class WebSettings {

    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

    public enum RenderPriority {
        NORMAL, HIGH, LOW
    }

    public enum ZoomDensity {
        FAR, MEDIUM, CLOSE
    }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setRenderPriority(RenderPriority priority) {
        settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }

    public void setSavePassword(boolean save) {
        settings.setSavePassword(save);
    }

    public void setSaveFormData(boolean save) {
        settings.setSaveFormData(save);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
        settings.setAppCacheEnabled(flag);
    }

    public void setGeolocationEnabled(boolean flag) {
        settings.setGeolocationEnabled(flag);
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        settings.setLoadsImagesAutomatically(flag);
    }

    public void setDefaultZoom(ZoomDensity zoom) {
        settings.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.valueOf(zoom.name()));
    }
}
