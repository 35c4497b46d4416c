/*
 * Shows broadcast messages for one stock, taken from the "stockItem" argument, and pages through
 * them with requests sent via BroadcastPresenter. The presenter's callbacks fill the list or show
 * error, empty and retry states. onViewCreated creates the presenter and calls reload, which
 * clears the list and asks for the first page, while loadMore asks for the page after the last
 * held message id. A header button leads to the watch-list screen, going through registration
 * first when no mobile number is known.
 */
package cn.com.ralvilix.beacon.largeunit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.beacon.BaseBeaconFragment;
import cn.com.ralvilix.beacon.LinkLauncher;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.BroadcastMessage;
import cn.com.ralvilix.beacon.model.BroadcastPresenter;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ZxgLargeUnitSingleFragment extends BaseBeaconFragment implements BroadcastPresenter.BroadcastCallback {
    private LinearLayout rootView;
    private LinearLayout contentView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created in onCreate, after the arguments are read, so it exists before the view is built.
     */
    private InteractivePageHost statefulView ;
    private TextView timeView;
    private TextView loadMoreView;
    /**
     * Stays null until the first onMessages call; onNetFail uses that to tell whether any response
     * has arrived yet.
     */
    private ArrayList<BroadcastMessage> liveList;
    private SingleUnitAdapter adapter;
    /**
     * Without a stock, loadMore sends nothing, so the page stays on its placeholder.
     */
    private StockItem stockItem;
    private BroadcastPresenter presenter;
    private TextView titleView;
    private ScrollView scrollView;
    private InfoMsgViewStatic infoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle= getArguments();
        if(bundle!=null){
            this.stockItem = bundle.getParcelable("stockItem");
        }
        statefulView=Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.zxglargeunitsingle_fragment,container,false);
        bindBackButton(view.findViewById(R.id.backBtn));
        titleView=view.findViewById(R.id.titleTv);
        if(stockItem!=null){
           updateTitle(stockItem.stockName);
        }else {
            updateTitle(null);
        }
        RecyclerView recyclerView=view.findViewById(R.id.recyclerView);
        adapter=new SingleUnitAdapter();
        LinearLayoutManager manager=new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        contentView=view.findViewById(R.id.contentView);
        rootView=view.findViewById(R.id.rootView);
        contentView.setVisibility(View.GONE);
        loadMoreView = view.findViewById(R.id.loadMoreData);
        loadMoreView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                loadMore();
            }
        });
        ((ImageView)view.findViewById(R.id.attention)).setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View v) {
                LinkLauncher.launch(getActivity(), getString(R.string.largeUnitUrlTitle), "dtcj_largeunit_desc");
            }
        });
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        timeView= view.findViewById(R.id.messageTime);
        Bundle bundle=getArguments();
        if(bundle!=null){
            // Shows the "dateYYR" time passed in by the list screen until the first batch replaces
            // it.
            timeView.setText(bundle.getString("dateYYR"));
        }
        view.findViewById(R.id.gotoZxgLargeUnit).setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View v) {
                // Request code 100 is the one LargeUnitActivity checks in onActivityResult,
                // opening the list screen after a successful registration.
                if(!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())){
                    RegisterLauncher.startRegisterForResult(getActivity(), 100);
                }else {
                    // Forwards this screen's own arguments to the list screen.
                    LargeUnitActivity.start(getActivity(),"zxg",getArguments());
                }
            }
        });
        scrollView = view.findViewById(R.id.scrollView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public final void onScrollChanged() {
                if (refreshLayout != null && scrollView != null) {
                    refreshLayout.setEnabled(scrollView.getScrollY() == 0);
                }
            }
        });
        infoView=view.findViewById(R.id.infoTv);
        infoView.setInfoKey("dtcj_largeunit_symbol");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter=new BroadcastPresenter(this);
        // The placeholder is shown before the first request, so the page isn't blank while it
        // loads.
        statefulView.showNoDataText(
                rootView,
                null
        );
        reload();
    }

    private void loadMore() {
        if (presenter != null && stockItem != null) {
            statefulView.hideNoData();
            statefulView.hideLoading();
            // With stock code "abc" and a last message id "m9", the parameters are key
            // "dtcj_largeunit_abc", poststr "m9" and count "20"; an empty list leaves poststr out,
            // which asks for the first page.
            String stockCode = stockItem.stockCode;
            String id = "";
            if (liveList != null && liveList.size() != 0) {
                id = liveList.get(liveList.size() - 1).id;
            }
            Map params = new LinkedHashMap<String, String>();
            if (stockCode != null && stockCode.length() > 0) {
                params.put("key", "dtcj_largeunit_".concat(String.valueOf(stockCode)));
            }
            // page after the last loaded message
            if (id != null && id.length() > 0) {
                params.put("poststr", id);
            }
            // This page size of 20 matches the threshold onMessages uses to show the load-more
            // view.
            params.put("count", "20");
            presenter.requester.send("1100", "65", params);
        }
    }

    private void reload() {
        // Clearing first means loadMore sends no cursor, so a reload always fetches the first
        // page.
        if (liveList != null) {
            liveList.clear();
            adapter.notifyDataSetChanged();
        }
        loadMoreView.setVisibility(View.GONE);
        loadMore();
    }
    private void updateTitle(String name){
        if(titleView!=null){
            // A null or empty name gives the plain title; otherwise the name is appended after a
            // dash.
            if(TextUtils.isEmpty(name)){
                titleView.setText("异动直播");
            }else {
                titleView.setText(String.format("异动直播-%s", name));
            }
        }
    }
    @Override
    public final void showError(String text) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.statefulView.showError(text);
        this.statefulView.hideRetry();
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void showEmpty() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.statefulView.hideRetry();
        this.statefulView.showLoadingText(rootView, "暂无直播消息");
        this.contentView.setVisibility(View.GONE);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onNetFail(ErrorKind errKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.statefulView.handleNetError(errKind);
        this.statefulView.hideRetry();
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
        // A retry view is offered only before any response has created liveList; later failures
        // keep what is already listed.
        if (liveList == null) {
            this.statefulView.showRetry((ViewGroup) rootView, (String) null, new ThrottledClickListener() {
                @Override
                public final void dispatchClick(final View v) {
                    infoView.setInfoKey("dtcj_largeunit_symbol");
                    loadMore();
                }
            });
        }
    }

    @Override
    public final void onMessages(ArrayList<BroadcastMessage> list) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        statefulView.hideRetry();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Created on the first response, which also marks for onNetFail that a response has
        // arrived.
        if (liveList == null) {
            liveList = new ArrayList<>();
        }
        // With nothing loaded and an empty batch the empty text is shown; otherwise the content is
        // made visible.
        if (liveList.size() == 0 && list.size() == 0) {
            statefulView.showLoadingText(rootView, "暂无直播消息");
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        // A batch of at least 20 messages, the requested count, suggests another page exists, so
        // the load-more view is shown.
        loadMoreView.setVisibility(list.size() >= 20 ? View.VISIBLE : View.GONE);
        if (list.size() > 0) {
            liveList.addAll(list);
            adapter.items = liveList;
            adapter.notifyDataSetChanged();
        }
        if (liveList != null && liveList.size() > 0) {
            // Cuts the time string two characters before its first ':'
            String time = liveList.get(0).time;
            if (!TextUtils.isEmpty(time)) {
                int pos = time.indexOf(":");
                // A ':' at index 2 or lower, or none at all, leaves the time whole.
                if (pos > 2) {
                    time = time.substring(0, pos - 2);
                }
            }
            timeView.setText(time);
            // The title follows the stock name carried by the first message, replacing the one
            // taken from the arguments.
            updateTitle(this.liveList.get(0).stock.stockName);
        }
    }


}
