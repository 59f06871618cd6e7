/*
 * Builds one shared set of HTTP client parameters on first use, with a 120-second read timeout and
 * a 10-second connect timeout; getParams stamps the fixed user agent onto that same object before
 * returning it.
 */
package com.calvodor.android.http;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpParamsFactory {

	private static HttpParamsFactory instance = null;
	private HttpParams params = null;
	
	private String userAgent = "rk_http(1.0)";

	private HttpParamsFactory() {
		params = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(params, 120000);
		// 10s
		HttpConnectionParams.setConnectionTimeout(params, 10000);
	}

	public static HttpParamsFactory getInstance() {
		if(instance == null) {
			instance = new HttpParamsFactory();
		}
		
		return instance;
	}
	
	public HttpParams getParams() {
		HttpProtocolParams.setUserAgent(params, userAgent);
		return params;
	}
}
