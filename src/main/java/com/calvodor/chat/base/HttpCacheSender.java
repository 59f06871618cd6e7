/*
 * Drains a SQLite table of queued HTTP requests on one background thread, sending the oldest row
 * first and deleting it once the server answers with code 0. start(database) replaces any running
 * SendThread, stop() interrupts it, and wake() ends its current wait early so that a new row is
 * picked up without the 30-second idle delay. Each pass of the run loop calls nextRequest, which
 * turns one row into a FetchRequest and also stores that row's _id and retry count in fields the
 * loop then uses to delete the row or raise its count. Rows whose count goes past 5 are dropped
 * unsent.
 */
package com.calvodor.chat.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.calvodor.chat.db.HttpRequestDao;
import com.calvodor.sdkbase.FetchRequest;
import com.calvodor.sdkbase.FetchResult;
import com.calvodor.logging.Logger;
import com.calvodor.sdkbase.message.SdkSession;
import com.calvodor.sdkbase.request.ApiClient;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpHost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpCacheSender
{
	/**
	 * Simple name of the outer object, used as the log tag by the send thread.
	 */
	private String tag = getClass().getSimpleName();
	private SendThread sendThread;
	
	@NBSInstrumented
	private final class SendThread extends Thread
	{
		/**
		 * _id and request_count of the row last read by nextRequest; both are set and read only on
		 * the send thread.
		 */
		private long requestId;
		private int retryCount;
		
		/**
		 * Written from the caller's thread in start and interrupt and polled by run, so it is
		 * atomic.
		 */
		private AtomicBoolean running = new AtomicBoolean(false);
		private final SQLiteDatabase database;
		private final HttpRequestDao requestDao;
		
		public SendThread(SQLiteDatabase database)
		{
			this.database = database;
			requestDao = new HttpRequestDao(database);
		}
		
		@Override
		public synchronized void start()
		{
			// Set before super.start so that run's first check of the flag already sees true.
			running.set(true);
			super.start();
		}
		
		@Override
		public void run()
		{
			super.run();

			while (running.get())
			{
				FetchRequest req = nextRequest();
				if (req != null)
				{
					int maxRetryCount = 5;
					Logger.debug(tag, "retry cnt = " +  retryCount + ", maxRetryCnt = " + maxRetryCount);

					// A row read with request_count 6 is deleted unsent; at 5 it is still sent
					// once more.
					if (retryCount > maxRetryCount)
					{
						int delId = requestDao.deleteRequest(requestId);
						Logger.warn(tag, "retry cnt timeout ,so delete  req delId = " + delId);
						continue;
					}
					
					FetchResult result = ApiClient.execute(req);
					if (result != null && result.getResultCode() == 0)
					{
						int delId = requestDao.deleteRequest(requestId);
						Logger.debug(tag, "delete a req delId = " + delId);
					}
					else if (result != null && result.getResultCode() == 9997)//服务器繁忙
					{
						// This code waits only 100 ms and leaves the count unchanged, so the same
						// row is tried again almost at once.
						Logger.debug(tag, "server was busy, so wait 100 ms.");
						pause(100);
					}
					else if (result != null && result.getResultCode() != 1 && result.getResultCode() != 2)
					{
						// Only non-zero codes other than 1, 2 and 9997 count as a failed attempt.
						// Codes 1 and 2 and a null result fall to the last branch, which waits
						// without counting, so such rows are retried without limit while that
						// lasts.
						int increateId = requestDao.incrementRequestCount(requestId);
						Logger.warn(tag, "not network error code so add retry count,, request errorCode = " + result.getResultCode() + ", increateId = " + increateId);
						pause(5000);
					}
					else// 网络错误
					{
						Logger.warn(tag, "request errorCode = " + (result != null ? result.getResultCode() : null));
						pause(5000);
					}
				}
				else
				{
					pause(30000);
				}
			}
		}
		
		/**
		 * 线程暂停
		 * @param millisecond 时间值(毫秒)
		 */
		private void pause(long millisecond)
		{
			synchronized (this)
			{
				try
				{
					// Waits on this thread's own monitor, which wake() notifies. An interrupt from
					// stop() or start() also ends the wait, and the loop then sees running as
					// false.
					wait(millisecond);
				} 
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void interrupt()
		{
			// Cleared before super.interrupt so that once the wait ends, the loop's next check
			// exits.
			running.set(false);
			super.interrupt();
		}
		
		private FetchRequest nextRequest()
		{
			FetchRequest req = null;
			
			Cursor cursor = null;
			
			if(!(database instanceof SQLiteDatabase))
			{
				cursor = database.query("rkcloud_chat_http", null, null, null, null, null, "create_time ASC, _id ASC", "1");
			}
			else
			{
				// Oldest row by create_time, ties broken by _id, at most one row.
				cursor = NBSSQLiteInstrumentation.query(database, "rkcloud_chat_http", null, null, null,
														  null, null, "create_time ASC, _id ASC", "1");
			}
			
			if (cursor != null)
			{
					try
					{
						if (cursor.moveToFirst())
						{
							requestId = cursor.getLong(cursor.getColumnIndex("_id"));
							retryCount = cursor.getInt(cursor.getColumnIndex("request_count"));
							String url = cursor.getString(cursor.getColumnIndex("url"));
							int type = cursor.getInt(cursor.getColumnIndex("type"));
							HttpHost host = SdkSession.getHttpHost();
							req = new FetchRequest(type, host, url);
							
							// Enum names stored as text; a name that matches no constant throws
							// IllegalArgumentException, which is not caught here.
							req.method = FetchRequest.RequestMethod.valueOf(cursor.getString(cursor.getColumnIndex("method")));
							req.params = new HashMap<String, String>();
							req.requestCode = FetchRequest.RequestCode.valueOf(cursor.getString(cursor.getColumnIndex("request_type")));
							req.requestId = cursor.getString(cursor.getColumnIndex("request_id"));
							
							String parmStr = cursor.getString(cursor.getColumnIndex("parameter"));
							if (!TextUtils.isEmpty(parmStr))
							{
								// parameter holds a JSON array of objects with key and value; a
								// repeated key keeps its last value.
								JSONArray jsonArray = NBSJSONArrayInstrumentation.init(parmStr);
								int len = jsonArray.length();
								JSONObject json = null;
								for (int i = 0; i < len; i++)
								{
									json = jsonArray.getJSONObject(i);
									req.params.put(json.getString("key"), json.getString("value"));
								}
							}
						}
					} 
					catch (JSONException e)
					{
						e.printStackTrace();
						// A malformed parameter string yields null, so run waits 30 s as if the
						// table were empty, and the row stays queued.
						req = null;
					} 
					finally
					{
						cursor.close();
					}
			}
			
			return req;
		}
	}
	
	public synchronized void start(SQLiteDatabase database)
	{
		if (sendThread != null)
		{
			// The old thread's loop exits at its next check, though it may still finish a request
			// already in flight.
			sendThread.interrupt();
		}
		
		sendThread = new SendThread(database);
		sendThread.setName("HttpCacheSend");
		sendThread.start();
	}
	
	/**
	 * A row was just written: the thread stops waiting and reads it now.
	 */
	public synchronized void wake()
	{
		if (sendThread != null)
		{
			// Locks the same monitor that pause waits on, so notifyAll also ends a 100 ms or 5 s
			// back-off, not only the idle wait.
			synchronized (sendThread)
			{
				sendThread.notifyAll();
			}
		}
	}
	
	public synchronized void stop()
	{
		if (sendThread != null)
		{
			sendThread.interrupt();
			// Cleared so that a later wake() does nothing until start() is called again.
			sendThread = null;
		}
	}
}
