/*
 * Sends the SDK's HTTP requests. enqueue puts a FetchRequest on an unbounded queue unless a
 * request with the same id is already queued or in flight. One dispatcher thread takes each
 * request off the queue and submits it to a pool of three workers; a worker sends it, turns the
 * HTTP outcome into a FetchResult code and normally passes that to the request's listener.
 * sendSync does the same work on the caller's thread and returns the result. activeRequests,
 * guarded by the instance lock, holds in-flight requests by id from just before sending until
 * completion.
 */
package com.calvodor.sdkbase.request;

import android.content.Context;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.android.http.HttpParamsFactory;
import com.calvodor.android.http.multipart.content.UploadFilePart;
import com.calvodor.android.http.multipart.content.UploadTextPart;
import com.calvodor.sdkbase.FetchRequest;
import com.calvodor.sdkbase.FetchResult;
import com.calvodor.sdkbase.MessageEvent;
import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.message.SdkSession;
import com.calvodor.sdkbase.storage.NetworkSession;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 请求HTTP 处理类
 * 
 */
@NBSInstrumented
@SuppressWarnings("deprecation")
public final class RequestExecutor
{
    /**
     * Told of the results that ProfileResultHandler receives.
     */
    public interface BaseCallback
    {
        void onResult(FetchResult result);
    }

    /**
     * Copy-on-write, so anyone iterating it sees a snapshot, and registering during a pass cannot
     * throw.
     */
    private final java.util.List<BaseCallback> callbacks = new java.util.concurrent.CopyOnWriteArrayList<BaseCallback>();

    /**
     * 当前实例
     */
    private static RequestExecutor instance = null;

    /**
     * 发送指令线程
     */
    private RequestDispatcher dispatcher;

    /**
     * 等待发送缓冲区
     */
    private final LinkedBlockingQueue<FetchRequest> requestQueue = new LinkedBlockingQueue<FetchRequest>();

    /**
     * Acquired before and released after each queued request's work in RequestTask; sendSync never
     * touches it.
     */
    private NetworkSession monitor;

    /**
     * 当前正在发送的请求
     */
    private HashMap<String, HttpRequestBase> activeRequests;

    /**
     * 发送指令
     */
    private DefaultHttpClient httpClient = null;

    /**
     * 获取上下文
     */
    private Context context;

    /**
     * 线程池
     */
    private ExecutorService threadPool;

    private RequestExecutor(Context context)
    {
        // At most three requests taken from the queue are in flight at once; further tasks wait
        // inside the pool.
        this.threadPool = Executors.newFixedThreadPool(3);
        this.activeRequests = new HashMap<String, HttpRequestBase>();

        this.context = context;
        monitor = new NetworkSession(context);
        httpClient = HttpUtils.createHttpClient(30);
        dispatcher = new RequestDispatcher();
        // Started once here and stopped only by an interrupt; nothing in this class interrupts it.
        dispatcher.start();
    }

    /**
     * 获取实例方法
     * 
     * @param context
     *            上下文
     * @return RequestExecutor实例
     */
    public static RequestExecutor getInstance()
    {
        // Uses SdkSession.appContext, so that must be set before the first call if no
        // context-taking call came earlier.
        return getInstance(SdkSession.appContext);
    }

    /**
     * A callback already in the list, by equals, is not added again.
     */
    public void register(BaseCallback callback)
    {
        if (!callbacks.contains(callback))
        {
            callbacks.add(callback);
        }
    }

    java.util.List<BaseCallback> getCallbacks()
    {
        // Hands out the live list, not a copy.
        return callbacks;
    }

