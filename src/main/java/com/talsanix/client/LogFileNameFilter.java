/*
 * Accepts every file name except settings.json, the working directory's name and the current log
 * file's name, so listing the log directory skips those three.
 */
package com.talsanix.client;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileNameFilter implements FilenameFilter {
    LogFileNameFilter() {
    }

    public final boolean accept(File dir, String filename) {
        return !("settings.json".equals(filename) || LogManager.getWorkingDir().getName().equals(filename) || LogManager.currentLogFile.getName().equals(filename));
    }
}
