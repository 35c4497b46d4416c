/*
 * Callback interface invoked to ask for a refresh.
 */
package cn.com.ralvilix.hq.detail.hq;

public interface RefreshListener {
    void onRefresh();
}
