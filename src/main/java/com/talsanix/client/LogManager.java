package com.talsanix.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's log client. Its messages go to the Android log; the log files, pending events,
 * settings and uploads to the logging server are part 2 of the SDK (issue 10) and throw until then.
 */
final class LogManager {
    private static final String PART_2 = "log files and uploads: part 2 of the SDK (issue 10)";

    static final Object lock = new Object();
    /** Names of the levels a log call and a LocationEvent carry, 0 (verbose) to 4 (error). */
    static final String[] typeNames = {"VERBOSE", "DEBUG", "INFO", "WARN", "ERROR"};
    static final Charset charset = Charset.forName("UTF-8");
    static final List<LocationEvent> pendingEvents = new ArrayList<>();
    static final FilenameFilter logFileFilter = new LogFileNameFilter((byte) 0);
    static final Runnable logUploadTask = new LogUploadTask((byte) 0);
    static final Runnable settingsFetchTask = new SettingsFetchTask((byte) 0);
    static JSONObject settings = new JSONObject();
    static Handler handler;
    static File currentLogFile;

    private static Context context;
    private static boolean stopped = true;
    private static int logLevel = 0;
    private static boolean debugEnabled;
    private static boolean fileLogging;
    private static boolean analyticsEnabled;
    private static String sdkVersion;
    private static String channelKey;
    private static Map<String, String> customAttributes;

    static void init(Context ctx, String key) {
        context = ctx.getApplicationContext();
        channelKey = key;
        stopped = false;
    }

    static Context getContext() {
        return context;
    }

    static boolean isStopped() {
        return stopped;
    }

    static void setDebugEnabled(boolean value) {
        debugEnabled = value;
    }

    static void setFileLogging(boolean value) {
        fileLogging = value;
    }

    static void setAnalyticsEnabled(boolean value) {
        analyticsEnabled = value;
    }

    static void setSdkVersion(String value) {
        sdkVersion = value;
    }

    static void setLogLevel(int level) {
        logLevel = level;
    }

    static void setCustomAttributes(Map<String, String> attributes) {
        customAttributes = attributes;
    }

    static void verbose(String tag, String message) {
        log(0, tag, message, null);
    }

    static void verbose(String tag, String message, Throwable t) {
        log(0, tag, message, t);
    }

    static void debug(String tag, String message) {
        log(1, tag, message, null);
    }

    static void debug(String tag, String message, Throwable t) {
        log(1, tag, message, t);
    }

    static void info(String tag, String message) {
        log(2, tag, message, null);
    }

    static void info(String tag, String message, Throwable t) {
        log(2, tag, message, t);
    }

    static void warn(String tag, String message) {
        log(3, tag, message, null);
    }

    static void warn(String tag, String message, Throwable t) {
        log(3, tag, message, t);
    }

    static void error(String tag, String message) {
        log(4, tag, message, null);
    }

    static void error(String tag, String message, Throwable t) {
        log(4, tag, message, t);
    }

    static void logMessage(int type, String tag, String message) {
        log(type, tag, message, null);
    }

    static void logWithParams(int type, String tag, String message, LogParams params) {
        log(type, tag, message + " " + params, null);
    }

    static void logError(int type, String tag, String message, Throwable t) {
        log(type, tag, message, t);
    }

    /** Logs at the given level (0 verbose to 4 error), with the throwable's stack trace if any. */
    private static void log(int type, String tag, String message, Throwable t) {
        if (type >= logLevel) {
            Log.println(Log.VERBOSE + type, tag, t == null ? message : message + '\n' + Log.getStackTraceString(t));
        }
    }

    static long toMillis(double seconds) {
        return (long) (seconds * 1000);
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    static boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static boolean isOnWifi() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static File getLogDir() {
        throw new UnsupportedOperationException(PART_2);
    }

    static File getWorkingDir() {
        throw new UnsupportedOperationException(PART_2);
    }

    static void rotateLogFile() {
        throw new UnsupportedOperationException(PART_2);
    }

    static void writeEvent(LocationEvent event) {
        throw new UnsupportedOperationException(PART_2);
    }

    static void cleanWorkingDir(File dir) {
        throw new UnsupportedOperationException(PART_2);
    }

    static JSONObject getDeviceInfo() {
        throw new UnsupportedOperationException(PART_2);
    }

    static void sendRequest(String path, byte[] body, ResponseCallback callback) {
        throw new UnsupportedOperationException(PART_2);
    }

    static boolean checkLiveTail() {
        throw new UnsupportedOperationException(PART_2);
    }

    static void startUploads() {
        throw new UnsupportedOperationException(PART_2);
    }

    static void scheduleUpload() {
        throw new UnsupportedOperationException(PART_2);
    }

    static void flush() {
        throw new UnsupportedOperationException(PART_2);
    }

    static void saveSettings() {
        throw new UnsupportedOperationException(PART_2);
    }

    static void applySettings() {
        throw new UnsupportedOperationException(PART_2);
    }

    static void rescheduleSettingsFetch() {
        throw new UnsupportedOperationException(PART_2);
    }

    static void notifySettingsChanged() {
        throw new UnsupportedOperationException(PART_2);
    }
}
