/*
 * Opens an HTTP connection to a path and returns its input stream, or null if any exception
 * occurs, such as a malformed URL or a failed connection; the caller must close the stream.
 */
package com.zj.mobile.bingo.util;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
public class HttpStreamFetcher {
	

	/**
	 * 打开HttpUrlConnection连接获取输入流
	 * 
	 * 必须在新线程中运行
	 */
	public static InputStream openStream(String path) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
			return conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
}
