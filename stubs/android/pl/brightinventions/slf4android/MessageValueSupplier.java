/*
 * Stand-in for slf4android (not served): writes a record's formatted message and, when it holds
 * one, the stack trace of its throwable.
 */
package pl.brightinventions.slf4android;

import android.util.Log;
import java.util.logging.SimpleFormatter;

public class MessageValueSupplier {
    private final SimpleFormatter formatter = new SimpleFormatter();

    public void append(LogRecord record, StringBuilder builder) {
        builder.append(formatter.formatMessage(record));
        if (record.getThrown() != null) {
            builder.append(' ').append(Log.getStackTraceString(record.getThrown()));
        }
    }
}
