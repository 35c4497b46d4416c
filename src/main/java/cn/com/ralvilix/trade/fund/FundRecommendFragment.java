/*
 * Shows a titled card of recommended funds for one RecommendType and login type, with optional
 * paging and a tip line. newInstance packs the arguments, and onCreate builds the
 * FundRecommendViewModel and wires its LiveData to the list, the "more" view and the tip.
 * onViewCreated builds the adapter and starts the first request, using the account for the login
 * type or, failing that, the current login session. A tap on "more" asks the repository for the
 * page after the last loaded code; a tap on a row goes to the host or to the navigation helper.
 * The card stays hidden until a non-empty list arrives.
 */
package cn.com.ralvilix.trade.fund;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.trade.TradeLoginAction;
import cn.com.ralvilix.trade.format.LoginSession;
import cn.com.ralvilix.trade.fund.recommend.FundRecommendItem;
import cn.com.ralvilix.trade.fund.recommend.RecommendType;
import cn.com.ralvilix.tradecore.R;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.DataCallback;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.HashMap;
import java.util.List;

public class FundRecommendFragment extends Fragment
        implements View.OnClickListener, DataCallback {

    private RecyclerView recyclerView;
    private View moreView;
    private FundRecommendViewModel viewModel;
    /**
     * ThrottledClickListener forwards taps to this fragment's onClick.
     */
    private ThrottledClickListener moreClickListener = new ThrottledClickListener(this);
    private TextView tipView;
    private String pageName;

    /**
     * Called by the adapter, whose listener is this fragment; a host that implements
     * OnFundItemSelectedListener takes the selection first, otherwise gotoRecommendFund is called
     * with the page name.
     */
    @Override
    public final void accept(Object model) {
        final FundRecommendItem item = (FundRecommendItem) model;
        if (item != null) {
            if (getContext() instanceof OnFundItemSelectedListener) {
                ((OnFundItemSelectedListener) getContext()).onFundItemSelected(item, pageName);
            } else if (getContext() != null) {
                FundRecommendNavigationKt.gotoRecommendFund(getContext(), item, pageName);
            }
        }
    }

    /**
     * Optional host callback; accept checks for it before falling back to gotoRecommendFund.
     */
    interface OnFundItemSelectedListener {
        void onFundItemSelected(FundRecommendItem item, String pageName);
    }

    private TradeLoginAction tradeHelper;
    private LoginType loginType;

    /**
     * Each key is read back in onCreate or onViewCreated; showTip is stored as "bottom" and
     * controls whether the tip query is sent.
     */
    public static Fragment newInstance(final LoginType loginType, final String title, RecommendType type, boolean showTip, String pageName) {
        final Fragment fragment = new FundRecommendFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putString("title", title);
        bundle.putSerializable("type", type);
        bundle.putBoolean("bottom", showTip);
        bundle.putString("pagename", pageName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecommendType type = (RecommendType) getArguments().getSerializable("type");

        // A missing login type falls back to LOGIN_TYPE_COMMON, so the login helper and the
        // account lookups always get a value.
        loginType = (LoginType) getArguments().getSerializable("loginType");
        if (loginType == null) {
            loginType = LoginType.LOGIN_TYPE_COMMON;
        }
        tradeHelper = new TradeLoginAction();
        tradeHelper.init(getActivity(), loginType);
        ((BaseActivity) getActivity()).addActivityResultListener(tradeHelper);
        pageName = getArguments().getString("pagename");
        // Without a type no view model is created, so no request is made and the card stays hidden
        // from onViewCreated on.
        if (type != null) {
            viewModel = new FundRecommendViewModel(loginType, type);
            // These observers belong to the fragment, not its view; LiveData delivers only once
            // the fragment is started, which is after onViewCreated has set recyclerView and
            // moreView.
            viewModel.dataLiveData.observe(this, new Observer<List<FundRecommendItem>>() {
                @Override
                public final void onChanged(List<FundRecommendItem> items) {
                    // A null or empty list hides the whole fragment view instead of showing an
                    // empty card.
                    if (items != null && !items.isEmpty()) {
                        ((FundRecommendAdapter) recyclerView.getAdapter()).setItems(items);
                        getView().setVisibility(View.VISIBLE);
                    } else {
                        getView().setVisibility(View.GONE);
                    }
                }
            });
            viewModel.moreVisibleLiveData.observe(this, new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean moreVisible) {
                    if (moreVisible != null && moreVisible) {
                        moreView.setVisibility(View.VISIBLE);
                    } else {
                        moreView.setVisibility(View.GONE);
                    }
                }
            });

            viewModel.tipLiveData.observe(this, new Observer<String>() {
                @Override
                public final void onChanged(String tip) {
                    // An empty tip is ignored and leaves the tip view unchanged.
                    if (!TextUtils.isEmpty(tip)) {
                        tipView.setText(tip);
                        tipView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fund_recommend_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hidden until the data observer receives a non-empty list.
        getView().setVisibility(View.GONE);
        final FundRecommendAdapter adapter = new FundRecommendAdapter();
        adapter.listener = this;
        adapter.loginClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login runs through the trade helper, whose results arrive via the
                // activity-result listener registered in onCreate.
                tradeHelper.onTradeLogin();
            }
        };
        recyclerView = view.findViewById(R.id.rclView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        moreView = view.findViewById(R.id.more);
        moreView.setOnClickListener(moreClickListener);
        tipView = view.findViewById(R.id.tip);
        final TextView titleTv = view.findViewById(R.id.title);
        titleTv.setText(getArguments().getString("title"));

        if (viewModel != null) {
            // These are cleared because onRecommendDataLoaded appends to a non-null productList; a
            // recreated view would otherwise stack its first page onto pages already held.
            viewModel.channelCode = null;
            viewModel.productList = null;
            final AccountInfo info = AccountManager.getPage(viewModel.loginType);
            // 无账户信息且无登录会话时不请求，隐藏整个视图
            boolean requested = true;
            if (info == null) {
                Pair<String, String> pair = LoginSession.getCurrentAccount();
                if (pair.first != null && pair.second != null) {
                    viewModel.repository.requestRecommendIndex(pair.first, pair.second, viewModel.productType, null);
                } else {
                    requested = false;
                }
            } else {
                // Only this path passes the AccountInfo itself; the session path passes null.
                viewModel.repository.requestRecommendIndex(info.custId, info.orgId, viewModel.productType, info);
            }
            if (!requested) {
                view.setVisibility(View.GONE);
            }

            if (getArguments().getBoolean("bottom", false)) {
                // Sent only when the "bottom" argument is set; the answer reaches the view model's
                // onInfo and then tipView.
                viewModel.tracker.queryInfo("znjctj_recomm_tips");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding re-runs each row's account checks, so a login finished elsewhere takes rows
        // out of the login-button state.
        if (recyclerView != null) {
            ((FundRecommendAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseActivity) getActivity()).removeActivityResultListener(tradeHelper);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(moreView)) {
            final HashMap<String, String> pageParams = new HashMap<>();
            pageParams.put("pageName", pageName);
            pageParams.put("elementName", "更多");
            // The click is reported before any paging request is made.
            UacReportKt.reportEvent("common_Element_Click", pageParams);
            final FundRecommendViewModel viewModel = this.viewModel;
            // channelCode is set only in onRecommendCodesLoaded and cleared in onViewCreated, so
            // "more" does nothing until the start code has arrived.
            if (!TextUtils.isEmpty(viewModel.channelCode)) {
                String lastCode = null;
                if (viewModel.productList != null && viewModel.productList.size() > 0) {
                    // Paging key: with ten items loaded, the tenth item's code is sent so the next
                    // page follows it; with nothing loaded, null is sent.
                    lastCode = viewModel.productList.get(viewModel.productList.size() - 1).code;
                }

                AccountInfo info = AccountManager.getPage(viewModel.loginType);
                if (info == null) {
                    Pair<String, String> pair = LoginSession.getCurrentAccount();
                    if (pair.first != null && pair.second != null) {
                        viewModel.repository.requestRecommendData(pair.first, pair.second, viewModel.productType, viewModel.channelCode, lastCode);
                    }
                    // Returning keeps the session path from falling through to the AccountInfo
                    // request below.
                    return;
                }
                viewModel.repository.requestRecommendData(info.custId, info.orgId, viewModel.productType, viewModel.channelCode, lastCode);
            }
        }
    }
}
