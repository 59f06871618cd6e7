/*
 * Listener interface with one callback for string content and one for a file path, size string and
 * length.
 */
package com.calvodor.sdkbase.callback;

public interface EventCallback {
	public void onMessage(String content);

	public void onRecord(String filePath, String fileSize, long length);
}
