package net.fennora.carman.common.httpapi;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Successful replies kept for a while by request (api name and body), so a repeated request is
 * answered without the network.
 */
public class HttpCache {

    /**
     * A kept reply: the parsed entity (if any) and the body.
     */
    public static class CacheEntry {
        public final Object JSonObject;
        public final String RawString;
        final long expiresAt;

        CacheEntry(Object entity, String raw, long expiresAt) {
            this.JSonObject = entity;
            this.RawString = raw;
            this.expiresAt = expiresAt;
        }
    }

    private static final HttpCache INSTANCE = new HttpCache();
    private final Map<String, CacheEntry> entries = new HashMap<>();

    public static HttpCache getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the reply for expireMillis.
     */
    public synchronized void put(HttpApiBase api, long expireMillis, Object entity, String raw) {
        entries.put(api.getHttpCacheKey(), new CacheEntry(entity, raw, SystemClock.elapsedRealtime() + expireMillis));
    }

    /**
     * The kept reply of the same request, or null when there is none or it has expired.
     */
    public synchronized CacheEntry get(HttpApiBase api) {
        String key = api.getHttpCacheKey();
        CacheEntry entry = entries.get(key);
        if (entry != null && entry.expiresAt <= SystemClock.elapsedRealtime()) {
            entries.remove(key);
            return null;
        }
        return entry;
    }
}
