/*
 * Provides an auto-load footer for a RecyclerView whose adapter is a HeaderFooterAdapter. The
 * three-argument attach lets the binder inflate a layout through a ViewFactory, which stores the
 * inflated view and appends it as a footer. showFooter and hideFooter then re-add or drop that
 * same stored view. The two-argument attach separately registers a scroll listener that calls the
 * load-more callback when scrolling stops at the bottom. attach must run before showFooter or
 * hideFooter, since both read the adapter it stores.
 */
package cn.com.ralvilix.recyclerview;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.ptr.FooterAttacher;
import cn.com.ralvilix.ptr.HeaderFooterBinder;
import cn.com.ralvilix.ptr.OnLoadMoreListener;

/**
 * 实现一个自动加载更多的Footer
 */

public final class LoadMoreFooter implements FooterAttacher {

    View footerView;
    HeaderFooterAdapter adapter;

    @Override
    public final boolean attach(View view, HeaderFooterBinder.Binder binder, final View.OnClickListener listener) {
        RecyclerView recyclerView = (RecyclerView) view;
        // The adapter must already be set and be a HeaderFooterAdapter, or this cast throws.
        adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
        if (binder != null) {
            final Context context = recyclerView.getContext().getApplicationContext();
            binder.bind(new HeaderFooterBinder.ViewFactory() {
                @Override
                public final View createView(int res) {
                    View child = LayoutInflater.from(context).inflate(res, recyclerView, false);
                    footerView = child;
                    adapter.addFooterView(child);
                    return child;
                }

            }, listener);
            return true;
        }
        // With no binder, no footer view is created, so later showFooter and hideFooter calls find
        // footerView null and do nothing.
        return false;
    }

    @Override
    public final void showFooter() {
        if (adapter.getFooterCount() <= 0 && footerView != null) {
            adapter.addFooterView(footerView);
        }
    }

    @Override
    public final void hideFooter() {
        if (adapter.getFooterCount() > 0 && footerView != null) {
            if (adapter.footerViews.contains(footerView)) {
                // The adapter position is the header count plus the wrapped item count plus the
                // footer's index; e.g. 1 header, 20 items and the footer at index 0 give position
                // 21.
                adapter.notifyItemRemoved(adapter.headerViews.size() + adapter.mAdapter.getItemCount()
                        + adapter.footerViews.indexOf(footerView));
                adapter.footerViews.remove(footerView);
            }
        }
    }

    @Override
    public final void attach(View view, OnLoadMoreListener listener) {
        ((RecyclerView) view).addOnScrollListener(new BottomScrollListener(listener));
    }

    static final class BottomScrollListener extends RecyclerView.OnScrollListener {

        private OnLoadMoreListener callback;

        public BottomScrollListener(OnLoadMoreListener callback) {
            this.callback = callback;
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            boolean isSlideToBottom;
            // Load more fires only when scrolling comes to rest (state 0) and the ViewCompat.canScrollVertically check fails.
            // Below API 14, scrollY must also reach the view height.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                isSlideToBottom = newState == 0 && !ViewCompat.canScrollVertically(recyclerView, 1) &&
                        recyclerView.getScrollY() >= recyclerView.getHeight();
            } else {
                // newState 0 is RecyclerView.SCROLL_STATE_IDLE, and direction 1 asks whether the
                // list can still scroll down.
                isSlideToBottom = newState == 0 && !ViewCompat.canScrollVertically(recyclerView, 1);
            }
            if (isSlideToBottom && callback != null) {
                callback.onLoadMore();
            }
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    }

}
