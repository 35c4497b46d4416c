/*
 * Shows a paged list of ArticleData for one TalentViewType, read from the "type" argument, using a
 * PagedListLoader that calls back into this fragment. The loader is created in onCreate, the
 * adapter and scroll listener are attached in onViewCreated, and both resume and becoming visible
 * clear everything and reload from the first page. Further pages are requested by the
 * EndlessScrollListener, and the loader's onData, onFailure, onNetError and onEnd callbacks switch
 * between list, placeholder, retry and error views through InteractivePageHost. A ThrottleGate
 * limits how often error messages appear.
 */
package cn.com.ralvilix.talent.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.consult.TalentViewList;
import cn.com.ralvilix.talent.person.ArticleHolder;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.BaseListAdapter;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class TalentViewListFragment extends BaseFragment implements PagedListLoader.PagedListListener<ArticleData> {
    protected RecyclerView recyclerView;
    protected ArticleHolder.ArticleActionListener listener;
    protected InteractivePageHost interactiveHelper = null;
    /**
     * Each error message from onFailure or a net error with items present must pass tryAcquire
     * before it is shown.
     */
    protected ThrottleGate networkChecker = new ThrottleGate();
    protected PagedListLoader<ArticleData> pagedListLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader exists before any view, which is why the visibility and resume paths test it
        // for null.
        pagedListLoader = createPagedListLoader();

        interactiveHelper = Interactives.forFragment(this);
    }

    protected PagedListLoader<ArticleData> createPagedListLoader() {
        // Requires arguments holding a "type" entry, as TalentViewPagerAdapter supplies; the
        // loader gets this fragment as its listener.
        TalentViewType type = (TalentViewType) getArguments().getSerializable("type");
        return new TalentViewList(type, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement ArticleActionListener; it is kept here and passed to the
            // adapter in onViewCreated.
            listener = (ArticleHolder.ArticleActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ViewItemViewHolder.ViewItemClickListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume while visible discards loaded pages and starts again from the first page.
        if (getUserVisibleHint() && pagedListLoader != null) {
            clear();
            loadData(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible triggers the same full reset and reload as onResume.
        if (isVisibleToUser && pagedListLoader != null) {
            clear();
            loadData(true);
        }
    }

    /**
     * Empties the loader, redraws the adapter and resets the scroll listener so paging restarts;
     * it needs recyclerView from onViewCreated.
     */
    private void clear() {
        pagedListLoader.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        scrollListener.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears loaded data when the view goes away, so a recreated view starts from an empty
        // list.
        if (pagedListLoader != null) {
            clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_view_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rclView);
        // onAttach must already have set listener, since the adapter keeps it for row clicks.
        recyclerView.setAdapter(createAdapter(listener));
        recyclerView.addOnScrollListener(scrollListener);
        TalentViewType type = (TalentViewType) getArguments().getSerializable("type");
        if (type != null) {
            switch (type) {
                // Only the Praise list gets the trailing tips row; the cast requires createAdapter
                // to return a TalentViewListAdapter for that type.
                case Praise:
                    ((TalentViewListAdapter) recyclerView.getAdapter()).tipsKey = "yg_zzlist_tips";
            }
        }
    }

    protected BaseListAdapter<ArticleData, BaseListAdapter.BaseViewHolder> createAdapter(ArticleHolder.ArticleActionListener listener) {
        TalentViewListAdapter adapter = new TalentViewListAdapter(listener);
        TalentViewType type = (TalentViewType) getArguments().getSerializable("type");
        if (type != null) {
            switch (type) {
                // Market, Business and Stock lists hide each row's tag; all other types keep it
                // visible.
                case Market:
                case Business:
                case Stock: {
                    adapter.showTag = false;
                    break;
                }
            }
        }
        return adapter;
    }

    @Override
    public void onEnd() {
        // The loader reports its end; only the retry view is hidden.
        interactiveHelper.hideRetry();
    }

    @Override
    public void onData(ArrayList<ArticleData> value) {
        interactiveHelper.hideRetry();
        TalentViewListAdapter adapter = (TalentViewListAdapter) recyclerView.getAdapter();
        // Replaces the adapter's items with the list the loader delivers.
        adapter.setItems(value);
        // An empty list hides the RecyclerView and shows placeholder text; a null or non-empty
        // list makes it visible.
        if (value != null && value.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            interactiveHelper.hideRetry();
            interactiveHelper.showLoadingText((ViewGroup) getView(), null);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(String errMsg) {
        interactiveHelper.hideRetry();
        // Throttled so repeated failures don't each pop a message.
        if (networkChecker.tryAcquire()) {
            interactiveHelper.showError(errMsg);
        }
    }

    @Override
    public void onNetError(ErrorKind error) {
        interactiveHelper.hideRetry();
        // With items already loaded, the list stays and a throttled network error is shown; with
        // none, the list is hidden and a retry view whose click runs tryLoad is shown.
        if (pagedListLoader.hasItems()) {
            if (networkChecker.tryAcquire()) {
                interactiveHelper.showNetError(error);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            interactiveHelper.showRetry((ViewGroup) getView(), null, tryLoad);
        }
    }

    protected boolean loadData(boolean autoHideError) {
        // Clears leftover no-data and loading views, then asks the loader for its next page.
        interactiveHelper.hideNoData();
        interactiveHelper.hideLoading();
        // False from loadNext means no request started, so views are left as they are and false is
        // returned.
        if (!pagedListLoader.loadNext(null)) {
            return false;
        }
        // Full reloads hide the list behind placeholder text until onData shows it again;
        // scroll-triggered loads pass false and keep the list on screen.
        if (autoHideError) {
            recyclerView.setVisibility(View.GONE);
            interactiveHelper.showNoDataText((ViewGroup) getView(), null);
        }
        return true;
    }

    /**
     * Retry button handler: a full reload, the same as on resume but without clearing first.
     */
    private View.OnClickListener tryLoad = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(true);
        }
    };

    /**
     * Scroll-driven paging calls loadData(false); clear resets this listener so paging can resume
     * after a reload.
     */
    protected EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMoreRequested() {
            loadData(false);
        }
    };
}
