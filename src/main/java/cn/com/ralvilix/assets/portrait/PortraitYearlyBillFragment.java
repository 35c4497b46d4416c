/*
 * Shows a yearly bill for one account: profit figures, a rating view, a monthly bill grid, a chart
 * by kind, an investment ability chart, asset and transfer totals, and a list of securities
 * records. onCreateView binds the views and, when an account exists and the login check passes,
 * sends a yearly bill request. Results come back through onInvestAbility, onError or onNetError.
 * onInvestAbility fills every section, hides the ones without data, stores the year for the
 * securities title bar, and passes a title to the hosting activity. The rating view's share action
 * goes to onShare, and the info layout's query result goes to onInfo.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.assets.AssetsNavigator;
import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.AssetReportBase;
import cn.com.ralvilix.assets.profit.InvestAbilityReport;
import cn.com.ralvilix.assets.profit.InvestAbilityResponseHandler;
import cn.com.ralvilix.assets.profit.ProfitNetRequester;
import cn.com.ralvilix.assets.profit.ProfitParcel;
import cn.com.ralvilix.assets.widget.CommonEchartsView;
import cn.com.ralvilix.assets.widget.PortraitTitleBar;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.recyclerview.GridDividerDecoration;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

public class PortraitYearlyBillFragment extends GlobalBaseTradeFragment implements
        InvestAbilityResponseHandler.InvestAbilityCallback, PortraitRateStarView.OnShareClickListener, InfoMsgQuery.NoticeCallback {
    /**
     * Created in onCreate with this fragment as its callback. onCreateView passes it to
     * ProfitNetRequester, and on a login error calls its callback's onError directly.
     */
    private InvestAbilityResponseHandler investAbilityHandler;
    /**
     * The hosting activity, cast in onAttach. onInvestAbility passes it the title built from the
     * report year.
     */
    private YearlyBillListener yearlyBillListener;
    private InteractivePageHost pageHost;
    private MonthBillBriefAdapter monthBillAdapter;
    private TextView profitAmtView;
    private TextView profitRateView;
    private TextView totalProfitAmtView;
    private TextView tranInAmtView;
    private TextView tranOutAmtView;
    private TextView beginAssetView;
    private TextView endAssetView;
    private TextView yearTv;
    private PortraitRateStarView rateStarView;
    private LinearLayout maxSecuritiesLayout;
    private LinearLayout kindAmtLayout;
    private CommonEchartsView kindAmtView;
    private LinearLayout abilityScoreLayout;
    private CommonEchartsView investmentAbilityScoreView;
    private TextView investScoreDescView;
    private RecyclerViewIgnoreSizeHint monthBillRecycler;
    private InfoMsgQuery infoMsgQuery;
    private LinearLayout abilityInfoLayout;
    private PortraitTitleBar maxSecuritiesTitleBar;
    /**
     * Taken from the last report that carried a year and read by the securities title bar click,
     * so it is null until such a report arrives.
     */
    private String year;
    /**
     * One gate is shared by onError and onNetError, so error toasts and network error messages
     * pass through it together; when tryAcquire fails, nothing is shown.
     */
    private ThrottleGate throttleGate = new ThrottleGate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement YearlyBillListener. If it does not, attaching fails right
            // away with a message naming the context.
            yearlyBillListener = (YearlyBillListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement YearlyBillListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are created in onCreate because onCreateView uses them to send the request and to
        // run the info query.
        pageHost = Interactives.forFragment(this);
        investAbilityHandler = new InvestAbilityResponseHandler(this);
        infoMsgQuery = new InfoMsgQuery(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView v = (ScrollView) inflater.inflate(R.layout.portrait_yearlybill_fragment, container, false);

        kindAmtView = (CommonEchartsView) v.findViewById(R.id.kindAmtView);
        kindAmtLayout = (LinearLayout) v.findViewById(R.id.kindAmtLL);

        investmentAbilityScoreView = (CommonEchartsView) v.findViewById(R.id.investmentAbilityScoreView);
        investScoreDescView = (TextView) v.findViewById(R.id.investScoreDesc);
        abilityScoreLayout = (LinearLayout) v.findViewById(R.id.abilityScoreLL);

        profitAmtView = (TextView) v.findViewById(R.id.profitAmt);
        profitRateView = (TextView) v.findViewById(R.id.profitRate);
        rateStarView = (PortraitRateStarView) v.findViewById(R.id.rateStarView);
        totalProfitAmtView = (TextView) v.findViewById(R.id.totalProfitAmt);
        beginAssetView = (TextView) v.findViewById(R.id.beginAsset);
        endAssetView = (TextView) v.findViewById(R.id.endAsset);
        tranInAmtView = (TextView) v.findViewById(R.id.tranInAmt);
        tranOutAmtView = (TextView) v.findViewById(R.id.tranOutAmt);
        yearTv = (TextView) v.findViewById(R.id.yearTv);
        RecyclerViewIgnoreSizeHint gridView = (RecyclerViewIgnoreSizeHint) v.findViewById(R.id.gridview);
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        FragmentActivity activity = getActivity();
        gridView.addItemDecoration(new GridDividerDecoration(activity));
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        monthBillAdapter = new MonthBillBriefAdapter(12);
        gridView.setAdapter(monthBillAdapter);

        InfoMsgViewStatic explainTv = (InfoMsgViewStatic) v.findViewById(R.id.infoTv);
        explainTv.setInfoKey("cfrl_tips");

        maxSecuritiesLayout = (LinearLayout) v.findViewById(R.id.maxSecuitiesLL);
        maxSecuritiesTitleBar = (PortraitTitleBar) v.findViewById(R.id.maxSecuitiesRl);
        // The click opens the sorted list for this account with the stored year. Before a report
        // with a year arrives, that year is null.
        maxSecuritiesTitleBar.setListener(new PortraitTitleBar.TitleBarClickListener() {
            @Override
            public void onBackClick() {
                AssetsNavigator.startSortedList(
                        getActivity(),
                        PortraitYearlyBillFragment.this.loginType,
                        "2",
                        year,
                        null);
            }
        });
        monthBillRecycler = (RecyclerViewIgnoreSizeHint) v.findViewById(R.id.monthbillRcv);
        // The securities list lives in this recycler. onInvestAbility casts getAdapter back to
        // RankedListAdapter to feed it, so the adapter type must stay the same.
        monthBillRecycler.setAdapter(new RankedListAdapter());
        monthBillRecycler.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        monthBillRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        abilityInfoLayout = (LinearLayout) v.findViewById(R.id.abilityInfoLL);
        // Each click queries the info text by key. The answer arrives in onInfo and is shown as a
        // toast with its title.
        abilityInfoLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                infoMsgQuery.queryInfo("cfrl2_zhtznl");
            }
        });

        // The request is sent only when an account exists for loginType. The query is the fixed
        // function numbers, then the session query, then the interface name.
        AccountInfo userAccount = AccountManager.findPage(loginType);
        if (userAccount != null) {
            InvestAbilityResponseHandler handler = this.investAbilityHandler;
            boolean success;
            if (userAccount != null) {
                // The yearly bill is requested only when the login check reports no error
                String loginError = LoginUtil.checkLoginInfo(userAccount.comUrl);
                if (loginError == null || loginError.length() <= 0) {
                    String query = "tc_mfuncno=1900&tc_sfuncno=140&" + userAccount.comUrl;
                    // The query adds the interface name after the session query. The result
                    // reaches this fragment through the handler's callbacks.
                    ProfitNetRequester.request("yearbill", query + "&interface=yearlybill", handler);
                    success = true;
                } else {
                    // A login error is reported through the handler's callback instead of a
                    // request, so it takes the same path as a server error.
                    handler.callback.onError(loginError);
                    success = false;
                }
            } else {
                success = false;
            }
            // success is true only when the request was actually sent, and only then is the toast
            // shown.
            if (success) {
                pageHost.showToastCode(null, Toast.LENGTH_SHORT);
            }
        }
        return v;
    }

    @Override
    public void onInfo(NoticeInfo msg) {
        // Same activity guard as the other callbacks; a late answer is dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageHost.showToastWithTitle(msg.title, msg.content, Toast.LENGTH_SHORT);
    }

    @Override
    public void onInvestAbility(InvestAbilityReport report) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Dialogs are dismissed on every outcome, both on success and in both error callbacks.
        pageHost.dismissDialogs();
        TextViewUtils.setTextOrDash(profitAmtView, report.profitAmt);
        TextViewUtils.setTextOrDash(profitRateView, report.profitRate);
        rateStarView.bind(report.year, report, this);
        // 月度账单列表
        monthBillAdapter.setBills(report.mthRecords, -2);
        // Each chart section is shown only when its data is non-null and has a positive length,
        // and hidden otherwise, so an empty report also hides a section an earlier report had
        // shown.
        if(report.kindClassPl != null && report.kindClassPl.length()>0) {
            kindAmtLayout.setVisibility(View.VISIBLE);
            kindAmtView.updateData(report.kindClassPl);
        }else{
            kindAmtLayout.setVisibility(View.GONE);
        }
        if(report.investAbilities != null && report.investAbilities.length()>0){
            abilityScoreLayout.setVisibility(View.VISIBLE);
            investmentAbilityScoreView.updateData(report.investAbilities, report.investAbilityScore);
            investScoreDescView.setText(report.investAbilityDesc);
        }else{
            abilityScoreLayout.setVisibility(View.GONE);
        }
        TextViewUtils.setTextOrDash(totalProfitAmtView, report.totalProfitAmt);
        TextViewUtils.setTextOrDash(beginAssetView, report.beginAsset);
        TextViewUtils.setTextOrDash(endAssetView, report.endAsset);
        TextViewUtils.setTextOrDash(tranInAmtView, report.tranInAmt);
        TextViewUtils.setTextOrDash(tranOutAmtView, report.tranOutAmt);
        // With a null year, the calendar caption, the stored year and the activity title all keep
        // their earlier values.
        if (report.year != null) {
            yearTv.setText(report.year + "年财富日历");
            year = report.year;
            if (yearlyBillListener != null) {
                yearlyBillListener.onYearlyTitle(report.year + "年度账单");
            }
        }
        // A null or empty record list clears the adapter with null and hides the securities
        // section; otherwise the list goes to the adapter and the section is shown.
        if (null != report.maxSecRecord && report.maxSecRecord.size() > 0) {
            ((RankedListAdapter) monthBillRecycler.getAdapter()).setData(report.maxSecRecord);
            maxSecuritiesLayout.setVisibility(View.VISIBLE);
        } else {
            ((RankedListAdapter) monthBillRecycler.getAdapter()).setData(null);
            maxSecuritiesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageHost.dismissDialogs();
        // When the gate refuses, only the dialogs are dismissed and the error text is not shown.
        if (throttleGate.tryAcquire()) {
            pageHost.showToastWithTitle(null, event, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pageHost.dismissDialogs();
        // Uses the same gate as onError, so a network error right after another error can go
        // unshown.
        if (throttleGate.tryAcquire()) {
            pageHost.showNetError(errorKind);
        }
    }

    @Override
    public void onShare(String year, AssetReportBase report) {
        Bundle args = new Bundle();
        ProfitParcel item = new ProfitParcel();
        if (year != null) {
            item.profitDate = year;
        } else {
            item.profitDate = report.year;
        }
        item.profitTitle = report.month;
        item.pkCsRate = report.pkCsRate;
        item.profitRate = report.profitRate;
        item.thumbUpNum = report.thumbUpNum;
        args.putParcelable("shareitem", item);
        AssetsNavigator.startFunctionWithArgs(getActivity(),
                this.loginType,
                "share",
                args);
    }

    /**
     * Contract the hosting activity must implement, checked in onAttach. onYearlyTitle receives
     * the report year followed by the yearly bill caption.
     */
    public interface YearlyBillListener {
        void onYearlyTitle(String yearTitle);
    }
}
