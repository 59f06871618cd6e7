/*
 * Builds the SDK's server calls (profile, message fetch and acknowledgement) as FetchRequest
 * objects and hands them on: most go to the shared RequestExecutor queue, getMessage goes to the
 * MessageFetcher, and execute runs one on the calling thread. A singleton created on first use
 * holds two hosts, defaultHost for the profile calls and apiHost for the message calls, and
 * setApiHost replaces both together. Session-bound calls add SdkSession's session under ss.
 * Replies to the instance calls come back through each request's listener, ProfileResultHandler or
 * MessageManager.
 */
package com.calvodor.sdkbase.request;

import android.content.Context;
import android.text.TextUtils;

import com.calvodor.sdkbase.FetchRequest;
import com.calvodor.sdkbase.FetchResult;
import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.message.MessageFetcher;
import com.calvodor.sdkbase.message.MessageManager;
import com.calvodor.sdkbase.message.MessageType;
import com.calvodor.sdkbase.message.SdkSession;
import com.zj.mobile.bingo.base.AppConfig;

import java.util.HashMap;

import org.apache.http.HttpHost;

/**
 * 用于向服务器发送请求
 * 
 */
public final class ApiClient
{
    /**
     * Created on the first getInstance call, with no lock around the null check.
     */
    private static ApiClient instance;
    /**
     * Static so clearRequests, sendWithPtype and execute can reach it; only the constructor sets
     * it, so getInstance must have run once before any of those.
     */
    private static RequestExecutor requestor = null;
    private String tag = getClass().getSimpleName();
    /**
     * Target of ackMessage and getMessage; getMessage sends nothing while it is null.
     */
    private HttpHost apiHost;
    /**
     * Target of both getProfile calls.
     */
    private HttpHost defaultHost = null;

    private Context context;

    /**
     * Both hosts start out the same. When SdkSession.lastTag is set, it is the host and lastLevel
     * is the port (https); otherwise the app's server (AppConfig.server) is used.
     */
    private ApiClient()
    {
        requestor = RequestExecutor.getInstance(SdkSession.appContext);
        context = SdkSession.appContext;

        if (!TextUtils.isEmpty(SdkSession.lastTag))
        {
            defaultHost = new HttpHost(SdkSession.lastTag, SdkSession.lastLevel, "https");
        }
        else
        {
            // AppConfig.server has to parse as a full URI; if it names no port, getPort gives -1,
            // which HttpHost treats as the scheme's default port.
            java.net.URI server = java.net.URI.create(AppConfig.server);
            defaultHost = new HttpHost(server.getHost(), server.getPort(), server.getScheme());
        }
        apiHost = defaultHost;
    }

    public final HttpHost getApiHost()
    {
        return apiHost;
    }

    public static ApiClient getInstance()
    {
        if (instance == null)
        {
            instance = new ApiClient();
        }
        return instance;
    }

    public final void getProfile(String sdkKey, String appKey, String appPass, String pkgName, String os, String osVersion, String sdkVersion, String manufactor,
            String model, String countryCode)
    {
        // The request type is carried into the FetchResult, so the listener sees typeFirst for
        // this call and typeSixth for getProfileWithMid, though both use the same path.
        FetchRequest request = new FetchRequest(MessageType.typeFirst, defaultHost, "/3.0/getProfile.do");
        // 请求参数
        HashMap<String, String> valuesMap = new HashMap<String, String>();
        valuesMap.put("key", sdkKey);
        valuesMap.put("username", appKey);
        valuesMap.put("pwd", appPass);
        valuesMap.put("pkgnm", pkgName);
        valuesMap.put("os", os);
        valuesMap.put("osv", osVersion);
        valuesMap.put("sdkver", sdkVersion);
        valuesMap.put("mf", manufactor);
        valuesMap.put("md", model);
        valuesMap.put("cap", countryCode);

        // Name and password also travel in accountInfo, which RequestExecutor copies onto the
        // result so the handler gets them back with the reply; its key is userName, while the form
        // uses username.
        HashMap<String, String> honrorMap = new HashMap<String, String>();
        honrorMap.put("userName", appKey);
        honrorMap.put("pwd", appPass);
        request.accountInfo = honrorMap;

        request.params = valuesMap;
        request.listener = ProfileResultHandler.getInstance(); // 处理回执
        requestor.enqueue(request);
    }
    
