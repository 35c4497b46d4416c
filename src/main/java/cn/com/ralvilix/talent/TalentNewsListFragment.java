/*
 * Lists articles related to one stock, using the paged list handling of its base class. The layout
 * id, stock code and page size come from the arguments written by newInstance. Loading asks the
 * TalentStockList loader for the next page, filtered by the stock code. A non-zero count makes the
 * list a single fixed-size page with no scroll paging. Detail visibility changes decide whether to
 * reload from scratch.
 */
package cn.com.ralvilix.talent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.DetailVisibleListener;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.consult.TalentStockList;
import cn.com.ralvilix.talent.person.ArticleHolder;
import cn.com.ralvilix.talent.view.TalentViewListAdapter;
import cn.com.ralvilix.talent.view.TalentViewListFragment;
import cn.com.ralvilix.widget.BaseListAdapter;

/**
 * 个股相关资讯
 */
public class TalentNewsListFragment extends TalentViewListFragment implements DetailVisibleListener {
    private int resourceId;
    private String code;
    private int count;

    public static TalentNewsListFragment newInstance(String stock, int layoutId, int count) {
        TalentNewsListFragment fragment = new TalentNewsListFragment();
        Bundle args = new Bundle();
        args.putString("stock", stock);
        args.putInt("resource", layoutId);
        args.putInt("count", count);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the keys newInstance wrote; a missing int key reads as 0.
        resourceId = getArguments().getInt("resource");
        code = getArguments().getString("stock");
        count = getArguments().getInt("count");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(resourceId, container, false);
    }

    @Override
    public final PagedListLoader<ArticleData> createPagedListLoader() {
        return new TalentStockList(this);
    }

    @Override
    public final BaseListAdapter<ArticleData, BaseListAdapter.BaseViewHolder> createAdapter(ArticleHolder.ArticleActionListener actionHandler) {
        TalentViewListAdapter adapter = new TalentViewListAdapter(actionHandler);
        adapter.showTag = false;
        return adapter;
    }

    @Override
    public final boolean loadData(boolean immediate) {
        // For code "600000" the query suffix is "&symbol=600000"; the result of loadNext is
        // returned unchanged.
        return ((TalentStockList) pagedListLoader).loadNext("&symbol=" + code);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With count 5, the scroll listener is removed so scrolling loads no further pages, and
        // the loader's page size becomes 5.
        if (count != 0) {
            recyclerView.removeOnScrollListener(scrollListener);
            pagedListLoader.setPageSize(count);
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Becoming visible clears the items, refreshes the adapter so the emptied list shows, and
        // loads again. Becoming hidden only loads when nothing is loaded yet.
        if (visible) {
            pagedListLoader.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            loadData(true);
        } else if (!pagedListLoader.hasItems()) {
            loadData(true);
        }
    }
}
