/*
 * Provides shared static helpers for the app context, free-space checks, a data directory and
 * logging. Console logging runs only when DEBUG is set. File logging is controlled by
 * ENABLE_FILE_LOG. The file logger keeps one static PrintWriter that opens lazily in
 * prepareLogOutput and appends to a file in the directory from getApaymentDataPath. closeLogOutput
 * resets that writer so the next logf call reopens the file.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class AndroidUtils {
	/**
	 * Set directly by callers. When it is null, getApplicationContext falls back to IUtils, which
	 * can also return null before IUtils.init runs.
	 */
	static public Context context;

	public static Context getApplicationContext() {
		if (context != null)
			return context;
		else
			return IUtils.getContext();
	}

	public static final byte[] BASE_DIR = {'S','o','n','n','e','n','b','l','u','m','e'};
	public static boolean DEBUG = false;

	// 是否开启文件log
	public static boolean ENABLE_FILE_LOG = true;

	public final static int MINSIZEKB = 300;

	// 判断SD卡空间是否大于300KB
	public static final boolean hasTFCard() {
		// Passes when more than 300 KB are free on mounted external storage.
		return isAvaiableSpaceSDCard(MINSIZEKB);
	}

	public static boolean isAvaiableSpaceSDCard(int sizeKB) {
		boolean ishasSpace = false;
		try {
			// Storage that is not mounted, or any error from StatFs, leaves the result false
			// rather than throwing.
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {

				// 得到：SD卡下的目录
				String sdcard = Environment.getExternalStorageDirectory()
						.getPath();
				StatFs statFs = new StatFs(sdcard);
				long blockSize = statFs.getBlockSize();
				long blocks = statFs.getAvailableBlocks();
				// Converts free bytes to KB. For example, 100 free blocks of 4096 bytes give
				// 409600 / 1024 = 400 KB, which exceeds the 300 KB default.
				long availableSpare = (blocks * blockSize) / 1024;

				if (availableSpare > sizeKB) {
					ishasSpace = true;
				}
			}
		} catch (Throwable e) {
		}

		return ishasSpace;
	}

	// 返回支付模块用的数据存放目录，不存在就创建
	public static String getApaymentDataPath() {
		String strPath = new String();

		if (hasTFCard()) {
			// External storage wins when it has room. Otherwise the folder is created under the
			// app's private directory with the same name.
			strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + new String(BASE_DIR);
		} else {
			strPath = getApplicationContext().getDir(new String(BASE_DIR),
					0).getAbsolutePath();
		}

		File file = new File(strPath);
		if (!file.exists()) {
			// The mkdirs result is ignored, so the returned path may not exist if creation fails.
			file.mkdirs();
		}
		return strPath;
	}

	public static void closeSilently(InputStream ins) {
		if (ins != null) {
			try {
				ins.close();
			} catch (Exception e) {
				;
			}
		}
	}

	public static void closeSilently(RandomAccessFile rf) {
		if (rf != null) {
			try {
				rf.close();
			} catch (Exception e) {
				;
			}
		}
	}

	public static void closeSilently(OutputStream ins) {
		if (ins != null) {
			try {
				ins.close();
			} catch (Exception e) {
				;
			}
		}
	}


	/* for log */
	public static PrintWriter logPrintWriter;
	public static FileOutputStream logOutput;

	public static boolean prepareLogOutput() {
		boolean result = true;

		// The writer is created once and reused. The timestamp header below is therefore written
		// only when the file is opened.
		if (logPrintWriter != null)
			return true;
		try {
			// The second argument opens the file in append mode, so each session adds to earlier
			// logs instead of replacing them.
			logOutput = new FileOutputStream(AndroidUtils.getApaymentDataPath()
					+ "/yijieusersys.ini", true);
			logPrintWriter = new PrintWriter(logOutput);
			// 写入时间
			Calendar cal = Calendar.getInstance();
			logPrintWriter.println("##" + cal.getTime() + "##");
		} catch (FileNotFoundException e) {
			result = false;
		}
		return result;
	}

	public static void log(String log, Throwable ex) {
		if (!DEBUG)
			return;
		Log.v("plugin", log, ex);
		if (ENABLE_FILE_LOG)
			logf(log, ex);

	}

	public static void log(int log) {
		log("" + log, null);
	}

    public static void log(String value, int log) {
        log(value + " = " + log, null);
    }

    public static void l(String tag, String value) {
        log(tag + " = " + value, null);
    }

	public static void log(String log) {
		log(log, null);
	}

	/**
	 * The banner lines depend only on ENABLE_FILE_LOG. With DEBUG off, the banners are still
	 * written, but the inner log call returns before the stack trace is logged.
	 */
	public static void log(Throwable ex) {
		if (ENABLE_FILE_LOG)
			logf("*****************************捕获到异常开始****************************"
					+ ex.getMessage(), null);
		log(null, ex);
		
		if (ENABLE_FILE_LOG)
			logf("*********************************结束*****************************", null);  
	}

	public static void closeLogOutput() {
		// Only the underlying stream is closed. Nulling both fields makes prepareLogOutput open a
		// fresh writer on the next logf call.
		closeSilently(logOutput);
		logPrintWriter = null;
		logOutput = null;
	}

	public static void logf(String log) {
		logf(log, null);
	}

	public static void logf(Throwable ex) {
		logf(null, ex);
	}

	public static void logf(String log, Throwable ex) {
		if (!ENABLE_FILE_LOG)
			return;

		if (!prepareLogOutput())
			return;

		if (log != null) {
			// 写入时间
			Calendar curCal = Calendar.getInstance();
			curCal.setTimeInMillis(System.currentTimeMillis());
			int month = curCal.get(Calendar.MONTH) + 1;
			int day = curCal.get(Calendar.DAY_OF_MONTH);
			int hours = curCal.getTime().getHours();
			int minutes = curCal.getTime().getMinutes();
			int seconds = curCal.getTime().getSeconds();

			// Fields are not zero-padded. For example, 7 March at 09:05:02 prints as
			// "[3:7:9:5:2]".
			logPrintWriter.println("[" + month + ":" + day + ":" + hours + ":"
					+ minutes + ":" + seconds + "]" + "  " + log);
		}
		if (ex != null)
			ex.printStackTrace(logPrintWriter);
		// The writer is flushed after every entry, so nothing is left buffered if closeLogOutput
		// closes the stream directly.
		logPrintWriter.flush();
	}

	public static int e(String tag, String msg) {
		// Returns 0 when DEBUG is off; otherwise it returns the Log call's own result.
		if (!DEBUG)
			return 0;
		return Log.e(tag, msg);
	}

	public static int w(String tag, String msg) {
		if (!DEBUG)
			return 0;
		return Log.w(tag, msg);
	}

	public static int w(String tag, String msg, Throwable tr) {
		if (!DEBUG)
			return 0;
		return Log.w(tag, msg, tr);
	}

	public static int e(String tag, String msg, Throwable tr) {
		if (!DEBUG)
			return 0;
		return Log.e(tag, msg, tr);
	}

}
