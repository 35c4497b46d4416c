/*
 * Package for the article data holder.
 */
package cn.com.ralvilix.webinfo.article;

import java.io.Serializable;

/**
 * <b>功能：</b>文章信息对象<br>
 */
public final class Article implements Serializable {

    public String id;
    public String title;
    public String time;
    public String picUrl;
    public String type;
    /** 信息地址 */
    public String url;

}
