package cn.com.ralvilix.home.data;

/**
 * Holds a link type and its target URL.
 */
public final class ModuleLink {
    public String type;
    public String linkUrl;
}
