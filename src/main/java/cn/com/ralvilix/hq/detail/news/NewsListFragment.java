/*
 * Lists the news or announcements of one stock for one page type. Items are loaded through a
 * NewsDataLoader that reports back through the NewsListView methods. A count of 0, as set by
 * newInstance, means an unlimited list that is built and loaded as soon as the view exists; a
 * positive count, as set by the short-list subclass, waits for the host to call
 * onVisibilityChanged. The loading, loadEnded and hasData flags decide whether a visibility change
 * starts another load. The host activity must implement OnNewsClickListener, and row taps are
 * passed to it.
 */
package cn.com.ralvilix.hq.detail.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.hq.detail.DetailVisibleListener;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.detail.AnnouncementItem;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import java.util.ArrayList;

public class NewsListFragment extends Fragment implements DetailVisibleListener, NewsListView {
    private DetailPageType newsType;
    /**
     * Read from the arguments: 0 from newInstance here, or the value the subclass factory passes.
     * It is also handed to the loader and to the adapter as the row cap.
     */
    private int count;
    private NewsListAdapter adapter;
    private RecyclerView recyclerView;
    private OnNewsClickListener listener;
    private FrameLayout container;
    /**
     * Set once any item list arrives, including an empty one, so that later hidden visibility
     * changes do not reload.
     */
    private boolean hasData = false;
    private InteractivePageHost statusHelper;
    /**
     * True while a request started by onVisibilityChanged is pending; it blocks overlapping
     * requests.
     */
    private boolean loading = false;
    /**
     * Set after an empty result or a failure; visibility changes to hidden then skip reloading,
     * but visible ones still load.
     */
    private boolean loadEnded;
    private NewsDataLoader presenter;

    public static NewsListFragment newInstance(String stock, DetailPageType newsType) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stock", stock);
        bundle.putSerializable("type", newsType);
        bundle.putInt("count", 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails early with a ClassCastException when the host context does not implement the
            // click listener that the adapter needs.
            listener = (OnNewsClickListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements OnNewsClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusHelper = Interactives.forFragment(this);
        Bundle bundle = getArguments();
        newsType = (DetailPageType) bundle.getSerializable("type");
        count = bundle.getInt("count");
        String stock = bundle.getString("stock");
        // The loader is keyed by the stock code and the type's own newsType field, and its
        // callback is pointed at this fragment so that results return here.
        presenter = new NewsDataLoader(stock, newsType.newsType);
        presenter.callback = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A bare FrameLayout holds the list and every status view; the RecyclerView is added to it
        // later by ensureList.
        this.container = new FrameLayout(container.getContext());
        return this.container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment instance can outlive its view, so the flags are reset for each new view
        // before any load starts.
        loadEnded = false;
        loading = false;
        hasData = false;
        // Unlimited lists load at once; limited ones wait until they become visible
        if (count <= 0) {
            ensureList();
            // Here the loader is asked with 0, while onVisibilityChanged passes count; in this
            // branch count is at most 0.
            presenter.load(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        statusHelper.hideNoData();
        statusHelper.hideRetry();
        statusHelper.hideLoading();
        container.removeAllViews();
        // Clearing these references makes results that arrive after the view is gone return early
        // in showItems, and makes ensureList build a fresh list for the next view.
        container = null;
        recyclerView = null;
    }

    @Override
    public final void showItems(ArrayList<AnnouncementItem> list) {
        // Results that arrive after the fragment lost its context or its view are dropped.
        if (presenter == null || list == null || getContext() == null || container == null)
            return;
        hasData = true;
        loading = false;
        statusHelper.hideRetry();
        if (list == null || list.size() == 0) {
            // An empty result shows the no-data text and leaves any existing list as it is; a
            // non-empty one builds the list if needed and swaps in the new items.
            statusHelper.showLoadingText(container, "无数据");
        } else {
            ensureList();
            adapter.items = list;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showEmpty() {
        loading = false;
        loadEnded = true;
        statusHelper.hideRetry();
        statusHelper.hideLoading();
        // The no-data text goes into the container the same way showItems shows it for an empty
        // list.
        statusHelper.showLoadingText(container, "无数据");
    }

    @Override
    public final void showError() {
        loading = false;
        loadEnded = true;
        statusHelper.hideRetry();
        statusHelper.hideNoData();
        // The retry view calls onVisibilityChanged(true), which passes the loading check because
        // loading was just cleared.
        statusHelper.showRetry(container, (String) null, v -> onVisibilityChanged(true));
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Decision trace: while a load is pending, do nothing; when hidden after a load has ended
        // or after data has arrived, do nothing; otherwise load. For example, a first call with
        // visible false, no data and no ended load still fetches.
        if (loading)
            return;
        if (loadEnded && !visible)
            return;
        if (!visible && hasData)
            return;
        statusHelper.hideRetry();
        statusHelper.hideNoData();
        statusHelper.hideLoading();
        // The status views are cleared and a placeholder is shown before loading is set, which
        // blocks further calls until a callback clears the flag again.
        statusHelper.showNoDataText(container, null);
        loading = true;
        // The loader receives the row cap, so a short list asks for the same limit its adapter
        // shows.
        presenter.load(count);
    }

    /**
     * The list and adapter are built once per view; later calls reuse them.
     */
    private void ensureList() {
        if (recyclerView == null) {
            // The adapter gets the same count, so the number of rows shown is capped to match the
            // request.
            recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.stock_news_list_fragment, container, false);
            RecyclerView.ItemDecoration decor = new HorizontalDividerDecoration(getContext());
            recyclerView.addItemDecoration(decor);
            recyclerView.setNestedScrollingEnabled(false);

            adapter = new NewsListAdapter(newsType, listener, count);
            recyclerView.setAdapter(adapter);
            container.addView(recyclerView);
        }
    }
}
