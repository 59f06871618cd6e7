/*
 * Counts the bytes the superclass writes for a request body by wrapping the output stream in a
 * filter, which reports the running total to the listener after each write. Each writeTo call
 * wraps a fresh counter, so counting restarts at zero.
 */
package com.calvodor.android.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class ProgressRequestBody extends com.calvodor.android.http.entity.RequestEntity {
	
	  private final ProgressListener listener;

	  public ProgressRequestBody( ProgressListener listener) {
	    this.listener = listener;
	  }

	  @Override 
	  public void writeTo(OutputStream out) throws IOException {
		  super.writeTo(new CountingOutputStream(out));
	  }
	  
	  
	  private final class CountingOutputStream extends FilterOutputStream {

		  private OutputStream os;
		  private int bytesWritten;
		  private int totalBytes;
		  
		  public CountingOutputStream(OutputStream os) {
			  super(os);
			  this.os = os;
			  this.bytesWritten = 0;
			  this.totalBytes = 0;
		  }

		  @Override
		  public void write(byte[] buffer, int offset, int len) throws IOException {
			  // Bypasses FilterOutputStream's array write, which would forward the array byte by
			  // byte through write(int) and so count every byte twice.
			  os.write(buffer, offset, len);
			  bytesWritten += len;
			  // For example, writes of 4096 and then 100 bytes report 4096, then 4196.
			  ProgressRequestBody.this.listener.onProgress(bytesWritten);
		  }

		  @Override
		  public void write(int one) throws IOException {
			  os.write(one);
			  bytesWritten ++;
			  ProgressRequestBody.this.listener.onProgress(bytesWritten);
		  }
	 }
	  
	  public interface ProgressListener {
		  void onTotal(long total);
		  void onProgress(long bytesWritten);
	  }
	}
