package cn.com.ralvilix.ptr;

/**
 * Told when a list has been scrolled to its end and more items should load.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