    /**
     * Synchronized so concurrent first calls build a single executor; a context passed after the
     * first call is ignored.
     */
    public static synchronized RequestExecutor getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new RequestExecutor(context);
        }
        return instance;
    }

    private final class RequestDispatcher extends Thread
    {
        RequestDispatcher()
        {
            super("SynHTTPRequestThread");
        }

        @Override
        public void run()
        {
            super.run();
            try
            {
                // Runs until interrupted; a 30-second poll that times out returns null, and the
                // loop just waits again.
                while (!isInterrupted())
                {
                    FetchRequest rem_request = requestQueue.poll(30, TimeUnit.SECONDS);
                    if (rem_request != null)
                    {
                        // Before a MESSAGE request is submitted, every queued request with the
                        // same type is removed, so a burst collapses to the one taken now; with
                        // three getMessage-type requests queued, taking the first drops the other
                        // two.
                        if (rem_request.requestCode == FetchRequest.RequestCode.MESSAGE)
                        {
                            Logger.warn("SynRequest", "SendRequestThread--run--remove more request,type=" + rem_request.type);
                            removeMoreGetMessageRequests(rem_request.type);
                        }
                        threadPool.submit(new RequestTask(rem_request));
                    }
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt while waiting ends the loop and so the dispatcher thread.
                Logger.warn("SynRequest", "SendRequestThread--run--exception info=" + e.getMessage());
            }
        }
    }

    final class RequestTask implements Runnable
    {
        private FetchRequest request;

        public RequestTask(FetchRequest request)
        {
            this.request = request;
        }

        @Override
        public void run()
        {
            Logger.debug("SynRequest", String.format("DoRquestThread--run--start new DoRquestThread url=%s", request.host.getHostName() + request.path));

            // Released in finally, so the session is freed even when the listener throws.
            monitor.acquire();
            try
            {
                FetchResult fetchResult = processRequest(request, new FetchResult(request.type));
                // A canceled request gets no callback, even when its HTTP exchange completed.
                if (request.isCanceled())
                {
                    Logger.warn("SynRequest", "processRequest--the request was canceled , url = " + request.path);
                }
                else
                {
                    // Copies the caller's bookkeeping fields onto the result so the listener can
                    // tie it back to its request.
                    fetchResult.requestId = request.requestId;
                    fetchResult.extra = request.extra;
                    fetchResult.attachment = request.attachment;
                    fetchResult.accountInfo = request.accountInfo;

                    // Codes 1011 and 1999 go only to SdkSession.notifyError; the listener is not
                    // called for them.
                    if (fetchResult.getResultCode() == 1011 || fetchResult.getResultCode() == 1999)
                    {
                        SdkSession.notifyError(fetchResult.getResultCode());
                    }
                    else
                    {
                        request.listener.onFetchResult(fetchResult);
                    }
                }
            }
            finally
            {
                monitor.release();
            }
        }
    }

    private synchronized void removeActiveRequest(String requestId)
    {
        if (requestId != null)
        {
            Logger.debug("SynRequest", "removeRequest--requestId=" + requestId);
            activeRequests.remove(requestId);
        }
    }

    /**
     * A null id is not tracked, so requests without one are never seen as in flight.
     */
    private synchronized void addActiveRequest(String requestId, HttpRequestBase requestBase)
    {
        if (requestId != null)
        {
            Logger.debug("SynRequest", "addRequest--requestId=" + requestId);
            activeRequests.put(requestId, requestBase);
        }
    }

    /**
     * 添加到发送队列
     * 
     * @param newFetchRequest
     *            请求实体
     */
    public synchronized void enqueue(FetchRequest newFetchRequest)
    {
        Logger.debug("SynRequest", "execute--begin ");
        Logger.debug("SynRequest", String.format("execute--requestBufferSize=%s, requestId=%s", requestQueue.size(), newFetchRequest.requestId));
        try
        {
            // A request is dropped when its id is waiting in the queue or its HTTP call is in
            // flight; a null id matches neither, so such requests are always queued.
            if (isRequestQueued(newFetchRequest.requestId) || activeRequests.containsKey(newFetchRequest.requestId))
            {
                Logger.warn("SynRequest", "execute--request has been exist, so ignore this request.");
            }
            else
            {
                // The queue is unbounded, so put does not wait for space; it throws
                // InterruptedException only when the calling thread is interrupted.
                requestQueue.put(newFetchRequest);
            }
        }
        catch (InterruptedException e)
        {
            Logger.warn("SynRequest",
                    String.format("execute--exception info--thread id:%s, thread running:%s, thread state:%s", dispatcher.getId(), dispatcher.isAlive(),
                            dispatcher.getState()));
            Logger.warn("SynRequest", "thread id = " + dispatcher.getId());
        }
    }

    /**
     * 移除获取指令请求。
     * 
     * @param messageType
     *            要移除的指令类型
     */
    private synchronized void removeMoreGetMessageRequests(int messageType)
    {
        // Holds the instance lock, the same one enqueue holds, so no request is added while the
        // queue is scanned.
        Iterator<FetchRequest> it = requestQueue.iterator();
        while (it.hasNext())
        {
            FetchRequest inRequest = it.next();
            if (inRequest == null)
            {
                continue;
            }
            if (messageType == inRequest.type)
            {
                Logger.debug("SynRequest", "removeMoreGetMessageRequest--remove more getMessage rquest.");
                it.remove();
            }
        }
    }

    /**
     * 判断请求实体是否已经在请求发送缓冲区
     * 
     * @param requestId
     *            请求标示
     * @return true 存在 false 不存在
     */
    private synchronized boolean isRequestQueued(String requestId)
    {
        // Null or empty ids never count as queued.
        if (!TextUtils.isEmpty(requestId))
        {
            Iterator<FetchRequest> it = requestQueue.iterator();

            while (it.hasNext())
            {
                FetchRequest inRequest = it.next();
                if (inRequest == null)
                {
                    continue;
                }

                if (requestId.equals(inRequest.requestId))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理单个请求
     * 
     * @param request
     *            请求实体
     */
    private FetchResult processRequest(FetchRequest request, FetchResult fetchResult)
    {
        // Sends the request by its method and turns the outcome into a FetchResult; the passed-in
        // result comes back unchanged only when the method is neither POST nor GET.
        HttpResponse httpResp = null;
        DefaultHttpClient postClient = null;

        try
        {
            Logger.debug("SynRequest", String.format("processRequest--url:%s%s", request.host.toHostString(), request.path));
            if (request.method == FetchRequest.RequestMethod.POST)
            {
                // Only the path goes here; the host is given to execute separately, which joins
                // the two.
                HttpPost httpPost = new HttpPost(request.path);
                HttpParams params = HttpParamsFactory.getInstance().getParams();
                // Read timeout of 30 seconds and connect timeout of 10 seconds, both given in
                // milliseconds.
                HttpConnectionParams.setSoTimeout(params, 30 * 1000);
                HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
                httpPost.setParams(params);

                if (request.files == null || request.files.size() == 0)
                {
                    // Without files, the params go as a UTF-8 url-encoded form in the map's
                    // iteration order, so key=abc and os=android are sent as key=abc&os=android.
                    ArrayList<BasicNameValuePair> postDatas = new ArrayList<BasicNameValuePair>();
                    for (String key : request.params.keySet())
                    {
                        String value = request.params.get(key);
                        Logger.debug("SynRequest", String.format("processRequest--%s/%s", request.path, key));
                        postDatas.add(new BasicNameValuePair(key, value));
                    }

                    httpPost.setEntity(new UrlEncodedFormEntity(postDatas, "UTF-8"));
                }
                else
                {
                    // Zeroed before the parts are added; the real length is filled in once all of
                    // them are on the entity.
                    request.totalSize = 0L;
                    final FetchRequest finalRequest = request;
                    ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressListener()
                    {
                        @Override
                        public void onProgress(long num)
                        {
                            if (finalRequest.listener != null)
                            {
                                // Percent is bytes written times 100 over the entity length,
                                // floored and capped at 100; 2,500 of 10,000 bytes gives 250000 /
                                // 10000 = 25.
                                int currProgress = (int) Math.floor(num * 100 / finalRequest.totalSize);

                                if (currProgress > 100)
                                    currProgress = 100;

                                // An event is raised only when the new percent differs from
                                // request.progress.
                                if (currProgress != finalRequest.progress)
                                {
                                    finalRequest.listener.onMessageEvent(new MessageEvent(finalRequest.type, finalRequest.requestId, currProgress));
                                }
                            }
                        }
                    });

                    for (String key : request.params.keySet())
                    {
                        String value = request.params.get(key);
                        Logger.debug("SynRequest", String.format("processRequest--%s/%s", request.path, key));
                        entity.addPart(key, new UploadTextPart(value, Charset.forName("UTF-8")));
                    }

                    for (String key : request.files.keySet())
                    {
                        File file = request.files.get(key);
                        entity.addPart(key, new UploadFilePart(file));
                    }
                    // Total of all text and file parts, and the divisor used by the progress
                    // callback.
                    request.totalSize = entity.getContentLength();
                    Logger.debug("SynRequest", String.format("processRequest--totalFileSize=%s", request.totalSize));
                    httpPost.setEntity(entity);
                }
                // Marked in flight just before sending, so enqueue turns away a same-id request
                // until the finally block unmarks it.
                addActiveRequest(request.requestId, httpPost);
                // POST builds a new client for each request, shut down once the answer is read,
                // while GET reuses the shared one.
                DefaultHttpClient httpClient = postClient = HttpUtils.createHttpClient(30);
                HttpHost httpHost = request.host;
                if (!(httpClient instanceof HttpClient))
                {
                    httpResp=httpClient.execute(httpHost, httpPost);
                }
                else
                {
                    httpResp = NBSInstrumentation.execute((HttpClient) httpClient, httpHost, httpPost);
                }
                Logger.debug("SynRequest", "processRequest--httpResp.getStatusLine=" + String.valueOf(httpResp.getStatusLine()));
            }
            else if (request.method == FetchRequest.RequestMethod.GET)
            {
                HttpGet httpGet = new HttpGet(request.path);
                addActiveRequest(request.requestId, httpGet);
                // The shared client is not shut down here; only the response entity is consumed in
                // finally.
                DefaultHttpClient httpClient = this.httpClient;
                HttpHost httpHost = request.host;
                if (!(httpClient instanceof HttpClient))
                {
                    httpResp=httpClient.execute(httpHost, httpGet);
                }
                else
                {
                    httpResp = NBSInstrumentation.execute((HttpClient) httpClient, httpHost, httpGet);
                }
            }
            else
            {
                return fetchResult;
            }
            // Reached for both methods once a response has arrived; the status decides the code in
            // processHttpResponse.
            fetchResult = processHttpResponse(request, httpResp);
        }
        catch (ClientProtocolException e)
        {
            // Protocol and number-format errors give code 2, while any other exception, such as an
            // I/O failure or timeout, gives 1, the same code processHttpResponse uses for
            // unexpected statuses.
            Logger.debug("SynRequest", "processRequest--ClientProtocolException info=" + e.getMessage(), e);
            fetchResult = new FetchResult(request.type);
            fetchResult.setResultCode(2);
        }
        catch (NumberFormatException e)
        {
            Logger.debug("SynRequest", "processRequest--NumberFormatException info=" + e.getMessage(), e);
            fetchResult = new FetchResult(request.type);
            fetchResult.setResultCode(2);
        }
        catch (Exception e)
        {
            Logger.debug("SynRequest", "processRequest--Exception info=" + e.getMessage(), e);
            fetchResult = new FetchResult(request.type);
            fetchResult.setResultCode(1);
        }
        finally
        {
            // Runs on every path, after errors too, so any response entity goes to
            // HttpUtils.consumeEntity and any per-request client is shut down.
            if (httpResp != null)
            {
                Logger.debug("SynRequest", "processRequest--close http entity");
                HttpUtils.consumeEntity(httpResp.getEntity());
            }
            if (postClient != null)
            {
                postClient.getConnectionManager().shutdown();
            }
            // Unmarked on every path, so a failed request does not block later ones with the same
            // id.
            removeActiveRequest(request.requestId);
        }
        return fetchResult;
    }

    private static FetchResult processHttpResponse(FetchRequest request, HttpResponse httpResp)
    {
        // Maps status to a code: 200 parses the body, or gives 3 if parsing throws; 404 gives 4,
        // 408 gives 5 and anything else gives 1, so a 500 yields 1.
        FetchResult fetchResult = new FetchResult(request.type);

        int statusCode = httpResp.getStatusLine().getStatusCode();
        if (HttpStatus.SC_OK == statusCode)
        {
            try
            {
                fetchResult = HttpUtils.parseResponse(request, httpResp);
            }
            catch (Exception e)
            {
                // The empty result made above keeps request.type when parsing fails.
                fetchResult.setResultCode(3);
                Logger.warn("SynRequest", "processHttpResponse -- Exception info=" + e.getMessage());
            }
        }
        else if (404 == statusCode)
        {
            // 404找不到资源
            fetchResult.setResultCode(4);
        }
        else if (408 == statusCode)
        {
            // 408服务器请求超时
            fetchResult.setResultCode(5);
        }
        else
        {
            // 网络连接异常
            fetchResult.setResultCode(1);
        }

        Logger.debug("SynRequest", String.format("processHttpResponse--%s/result recode=%s", fetchResult.type, fetchResult.getResultCode()));
        return fetchResult;
    }

    /**
     * 清空请求队列
     */
    public void clearQueue()
    {
        // Only waiting requests are removed; in-flight ones and the active map are untouched.
        requestQueue.clear();
    }

    public FetchResult sendSync(FetchRequest request)
    {
        // Runs on the calling thread and skips the duplicate check, the dispatcher and
        // NetworkSession, but still marks the request in flight while it runs.
        FetchResult fetchResult = processRequest(request, new FetchResult(request.type));
        if (request.isCanceled())
        {
            Logger.warn("SynRequest", "processRequest--the request was canceled , url = " + request.path);
            return null;
        }
        else
        {
            // Unlike RequestTask, the result is still returned after the error codes are reported,
            // with the request's fields copied on.
            if (fetchResult.getResultCode() == 1011 || fetchResult.getResultCode() == 1999)
            {
                SdkSession.notifyError(fetchResult.getResultCode());
            }

            fetchResult.requestId = request.requestId;
            fetchResult.extra = request.extra;
            fetchResult.attachment = request.attachment;
            fetchResult.accountInfo = request.accountInfo;

            return fetchResult;
        }
    }
}
