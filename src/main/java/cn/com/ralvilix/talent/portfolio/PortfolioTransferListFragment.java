/*
 * Loads a portfolio's transfer records page by page and shows them in a RecyclerView, appending
 * each page to one growing list. loadData asks PortfolioTransferRequest for the records after the
 * last loaded pageId. The request answers through onListLoaded, onError or onParseError. The
 * PageGate's disabled flag is set when a request goes out and cleared in each of those callbacks,
 * so scrolling cannot start a second request while one is pending. The host must implement
 * TransferClickListener and FraListener, and the arguments must carry a non-empty "portid".
 */
package cn.com.ralvilix.talent.portfolio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.recyclerview.PageGate;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.DealRecord;
import cn.com.ralvilix.talent.consult.PortfolioTransferRequest;
import cn.com.ralvilix.util.ThrottleGate;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class PortfolioTransferListFragment extends Fragment implements PortfolioTransferRequest.PortTransferCallback{
    private String portId = null;
    private InteractivePageHost loadingView = null;
    private ArrayList<DealRecord> transferList;
    private TransferAdapter listAdapter;
    private RecyclerView recyclerView;
    private PortfolioTransferRequest presenter;
    /**
     * Rebuilt in each onViewCreated with a page size of 10. Its canLoad result and disabled flag
     * gate loadData.
     */
    private PageGate pageHelper;
    /**
     * Limits how often the error callbacks show a message; when tryAcquire refuses, the message is
     * dropped.
     */
    private ThrottleGate networkHelper = new ThrottleGate();
    private FrameLayout backView;
    private TransferClickListener clickListener;
    private FraListener fraListener;

    public interface FraListener {
        void onResumed();
    }

    /**
     * Asks for the next page when scrolling reaches the list end, without hiding the rows already
     * shown.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMoreRequested() {
            loadData(false);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts use the same context, so if either fails the thrown message names both
        // interfaces.
        try {
            clickListener = (TransferClickListener) context;
            fraListener = (FraListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement PortfolioTransferClickListener" + "," +
                    "PortfolioTransferListFragment.FraListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle args = getArguments();
        if (args != null) {
            portId = args.getString("portid");
        }

        // A missing bundle and an empty id both end here, so the fragment fails in onCreate
        // instead of requesting without an id.
        if (portId == null || portId.length() == 0) {
            throw new NullPointerException("没有指定投顾id");
        }

        loadingView = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portfolio_transferlist_fragment, container, false);
        backView = view.findViewById(R.id.back);
        recyclerView = (RecyclerView) view.findViewById(R.id.rclView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(view.getContext()));
        recyclerView.addOnScrollListener(scrollListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The gate and the request object are rebuilt with the view, but the adapter and
        // transferList fields survive. The first load after a view rebuild therefore asks for
        // records after the last one already held.
        pageHelper = new PageGate(10);
        presenter = new PortfolioTransferRequest(this);

        if (listAdapter == null) {
            listAdapter = new TransferAdapter(clickListener);
        }
        recyclerView.setAdapter(listAdapter);
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onAttach having stored the host as fraListener.
        fraListener.onResumed();
    }

    private void loadData(boolean fromStart) {
        loadingView.hideNoData();
        loadingView.hideLoading();

        // Setting disabled right after sending blocks further loads until one of the three
        // callbacks clears it.
        if (pageHelper.canLoad()) {
            presenter.requestTransfers(portId, getLastRecordId());
            pageHelper.disabled = true;
            // Only a load from the start hides the list and shows the placeholder. Later pages
            // load beneath the rows already shown.
            if (fromStart) {
                recyclerView.setVisibility(View.GONE);
                loadingView.showNoDataText(backView, null);
            }
        }
    }
    /**
     * An empty string asks for the first page. Otherwise the last held record's pageId is the
     * cursor, e.g. the 10th record's pageId after a first page of 10.
     */
    private String getLastRecordId() {
        if (transferList == null || transferList.size() == 0) {
            return "";
        }
        return transferList.get(transferList.size()-1).pageId;
    }

    @Override
    public final void onError(ErrorKind kind) {
        pageHelper.disabled = false;
        loadingView.hideRetry();
        // If rows are already shown, they stay and a network error message appears when the
        // throttle allows. If none are shown, the list is hidden and the retry view reloads from
        // the start.
        if (listAdapter.getItemCount() != 0) {
            if (!networkHelper.tryAcquire()) {
                return;
            }
            loadingView.showNetError(kind);
        } else {
            // 数据为空或加载异常
            recyclerView.setVisibility(View.GONE);
            loadingView.showRetry(backView, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
        }
    }

    @Override
    public final void onParseError(String jsonError) {
        pageHelper.disabled = false;
        loadingView.hideRetry();

        if (networkHelper.tryAcquire()) {
            loadingView.showError(jsonError);
        }
    }

    @Override
    public final void onListLoaded(ArrayList<DealRecord> newList) {
        pageHelper.disabled = false;
        loadingView.hideRetry();

        // Only an empty first response counts as no data. An empty later page leaves the list
        // visible with its earlier rows.
        if (transferList == null && newList != null && newList.size() == 0){
            //第一次加载无数据
            recyclerView.setVisibility(View.GONE);
            loadingView.hideRetry();
            loadingView.showLoadingText(backView, null);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // The list is created on the first response and afterwards only grows, because each page
        // is appended.
        if (transferList == null){
            transferList = new ArrayList<>();
        }
        if (newList != null) {
            transferList.addAll(newList);
        }

        // Passes the number of records received, or 0 when newList is null, e.g. 7 for a short
        // page against the gate's size of 10.
        pageHelper.markIfBelow(newList != null ? newList.size() : 0);

        listAdapter.setData(transferList);
    }
}
