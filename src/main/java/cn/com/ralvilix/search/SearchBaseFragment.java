/*
 * Base fragment for one search tab: subclasses give the search type, layout, views and rendering,
 * while this class owns the screen layers and the two requests. onCreateView finds the default,
 * hot-spot, result and no-data layers and attaches observers to two view models. The hot-spot
 * model shows its layer only for a non-empty list of this tab's type, and the search model
 * switches between the result and no-data layers. refreshSearch runs once the fragment is both
 * resumed and visible. It reads the pager's search box and searches for its text or, when the box
 * is empty, requests hot spots.
 */
package cn.com.ralvilix.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.net.EnoRequester;
import cn.com.ralvilix.search.model.FundSearchHandler;
import cn.com.ralvilix.search.model.FundSearchViewModel;
import cn.com.ralvilix.search.model.ProductSearchHandler;
import cn.com.ralvilix.search.model.ProductSearchViewModel;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * 搜索基类
 */

public abstract class SearchBaseFragment extends cn.com.ralvilix.BaseFragment {

    // 搜索业务类型：基金 产品
    public abstract String getSearchType();

    // 创建最近浏览操作器
    public abstract SearchCompletionCallback createAdapter();

    // 展示热点搜索
    public abstract void showHotSpot(SearchProductEntity searchProductEntity);

    // 加载搜索到数据
    public abstract void showSearchResult(SearchProductEntity searchProductEntity);

    // 加载对应的布局
    public abstract int getLayoutId();

    public abstract void initViews(View view);

    // 搜索结果点击事件监听器
    public SearchResultListener itemClickListener;

    // 热点搜索菜单
    public RecyclerView hotSpotRecycler;

    // 常用搜索历史操作器
    private SearchCompletionCallback recentAdapter;

    // 展开全部操作按钮
    public TextView expandTextView;

    private ScrollView defaultView;

    // 热点搜索容器
    private LinearLayout hotSpotLayout;

    // 搜索结果展示
    private LinearLayout searchResultLayout;

    // 无数据展示层
    private LinearLayout noDataLayout;

    // 搜索历史展示层
    public LinearLayout recentBrowseLayout;

    // 常用搜索历史
    public RecyclerView recentBrowseRecycler;

    // 父界面切换控制器
    public SearchViewPagerFragment pagerFragment;

    // 热点数据模型
    public ProductSearchViewModel hotSpotModel;

    // 搜索模型
    private FundSearchViewModel searchModel;

