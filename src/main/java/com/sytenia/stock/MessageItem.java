package com.sytenia.stock;

/** One message of the legacy message center. */
public final class MessageItem {
    /** The message's id (pd) and kind (pt) on the message server. */
    public String pdCode, type;
    public String title, date, content;
    /** The page the message links to; empty or "0" when the text is fetched (505/11). */
    public String webAddr, jump;
    public boolean read;
}
