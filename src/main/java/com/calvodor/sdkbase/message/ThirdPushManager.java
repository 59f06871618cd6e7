package com.calvodor.sdkbase.message;

import android.content.Context;

import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.FetchRequest;
import com.calvodor.sdkbase.FetchResult;
import com.calvodor.sdkbase.MessageEvent;
import com.calvodor.sdkbase.MessageObserver;
import com.calvodor.sdkbase.push.PushServiceFactory;
import com.calvodor.sdkbase.request.RequestExecutor;

import org.apache.http.HttpHost;

import java.util.HashMap;

/**
 * Binds the phone maker's push (Xiaomi/Huawei) to the session and undoes it at logout.
 */
final class ThirdPushManager {
    private static final String TAG = "ThirdPushManager";
    private static final ThirdPushManager INSTANCE = new ThirdPushManager();

    private ThirdPushManager() {
    }

    static ThirdPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * The server has taken the push register id: start receiving pushes.
     */
    void bind(Context context) {
        PushServiceFactory.createService().startPush();
    }

    /**
     * Tells the API server (same scheme as the session's API host) to stop pushing to this
     * register id for the session.
     */
    void logout(Context context, String host, int port, String registerId, String session) {
        HttpHost apiHost = SdkSession.getHttpHost();
        String scheme = apiHost != null ? apiHost.getSchemeName() : "https";
        FetchRequest request = new FetchRequest(MessageType.typeFifth, new HttpHost(host, port, scheme), "/3.0/logout.do");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ss", session);
        params.put("mid", registerId);
        request.params = params;
        request.listener = new MessageObserver() {
            @Override
            public void onMessageEvent(MessageEvent event) {
            }

            @Override
            public void onFetchResult(FetchResult result) {
                Logger.info(TAG, "logout third push result=" + result.getResultCode());
            }
        };
        RequestExecutor.getInstance(context).enqueue(request);
    }
}
