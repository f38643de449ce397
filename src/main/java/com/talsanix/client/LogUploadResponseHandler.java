/*
 * Completes one log upload. On status 200 or 404 it deletes the file of the same name in the log
 * directory; on any other status it logs the failure with time, error, size and status. It always
 * deletes the working copy it was given.
 */
package com.talsanix.client;

import java.io.File;

import org.json.JSONObject;

final class LogUploadResponseHandler implements ResponseCallback {
    private File file;
    private byte[] payload;
    private long startTime;

    LogUploadResponseHandler(LogUploadTask logUploadTask, long startTime, File file, byte[] payload) {
        this.startTime = startTime;
        this.file = file;
        this.payload = payload;
    }

    @Override
    public final void onResponse(int status, JSONObject response, Exception exception) {
        double elapsedSeconds = (System.currentTimeMillis() - this.startTime) / 1000.0d;
        // The uploaded file is a copy in the working directory. This refers to the same name in
        // the log directory, so the source is removed only after a 200 or 404 answer.
        File original = new File(LogManager.getLogDir(), this.file.getName());
        if (status == 200) {
            original.delete();
        } else if (status == 404) {
            LogManager.logWithParams(4, "PlacerLoggerOura", "Invalid channel key.", new LogParams().putNumber("time", elapsedSeconds, 3).put("status", status));
            original.delete();
        } else {
            LogManager.logWithParams(4, "PlacerLoggerOura", "Could not upload logs.", new LogParams().putNumber("time", elapsedSeconds, 3).put("error", exception != null ? exception.getMessage() : response.optString("error")).put("size", this.payload.length).put("status", status));
        }
        // The working copy is deleted for every status, so a failed upload is sent again only
        // through the original, which the next upload run copies back.
        this.file.delete();
    }
}
