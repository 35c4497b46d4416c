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
    public static int redColor = 0, greenColor = 0, flatColor = 0;
    // Rise, fall and flat text colours (ARGB) for views that take a colour without a theme.
    public static final int COLOR_RED = 0xFFE53935, COLOR_GREEN = 0xFF2E9E44, COLOR_FLAT = 0xFF888888;
}
