/*
 * Fetches messages from the server over HTTP POST and hands them, grouped by business type, to
 * registered listeners. fetchMessage starts at most one fetch thread at a time; calls that arrive
 * while it runs only bump requestCount, and a nonzero count makes the finished fetch ask
 * SdkSession.client.requestMessages() for another round. Each fetch posts the request and turns
 * the response into a FetchResult. It then adjusts the batch exponent messageRows from the success
 * and failure streaks, records and acknowledges the largest serial, and pushes a type-to-messages
 * map onto messageQueue. The DispatchThread started by the singleton's constructor drains that
 * queue and calls each type's listener.
 */
package com.calvodor.sdkbase.message;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calvodor.android.http.HttpParamsFactory;
import com.calvodor.sdkbase.FetchRequest;
import com.calvodor.sdkbase.FetchResult;
import com.calvodor.sdkbase.MessageCenter;
import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.request.HttpUtils;
import com.calvodor.sdkbase.storage.NetworkSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取消息控制类。
 */
@NBSInstrumented
public final class MessageFetcher {
	private String TAG = getClass().getSimpleName();
	
	/**
	 * Runs once, from getInstance; the dispatch thread started here loops for the life of the
	 * singleton unless it is interrupted.
	 */
	private MessageFetcher(Context context) {
		mContext = context;
		networkSession = new NetworkSession(mContext);
		dispatchThread = new DispatchThread();
		dispatchThread.start();
	}
	
	private Context mContext;
	
	private static MessageFetcher INSTANCE = null;
	
	/**
	 * Hand-off from fetch threads (queueMessages) to DispatchThread; each element maps a ptype to
	 * the JSON strings of that type from one response.
	 */
	private final LinkedBlockingQueue<HashMap<Integer, ArrayList<String>>> messageQueue = new LinkedBlockingQueue<HashMap<Integer, ArrayList<String>>>();
	
	private DispatchThread dispatchThread;

	/**
	 * Exponent of the batch size reported by getMessageLimit, kept in 0..8 by doRequest: it grows
	 * by one after every fourth straight success and drops on failures.
	 */
	private int messageRows = 8;
	/**
	 * Consecutive successes since the last growth or failure.
	 */
	private int successCount = 0;
	/**
	 * Retries used once messageRows has reached 0; capped at 3 before the counters are reset.
	 */
	private int failCount = 0;
	
	/**
	 * True while a RequestTask is in flight; read and written only through the synchronized
	 * accessors below.
	 */
	private boolean fetching = false;
	
	/**
	 * Counts fetchMessage calls; RequestTask zeroes it when its request starts, so a value above
	 * zero afterwards means calls came in during the fetch.
	 */
	private AtomicInteger requestCount = new AtomicInteger(0);
	
	/**
	 * Marked started and ended around each request in RequestTask.
	 */
	private NetworkSession networkSession; 
	
	// 控制目前是否获取消息
	private synchronized boolean isFetching() {
		return fetching;
	}

	private synchronized void setFetching(boolean fetching) {
		this.fetching = fetching;
	}
	