    // 获取profile
    public final void getProfileWithMid(String sdkSession, String sdkKey, String appKey, String appPass, String pkgName, String os, String osVersion, String sdkVersion, String manufactor,
            String model, String countryCode, String machineId)
    {
        // Same endpoint as getProfile, but it also sends the current session as ss and, when
        // given, the machine id.
        FetchRequest request = new FetchRequest(MessageType.typeSixth, defaultHost, "/3.0/getProfile.do");
        // 请求参数
        HashMap<String, String> valuesMap = new HashMap<String, String>();
        valuesMap.put("ss", sdkSession);
        valuesMap.put("key", sdkKey);
        valuesMap.put("username", appKey);
        valuesMap.put("pwd", appPass);
        valuesMap.put("pkgnm", pkgName);
        valuesMap.put("os", os);
        valuesMap.put("osv", osVersion);
        valuesMap.put("sdkver", sdkVersion);
        valuesMap.put("mf", manufactor);
        valuesMap.put("md", model);
        valuesMap.put("cap", countryCode);

        HashMap<String, String> honrorMap = new HashMap<String, String>();
        // A null or empty machineId is left out of both maps instead of being sent empty.
        if(!TextUtils.isEmpty(machineId))
        {
            valuesMap.put("mid", machineId);
            honrorMap.put("mid", machineId);
        }
        honrorMap.put("userName", appKey);
        honrorMap.put("pwd", appPass);
        request.accountInfo = honrorMap;
        request.params = valuesMap;
        request.listener = ProfileResultHandler.getInstance(); // 处理回执
        requestor.enqueue(request);
    }

    /**
     * 向服务器发送回执
     * 
     * @param maxMessageId
     *            要批量确认的最大指令标示
     */
    public final void ackMessage(long maxMessageId)
    {
        // One call acknowledges every message up to maxMessageId; 57 is sent as sl=57.
        FetchRequest request = new FetchRequest(MessageType.typeThird, apiHost, "/3.0/ackMessage.do");
        request.params = new HashMap<String, String>();
        request.params.put("ss", SdkSession.getSession());
        request.params.put("sl", String.valueOf(maxMessageId));

        request.listener = MessageManager.getInstance(); // 处理回执
        requestor.enqueue(request);
    }

    /**
     * 向服务器发送请求，获取指令
     */
    public final void getMessage()
    {
        if (SdkSession.preferences == null)
        {
            Logger.warn(tag, "getMessage do nothing, because config was null.");
            return;
        }

        if (apiHost == null)
        {
            Logger.warn(tag, "getMessage do nothing, because apiHost was null.");
            return;
        }

        // The highest message id saved earlier is sent as sl; with nothing saved the first fetch
        // sends sl=0, with l set to the fetcher's limit.
        long receivedMessageId = SdkSession.preferences.getLong("key_max_message_id", 0L);
        int msgLimit = MessageFetcher.getInstance(context).getMessageLimit();
        FetchRequest request = new FetchRequest(MessageType.typeSecond, apiHost, "/3.0/getMessage.do");
        request.params = new HashMap<String, String>();
        request.params.put("ss", SdkSession.getSession());
        request.params.put("sl", String.valueOf(receivedMessageId));
        request.params.put("l", String.valueOf(msgLimit));

        // RequestExecutor uses a fixed requestId to reject a second request with the same id while
        // one is queued or in flight, and the MESSAGE code to drop queued requests of the same
        // type before sending.
        request.requestId = "RKCLOUD_GET_MESSAGE";
        request.requestCode = FetchRequest.RequestCode.MESSAGE;
        request.listener = MessageManager.getInstance(); // 处理回执
        // Unlike the other calls, this goes to the MessageFetcher rather than the queue.
        MessageFetcher.getInstance(context).fetchMessage(request);

    }

    /**
     * Same as getMessage: fetches the next batch of messages.
     */
    public final void requestMessages()
    {
        getMessage();
    }

    /**
     * Removes only requests still waiting in the queue; ones already handed to worker threads
     * still run and still call their listeners.
     */
    public static void clearRequests()
    {
        requestor.clearQueue();
    }

    /*
     * sdk 发送请求，附带会话和 ptype 请求类型
     */
    public static void sendWithPtype(FetchRequest request, int ptype)
    {
        // Creates the map if absent, so callers may pass a request without params; any ss or ptype
        // the caller set is overwritten.
        if (request.params == null)
        {
            request.params = new HashMap<String, String>();
        }
        request.params.put("ss", SdkSession.getSession());
        request.params.put("ptype", String.valueOf(ptype));
        requestor.enqueue(request);
    }

    /*
     * 附带会话和默认 ptype 执行请求并返回结果
     */
    public static FetchResult execute(FetchRequest request)
    {
        // Same as sendWithPtype with ptype fixed at 1, but the request runs on the calling thread,
        // which blocks until the reply is parsed; a canceled request returns null.
        if (request.params == null)
            request.params = new HashMap<String, String>();

        request.params.put("ss", SdkSession.getSession());
        request.params.put("ptype", "1");

        return requestor.sendSync(request);
      
    }

    /**
     * 设置host地址
     * 
     * @param ip
     *            host的ip
     * @param port
     *            端口
     */
    public final void setApiHost(String ip, int port)
    {
        // Both hosts are replaced and always use https; requests already built keep the host they
        // were given.
        defaultHost = new HttpHost(ip, port, "https");
        apiHost = defaultHost;
    }
}
