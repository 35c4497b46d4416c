/*
 * Callback through which a host receives a clicked link's URL.
 */
package cn.com.ralvilix.infoview;

public interface LinkClickListener {
    void onLinkClick(String url);
}
