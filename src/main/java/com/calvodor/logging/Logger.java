package com.calvodor.logging;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.calvodor.sdkbase.callback.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * general logger
 */
public class Logger {
	/**
	 * 42: Each thread gets its own SimpleDateFormat, since one instance must not be shared across
	 * threads. Locale.US keeps the digits ASCII whatever the device locale is.
	 */
	private static final String TAG = Logger.class.getSimpleName();

	private static FileOutputStream logStream = null;
	private static boolean logReady = false;

	private static String logFilePath;
	private static String logDate;

	private static boolean enabled = false;
	private static Context context = null;

	private static int writeCount = 0;

	private static ThreadLocal<DateFormat> timeFormat = new ThreadLocal<DateFormat>() {
		@Override
		protected final DateFormat initialValue() {
			return new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
		}
	};

	/**
	 * This day string names the log file and triggers rollover. Its fixed-width fields make name
	 * order match date order, which deleteOldLogs relies on.
	 */
	private static ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
		@Override
		protected final DateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		}
	};
	
	private static ResultCallback callback = null;

	/**
	 * enable or disable log
	 * @param enabled true->enable, false->disable
	 */
	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

	/**
	 * set context of log
	 * @param context the context of log
	 */
	public static void setContext(Context context) {
		Logger.context = context;
	}

	/**
	 * Sets the log context; logging stays as enabled or disabled as it was.
	 * @param context the context of log
	 */
	public static void init(Context context) {
		setContext(context);
	}

	/**
	 * Same as setEnabled.
	 * @param debug true->enable, false->disable
	 */
	public static void setDebug(boolean debug) {
		setEnabled(debug);
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			msg = getCallerInfo() + " : " + msg;
			writeToFile(tag, msg);
			Log.e(tag, msg);

			if (callback != null) {
				callback.onResponse(Log.ERROR, tag, msg);
			}
		}
	}

	public static void debug(String tag, String msg, Throwable tr) {
		debug(tag, msg + '\n' + getStackTraceString(tr));
	}

	/**
	 * 打印调试信息<br/>
	 * 如果返回了应该回调通知上层，则调用ResultCallback.onResponse()回调
	 * 
	 * @param tag log tag
	 * @param msg log msg
	 */
	public static void debug(String tag, String msg) {
		// While disabled, nothing reaches the file, logcat or the callback. The caller prefix is
		// added before both file and logcat output.
		if (enabled) {
			msg = getCallerInfo() + " : " + msg;
			writeToFile(tag, msg);
			Log.d(tag, msg);

			if (callback != null) {
				callback.onResponse(Log.DEBUG, tag, msg);
			}
		}
	}
	
	/**
	 * 打印详细的运行信息<br/>
	 * 如果返回了应该回调通知上层，则调用ResultCallback.onResponse()回调
	 * 
	 * @param tag log tag
	 * @param msg log msg
	 */
	public static void info(String tag, String msg) {
		if (enabled) {
			msg = getCallerInfo() + " : " + msg;
			writeToFile(tag, msg);
			Log.i(tag, msg);

			if (callback != null) {
				callback.onResponse(Log.INFO, tag, msg);
			}
		}
	}

	/**
	 * 打印错误信息<br/>
	 * 如果返回了应该回调通知上层，则调用ResultCallback.onResponse()回调
	 * 
	 * @param tag log tag
	 * @param msg log msg
	 * @param tr exception throwable
	 */
	public static void error(String tag, String msg, Throwable tr) {
		if (enabled) {
			msg = getCallerInfo() + " : " + msg;
			writeToFile(tag, msg + '\n' + getStackTraceString(tr));
			Log.e(tag, msg, tr);
		
			if (callback != null) {
				callback.onResponse(Log.ERROR, tag, msg);
			}
		}	
	}
	
	/**
	 * 返回错误信息
	 * 
	 * @param tr
	 *            Used to indicate that an exception occurred.
	 * @return the text representation of the stackTrace
	 */
	public static String getStackTraceString(Throwable tr) {
		// Null gives an empty string, so callers can always concatenate the result.
		if (tr != null) {

			// No trace is returned when an unknown host is anywhere in the cause chain
			Throwable t = tr;
			while (t != null) {
				if (t instanceof UnknownHostException) {
					return "";
				}
				t = t.getCause();
			}

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			tr.printStackTrace(pw);
			pw.flush();
			return sw.toString();
		}

		return "";
	}
	
	/**
	 * 打印警告信息<br/>
	 * 如果返回了应该回调通知上层，则调用ResultCallback.onResponse()回调
	 * 
	 * @param tag log tag
	 * @param msg log msg
	 */
	public static void warn(String tag, String msg) {
		if (enabled) {
			msg = getCallerInfo() + " : " + msg;
			writeToFile(tag, msg);
			Log.w(tag, msg);
			
			if (callback != null) {
				callback.onResponse(Log.WARN, tag, msg);
			}
		}	
	}
	
	/**
	 * 打印警告信息<br/>
	 * 如果返回了应该回调通知上层，则调用ResultCallback.onResponse()回调
	 * 
	 * @param tag log tag
	 * @param msg log msg
	 * @param tr exception throwable
	 */
	public static void warn(String tag, String msg, Throwable tr) {
		if (enabled) {
			msg = getCallerInfo() + " : " + msg;
			writeToFile(tag, msg + '\n' + getStackTraceString(tr));
			Log.w(tag, msg, tr);			

			if (callback != null) {
				callback.onResponse(Log.WARN, tag, msg);
			}
		}	
	}

	/**
	 * 打印日志<br/>
	 * 如果返回了应该回调通知上层，则调用ResultCallback.onResponse()回调
	 * 
	 * @param level log level, Log.Debug, Log.ERROR, etc;
	 * @param tag log tag
	 * @param msg log msg
	 */
	public static void log(int level, String tag, String msg) {
		log(level, tag, msg, null);
	}
	
	/**
	 * 打印日志<br/>
	 * 如果返回了应该回调通知上层，则调用ResultCallback.onResponse()回调
	 * 
	 * @param level log level, Log.Debug, Log.ERROR, etc;
	 * @param tag log tag
	 * @param msg log msg
	 * @param tr exception throwable
	 */
	public static void log(int level, String tag, String msg, Throwable tr) {
		// Only logcat output is gated by enabled here. File output is gated inside writeBytes, and
		// the callback below fires whether or not logging is enabled.
		if (tr != null) {
			msg = msg + getStackTraceString(tr);
		}

		writeLine(String.format("[%s] (%s): %s\n", timeFormat.get().format(new Date()), tag, msg));

		switch (level) {
			case Log.DEBUG:
				if (enabled) {
					if (null == tr) {
						Log.d(tag, msg);
					} else {
						Log.d(tag, msg, tr);
					}
				}
				break;

			case Log.INFO:
				if (enabled) {
					if (null == tr) {
						Log.i(tag, msg);
					} else {
						Log.i(tag, msg, tr);
					}
				}
				break;

			case Log.WARN:
				if (enabled) {
					if (null == tr) {
						Log.w(tag, msg);
					} else {
						Log.w(tag, msg, tr);
					}
				}
				break;

			case Log.ERROR:
				if (enabled) {
					if (null == tr) {
						Log.e(tag, msg);
					} else {
						Log.e(tag, msg, tr);
					}
				}
				break;

			case Log.VERBOSE:
				if (enabled) {
					if (null == tr) {
						Log.v(tag, msg);
					} else {
						Log.v(tag, msg, tr);
					}
				}
				break;

			default:
				if (enabled) {
					if (null == tr) {
						Log.d(tag, msg);
					} else {
						Log.d(tag, msg, tr);
					}
				}
				break;
		}
		
		if (callback != null) {
			callback.onResponse(level, tag, msg);
		}
	}

	/**
	 * write log to file
	 * 
	 * @param tag log tag
	 * @param log log text
	 */
	public static void writeToFile(String tag, String log) {
		writeLine(String.format("[%s] (%s): %s\n", timeFormat.get().format(new Date()), tag, log));
	}

	/**
	 * write a line(of text) to file
	 * 
	 * @param line text to write
	 */
	private static void writeLine(String line) {
		try {
			writeBytes(line.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Writes a byte array to file
	 * 
	 * @param buf bytes to write to file
	 */
	private synchronized static void writeBytes(byte buf[]) {
		// Synchronized so setup, rollover and the write counter are not raced by concurrent
		// loggers. Nothing is written until setContext has supplied a context.
		if (enabled && context != null) {
			// Any failure below leaves logReady false and logStream null, so the next call retries
			// the whole setup.
			if (!logReady) {
				try {
					// 创建缓存目录
					final File logFileDir = new File(String.format("%s/Android/data/%s/com.calvodor.foundation.sdk/log/", Environment.getExternalStorageDirectory().getAbsolutePath(), context.getPackageName()));	
					
					if (enabled) {
						Log.i(TAG, "log dir path = " + logFileDir.getAbsolutePath()); 
					}
					
					if (!logFileDir.exists()) {
						if (!logFileDir.mkdirs()) {
							// If the directory cannot be created, this line is dropped and the
							// next call tries again.
							return;
						}
					} else {
						// Pruning runs on every reopen: the first write of the process, and after
						// each rollover or failed write.
						deleteOldLogs(logFileDir);
					}
					
					String date = dateFormat.get().format(System.currentTimeMillis());
					final File logFile = new File(String.format(Locale.US,
							"%s/%s%s.log", logFileDir.getAbsolutePath(), "", date));
					
					if (enabled) {
						Log.i(TAG, "log file path = " + logFile.getAbsolutePath()); 
					}
					
					if (logFile.exists() || logFile.createNewFile()) {
						logFilePath = logFile.getAbsolutePath();
						logDate = date;
						
						logStream = new FileOutputStream(logFile, true);
						logReady = true;
										
						if (enabled) {
							Log.i(TAG, "init sucess"); 
						}
					}
				} catch (Exception e) {
				}
			}

			if (logStream == null) {
				logReady = false;
				return;
			}

			String date = dateFormat.get().format(System.currentTimeMillis());
			// A new day or a deleted file closes the stream and recurses once. closeStream clears
			// logReady, so the inner call opens a file named for today, and then the date matches.
			if (logDate.equals(date) && new File(logFilePath).exists()) {
				FileLock log_lock = null;
				try {
					writeCount++;
					FileChannel fileChannel = logStream.getChannel();
					// This is an exclusive lock on the whole file and blocks until granted, so
					// other processes appending to the same file can't interleave bytes.
					log_lock = fileChannel.lock();
					logStream.write(buf);

					// flush every 5 writes
					if (writeCount % 5 == 0) {
						writeCount = 0;
						logStream.flush();
					}
	
				} catch (Exception e) {
					// A failed write drops the stream, and the next call reopens the file.
					e.printStackTrace();
					closeStream();
	
				} finally {
					if (log_lock != null) {
						try {
							log_lock.release();
						} catch (IOException e) {
						}
					}
					
				}
			} else {
				closeStream();
				writeBytes(buf);
			}
		}
	}

	/**
	 * Delete logs dated 10 or more days ago
	 * 
	 * @param logFileDir directory containing log file
	 */
	private static void deleteOldLogs(File logFileDir) {
		File[] files = logFileDir.listFiles();
		if (files == null || files.length <= 0) {
			return;
		}

		Calendar calendar = Calendar.getInstance();
		// {-10} means do delete logs before 10 Days!
		calendar.add(Calendar.DAY_OF_MONTH, -10);

		String lastDaysDate = String.format("%s%s.log", "", new SimpleDateFormat("yyyy-MM-dd",
				Locale.US).format(calendar.getTime()));

		for (File f : files) {
			if (!f.isFile()) {
				continue;
			}

			// Names compare as text. With today as day D, the file for D-10 and everything older
			// is deleted, while D-9 is kept. Any other plain file whose name sorts lower is
			// removed too.
			if (f.getName().compareToIgnoreCase(lastDaysDate) <= 0) {
				f.delete();
			}
		}
	}

	private static void closeStream() {
		logReady = false;

		if (logStream != null) {
			try {
				logStream.close();
			} catch (IOException ignored) {
			}
		}

		logStream = null;
	}

	/**
	 * The fixed index assumes the current stack depth. It names the code that called debug, info,
	 * warn or error only when those call this directly, and an extra wrapper layer shifts the
	 * reported frame.
	 */
	private static String getCallerInfo() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// A thread's own run() has a shorter stack: its last frame is named then.
		StackTraceElement caller = stack[Math.min(4, stack.length - 1)];
		return caller.getMethodName() + "[" + caller.getLineNumber() + "]";
	}
}
