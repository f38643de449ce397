/*
 * The constructor builds a LruMap with initial capacity 40 and an entry limit of 30.
 */
package com.talsanix.client;

final class LruCache<K, V> {
    public LruCache(int cacheSize) {
        new Object();
        new LruMap(this, 40, 0.75f, true, 30);
    }
}
