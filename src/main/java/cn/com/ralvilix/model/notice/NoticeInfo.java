package cn.com.ralvilix.model.notice;

/**
 * 公告信息
 */
public final class NoticeInfo {
    /**
     * 公告标题
     */
    public String title;
    /**
     * 公告内容
     */
    public String content;
    /**
     * 最初显示时的按钮名称
     */
    public String buttonTitle;
    /**
     * 点击后显示的按钮名称
     */
    public String clickButtonTitle;
    /**
     * 点击按钮后显示的公告内容
     */
    public String clickContent;
}
