/*
 * Stand-in for slf4android (not served): slf4j's java.util.logging binding does the logging, so
 * this configures the java.util.logging root logger.
 */
package pl.brightinventions.slf4android;

import java.util.logging.Handler;
import java.util.logging.Logger;

public final class LoggerConfiguration {
    private static final LoggerConfiguration INSTANCE = new LoggerConfiguration();

    private LoggerConfiguration() {
    }

    public static LoggerConfiguration configuration() {
        return INSTANCE;
    }

    /** Removes the root logger's own output: logcat on a device, the console elsewhere. */
    public LoggerConfiguration removeRootLogcatHandler() {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        return this;
    }

    public LoggerConfiguration addHandlerToRootLogger(Handler handler) {
        Logger.getLogger("").addHandler(handler);
        return this;
    }
}
