/*
 * Loads short-selling data for the stock in the stock_item argument and shows it as a chart plus a
 * list of rows. The ShortSellLoader request starts once the view exists, and its answer comes back
 * through showData, onError4 or onNetworkError. showData fills the page only when both chart text
 * and rows are present; failures hide the content and leave a retry prompt in rootLayout that
 * calls loadData again.
 */
package cn.com.ralvilix.hq.detail.f10.seat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.ShortSellLoader;
import cn.com.ralvilix.hq.detail.f10.widget.GkChartView;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.List;

/**
 * 港沽空功能显示
 */
public class HkShortSellFragment extends BaseFragment implements ShortSellLoader.ShortSellCallback {
    private StockItem stockItem;

    private InteractivePageHost stateLayout = Interactives.forFragment(this);
    private ThrottleGate loginHelper = new ThrottleGate();
    private ShortSellLoader shortSellData;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private GkChartView chartView;
    private ShortSellAdapter listAdapter;
    private InfoMsgViewStatic infoView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hksc_shortsell_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if(arguments!=null){
            // The loader and stockItem are set only when arguments exist, so a null stockItem in
            // loadData also means no loader.
            shortSellData = new ShortSellLoader(this);
            stockItem = arguments.getParcelable("stock_item");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chartView = view.findViewById(R.id.chartView);

        RecyclerViewIgnoreSizeHint listView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listAdapter = new ShortSellAdapter();
        listView.setAdapter(listAdapter);

        rootLayout = view.findViewById(R.id.root_view);
        contentLayout = view.findViewById(R.id.content_view);
        contentLayout.setVisibility(View.GONE);

        infoView = view.findViewById(R.id.infoTv);

        // The first request is sent from here, after every view it updates has been found.
        loadData();
    }

    private void loadData(){
        // Without a stock code no request is sent and the content stays hidden.
        if(stockItem!=null&&!TextUtils.isEmpty(stockItem.stockCode)){
            stateLayout.hideNoData();
            stateLayout.hideLoading();
            shortSellData.loadShortSell(stockItem.stockCode);
        }

        // The info text is set on every load, including retries and loads without a code.
        if(infoView!=null){
            infoView.setInfoKey("hk_gkxw_mzsm");
        }
    }


    @Override
    public void showData(final String chartData, List<ShortSellLoader.ShortSellItem> datas) {
        // Replies that arrive after the activity has gone are dropped.
        if(getActivity()==null||getActivity().isFinishing()){
            return;
        }
        // An empty chart string, a null list or an empty list all count as no data, so a reply
        // with rows but no chart shows nothing.
        if (TextUtils.isEmpty(chartData) || datas == null || datas.size() <= 0) {
            stateLayout.showLoadingText(rootLayout,"暂无数据");
            return;
        }
        if(contentLayout.getVisibility()==View.GONE){
            contentLayout.setVisibility(View.VISIBLE);
        }
        // The chart keeps the data as pending and draws it now only if its page has already
        // loaded.
        chartView.pendingData = chartData;
        if (chartView.pageLoaded) {
            chartView.setData(chartData);
        }
        if(listAdapter!=null){
            // The adapter takes the loader's list itself and is told to redraw all rows.
            listAdapter.items = datas;
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError4(String errMsg) {
        if(getActivity()==null||getActivity().isFinishing()){
            return;
        }
        // Any earlier retry prompt is removed before a new one is added.
        stateLayout.hideRetry();
        // The error is shown only for a non-empty message that the gate lets through; the retry
        // prompt is added either way.
        if (!TextUtils.isEmpty(errMsg) && loginHelper.tryAcquire()) {
            stateLayout.showError(errMsg);
        }
        contentLayout.setVisibility(View.GONE);
        stateLayout.showRetry((ViewGroup) rootLayout, null, new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void onNetworkError(ErrorKind errorKind) {
        if(getActivity()==null||getActivity().isFinishing()){
            return;
        }
        // Any earlier retry prompt is removed before a new one is added.
        stateLayout.hideRetry();
        contentLayout.setVisibility(View.GONE);
        if (loginHelper.tryAcquire()) {
            stateLayout.showRequestError(errorKind);
        }
        stateLayout.showRetry((ViewGroup) rootLayout, null, new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                loadData();
            }
        });
    }
}
