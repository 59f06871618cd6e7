package com.zj.mobile.bingo.ui;

import android.os.Looper;
import android.widget.TextView;

import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stub.server.StubServer;

import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.functionsTab;
import static com.zj.mobile.bingo.enterance.fragment.FunctionTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser (a web tile's page): opens the tile's address under its title; decision:// links go to the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void pageLinksStayInThePageAndBridgeLinksAnswerTheirCallback() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open(functionsTab(), "使用指南")).setup().get();
        assertEquals("使用指南", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.wv_view);
        android.webkit.WebView web = (android.webkit.WebView) x5.getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        String guide = StubServer.address() + "appservice/pages/guide.html";
        // Setup loads the tile's address unchanged.
        assertEquals(guide, shadow.getLastLoadedUrl());

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, guide + "#install");
        // A fragment link within the guide is loaded in the same view.
        assertEquals(guide + "#install", shadow.getLastLoadedUrl());

        // a doodle request without an image: the bridge answers the page's error callback
        shadow.getWebViewClient().shouldOverrideUrlLoading(web,
                "decision://bridge?name=doodle_base64&data=[{\"businessId\":\"b9\"}]&successCallback=onDoodle&errorCallback=onFail");
        // The bridge posts its reply, so the looper runs before the loaded URL is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The error callback is loaded as "javascript:(onFail('" followed by a message. Only this
        // prefix is checked because the message text follows it.
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:(onFail('"));
    }

    @Test
    public void aPageOfAnotherSiteGetsNoAnswerFromThePageBridge() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open(functionsTab(), "使用指南")).setup().get();
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.wv_view);
        android.webkit.WebView web = (android.webkit.WebView) x5.getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        WebViewActivity.WebAppInterface bridge = (WebViewActivity.WebAppInterface) shadow.getJavascriptInterface("android");
        // pages load as in a browser: each one starts and finishes
        shadow.performSuccessfulPageLoadClientCallbacks();

        // the guide links to another site, whose page asks for the login token
        String other = "https://www.example.com/";
        // The override is called as the guide's link would trigger it. The test expects the other
        // site to load in the same view.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, other);
        shadowOf(Looper.getMainLooper()).idle();
        bridge.getLoginToken("onToken");
        shadowOf(Looper.getMainLooper()).idle();
        // The token request from the other site's page produced no javascript: load.
        assertEquals(other, shadow.getLastLoadedUrl());

        // back on the server's guide, the page gets it
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, StubServer.address() + "appservice/pages/guide.html");
        shadowOf(Looper.getMainLooper()).idle();
        bridge.getLoginToken("onToken");
        shadowOf(Looper.getMainLooper()).idle();
        // After navigating back to the guide's address, the same bridge answers with the quoted
        // token.
        assertEquals("javascript:onToken('" + AppPrefs.getLoginToken() + "')", shadow.getLastLoadedUrl());
    }
}
