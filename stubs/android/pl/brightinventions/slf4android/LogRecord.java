/*
 * Stand-in for slf4android (not served): a java.util.logging record with its slf4android level.
 */
package pl.brightinventions.slf4android;

public class LogRecord extends java.util.logging.LogRecord {
    private final LogLevel logLevel;

    private LogRecord(java.util.logging.LogRecord record) {
        super(record.getLevel(), record.getMessage());
        setLoggerName(record.getLoggerName());
        setParameters(record.getParameters());
        setResourceBundle(record.getResourceBundle());
        setThrown(record.getThrown());
        setMillis(record.getMillis());
        logLevel = LogLevel.of(record.getLevel());
    }

    public static LogRecord fromRecord(java.util.logging.LogRecord record) {
        return new LogRecord(record);
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
