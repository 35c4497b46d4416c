/*
 * Shows the BuySellEntry list requested from BuySellInfoLoader with type "0" for the current
 * warnCode, and opens stock detail for a tapped row. It follows the same lifecycle as
 * WarnPoolDBSFragment: the loader is built in onViewCreated, a request starts on resume while
 * visible or when the page becomes visible, and the request is cancelled on pause, hide and
 * destroy. Unlike that fragment it has no tags listener, so its responses never fill the date
 * chooser. Its warnCode comes from the first response or from the parent pager.
 */
package cn.com.ralvilix.beacon.dksignal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.BuySellEntry;
import cn.com.ralvilix.beacon.model.BuySellInfoLoader;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class WarnPoolKBSFragment extends BaseFragment implements BuySellInfoLoader.BuySellCallback, WarnPoolAdapter.OnItemClickListener {

    private InfoMsgViewStatic infoView;
    private WarnPoolAdapter adapter;

    /**
     * Stays null until onViewCreated, which is why loadData and cancelRequest both test it and the
     * parent checks it too.
     */
    BuySellInfoLoader dataLoader;

    /**
     * Written by WarnPoolViewPagerFragment when a tag is picked; otherwise filled once from the
     * first response.
     */
    String warnCode;

    private LinearLayout rootLayout;
    private LinearLayout contentLayout;

    private InteractivePageHost loadingHelper = Interactives.forFragment(this);
    private ThrottleGate loginChecker = new ThrottleGate();

    public WarnPoolKBSFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.warnpool_kbs_fragment,container,false);
        RecyclerView rv = view.findViewById(R.id.recyclerView);
        adapter = new WarnPoolAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        rootLayout = view.findViewById(R.id.rootView);
        contentLayout = view.findViewById(R.id.contentView);
        // The list starts hidden and is shown only after a response with rows.
        contentLayout.setVisibility(View.GONE);
        infoView = view.findViewById(R.id.infoTv);
        TextView riskTipTv = view.findViewById(R.id.riskTip);
        riskTipTv.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                DKSignalActivity.start(getActivity(),"riskTip",null, 0);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataLoader = new BuySellInfoLoader(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page that is resumed but not the visible pager page does not request.
        if (getUserVisibleHint())
            loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May run before onViewCreated, when dataLoader is null and loadData does nothing.
        if (isVisibleToUser) {
            loadData();
        } else {
            cancelRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRequest();
    }

    /**
     * Called from onPause, onDestroy and when the page is hidden, so no response is requested for
     * a page the user cannot see.
     */
    private void cancelRequest() {
        if (dataLoader != null) {
            dataLoader.cancelRequest();
        }
    }

    void loadData() {
        // The page state is reset first: placeholders are cleared, the list is hidden and the
        // no-data text is shown in rootLayout.
        if (dataLoader != null) {
            loadingHelper.hideNoData();
            loadingHelper.hideLoading();
            infoView.setInfoKey("dtcj_dk_yjc");
            contentLayout.setVisibility(View.GONE);
            loadingHelper.showNoDataText((ViewGroup) rootLayout, null);
            // The type "0" asks for this tab's list; an empty warnCode is sent as it is on the
            // first load.
            dataLoader.requestBuySellInfo(warnCode, "0");
        }
    }

    @Override
    public void onItemClick(BuySellEntry entry) {
        // Rows without a stock do nothing.
        if (entry != null && entry.stock != null) {
            StockNavigator.INSTANCE.openStockDetail(getActivity(), entry.stock);
        }
    }

    @Override
    public void onFailed() {
        // Only the retry view is cleared; the placeholder set by loadData stays.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingHelper.hideRetry();
        }

    }

    @Override
    public void onNetFail(ErrorKind k) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingHelper.hideRetry();
            // The network error appears only when loginChecker.tryAcquire() returns true.
            if(loginChecker.tryAcquire())
            loadingHelper.showNetError(k);
            // Retry is offered only while no code is known yet.
            if (TextUtils.isEmpty(warnCode)) {
                loadingHelper.showRetry((ViewGroup)rootLayout, null, new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View v) {
                        loadData();
                    }
                });
            }
        }
    }

    @Override
    public void onLoaded(String warn_code, ArrayList<String> tags, ArrayList<BuySellEntry> items) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingHelper.hideRetry();
            // A code the parent already set is not replaced by the response's code.
            if (TextUtils.isEmpty(warnCode)) {
                warnCode = warn_code;
            }
            // With no rows the list stays hidden and the helper's loading text fills rootLayout.
            if (items == null || items.size() == 0) {
                loadingHelper.showLoadingText((ViewGroup) rootLayout, null);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                // The adapter is given warnCode rather than warn_code, so both agree with the code
                // used for the next request.
                adapter.setData(warnCode, items);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }
}
