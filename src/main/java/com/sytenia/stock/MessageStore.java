package com.sytenia.stock;

import android.content.SharedPreferences;

import com.talvirex.data.EnoPacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The messages of the legacy message center: the last list the server gave, less the ones swiped
 * away, with which were read; read and removed ids are kept in the preferences.
 */
public final class MessageStore {
    private static final String READ = "legacy_msg_read", REMOVED = "legacy_msg_removed", UPDATE_KEY = "legacy_notice_updatekey";
    static final List<MessageItem> messages = new ArrayList<>();
    private static SharedPreferences prefs;
    private static final Set<String> read = new HashSet<>(), removed = new HashSet<>();
    private static boolean received;

    private MessageStore() {
    }

    public static void init(SharedPreferences preferences) {
        prefs = preferences;
        read.clear();
        read.addAll(prefs.getStringSet(READ, new HashSet<>()));
        removed.clear();
        removed.addAll(prefs.getStringSet(REMOVED, new HashSet<>()));
    }

    /** The list of a 505/10 reply: pd, pt, title, newstime, content, webaddr. */
    public static void setMessages(EnoPacket list) {
        messages.clear();
        for (list.moveToFirst(); !list.isAfterLast(); list.moveToNext()) {
            MessageItem item = readItem(list);
            if (item != null) messages.add(item);
        }
    }

    /** The message of the reply's current row, or null when it was removed. */
    private static MessageItem readItem(EnoPacket list) {
        MessageItem item = new MessageItem();
        item.pdCode = list.getString("pd");
        item.type = list.getString("pt");
        if (removed.contains(item.pdCode)) return null;
        item.title = list.getString("title");
        item.date = list.getString("newstime");
        item.content = list.getString("content");
        item.webAddr = list.getString("webaddr");
        item.jump = item.webAddr;
        item.read = read.contains(item.pdCode);
        return item;
    }

    public static List<MessageItem> getMessages() {
        return messages;
    }

    /**
     * The notices of a 505/12 reply (rows as in 505/10, each with the updatekey after it): those not
     * yet in the list come first; the last non-empty updatekey is kept for the next query.
     */
    public static void handleNoticeResponse(EnoPacket notices) {
        List<MessageItem> added = new ArrayList<>();
        String updateKey = null;
        for (notices.moveToFirst(); !notices.isAfterLast(); notices.moveToNext()) {
            String key = notices.getString("updatekey");
            if (key != null && key.length() > 0) updateKey = key;
            MessageItem item = readItem(notices);
            if (item == null || item.pdCode == null || item.pdCode.isEmpty() || find(item.pdCode) != null) continue;
            added.add(item);
        }
        messages.addAll(0, added);
        if (updateKey != null && prefs != null) {
            prefs.edit().putString(UPDATE_KEY, updateKey).apply();
        }
    }

    private static MessageItem find(String pdCode) {
        for (MessageItem item : messages) {
            if (pdCode.equals(item.pdCode)) return item;
        }
        return null;
    }

    /** The updatekey of the last notices received; empty before any. */
    public static String getUpdateKey() {
        return prefs != null ? prefs.getString(UPDATE_KEY, "") : "";
    }

    /** A message was pushed: the list is out of date until it is fetched again. */
    public static void markReceived() {
        received = true;
    }

    /** True once after a message was pushed (markReceived): the list is to be fetched again. */
    public static boolean takeReceived() {
        boolean wasReceived = received;
        received = false;
        return wasReceived;
    }

    public static void markAllRead() {
        for (MessageItem item : messages) item.read = true;
    }

    public static void remove(int position) {
        removed.add(messages.remove(position).pdCode);
    }

    /** Writes which messages were read or removed. */
    public static void save() {
        if (prefs == null) return;
        for (MessageItem item : messages) {
            if (item.read) read.add(item.pdCode);
        }
        prefs.edit().putStringSet(READ, new HashSet<>(read)).putStringSet(REMOVED, new HashSet<>(removed)).apply();
    }
}
