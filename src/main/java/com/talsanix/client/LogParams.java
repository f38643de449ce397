/*
 * Collects key/value pairs for a log entry and formats them as space-separated key=value text.
 */
package com.talsanix.client;

import java.util.HashMap;
import java.util.Map;

public final class LogParams {
    /**
     * A HashMap, so toString prints the pairs in no defined order.
     */
    private Map<String, Object> values = new HashMap<>();

    public LogParams() {
    }

    public LogParams(Map<String, ?> map) {
        this();
        if (map != null) {
            synchronized (map) {
                this.values.putAll(map);
            }
        }
    }

    public final LogParams putNumber(String key, double value, int decimals) {
        return put(key, new RoundedDouble(value, decimals));
    }

    public final LogParams put(String key, Object value) {
        // Null or empty keys are dropped without notice. A null value is kept and later prints as
        // "(null)".
        if (!(key == null || key.length() <= 0)) {
            this.values.put(key, value);
        }
        return this;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : this.values.entrySet()) {
            String key = entry.getKey();
            if (key != null) {
                // Example: the key "$app.name x" becomes app_name_x. Spaces and dots turn into
                // underscores, then one leading $ is removed.
                key = key.replace(' ', '_').replace('.', '_');
                if (key.startsWith("$")) {
                    key = key.substring(1);
                }
            }
            sb.append(key).append("=");
            Object value = entry.getValue();
            if (value == null) {
                sb.append("\"(null)\"");
            } else if ((value instanceof RoundedDouble) || (value instanceof Number) || (value instanceof Boolean)) {
                sb.append(value);
            } else {
                sb.append("\"" + entry.getValue() + "\"");
            }
            sb.append(" ");
        }
        // trim removes the trailing space appended after the last pair.
        return sb.toString().trim();
    }
}
