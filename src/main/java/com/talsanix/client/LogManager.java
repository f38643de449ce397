package com.talsanix.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's log client. Before init its messages go to the Android log. After init each message
 * becomes a pending LocationEvent that PendingEventFlusher appends to the current log file on the
 * client's own thread; LogUploadTask rotates that file and sends the closed ones to the logging
 * server on the intervals of the settings, which SettingsFetchTask fetches and settings.json keeps.
 */
final class LogManager {
    private static final String TAG = "PlacerLoggerOura";
    private static final long MAX_LOG_FILE_SIZE = 64 * 1024;
    private static final int MAX_WORKING_FILES = 20;
    /** Until the server's settings arrive; times in seconds, live_tail_until a time since the epoch. */
    private static final String DEFAULT_SETTINGS = "{\"expiration\":3600,\"upload_interval_wifi\":900,"
            + "\"upload_interval_wwan\":3600,\"upload_interval_live_tail\":10,\"live_tail_until\":0}";

    static final Object lock = new Object();
    /** Names of the levels a log call and a LocationEvent carry, 0 (verbose) to 4 (error). */
    static final String[] typeNames = {"VERBOSE", "DEBUG", "INFO", "WARN", "ERROR"};
    static final Charset charset = Charset.forName("UTF-8");
    static final List<LocationEvent> pendingEvents = new ArrayList<>();
    static final FilenameFilter logFileFilter = new LogFileNameFilter();
    static final Runnable logUploadTask = new LogUploadTask();
    static final Runnable settingsFetchTask = new SettingsFetchTask();
    private static final Runnable pendingEventFlusher = new PendingEventFlusher();
    // an upload asked for now, which new settings (scheduleUpload) do not put off
    private static final Runnable uploadNow = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(logUploadTask);
            logUploadTask.run();
        }
    };
    private static final ExecutorService requests = Executors.newSingleThreadExecutor();
    static JSONObject settings;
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

    /** Starts the client: settings from settings.json, a new log file, a settings fetch and an upload. */
    static void init(Context ctx, String key) {
        context = ctx.getApplicationContext();
        channelKey = key;
        synchronized (lock) {
            try {
                settings = new JSONObject(readFile(new File(getLogDir(), "settings.json")));
            } catch (IOException | JSONException e) {
                settings = newJson(DEFAULT_SETTINGS);
            }
            applySettings();
            currentLogFile = newLogFile();
        }
        if (handler == null) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        stopped = false;
        handler.removeCallbacks(settingsFetchTask);
        handler.post(settingsFetchTask);
        handler.post(new ConnectionCheckTask());
    }

    static Context getContext() {
        return context;
    }

    static boolean isStopped() {
        return stopped;
    }

    /** With debug on, the messages also go to the Android log after init. */
    static void setDebugEnabled(boolean value) {
        debugEnabled = value;
    }

    static void setFileLogging(boolean value) {
        fileLogging = value;
    }

    /** This client collects no analytics; the flag is only kept. */
    static void setAnalyticsEnabled(boolean value) {
        analyticsEnabled = value;
    }

    static void setSdkVersion(String value) {
        sdkVersion = value;
    }

    static void setLogLevel(int level) {
        logLevel = level;
    }

    /** Sent with the device info. */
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
        if (type < logLevel) {
            return;
        }
        String text = t == null ? message : message + '\n' + Log.getStackTraceString(t);
        if (stopped || debugEnabled) {
            Log.println(Log.VERBOSE + type, tag, text);
        }
        if (!stopped && fileLogging) {
            synchronized (lock) {
                pendingEvents.add(new LocationEvent(null, Thread.currentThread().getName(), System.currentTimeMillis(), type, tag, text, "log"));
                handler.removeCallbacks(pendingEventFlusher);
                handler.post(pendingEventFlusher);
            }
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

    /** Holds settings.json, the current log file, the closed ones and the working dir. */
    static File getLogDir() {
        File dir = new File(context.getFilesDir(), "placer_logs");
        dir.mkdirs();
        return dir;
    }

    /** Holds the copies of the closed log files that are being uploaded. */
    static File getWorkingDir() {
        File dir = new File(getLogDir(), "working");
        dir.mkdirs();
        return dir;
    }

    // named by its creation time, so name order is age order
    private static File newLogFile() {
        long time = System.currentTimeMillis();
        File file;
        while ((file = new File(getLogDir(), time++ + ".log")).exists()) {
            // taken: try the next name
        }
        return file;
    }

    /** Closes the current log file, unless it is empty, and starts a new one. */
    static void rotateLogFile() {
        if (currentLogFile.length() > 0) {
            currentLogFile = newLogFile();
        }
    }

    /** Appends the event's line to the current log file, which is rotated once it is full. */
    static void writeEvent(LocationEvent event) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(currentLogFile, true);
            out.write((event.toLogString() + "\n").getBytes(charset));
        } catch (IOException e) {
            Log.e(TAG, "Could not write log file", e);
        } finally {
            closeQuietly(out);
        }
        if (currentLogFile.length() > MAX_LOG_FILE_SIZE) {
            synchronized (lock) {
                rotateLogFile();
            }
        }
    }

    /** Keeps the newest MAX_WORKING_FILES copies; older ones are dropped unsent. */
    static void cleanWorkingDir(File dir) {
        File[] files = dir.listFiles();
        Arrays.sort(files, new FileNameComparator());
        for (int i = 0; i < files.length - MAX_WORKING_FILES; i++) {
            files[i].delete();
        }
    }

    static JSONObject getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("channel_key", channelKey).put("sdk_version", sdkVersion).put("app_id", context.getPackageName())
                    .put("os", "android").put("os_version", Build.VERSION.RELEASE).put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL);
            if (customAttributes != null) {
                for (Map.Entry<String, String> attribute : customAttributes.entrySet()) {
                    info.put(attribute.getKey(), attribute.getValue());
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not create device info", e);
        }
        return info;
    }

    /**
     * Sends the request (a POST of the JSON body, or a GET without one) to the logging server off
     * the client's thread, and hands the status and the answer to the callback on that thread.
     */
    static void sendRequest(final String path, final byte[] body, final ResponseCallback callback) {
        requests.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                JSONObject answer = new JSONObject();
                Exception failure = null;
                HttpURLConnection connection = null;
                try {
                    String host = PlacerConstants.LOGGING_SERVER_HOST;
                    connection = (HttpURLConnection) new URL((host.contains("://") ? host : "https://" + host) + "/" + path).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        OutputStream out = connection.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String text = in == null ? "" : readStream(in);
                    if (!text.isEmpty()) {
                        answer = new JSONObject(text);
                    }
                } catch (IOException | JSONException e) {
                    failure = e;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final int code = status;
                final JSONObject response = answer;
                final Exception exception = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(code, response, exception);
                    }
                });
            }
        });
    }

    /** True while the server's live tail lasts: uploads then come at its short interval. */
    static boolean checkLiveTail() {
        return toMillis(settings.optDouble("live_tail_until", 0)) > System.currentTimeMillis();
    }

    /** Uploads now; the upload task then repeats itself on the settings' interval. */
    static void startUploads() {
        handler.removeCallbacks(uploadNow);
        handler.post(uploadNow);
    }

    /** Moves the next upload to the interval of the current settings. */
    static void scheduleUpload() {
        handler.removeCallbacks(logUploadTask);
        handler.postDelayed(logUploadTask, toMillis(settings.optDouble(checkLiveTail() ? "upload_interval_live_tail"
                : isOnWifi() ? "upload_interval_wifi" : "upload_interval_wwan")));
    }

    /** Writes the pending events, then uploads. */
    static void flush() {
        handler.removeCallbacks(pendingEventFlusher);
        handler.post(pendingEventFlusher);
        startUploads();
    }

    static void saveSettings() {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(getLogDir(), "settings.json"));
            out.write(settings.toString().getBytes(charset));
        } catch (IOException e) {
            Log.e(TAG, "Could not save settings", e);
        } finally {
            closeQuietly(out);
        }
    }

    /** The server may raise the level below which messages are dropped. */
    static void applySettings() {
        logLevel = settings.optInt("log_level", logLevel);
    }

    /** The next fetch comes when the new settings expire. */
    static void rescheduleSettingsFetch() {
        handler.removeCallbacks(settingsFetchTask);
        handler.postDelayed(settingsFetchTask, toMillis(settings.optDouble("expiration")));
    }

    static void notifySettingsChanged() {
        logMessage(1, TAG, "Settings changed: " + settings);
    }

    private static JSONObject newJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String readFile(File file) throws IOException {
        return readStream(new FileInputStream(file));
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(in);
        }
        return new String(bytes.toByteArray(), charset);
    }
}
