/*
 * Serializable holder for one bulletin's title, content and two date strings.
 */
package cn.com.ralvilix.model.account;

import java.io.Serializable;

public final class Bulletin implements Serializable {
    public String title;
    public String content;
    public String baseDate;
    public String modifyDate;
}
