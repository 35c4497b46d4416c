/*
 * Shows one list of BuySellEntry rows requested from BuySellInfoLoader with type "1" and the
 * current warnCode, and opens the stock detail page when a row is tapped. The loader only exists
 * after onViewCreated, so loadData does nothing before then. A request starts when the page
 * resumes while visible or becomes visible, and is cancelled on pause, on becoming hidden and on
 * destroy. Each response passes its tags to tagsListener, and the first non-empty code it returns
 * is kept in warnCode for later requests. The parent pager writes warnCode and tagsListener
 * directly.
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

public class WarnPoolDBSFragment extends BaseFragment implements BuySellInfoLoader.BuySellCallback, WarnPoolAdapter.OnItemClickListener {

    /**
     * Receives the tags list from each onLoaded that arrives while the activity is alive;
     * WarnPoolViewPagerFragment implements it.
     */
    public interface OnTagsListener{
        void onTagsLoaded(ArrayList<String> tags);
    }

    private InfoMsgViewStatic infoView;
    private WarnPoolAdapter adapter;

    /**
     * Null until onViewCreated; the parent checks it before cancelling.
     */
    BuySellInfoLoader dataLoader;

    /**
     * Code sent with each request. It is empty at first, then set from the first response or by
     * the parent when a tag is picked. Once set, later responses do not replace it.
     */
    String warnCode;

    private LinearLayout rootLayout;
    private LinearLayout contentLayout;

    private InteractivePageHost loadingHelper = Interactives.forFragment(this);
    private ThrottleGate loginChecker = new ThrottleGate();

    /**
     * Set only by the parent; when it is null, tags are dropped.
     */
    OnTagsListener tagsListener;

    public WarnPoolDBSFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.warnpool_dbs_fragment,container,false);
        RecyclerView rv = view.findViewById(R.id.recyclerView);
        adapter = new WarnPoolAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        rootLayout = view.findViewById(R.id.rootView);
        contentLayout = view.findViewById(R.id.contentView);
        // The list stays hidden until a response brings at least one item.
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
        // Only the page the user can see loads on resume, so a pager page that is off screen sends
        // no request.
        if (getUserVisibleHint())
            loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the view exists; dataLoader is then still null and loadData returns
        // without effect.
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

    private void cancelRequest() {
        if (dataLoader != null) {
            dataLoader.cancelRequest();
        }
    }

    void loadData() {
        // Resets the page before each request: the list is hidden and the helper's no-data text is
        // shown in rootLayout until a callback changes it.
        if (dataLoader != null) {
            loadingHelper.hideNoData();
            loadingHelper.hideLoading();
            contentLayout.setVisibility(View.GONE);
            infoView.setInfoKey("dtcj_dk_yjc");
            loadingHelper.showNoDataText((ViewGroup)rootLayout, null);
            // The type "1" selects this tab's list; the sibling fragment sends "0". On the first
            // load an empty warnCode is passed as it is.
            dataLoader.requestBuySellInfo(warnCode, "1");
        }
    }

    @Override
    public void onItemClick(BuySellEntry entry) {
        if (entry != null && entry.stock != null) {
            StockNavigator.INSTANCE.openStockDetail(getActivity(), entry.stock);
        }
    }

    @Override
    public void onFailed() {
        // Callbacks can arrive after the activity starts finishing, so the UI is touched only
        // while it is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingHelper.hideRetry();
        }

    }

    @Override
    public void onNetFail(ErrorKind k) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingHelper.hideRetry();
            // The network error is shown only when loginChecker.tryAcquire() returns true.
            if(loginChecker.tryAcquire())
            loadingHelper.showNetError(k);
            // A retry button is offered only while warnCode is still empty; tapping it calls
            // loadData again.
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
            // Tags go to the listener before items are checked, so the parent gets them even when
            // items is null or empty.
            if (tagsListener != null)
                tagsListener.onTagsLoaded(tags);
            loadingHelper.hideRetry();
            if (TextUtils.isEmpty(warnCode)) {
                warnCode = warn_code;
            }
            // With no items the list stays hidden, and the helper's loading text is shown in
            // rootLayout instead.
            if (items == null || items.size() == 0) {
                loadingHelper.showLoadingText((ViewGroup)rootLayout, null);
            }else{
                contentLayout.setVisibility(View.VISIBLE);
                // The adapter receives the kept warnCode, which can differ from the warn_code of
                // this response.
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
