/*
 * Installs a process-wide uncaught-exception handler. On a crash it prints the stack trace, writes
 * a log of device info plus the stack trace under external storage, creates an empty lock file in
 * internal storage, and then asks the application to exit. init must run first: it stores the
 * Context that the lock-file methods use, deletes any lock file from an earlier crash, and keeps
 * the previously installed handler. All state is in static fields, so the exit mode set by the
 * most recent constructor call applies everywhere.
 */
package com.zj.mobile.bingo.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.zj.mobile.bingo.base.ChatApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	// 系统默认的UncaughtException处理类
	private static Thread.UncaughtExceptionHandler defaultHandler;
	private static Context context;// 程序的Context对象
	private static int exitMode;// 退出方式，0 在主线程异常时直接结束进程 1 交给系统默认处理器处理
	private static String lockFileName = "lock";
	/**
	 * Stays empty unless init found external storage mounted; while it is empty, the crash
	 * directory is the storage root itself.
	 */
	private static String crashDirName = "";

	private static String crashDirPath = null; //崩溃日志目录路径
	
	
	public CrashHandler() {
		this(1);
	}
	

	/**
	 * Only 0 and 1 are kept; any other value, for example 2, becomes 1. The value goes into a
	 * static field, so it replaces the mode chosen by any earlier instance.
	 */
	public CrashHandler(int exitMode) {
		// 根据参数初始化退出方式
		switch (exitMode) {
		case 0:
		case 1:
			CrashHandler.exitMode = exitMode;
			break;
		default:
			CrashHandler.exitMode = 1;
		}
	}

	/**
	 * 初始化
	 * 注意：此方法使用了外部存储器的读写权限
	 * @param ctx
	 */
	public static void init(Context ctx) {
		// Must run before any crash, because createLockFile and deleteLockFile use the Context
		// stored here. The handler installed below comes from the no-argument constructor, which
		// resets the exit mode to 1.
		LogUtil.info("MyUnCatchExceptionHandler enter");
		
		String state = Environment.getExternalStorageState(); //获取SD卡外部存储器的状态，MEDIA_MOUNTED是SD存在并有读写权限
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			CrashHandler.setCrashDirName(ctx);
		}
		
		CrashHandler.context = ctx;
		CrashHandler.deleteLockFile();

		// The earlier handler is captured only once. A second init call would otherwise read back
		// a CrashHandler, so this check keeps the original handler as the delegate.
		if (CrashHandler.defaultHandler == null) {
			CrashHandler.defaultHandler = Thread
					.getDefaultUncaughtExceptionHandler();
		}
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}

	private static void setCrashDirName(Context context) {
		CrashHandler.crashDirName = context.getPackageName()
				+ ".gdmobileimoa";
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 处理未被捕获的异常
		handleException(ex);
		
		if (CrashHandler.exitMode == 1 && defaultHandler != null) {
			// 交给系统默认处理器处理
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 处理未被捕获的异常
	 * 
	 * @param ex
	 */
	private void handleException(Throwable ex) {
		
		ex.printStackTrace();
		
		//保存异常日志
		this.saveCrashToFile(ex);
		//在内部存储器创建锁定文件
		CrashHandler.createLockFile();

		// Mode 0 kills the process here only for crashes on the main thread. Crashes on other
		// threads, and every crash in mode 1, go on to exitApp.
		if (CrashHandler.exitMode == 0 
				&& Looper.myLooper() == Looper.getMainLooper()) {
			// 主线程中直接结束进程
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	
		//控制应用退出执行方法
		 ChatApplication.getInstance().exitApp();
	}

	/**
	 * The file stays empty because only its existence matters. It exists from a crash until the
	 * next init deletes it, and open or close failures are only printed.
	 */
	private static void createLockFile() {
		try {
			// 在内部存储器建锁定文件
			context.openFileOutput(lockFileName, Context.MODE_PRIVATE)
					.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void deleteLockFile() {
		context.getFileStreamPath(lockFileName).delete();
	}
	
	
	/**
	 * Rebuilds the path from the current storage root on every call. If mkdirs cannot create the
	 * directory, the stream opened in saveCrashToFile throws and that method's catch prints the
	 * error.
	 */
	private void prepareCrashDir() {
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		CrashHandler.crashDirPath = dirPath + File.separator + CrashHandler.crashDirName;
		
		LogUtil.info("saveCrashToFile enter dirPath = " + CrashHandler.crashDirPath);
		
		File nullDirFile = new File(CrashHandler.crashDirPath);
		if(!nullDirFile.exists()) {
			nullDirFile.mkdirs(); //创建目录
		}
	}
	

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 */
	private void saveCrashToFile(Throwable ex) {
		
		this.prepareCrashDir();
		
		if(CrashHandler.crashDirPath == null) {
			return;
		}
		
		// The name is crash-- plus a yyyy-MM-dd-HH-mm-ss stamp plus .txt. Two crashes in the same
		// second get the same name, and the second overwrites the first.
		String fileName = "crash--";
		String timestamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).
				format(Calendar.getInstance().getTime());
		fileName += timestamp + ".txt";
		
		File tmpFile = null;
		File logFile = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		PrintWriter wrErr = null;
		BufferedReader rdTemp = null;
		BufferedWriter bw = null;
		try {
			// The stack trace is written to a fixed temp file and then read back line by line, so
			// each line can be joined with CRLF after the device header.
			tmpFile = new File(crashDirPath + File.separator + "temp");
			if(tmpFile.exists()) {
				tmpFile.delete();
			}
			logFile = new File(crashDirPath + File.separator + fileName);
			
			fos = new FileOutputStream(tmpFile);
			wrErr = new PrintWriter(fos);
			
			// 用写入到PrintWriter中ex.printStackTrace()获取异常堆栈
			ex.printStackTrace(wrErr);
			
			// 关闭打印和文件管道
			wrErr.close();
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			fis = new FileInputStream(tmpFile);
			rdTemp = new BufferedReader(new InputStreamReader(
					fis));
			fos = new FileOutputStream(logFile);
			bw = new BufferedWriter(new OutputStreamWriter(fos));
			
			StringBuffer crashInfo = new StringBuffer();
			// Device header with one Build field per line; every field after the first begins with
			// a comma.
			crashInfo.append("Product: " + Build.PRODUCT
					+ "\r\n" + ", CPU_ABI: " + Build.CPU_ABI
					+ "\r\n" + ", TAGS: " + Build.TAGS
					+ "\r\n" + ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE
					+ "\r\n" + ", MODEL: " + Build.MODEL
					+ "\r\n" + ", SDK: " + Build.VERSION.SDK
					+ "\r\n" + ", VERSION.RELEASE: " + Build.VERSION.RELEASE
					+ "\r\n" + ", DEVICE: " + Build.DEVICE
					+ "\r\n" + ", DISPLAY: " + Build.DISPLAY
					+ "\r\n" + ", BRAND: " + Build.BRAND
					+ "\r\n" + ", BOARD: " + Build.BOARD
					+ "\r\n" + ", FINGERPRINT: " + Build.FINGERPRINT
					+ "\r\n" + ", ID: " + Build.ID
					+ "\r\n" + ", MANUFACTURER: " + Build.MANUFACTURER
					+ "\r\n" + ", USER: " + Build.USER
					+ "\r\n");
			
			StringBuffer error = new StringBuffer();
			error.append(crashInfo);
			
			String line;
			while ((line = rdTemp.readLine()) != null) {
				error.append(line + "\r\n");
			}
			LogUtil.error("error-->"+error.toString());
			bw.write(error.toString());
			
			bw.close();
			rdTemp.close();
			fis.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The temp file is deleted whether or not the copy succeeded, and failures here are
			// ignored.
			try {
				tmpFile.delete();
			} catch (Exception e) {
				
			}
		}
	}

}
