/*
 * Search settings; type "1" and searchable "0" hold until a reply replaces them.
 */
package cn.com.ralvilix.home.data;

public final class SearchConfig {
    public String type = "1";
    public String searchable = "0";
    public String pattern;
    public String display;
}
