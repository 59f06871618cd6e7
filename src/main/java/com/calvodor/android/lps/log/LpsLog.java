/*
 * Forwards info, debug, error and leveled log calls to Logger. Every method is static
 * synchronized, so all calls are serialized on the LpsLog class lock. The three-argument log
 * passes a null Throwable.
 */
package com.calvodor.android.lps.log;

import com.calvodor.logging.Logger;

public final class LpsLog {

	public synchronized static void info(String tag, String msg) {
		Logger.info(tag, msg);
	}
	
	public synchronized static void debug(String tag, String msg) {
		Logger.debug(tag, msg);
	}

	public synchronized static void error(String tag, String msg) {
		Logger.error(tag, msg);
	}

	public synchronized static void log(int level, String tag, String msg, Throwable tr) {
		Logger.log(level, tag, msg, tr);
	}
	
	public synchronized static void log(int level, String tag, String msg) {
		log(level, tag, msg, null);
	}

}
