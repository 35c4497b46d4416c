package cn.com.ralvilix.common;

public interface BackPressHandler {
    /**
     * 用于handle backpress事件。如果实现了此接口的类处理了back事件，返回true，否则返回false。
     *
     * @return 如果处理了返回true
     */
    boolean handleBackPressed();
}
