package cn.com.ralvilix.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Works only with a LinearLayoutManager; the cast in onScrolled fails for any other manager.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final float thresholdFactor = 0.25f; // 当最后一个去显示的Item位置小于于剩余可见Item的0.25即加载新的Item
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold;

    protected EndlessScrollListener() {
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // Keeps at least 5 items in reserve. For example, 40 visible children give 10, and 12
        // children give 5.
        this.visibleThreshold = (int) Math.max(5, visibleItemCount * thresholdFactor);

        // When the data shrinks, the baseline drops to the new size. An empty list also waits for
        // the next growth before paging again.
        if (totalItemCount < previousTotal) { // 数据被移除了
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }


        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the total item count.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            onLoadMore(visibleItemCount);
            loading = true;
        }
    }

    /**
     * 回调当前可见的Item数量，默认转交给onLoadMoreRequested
     *
     * @param visibleItemCount
     */
    public void onLoadMore(int visibleItemCount) {
        onLoadMoreRequested();
    }

    public void onLoadMoreRequested() {
    }

    /**
     * 在用户或者系统更新数据之后需要手动调用，清除标记
     */
    public final void clear() {
        // Call after replacing the data, so the next growth from zero counts as a finished load.
        previousTotal = 0;
        loading = true;
    }
}
