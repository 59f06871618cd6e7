/*
 * Listener interface with a start notification and an integer progress report.
 */
package com.calvodor.sdkbase.callback;

public interface SessionCallback {
	public void onStart();
	
	public void onProgress(int progress);
}
