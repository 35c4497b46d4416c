package cn.com.ralvilix.model.store;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Replies kept in memory by key (an account's com_url), so that a page can show a reply it had
 * before without asking again. A miss gives null; nothing in this build stores a reply yet.
 */
public final class ResponseCache {
    private static final ConcurrentHashMap<String, String> replies = new ConcurrentHashMap<>();

    private ResponseCache() {
    }

    public static String get(String key) {
        return key == null ? null : replies.get(key);
    }
}
