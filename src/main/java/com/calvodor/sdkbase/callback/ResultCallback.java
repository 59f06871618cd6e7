package com.calvodor.sdkbase.callback;

/**
 * A single completion callback that carries a numeric code, a reason text and the result as a
 * string.
 */
public interface ResultCallback {
	/**
	 * 
	 * @param resultCode
	 *            返回码
	 * @param reason
	 *            具体原因
	 * @param result
	 *            result
	 */
	public void onResponse(int resultCode, String reason, String result);
}
