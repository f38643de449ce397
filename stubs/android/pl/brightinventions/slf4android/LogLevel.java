/*
 * Stand-in for slf4android (not served): a log level with its android.util.Log priority.
 */
package pl.brightinventions.slf4android;

import android.util.Log;
import java.util.logging.Level;

public enum LogLevel {
    TRACE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARNING(Log.WARN), ERROR(Log.ERROR);

    private final int androidLevel;

    LogLevel(int androidLevel) {
        this.androidLevel = androidLevel;
    }

    public int getAndroidLevel() {
        return androidLevel;
    }

    static LogLevel of(Level level) {
        int value = level.intValue();
        if (value >= Level.SEVERE.intValue()) {
            return ERROR;
        } else if (value >= Level.WARNING.intValue()) {
            return WARNING;
        } else if (value >= Level.INFO.intValue()) {
            return INFO;
        } else if (value >= Level.FINE.intValue()) {
            return DEBUG;
        }
        return TRACE;
    }
}