	/**
	 * Synchronized so two threads cannot both construct; the Context from the first call is the
	 * one kept, and later contexts are ignored.
	 */
	public static synchronized MessageFetcher getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new MessageFetcher(context);
		} 
		return INSTANCE;
	}
	
	/**
	 * 2 raised to messageRows, e.g. 8 gives 256 and 0 gives 1; the cast is exact because the
	 * result is a small power of two.
	 */
	public final int getMessageLimit(){
		return (int) Math.pow(2, messageRows);
	}

	/*
	 * 同一时间只运行一个拉取线程，拉取期间的请求只做计数
	 */
	public final synchronized void fetchMessage(final FetchRequest request) {
		// Counted even when a fetch is already running, so RequestTask can tell that a follow-up
		// round is needed.
		requestCount.incrementAndGet();
		
		// The method lock together with the flag lets only one caller start a thread; the flag is
		// cleared by RequestTask, not here.
		if(!isFetching()){
			setFetching(true);
			
			Thread fetchThread = new Thread(new RequestTask(request));
			fetchThread.setName("fetch_message_thread");
			fetchThread.start();
		}
	}
	
	/**
	 * Runs one fetch on its own thread and clears the fetching flag when it finishes or bails out
	 * on a missing request or host.
	 */
	final class RequestTask implements Runnable{
		private FetchRequest request;
		
		public RequestTask(FetchRequest request) {
			this.request = request;
		}

		@Override
		public final void run() {
			// Without clearing the flag on these early exits, fetchMessage would never start
			// another thread.
			if(null == request){
				Logger.error(TAG, "getMessage request is null.");
				setFetching(false);
				return;				
			}

			if(null == request.host){
				Logger.error(TAG, "getMessage request.host is null.");
				setFetching(false);
				return;
			}
			
			Logger.debug("DoRquestThread", String.format("start new DoRquestThread url=%s", request.host.getHostName()+request.path));
			
			//开始请求之后，就需要更改状态
			networkSession.startRequest();
			try {
				// Zeroed before the request, so only calls arriving during this fetch count for
				// the follow-up check below.
				requestCount.set(0);
				// The largest stored id is read now, not when the request was made: a fetch that
				// ended in between has raised it, and its messages must not come twice.
				if (SdkSession.preferences != null) {
					request.params.put("sl", String.valueOf(SdkSession.preferences.getLong("key_max_message_id", 0L)));
				}
				// Blocks until the response has been handled, including any requestMessages calls
				// that doRequest makes itself.
				doRequest(request);
				// Cleared before the follow-up request so that a new fetchMessage call can start a
				// thread instead of only being counted.
				setFetching(false);
				if(requestCount.get()>0)
				{
					if (SdkSession.client != null) {
						SdkSession.client.requestMessages();
					}
				}
			} finally {
				// Runs whether or not the request threw, pairing with startRequest above.
				networkSession.endRequest();
			}	
		}
	}
	
	/**
	 * Performs the POST, maps failures to result codes, then updates the batch-size state and
	 * queues the parsed messages; a request whose method is not POST keeps the result as
	 * constructed.
	 */
	private void doRequest(FetchRequest request) {
		int requestType = request.type;
		FetchResult result = new FetchResult(requestType);
		HttpResponse httpResp = null;
		DefaultHttpClient httpClient = null;
		try {
			Logger.debug(TAG, String.valueOf(request.path)
					+ "/Host=" + request.host.toHostString());
			if (request.method == FetchRequest.RequestMethod.POST) {
				final HttpPost post = new HttpPost(request.path);
				HttpParams httpParams = HttpParamsFactory.getInstance().getParams();
				// 15 s read timeout and 10 s connect timeout on this request's parameters.
				HttpConnectionParams.setSoTimeout(httpParams, 15*1000);
				HttpConnectionParams.setConnectionTimeout(httpParams, 10*1000);
				post.setParams(httpParams);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (String key : request.params.keySet()) {
					String value = request.params.get(key);
					Logger.debug(TAG, String.valueOf(request.path)
							+ "/" + key + ":" + value);
					pairs.add(new BasicNameValuePair(key, value));
				}
				// Every entry of request.params, including the sl value set by RequestTask, is
				// sent as a UTF-8 form field.
				HttpEntity postEntity = new UrlEncodedFormEntity(pairs, "UTF-8");
				post.setEntity(postEntity);
				
				httpClient = HttpUtils.createHttpClient(15);
				HttpHost httpHost = request.host;
				if (!(httpClient instanceof HttpClient)) {
					httpResp = httpClient.execute(httpHost,post);
				}else{
					httpResp = NBSInstrumentation.execute((HttpClient) httpClient,httpHost,post);
				}
				
				Logger.debug(TAG, "httpResp.getStatusLine="
						+ httpResp.getStatusLine());
								
				// result is replaced by the outcome of parseResponse, which the code after the try
				// then reads.
				result = parseResponse(request, httpResp);
			} 
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so this catch must stay ahead
			// of the IOException one; protocol and number errors map to 2, while I/O and other
			// errors map to 1.
			Logger.error(TAG,
					"ClientProtocolException -- info="
							+ e.toString());
			result.setResultCode(2);
		} catch (IOException e) {
			Logger.error(TAG, "IOException -- info="
					+ e.toString());
			Logger.error(TAG,String.format("API = %s", request.path));
			result.setResultCode(1);
		} catch (NumberFormatException e) {
			Logger.error(TAG,
					"NumberFormatException -- info="
							+ e.toString());
			result.setResultCode(2);
		} catch (Exception e) {
			Logger.error(TAG, "Exception -- info="
					+ e.toString());
			result.setResultCode(1);
		} finally {
			// Consuming the entity and shutting down the client's connection manager runs on every
			// path, including the exceptions above.
			if (httpResp != null) {
				Logger.debug(TAG, "close http entity");
				// 如果httpResp非空，释放响应实体，确保连接可以重用
				HttpUtils.consumeEntity(httpResp.getEntity());
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		//赋值属性
		result.tag = request.tag;
		// Caller-supplied fields are copied onto whichever result was produced, error results
		// included.
		result.userData = request.userData;
		result.attachment = request.attachment;
		result.extra = request.extra;

		if (result.getResultCode() == 1011 
				|| result.getResultCode() == 1999) {// 如果后台报错，回调listener
			SdkSession.notifyError(result.getResultCode());
		}

		// With no client, nothing below runs: no streak bookkeeping, no parsing and no retry.
		if (null != SdkSession.client) {
			if (result.getResultCode() == 0) {
				Logger.debug(TAG, "get message sucess, reason="
						+ result.getResultCode());
				failCount = 0;
				// success++
				successCount++;
				// 连续成功超过3次则将messageRows++
				if (successCount > 3) {
					// Example: four successes in a row with messageRows at 5 raise it to 6 and
					// restart the count; at 8 it stays at 8.
					successCount = 0;
					if (messageRows < 8) { // 最多2的8次方条
						messageRows++;
					}
					Logger.debug(TAG, "get message messageRows=" + messageRows);
				}
				// 开始解析消息体
				try {
					// Expected body: a result object with an optional msg array and a required
					// integer hasmsg; a missing result or hasmsg throws JSONException.
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result.getContent())
							.getJSONObject("result");
					JSONArray messageArray = jsonObject.optJSONArray("msg");
					int status = jsonObject.getInt("hasmsg");
					if (null == messageArray || messageArray.length() <= 0) {
						Logger.debug(TAG,
								"get message sucess, but get no message.");

					} else {
						int messageCount = messageArray.length();
						Logger.debug(TAG,"get message sucess, message count="+messageCount);
						
						// add all messages to process list
						List<JSONObject> jsonObjectList = new ArrayList<JSONObject>(messageCount);
						for (int index = 0; index < messageCount; index++) {
							jsonObjectList.add(messageArray.getJSONObject(index));
						}

						long maxSerial = queueMessages(jsonObjectList);
						Logger.debug(TAG, "maxSerial = " + maxSerial);
					}
					
					// 服务器还有消息，继续拉取
					if(status > 0){
						SdkSession.client.requestMessages();
					}
					// Returning here skips the failure handling below.
					return;
				} catch (JSONException e) {
					// A JSON error falls through to the code below, which resets successCount;
					// code 0 matches none of the failure codes, so no retry is made.
					e.printStackTrace();
				}
			}
			successCount = 0;

			// Only codes 1, 2 and 3 lead to back-off; 4 (HTTP 404) and any other code just end the
			// round.
			if (result.getResultCode() == 2
					|| result.getResultCode() == 1
					|| result.getResultCode() == 3) {
				Logger.debug(TAG, "get message fail, reason="+ result.getResultCode());
				
				if (messageRows == 8) { // 如果是8，则降到0次方，也就是1条
					messageRows = 0;
					Logger.debug(TAG, "getMessagePow = " + messageRows);
					// continue get
					SdkSession.client.requestMessages();
				}
				else if(messageRows != 0){ // 降了之后则每降一次再获取
					// From 1 to 7 each failure steps down by one and retries, e.g. 5 goes to 4, 3,
					// 2, 1, 0 over five failures.
					messageRows--;
					Logger.debug(TAG, "get message messageRows="+ messageRows);
					SdkSession.client.requestMessages();
				}
				// 已经降到底了才尝试连续请求3次
				else{
					// Trace from messageRows 8: the first failure drops it to 0 and retries, the
					// next three retry with failCount 1, 2 and 3, and the fourth resets the
					// counters without requesting again.
					if(failCount < 3){
						Logger.debug(TAG, "get message retry times < 3 do retry get message.");
						failCount++;
						SdkSession.client.requestMessages();
					}else{
						Logger.debug(TAG, "get message retry times > 3 reset all params.");
						failCount = 0;
						messageRows = 0;
						successCount = 0;
					}
				}
			}

		}
	}
	
	// 按业务类型分组放入分发队列，返回最大序号
	private synchronized long queueMessages(List<JSONObject> fetchList){
		// maxSerial stays 0 unless a message has a positive sl, so 0 means there is nothing to
		// acknowledge.
		long maxSerial = 0L;
		// Read once before the loop and compared only at the end.
		long mMsgMaxSerialNum = SdkSession.preferences.getLong("key_max_message_id", 0L);
		HashMap<Integer, ArrayList<String>> queueMap = new HashMap<Integer, ArrayList<String>>();
		
		for(JSONObject ja : fetchList){
			try {
				// 解析每条消息
				// save the max id
				long seq = Long.parseLong(ja.getString("sl"));
				// Example: sl values 5, 9 and 7 give maxSerial 9.
				if (seq > maxSerial) { 
					maxSerial = seq;
				}

				// Messages are grouped by ptype, and each type keeps the server's order.
				int ptype = Integer.parseInt(ja.getString("ptype"));

				ArrayList<String> list = queueMap.get(ptype);
				if (list == null) {
					list = new ArrayList<String>();
					queueMap.put(ptype, list);
				}
				// ja is a JSONObject, so the instrumented toString produces the stored text.
				list.add(!(ja instanceof JSONObject) ? ja.toString()
						: NBSJSONObjectInstrumentation.toString(ja));
				
			} catch (JSONException e) {
				// A message without sl or ptype is left out of the queue; an sl that was read
				// before the failure still counts toward maxSerial.
				e.printStackTrace();
			}
		}
		// One map per response goes on the queue, and only when at least one message was grouped.
		if(queueMap.size() > 0){
			Logger.debug(TAG, "have new message to add queue");
			// add to process message queue
			messageQueue.add(queueMap);
		}
		
		if (0L != maxSerial) {
			// Example: a stored 6 with maxSerial 9 stores 9; a stored 12 keeps 12, but 9 is still
			// acknowledged below.
			if (mMsgMaxSerialNum < maxSerial){
				// 与本地保存的sn值比较，取最大值
				Logger.debug(TAG, "mMsgMaxSerialNum < maxSerial:maxSerial="+maxSerial);
				SdkSession.preferences.putLong("key_max_message_id",maxSerial);					
			}
			// 告诉服务器，消息最大编号值
			SdkSession.client.ackMessage(maxSerial);
			Logger.debug(TAG, "ackMessage serial="+maxSerial);
		}else{
			Logger.debug(TAG, "ackMessage serial= 0 ");
		}
		
		return maxSerial;
	}	
	
	/**
	 * Status 200 puts the UTF-8 body into content; body read failures give 3, 404 gives 4 and any
	 * other status gives 1.
	 */
	private FetchResult parseResponse(FetchRequest request,HttpResponse response)
	{
		FetchResult result = new FetchResult(request.type);

		final StatusLine statusLine = response.getStatusLine();
		final int statusCode = statusLine.getStatusCode();
		if (HttpStatus.SC_OK == statusCode) {
			try {
				// 获取返回的数据
				String content = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);

				Logger.info(TAG, String.valueOf(request.path) + " : " + content);
				// 保存返回的数据
				result.setContent(content);
			} catch (UnsupportedEncodingException e) {// 两个都要捕获
				Logger.debug(TAG, "processHttpResponse -- UnsupportedEncodingException info="
								+ e.getMessage(), e);
				result.setResultCode(3);
			} catch (IllegalStateException e) {
				Logger.debug(TAG, "processHttpResponse -- IllegalStateException info="
						+ e.getMessage(), e);
				result.setResultCode(3);
			} catch (IOException e) {
				result.setResultCode(3);
				Logger.debug(TAG, "processHttpResponse -- IOException info="
								+ e.getMessage(), e);
			}
		}else if (HttpStatus.SC_NOT_FOUND == statusCode) {
			result.setResultCode(4);
		} else {// 既不是200也不是404的情况
			result.setResultCode(1);
		}
		
		Logger.debug(TAG, String.format("%s/result=%s", result.type,result.getResultCode()));
		return result;
	}
			
	/**
	 * Consumer side of messageQueue; listeners run on this thread, one map at a time, in queue
	 * order.
	 */
	private final class DispatchThread extends Thread{
		public DispatchThread() {
			super("DispatchMessageThread");
		}
		
		@Override
		public final void run() {
			super.run();
			try {
				// Exits when interrupted, either through this check or through the
				// InterruptedException from poll.
				while(!isInterrupted()){
					// The timeout is 5000 seconds; an empty poll returns null and the loop waits
					// again.
					HashMap<Integer, ArrayList<String>> queueMap = messageQueue.poll(5000L, TimeUnit.SECONDS);
					if(null != queueMap){
						Logger.debug(TAG, "have new message to dispatch");
						Set<Entry<Integer, ArrayList<String>>> entires = queueMap.entrySet();
						Iterator<Entry<Integer, ArrayList<String>>> iterator = entires.iterator();
						
						while(iterator.hasNext()){
							Entry<Integer, ArrayList<String>> entry = iterator.next();
							int ptype = entry.getKey();
							ArrayList<String> messagesList = entry.getValue();

							// Looked up at dispatch time; a type with no listener has its messages
							// dropped.
							HashMap<Integer, MessageCenter.MessageListener> messageListenerlistener = SdkSession.getListeners();
							// 判断是否有注册的监听者
							if (null != messageListenerlistener.get(ptype)) {
								messageListenerlistener.get(ptype).onMessages(messagesList);
							}							
						}
						
					}

				}
			} catch (InterruptedException e) {
				// Interruption while polling ends the thread after logging.
				Logger.debug(TAG, e.toString(), e);
			}

		}
	}

	

}
