package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zj.mobile.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser: opens the caller's url under its title; decision:// links go to the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageLinksStayInThePageAndBridgeLinksAnswerTheirCallback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:18080/page.html").putExtra("urlTitle", "通知");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("通知", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.wv_view);
        android.webkit.WebView web = (android.webkit.WebView) x5.getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://127.0.0.1:18080/page.html", shadow.getLastLoadedUrl());

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/next.html");
        assertEquals("http://127.0.0.1:18080/next.html", shadow.getLastLoadedUrl());

        // a doodle request without an image: the bridge answers the page's error callback
        shadow.getWebViewClient().shouldOverrideUrlLoading(web,
                "decision://bridge?name=doodle_base64&data=[{\"businessId\":\"b9\"}]&successCallback=onDoodle&errorCallback=onFail");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:(onFail('"));
    }
}