    public boolean searchEnabled;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement SearchResultListener; otherwise the cast fails and
            // is rethrown with a message naming the context.
            itemClickListener = (SearchResultListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnClickSearchItemListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View groundView = inflater.inflate(getLayoutId(), container, false);
        defaultView = groundView.findViewById(R.id.defaultLL);
        // Every layer but recent browse starts hidden; the observers and loadHotSpot decide which
        // one shows.
        defaultView.setVisibility(View.GONE);
        recentBrowseLayout = groundView.findViewById(R.id.recentBrowseLL);
        hotSpotLayout = groundView.findViewById(R.id.hotSpotLL);
        hotSpotLayout.setVisibility(View.GONE);
        searchResultLayout = groundView.findViewById(R.id.searchResultLL);
        noDataLayout = groundView.findViewById(R.id.noDataLL);
        searchResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        recentBrowseRecycler = groundView.findViewById(R.id.recentBrowseRcv);
        recentBrowseRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recentAdapter = createAdapter();
        TextView clearAll = groundView.findViewById(R.id.clearAll);
        clearAll.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                recentAdapter.onFinished();
                recentBrowseLayout.setVisibility(View.GONE);
            }
        });


        hotSpotRecycler = groundView.findViewById(R.id.hotSpotRcv);
        expandTextView = groundView.findViewById(R.id.expandTv);
        // hotSpotRecycler and expandTextView are looked up before initViews so a subclass can use
        // them there.
        initViews(groundView);


        hotSpotModel = new ProductSearchViewModel();
        hotSpotModel.products.observe(this, new Observer<SearchProductEntity>() {
            @Override
            public void onChanged(SearchProductEntity productEntity) {
                // listByType is called with this tab's type, so data only for another type leaves
                // the hot-spot layer hidden.
                if (productEntity != null && productEntity.listByType(getSearchType()) != null
                        && productEntity.listByType(getSearchType()).size() > 0) {
                    hotSpotLayout.setVisibility(View.VISIBLE);
                    showHotSpot(productEntity);
                } else {
                    hotSpotLayout.setVisibility(View.GONE);
                }
            }
        });

        searchModel = new FundSearchViewModel();
        searchModel.products.observe(this, new Observer<SearchProductEntity>() {
            @Override
            public void onChanged(SearchProductEntity productEntity) {
                if (productEntity != null) {
                    // A null entity or a null list for this type leaves the layers as they are;
                    // only an empty list shows the no-data layer.
                    if (productEntity.listByType(getSearchType()) != null) {
                        if (productEntity.listByType(getSearchType()).size() == 0) {
                            showNoData();
                        } else {
                            defaultView.setVisibility(View.GONE);
                            searchResultLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            showSearchResult(productEntity);
                        }
                    }
                }
            }
        });
        return groundView;
    }

    public abstract void onHotSpotLoaded();

    /**
     * 若搜索框中文字不为空，产生搜索动作
     */
    public final void performSearch(String result) {
        // searchModel is null until onCreateView runs, so calls made before then are ignored.
        if (searchModel == null || TextUtils.isEmpty(result)) {
            return;
        }
        // Queries too short to search are dropped: "a" and "12" return here, while "ab" and "123"
        // go on.
        if (result.length() <= 1 || (result.matches("^[0-9]*$") && result.length() <= 2)) {
            return;
        }
        String type = getSearchType();
        FundSearchHandler handler = searchModel.fundHandler;
        String params = "tc_mfuncno=1200&tc_sfuncno=5";
        if (result != null && result.length() > 0) {
            params = "tc_mfuncno=1200&tc_sfuncno=5&pattern=" + result;
        }
        // The type parameter is added only for a non-empty type, and the login state is always
        // appended; e.g. pattern "abc" with type "X" ends in pattern=abc&type=X&tradeloginstatus=
        // followed by the state.
        String query = (type.length() > 0 ? params + "&type=" + type : params)
                + "&tradeloginstatus=" + AccountManager.getLoginState();
        EnoRequester.send(handler.responseFilter.withSequence("searchpattern"), query, handler);
    }

    public final void loadHotSpot() {
        defaultView.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        String type = getSearchType();
        ProductSearchHandler handler = hotSpotModel.searchHandler;
        String params = "tc_mfuncno=1200&tc_sfuncno=6";
        if (type.length() > 0) {
            params = "tc_mfuncno=1200&tc_sfuncno=6&type=" + type;
            // mType is set only when a type is given, so an empty type leaves the handler's
            // previous value in place.
            handler.mType = type;
        }
        String query = params + "&tradeloginstatus=" + AccountManager.getLoginState();
        EnoRequester.send(handler.responseFilter.withSequence("hotspot"), query, handler);
        // onHotSpotLoaded runs right after EnoRequester.send returns, not from the hot-spot
        // observer.
        onHotSpotLoaded();
    }

    // 加载无数据层
    protected void showNoData() {
        defaultView.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint, this refreshes whenever the fragment is both resumed
        // and marked visible, whichever of the two happens last.
        if (getUserVisibleHint()) {
            refreshSearch();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && isVisibleToUser) {
            refreshSearch();
        }
    }

    private void refreshSearch() {
        // pagerFragment is set from outside; until it is, refreshing does nothing.
        if (pagerFragment != null) {
            String betweenSearchContext = pagerFragment.searchEditText.getText().toString().trim();
            performSearch(betweenSearchContext);
            // hotSpotModel is assigned in onCreateView, so this check also means the views that
            // loadHotSpot touches exist. A one-character query such as "a" neither searches nor
            // loads hot spots, so the current layer stays showing.
            if (hotSpotModel != null && betweenSearchContext.length() == 0) {
                loadHotSpot();
            }
        }
    }
}
