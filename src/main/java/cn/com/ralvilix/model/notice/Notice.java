/*
 * Plain holder of a notice's title and content text.
 */
package cn.com.ralvilix.model.notice;

public class Notice{
	/**
	 * 公告标题
	 */
	public String title;
	/**
	 * 公告内容
	 */
	public String content;
}
