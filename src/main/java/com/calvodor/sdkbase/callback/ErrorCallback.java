package com.calvodor.sdkbase.callback;

/** 出错回调接口 */
public interface ErrorCallback {
	/**
	 * 
	 * @param reason
	 *            失败原因
	 */
	public void onError(int reason);
}
