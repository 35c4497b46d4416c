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
    private static final String READ = "legacy_msg_read", REMOVED = "legacy_msg_removed";
    static final List<MessageItem> messages = new ArrayList<>();
    private static SharedPreferences prefs;
    private static final Set<String> read = new HashSet<>(), removed = new HashSet<>();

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
            MessageItem m = new MessageItem();
            m.pdCode = list.getString("pd");
            m.type = list.getString("pt");
            if (removed.contains(m.pdCode)) continue;
            m.title = list.getString("title");
            m.date = list.getString("newstime");
            m.content = list.getString("content");
            m.webAddr = list.getString("webaddr");
            m.jump = m.webAddr;
            m.read = read.contains(m.pdCode);
            messages.add(m);
        }
    }

    public static void markAllRead() {
        for (MessageItem m : messages) m.read = true;
    }

    public static void remove(int position) {
        removed.add(messages.remove(position).pdCode);
    }

    /** Writes which messages were read or removed. */
    public static void save() {
        if (prefs == null) return;
        for (MessageItem m : messages) {
            if (m.read) read.add(m.pdCode);
        }
        prefs.edit().putStringSet(READ, new HashSet<>(read)).putStringSet(REMOVED, new HashSet<>(removed)).apply();
    }
}
