package com.talsanix.client;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap in access order, so get() also counts as a use when picking the eldest entry.
 */
final class LruMap extends LinkedHashMap {
    private int maxEntries;

    LruMap(LruCache lruCache, int initialCapacity, float loadFactor, boolean accessOrder, int maxEntries) {
        super(initialCapacity, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    // drops the least recently accessed entry once the limit is exceeded
    protected final boolean removeEldestEntry(Map.Entry entry) {
        // Returns true once size passes the limit. With 30, the 31st put evicts one entry.
        return size() > this.maxEntries;
    }
}
