/*
 * Uploads pending logs and reschedules itself. When connected, it rotates the log and, under the
 * LogManager lock, copies each non-empty log file into the working directory. Each working copy is
 * then posted as JSON with device info to the logging endpoint, and deletion is left to
 * LogUploadResponseHandler. It then calls cleanWorkingDir and, unless logging is stopped without
 * live tail, posts itself again after an interval taken from the settings for live tail, Wi-Fi or
 * mobile data.
 */
package com.talsanix.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import org.json.JSONException;
import org.json.JSONObject;

final class LogUploadTask implements Runnable {
    LogUploadTask() {
    }

    public final void run() {
        if (LogManager.isConnected()) {
            File workingDir = LogManager.getWorkingDir();
            synchronized (LogManager.lock) {
                // Runs before the listing, which excludes whatever is the current log file once
                // rotation is done.
                LogManager.rotateLogFile();
                // copies every pending log file into the working dir, empty ones are removed
                for (File file : LogManager.getLogDir().listFiles(LogManager.logFileFilter)) {
                    if (file.length() == 0) {
                        file.delete();
                    } else {
                        FileChannel source = null;
                        FileChannel target = null;
                        try {
                            File copy = new File(workingDir, file.getName());
                            // Copying keeps the original in the log directory until the server
                            // answers. A failed copy is only logged, and the loop moves on to the
                            // next file.
                            copy.createNewFile();
                            source = new FileInputStream(file).getChannel();
                            target = new FileOutputStream(copy).getChannel();
                            // transferFrom copies up to source.size() bytes, starting at position
                            // 0, in one call.
                            target.transferFrom(source, 0, source.size());
                        } catch (IOException e) {
                            LogManager.logError(4, "PlacerLoggerOura", "Could not move file to working dir", e);
                        } finally {
                            LogManager.closeQuietly(source);
                            LogManager.closeQuietly(target);
                        }
                    }
                }
            }
            // Runs outside the lock, so new log writes are not blocked during the network calls.
            for (File file : workingDir.listFiles()) {
                long startTime = System.currentTimeMillis();
                RandomAccessFile randomAccessFile = null;
                try {
                    randomAccessFile = new RandomAccessFile(file, "r");
                    byte[] content = new byte[((int) randomAccessFile.length())];
                    randomAccessFile.read(content);
                    // The raw bytes are kept and passed to the handler, which reports their length
                    // as the upload size on failure.
                    String text = new String(content, LogManager.charset);
                    JSONObject jsonBody = new JSONObject();
                    try {
                        // If building the JSON fails, the error is logged and the request is still
                        // sent with whatever fields were set.
                        jsonBody.put("device", LogManager.getDeviceInfo()).put("text", text);
                    } catch (JSONException e) {
                        LogManager.logError(4, "PlacerLoggerOura", "Could not create log json", e);
                    }
                    // The handler gets the working copy, so it can delete both the copy and its
                    // log-directory original by name.
                    LogManager.sendRequest("2/sdk/logging/", jsonBody.toString().getBytes(LogManager.charset), new LogUploadResponseHandler(this, startTime, file, content));
                } catch (IOException e) {
                    LogManager.logError(4, "PlacerLoggerOura", "Could not upload logs", e);
                } finally {
                    LogManager.closeQuietly(randomAccessFile);
                }
            }
            LogManager.cleanWorkingDir(workingDir);
        } else {
            LogManager.logMessage(3, "PlacerLoggerOura", "Could not upload logs. Not connected to internet.");
        }
        // Reschedules while logging runs, and also when logging is stopped but live tail is
        // active.
        if (!LogManager.isStopped() || LogManager.checkLiveTail()) {
            double interval;
            // Live tail takes precedence over the network type when choosing the interval.
            // optDouble returns NaN for a missing key.
            if (LogManager.checkLiveTail()) {
                interval = LogManager.settings.optDouble("upload_interval_live_tail");
            } else if (LogManager.isOnWifi()) {
                interval = LogManager.settings.optDouble("upload_interval_wifi");
            } else {
                interval = LogManager.settings.optDouble("upload_interval_wwan");
            }
            LogManager.handler.postDelayed(LogManager.logUploadTask, LogManager.toMillis(interval));
        }
    }
}
