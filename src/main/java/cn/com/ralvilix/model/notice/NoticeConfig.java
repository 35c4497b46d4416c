package cn.com.ralvilix.model.notice;

/**
 * Process-wide mutable state: every field is static and shared by all callers.
 */
final public class NoticeConfig {
    static public String noticeTitle = null;
    static public String noticeContent = null;
    static public boolean noticeFlag = false;
    static public String DEFAULT_VALUE = "20";
    static public boolean noticeShown = false;
    public static int startHour = 0, startMinute = 0, endMinute = 0;
}
