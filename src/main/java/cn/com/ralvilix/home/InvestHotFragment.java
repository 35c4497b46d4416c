/*
 * Shows a home-screen floor of investment hot spots from MarketViewModel through InvestHotAdapter,
 * each group with a title and its hot stocks. onAttach builds the view model, the navigator and
 * the background URL list before onCreate hands them to the adapter and observes the result.
 * Visibility drives querying: becoming visible or resuming alternates between startQuery and
 * refresh through pendingRefresh, and hiding or pausing calls stopQuery. A tap on a group opens
 * its action link, a tap on a stock opens stock detail over its group's whole stock list, and both
 * report a row position derived from getRowOffset.
 */
package cn.com.ralvilix.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.home.data.HotModels;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

public class InvestHotFragment
        extends BaseHomeSubFragment
        implements InvestHotAdapter.InvestHotListener {

    private String titleKey = "home_InvestHotFragment_investHotTitle";

    private String getTitleKey(){
        return titleKey;
    }

    private HotStockContextHolder navigator;
    private boolean pendingRefresh = false;
    /**
     * Two background image URLs from propValue, bg1Url then bg2Url in that order, handed to the
     * adapter.
     */
    private ArrayList<String> bgUrls;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new MarketViewModel();
        navigator = new HotStockContextHolder(context);
        bgUrls = new ArrayList<>();
        bgUrls.add(JsonUtils.getJsonString(this.propValue, "bg1Url"));
        bgUrls.add(JsonUtils.getJsonString(this.propValue, "bg2Url"));
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, not in onViewCreated, and relies on bgUrls already filled
        // by onAttach.
        adapter = new InvestHotAdapter(getActivity(), bgUrls, this);
        viewModel.result.observe(this, new Observer<List<HotModels.InvestmentItem>>() {
            @Override
            public void onChanged(List<HotModels.InvestmentItem> investmentItems) {
                // A null or empty result leaves the no-data view and the old groups as they are;
                // data hides the no-data view and shows the content.
                if (investmentItems != null && investmentItems.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    adapter.groups = investmentItems;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private MarketViewModel viewModel;
    private InvestHotAdapter adapter;
    private View noDataView;
    private RecyclerViewIgnoreSizeHint recyclerView;
    private LinearLayout contentView;

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invest_hot_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataView = view.findViewById(R.id.no_data_view);
        final ImageView titleIcon = view.findViewById(R.id.invest_hot_title);
        ImageViewExtensionsKt.setImageUrl(titleIcon,
                JsonUtils.getJsonString(this.propValue, "titleIcon"), getTitleKey(),
                R.drawable.icon_home_invest_hot);

        contentView = view.findViewById(R.id.content_view);
        recyclerView = view.findViewById(R.id.invest_hot_rv);
        recyclerView.setAdapter(adapter);
        final View titleLayer = view.findViewById(R.id.title);
        ImageView titleMore = view.findViewById(R.id.more_btn);
        final String moreClickUrl = JsonUtils.getJsonString(this.propValue, "moreClickUrl");
        // Without a moreClickUrl, the more arrow is hidden and the title layer gets no click
        // listener.
        if(moreClickUrl != null && !moreClickUrl.equals("")){
            titleLayer.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    LinkNavigator.openLink(navigator.context, moreClickUrl, null);
                    HomeClickTracker.reportClick(floorInfo, statCategory(), statType(), statModule(),
                            "1", "1", "1", "投资热点", "title");
                }
            });
        }else{
            titleMore.setVisibility(View.GONE);
        }

        View moreLayer = view.findViewById(R.id.change_data);
        moreLayer.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // The running quote subscription is cancelled before a new set of recommendations
                // is requested, and mCancel is reset first.
                viewModel.mCancel = false;
                viewModel.hqSubscriber.cancel();
                viewModel.sectionLoader.queryRecommendations(true);
                HomeClickTracker.reportClick(floorInfo, statCategory(), statType(), statModule(),
                        null, null, null, "换一换", null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // pendingRefresh acts as a toggle here: the first visible resume calls startQuery and sets
        // it, the next calls viewModel.refresh and clears it, so resumes alternate between the
        // two.
        if (getUserVisibleHint()) {
            if(pendingRefresh){
                viewModel.refresh();
                pendingRefresh = false;
            }else {
                viewModel.startQuery();
                pendingRefresh = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Quoting stops on every pause, whether or not the fragment was visible.
        viewModel.stopQuery();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible follows the same startQuery and refresh alternation as onResume;
        // becoming hidden stops the query.
        if(isVisibleToUser){
            if(pendingRefresh){
                viewModel.refresh();
                pendingRefresh = false;
            }else {
                viewModel.startQuery();
                pendingRefresh = true;
            }
        }else{
            viewModel.stopQuery();
        }
    }

    @Override
    public final void refresh(){
        if(this.getUserVisibleHint()){
            viewModel.refresh();
        }else{
            pendingRefresh = true;
        }
    }

    @Override
    public final void onGroupClick(int group, List<HotModels.InvestmentItem> groups) {
        HotModels.InvestmentItem item = null;
        if(groups != null && group >= 0 && group < groups.size()) {
            item = groups.get(group);
        }
        LinkNavigator.openLink(navigator.context, item.action, null);
        // The row count from getRowOffset is reported as the position without adding one, while
        // onHotStockClick reports position + 1.
        final int position = getRowOffset(group, groups);
        HomeClickTracker.reportClick(floorInfo, statCategory(), statType(), statModule(),
                "1", String.valueOf(position), "1", item.title, null);
    }

    // Row index of a group: two header rows, one row per group and one more for a group with stocks.
    private static int getRowOffset(int group, List<HotModels.InvestmentItem> groups){
        int count = 2;
        // groups must hold at least group entries, and group 0 returns 2 without reading the list.
        // Example: for group 2, where group 0 has stocks and group 1 has none, count goes from 2
        // to 4 and then to 5.
        for(int i=0; i<group; i++){
            final HotModels.InvestmentItem item = groups.get(i);
            count++;
            if(item.stocks != null && item.stocks.size() > 0) {
                count++;
            }
        }
        return count;
    }

    private ArrayList<StockItem> stockList;

    @Override
    public final void onHotStockClick(int group, int child, List<HotModels.InvestmentItem> groups) {
        // stockList is rebuilt on each click as StockItem conversions of every hot stock in the
        // group, and stock detail opens at index child.
        stockList = new ArrayList<>();
        HotModels.InvestmentItem item = null;
        if(groups != null && group >= 0 && group < groups.size()) {
            item = groups.get(group);
        }
        final int position = getRowOffset(group, groups);
        StockItem stockItemClicked = null;
        final List<HotModels.HotStock> stocks = item.stocks;
        if(stocks != null && stocks.size() > 0){
            final int j = stocks.size();
            final int i;
            // stockItemClicked is set only when child lies inside the list; it supplies the
            // reported name, which is otherwise empty.
            if(child < j){
                stockItemClicked = stocks.get(child).toStock();
                i = j;
            }else{
                i = j;
            }
            for(int k=0; k<i; k++){
                stockList.add(stocks.get(k).toStock());
            }
            // The navigator context is cast to Activity, so it must have been attached from an
            // activity.
            StockNavigator.INSTANCE.openStockDetailAt((Activity) navigator.context, child, stockList);
            // Both the group row and the stock are reported 1-based here: position + 1 and child +
            // 1.
            HomeClickTracker.reportClick(floorInfo, statCategory(), statType(), statModule(),
                    "1", String.valueOf(position + 1), String.valueOf(child + 1),
                    stockItemClicked != null ? stockItemClicked.stockName : "",
                    null);
        }
    }

    protected static String statCategory(){return "资讯";}
    protected static String statType(){return "3";}
    protected static String statModule(){return "投资热点";}
}
