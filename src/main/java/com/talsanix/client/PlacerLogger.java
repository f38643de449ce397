/*
 * Static logging facade that works only after toggle(true) sets the shared on flag. Each message
 * gets a millisecond local timestamp and goes to LogManager at the matching level; it is also
 * appended to an in-memory buffer tagged with process and thread ids. writeToFile() appends that
 * buffer to a text file in the public Downloads directory and empties it, and sendLog() offers
 * that file through an email chooser. initOuralabs(ctx) must run before flushToServer() can
 * upload, since it configures LogManager, loads the persisted time of the last upload and
 * registers a Wi-Fi supplicant receiver. Most level methods return -1 when off and 0 once the
 * message is handed on.
 */
package com.talsanix.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.android.volley.VolleyError;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PlacerLogger {

	/**
	 * Every level method sends to LogManager under this tag; their own tag parameters are ignored.
	 */
	public final static String TAG = "PlacerSDK";

	/**
	 * SimpleDateFormat is not thread-safe, so this single instance, shared by concurrent log calls,
	 * formats one date at a time; the trailing space separates the stamp from the message.
	 */
	private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ", Locale.US) {
		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}
	};
	/**
	 * Off until toggle(true); checked first by nearly every method, so disabled logging skips
	 * formatting, buffering and file work.
	 */
	private static boolean mDoLog = false;
	/**
	 * Grows without bound between writeToFile() calls, since clearUserLog() is the only reset.
	 * Guarded by the class lock: userLog, getUserLogData and writeToFile are synchronized.
	 */
	private static StringBuilder mStringBuilder = new StringBuilder();
	/**
	 * Set by initOuralabs; flushToServer returns early while it is null.
	 */
	private static PersistentData persistentData = null;
	/**
	 * Set at most once by updateLogFileNameWithPackage, and any name it builds has at least 20
	 * characters (10 for the prefix, 6 or more for the package, 4 for the suffix), so the length
	 * test against 14 in getLogFile and deleteLogFile picks it whenever it is set.
	 */
	private static String APP_SPECIFIC_LOG_FILE_NAME = null;
	/**
	 * Start time for printStopper, set by resetStopper; it is zero until then, so an earlier
	 * printStopper reports milliseconds since the epoch.
	 */
	private static long mStopperStartAt;

	/**
	 * Channel key handed to LogManager.init in initOuralabs.
	 */
	private final static String ouralabsAndroidChannelKey = "YOUR_OURALABS_CHANNEL_KEY";
	private final static String LOG_FILE_NAME = "PlacerSDK.txt";
	private final static String EMPTY = "";

	/**
	 * Holds the last receiver made by registerLoggerWifiConnectionChange, so that the next call
	 * can unregister it.
	 */
	public static BroadcastReceiver wifiStateReceiver;

	/**
	 * Replaces the buffer rather than emptying it; its only caller, writeToFile, holds the class
	 * lock while this runs.
	 */
	private static void clearUserLog() {
		mStringBuilder = new StringBuilder();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Debug
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static int d(String message) {
		// The buffer gets the raw message text, while LogManager gets it behind the timestamp.
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.debug(TAG, sDateFormat.format(date) + message);
		return 0;
	}

	/**
	 * Only the LogManager copy is run through format() with params; userLog stores the message
	 * with its placeholders unfilled.
	 */
	public static int d(String tag, String message, Object... params) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.debug(TAG, sDateFormat.format(date) + format(message, params));
		return 0;
	}

	/**
	 * The throwable reaches LogManager only; the buffer keeps just the message text.
	 */
	public static int d(String tag, String message, Throwable throwable) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.debug(TAG, sDateFormat.format(date) + message, throwable);
		return 0;
	}

	public static int d(String tag, String message, Throwable throwable, Object... params) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.debug(TAG, sDateFormat.format(date) + format(message, params), throwable);
		return 0;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Info
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static int i(String message) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.info(TAG, sDateFormat.format(date) + message);
		return 0;
	}

	public static int i(String tag, String message, Object... params) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.info(TAG, sDateFormat.format(date) + format(message, params));
		return 0;
	}

	public static int i(String tag, String message, Throwable throwable) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.info(TAG, sDateFormat.format(date) + message, throwable);
		return 0;
	}

	public static int i(String tag, String message, Throwable throwable, Object... params) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.info(TAG, sDateFormat.format(date) + format(message, params), throwable);
		return 0;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Verbose
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static int v(String tag, String message, Object... params) {
		if (!mDoLog) { return -1; }
		Date date = new Date();
		userLog(message);
		LogManager.verbose(TAG, sDateFormat.format(date) + format(message, params));
		return 0;
	}

	public static int v(String tag, String message, Throwable throwable) {
		if (!mDoLog) { return -1; }
		Date date = new Date();
		userLog(message);
		LogManager.verbose(TAG, sDateFormat.format(date) + message, throwable);
		return 0;
	}

	public static int v(String tag, String message, Throwable throwable, Object... params) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.verbose(TAG, sDateFormat.format(date) + format(message, params), throwable);
		return 0;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Warning
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static int w(String message) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.warn(TAG, sDateFormat.format(date) + message);
		return 0;
	}

	public static int w(String tag, String message, Object... params) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.warn(TAG, sDateFormat.format(date) + format(message, params));
		return 0;
	}

	public static int w(String tag, String message, Throwable throwable) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.warn(TAG, sDateFormat.format(date) + message, throwable);
		return 0;
	}

	public static int w(String tag, String message, Throwable throwable, Object... params) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.warn(TAG, sDateFormat.format(date) + format(message, params), throwable);
		return 0;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Error
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static int e(VolleyError e) {
		// With a network response, the status code and the body, decoded as a String in the
		// platform default charset, are logged through e(String); without one, the exception
		// message is logged, and a null message appears as the text null.
		if (e.networkResponse != null) {
			return e("Network error. statusCode=" + e.networkResponse.statusCode + " data=" + new String(e.networkResponse.data));
		} else {
			return e(e.getMessage());
		}
	}
	/**
	 * Only the exception message is buffered; LogManager receives the bare timestamp as its
	 * message, with the exception passed beside it.
	 */
	public static int e(Exception e) {
		if (!mDoLog) { return -1; }
		userLog(e.getMessage());
		Date date = new Date();
		LogManager.error(TAG, sDateFormat.format(date), e);
		return 0;
	}

	public static int e(String message) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.error(TAG, sDateFormat.format(date) + message);
		return 0;
	}

	public static int e(String tag, String message, Object... params) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.error(TAG, sDateFormat.format(date) + format(message, params));
		return 0;
	}

	public static int e(String tag, String message, Throwable throwable) {
		if (!mDoLog) { return -1; }
		userLog(message);
		Date date = new Date();
		LogManager.error(TAG, sDateFormat.format(date) + message, throwable);
		return 0;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Temp Log
	///////////////////////////////////////////////////////////////////////////////////////////////

	@Deprecated
	public static int temp(String message) {
		if (!mDoLog) { return -1; }
		// Bypasses LogManager and the buffer and writes the message twice to the Android log,
		// under TAG and under TEMP; the result of the second write is returned.
		Log.e(TAG, message);
		return Log.e("TEMP", message);
	}

	@Deprecated
	public static int temp(CharSequence message) {
		if (!mDoLog) { return -1; }
		// Any CharSequence, such as a StringBuilder, is logged as its text.
		Log.e(TAG, message.toString());
		return Log.e("TEMP", message.toString());
	}

	@Deprecated
	public static int temp() {
		// Unlike the other methods, this one returns 0 rather than -1 when logging is off.
		if (!mDoLog) { return 0; }
		Log.e(TAG, "TEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMP");
		return Log.e("TEMP", "TEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMPTEMP");
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Misc
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static int enter() {
		if (!mDoLog) { return -1; }
		Date date = new Date();
		// getMethodName(4) names the frame at index 4 of this thread's stack, counted from the
		// innermost frame, so putting another call between a caller and enter changes which method
		// is named.
		LogManager.debug(TAG, sDateFormat.format(date) + getMethodName(4) + "() enter");
		return 0;
	}

	public static int enter(String args) {
		if (!mDoLog) { return -1; }
		Date date = new Date();
		LogManager.debug(TAG, sDateFormat.format(date) + getMethodName(4) + "() enter. Arguments:" + args);
		return 0;
	}

	/**
	 * The file is looked up without being created; a missing file has length 0, so nothing is
	 * deleted unless bytes is negative.
	 */
	public static void deleteLogFileIfSizeExceeds(long bytes) {
		if (!mDoLog) {
			return;
		}

		File logFile = getLogFile(false, null);
		if (logFile != null) {
			long length = logFile.length();
			if (length > bytes) {
				resetLogFile();
			}
		}
	}

	/**
	 * Chooses the same file name as getLogFile, but runs even when logging is off, and any
	 * exception, such as a storage access failure, is dropped.
	 */
	public static void deleteLogFile() {
		try {
			String logFilename;
			if ((APP_SPECIFIC_LOG_FILE_NAME == null) || (APP_SPECIFIC_LOG_FILE_NAME.length() <= 14)) {
				logFilename = LOG_FILE_NAME;
			} else {
				logFilename = APP_SPECIFIC_LOG_FILE_NAME;
			}
			File logFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), logFilename);
			if (logFile.exists()) {
				logFile.delete();
			}
		} catch(Exception e) {
			// Ignore this
		}
	}

	public static void flushToServer(boolean flushEveryTime) {
		// 23 × 60 × 60 × 1000 = 82,800,000 ms, which fits in int arithmetic, so unforced uploads
		// happen at most about once every 23 hours.
		final long OVERLAP_MILLISECONDS	= 23 * 60 * 60 * 1000;	// 23 hours in milliseconds
		boolean doFlush = false;

		// Ensure that the logger is enabled - otherwise the flush is ignored
		if (PlacerLogger.isOn() == false) {
			PlacerLogger.e("PlacerLogger.flushToServer: trying to flush, but logger is OFF");
			return;
		}

		// Ensure that our persistence data is loaded
		if (persistentData == null) {
			PlacerLogger.e("PlacerLogger.flushToServer: persistentData is NULL");
			return;
		}

		// Is it time to flush?
		PlacerLogger.d("PlacerLogger.flushToServer: last time logs flushed to server: " + persistentData.getLastFlushLogsToServer());
		long now = System.currentTimeMillis();
		if (flushEveryTime == true) {
			doFlush = true;
		} else {
			// If the last upload was 22 hours ago, the difference is 79,200,000, which is below
			// the limit, so nothing is sent; at 23 hours or more, LogManager.flush runs.
			if ((now - persistentData.getLastFlushLogsToServer()) < OVERLAP_MILLISECONDS) {
				doFlush = false;
			} else {
				doFlush = true;
			}
		}

		if (doFlush) {
			LogManager.flush();
			// The time is saved only after a flush, so calls that skip the upload leave the
			// 23-hour window where it was.
			persistentData.setLastFlushLogsToServer(now);
		}
	}

	private static String format(String message, Object... params) {
		// A null message becomes EMPTY so that String.format is never handed a null pattern.
		if (message == null) {
			message = EMPTY;
		}
		try {
			return String.format(message, params);
		} catch (RuntimeException e) {
			// When the pattern and params don't match, for example %d given a String,
			// String.format throws an IllegalFormatException, which is a RuntimeException; the
			// failure is logged as a warning instead of reaching the caller.
			w(TAG, sDateFormat.format(new Date()) + "format error. reason=%s, format=%s", e.getMessage(), message);
			return String.format(EMPTY, message);
		}
	}

	/**
	 * Passes the same depth as enter(), and both sit directly above getMethodName, so each names
	 * the frame at the same distance from its own caller.
	 */
	public static String getCallingMethodName() {
		return getMethodName(4);
	}

	// Returns the log file, creating it if requested and missing
	private static File getLogFile(boolean createIfNecessary, Context ctx) {
		File logFile;
		String logFilename = LOG_FILE_NAME;
		// Only a non-null context can fix the package-specific name; calls with null use the name
		// set earlier, or LOG_FILE_NAME if none was set.
		if ((ctx != null) && (APP_SPECIFIC_LOG_FILE_NAME == null)) {
			updateLogFileNameWithPackage(ctx);
		}
		if ((APP_SPECIFIC_LOG_FILE_NAME == null) || (APP_SPECIFIC_LOG_FILE_NAME.length() <= 14)) {
			logFilename = LOG_FILE_NAME;
		} else {
			logFilename = APP_SPECIFIC_LOG_FILE_NAME;
		}
		logFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), logFilename);
		// The file is created only on request; if creation fails, null is returned, which every
		// caller checks. With createIfNecessary false, a File is returned whether or not it
		// exists.
		if ((!logFile.exists()) && (createIfNecessary)) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e(TAG, "Failed to create logfile '%s': %s", logFile.getAbsolutePath(), e);
				return null;
			}
		}
		return logFile;
	}

	public static String getMethodName(int depth) {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// Index depth counts from the innermost frame, which belongs to getStackTrace itself; a
		// depth at or past the stack length throws ArrayIndexOutOfBoundsException.
		StackTraceElement stackTraceElement = stackTrace[depth];
		return stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName();
	}

	/**
	 * writeToFile calls this while already holding the same class lock, and Java monitors allow
	 * that re-entry.
	 */
	public static synchronized String getUserLogData() {
		return mStringBuilder.toString();
	}

	public static void initOuralabs(Context ctx)
	{
		// Writes straight to the Android log rather than through the level methods, so these lines
		// skip the buffer and LogManager, which init has not yet configured.
		if (PlacerLogger.isOn()) Log.d(TAG, "Placer logger init");

		if ((ctx != null) && (APP_SPECIFIC_LOG_FILE_NAME == null)) {
			updateLogFileNameWithPackage(ctx);
		}

		// These settings are applied before LogManager.init, and analytics is turned off after it.
		LogManager.setDebugEnabled(false);

		LogManager.setFileLogging(true);

		// define the sdk version that will be sent to Ouralabs backend
		LogManager.setSdkVersion(PlacerConstants.SDK_VERSION);

		// set the minimum log level that will collect
		LogManager.setLogLevel(0);

		// Initialize the ouralabs logging system
		LogManager.init(ctx, ouralabsAndroidChannelKey);

		// Disable analytics
		LogManager.setAnalyticsEnabled(false);

		// Load the persistent data that tracks log uploads
		persistentData = PersistentData.getInstance(ctx);
		// If getInstance returns null, persistentData stays null and flushToServer returns early.
		if (persistentData != null) {
			String placerDeviceId = persistentData.loadDeviceId();
			if (PlacerLogger.isOn()) Log.d(TAG, "Placer logger init: placerDeviceId=" + placerDeviceId);
			if (placerDeviceId != null) {
				Map<String, String> customAttrs = new HashMap<String, String>();
				// The stored device id is attached to LogManager under attr_1, but only when one
				// exists.
				customAttrs.put("attr_1", placerDeviceId);
				LogManager.setCustomAttributes(customAttrs);
			}
		}
		// The receiver is created on every call, but registered only when logging is on; calling
		// init again unregisters the earlier receiver before registering its replacement.
		registerLoggerWifiConnectionChange(ctx);
		if (PlacerLogger.isOn()) Log.d(TAG, "Placer logger init: finish");
	}

	public static boolean isOn() {
		return mDoLog;
	}

	public static void printStopper(String desc) {
		long stopAt = System.currentTimeMillis();
		// Goes through d(), so nothing is logged while logging is off; the elapsed time is
		// measured from the last resetStopper.
		d(desc + " took " + (stopAt-mStopperStartAt) + " ms");
	}

	public static void registerLoggerWifiConnectionChange(Context thisContext) {
		// The earlier receiver is unregistered through thisContext, so if it was registered on
		// another context this throws, and the catch below drops the error.
		if (wifiStateReceiver != null) {
			try {
				thisContext.unregisterReceiver(wifiStateReceiver);
			} catch (IllegalArgumentException e) {
				// The earlier receiver is not registered here, e.g. it was made while logging was off
			}
		}
		wifiStateReceiver = new WifiSupplicantReceiver();
		if (PlacerLogger.isOn() && (wifiStateReceiver != null)) {
			IntentFilter filter = new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
			thisContext.registerReceiver(wifiStateReceiver, filter);
			d("PlacerLogger.registerWifiConnectionChange broadcast receiver registered");
		}
	}

	/**
	 * Runs even when logging is off and never creates the file; the next writeToFile or
	 * userLogFile call starts a new one.
	 */
	public static void resetLogFile() {
		File logFile = getLogFile(false, null);
		if (logFile != null) {
			logFile.delete();
		}
	}

	public static void resetStopper() {
		mStopperStartAt = System.currentTimeMillis();
	}

	public static void sendLog(Context context, String sendMailTitleText, String emailSubject, String recipientEmailAddress) {
		// Flushes the buffered lines into the file first, so that the attachment includes them;
		// while logging is off, writeToFile does nothing and the file keeps only what was written
		// earlier.
		writeToFile();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("message/rfc822");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipientEmailAddress });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		// Passing the context lets the package-specific name be chosen here if it is not set yet,
		// so the attachment matches the file later writes will use.
		File logFile = getLogFile(false, context);
		if (logFile != null) {
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logFile));
			// Required on the chooser, the intent started, because the context may not be an Activity.
			context.startActivity(Intent.createChooser(sendIntent, "Send mail...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public static void toggle(boolean on) {
		// The flag is set before the confirmation, so the confirmation passes d()'s check; turning
		// logging off logs nothing.
		mDoLog = on;
		if (on) {
			d("Logs turned on");
		}
	}

	private static void updateLogFileNameWithPackage(Context ctx)
	{
		try {
			// The null check fixes the name after its first successful set; any failure, including
			// a null context, is swallowed and the default name is kept.
			if (APP_SPECIFIC_LOG_FILE_NAME == null) {
				Context appctx = ctx.getApplicationContext();
				String packageName = appctx.getPackageName();
				// Package names of five characters or fewer, such as a.bcd, are ignored, and the
				// default file name stays in use.
				if ((packageName != null) && (packageName.length() > 5)) {
					APP_SPECIFIC_LOG_FILE_NAME = "PlacerSDK-" + packageName + ".txt";
				}
			}
		} catch (Throwable t) {
			// Ignore
		}
	}

	public static synchronized void userLog(String logMsg) {
		if (!mDoLog) { return; }	// If disabled, don't track
		try {
			// Collect the logs
			Calendar calendar = Calendar.getInstance();
			// sDateFormat already ends in a space, so the timestamp and the opening parenthesis
			// are separated by two spaces.
			mStringBuilder.append(sDateFormat.format(calendar.getTime()) + " (" + Process.myPid() + "/" + Process.myTid() + "): " + logMsg );
			mStringBuilder.append("\n");
		} catch (Exception e) {
			LogManager.error(TAG, "Logging exception during append: " + e.getMessage());
		}
	}

	/**
	 * sdate and userTracker are unused; the line is stamped with Date.toString(), not
	 * sDateFormat.
	 */
	public static void userLogFile(String sdate, String userTracker, String logMsg) {
		if (!mDoLog) { return; }	// If disabled, don't track
		// Written straight to the file without touching the buffer, so these lines can land before
		// buffered lines that writeToFile appends later.
		String thisline = Calendar.getInstance().getTime().toString() + " : "+ logMsg;
		File logFile = getLogFile(true, null);
		if (logFile != null) {
			try {
				// Opened in append mode on each call, so lines build up across calls until
				// resetLogFile or deleteLogFile removes the file.
				BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true));
				try {
					writer.append(thisline);
					writer.newLine();
				} finally {
					// Closed also when append or newLine throws.
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	public static synchronized void writeToFile() {
		if (!mDoLog) { return; }	// If disabled, don't track
		try {
			// Logged before the write, so this line, buffered through userLog, is itself part of
			// the data written.
			d("Closing log file");
			File logFile = getLogFile(true, null);
			if (logFile == null) {
				return;
			}
			FileWriter fstream = new FileWriter(logFile, true);
			BufferedWriter out = new BufferedWriter(fstream);
			try {
				out.write(PlacerLogger.getUserLogData());
			} finally {
				out.close();
			}
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		} finally {
			// The buffer is cleared in finally, including the early return for a null file and any
			// failed write, so lines that could not be written are discarded rather than kept for
			// later.
			clearUserLog();
		}
	}

} // class
