/*
 * Shows a monthly profit bill screen. On view creation it checks the account's login info and, if
 * it is usable, requests the month bills, passing the MonthProfitRequest presenter as the callback
 * so results come back to onLoaded, onFail or onNetError. onLoaded builds a three-column month
 * grid and one tab per month. Selecting a tab drives selectBill, which fills the detail texts, the
 * rate star view and the ranked securities list from the chosen bill. monthBills, monthList and
 * yearList are parallel by tab index and are shared by the tab listener, the title bar and
 * selectBill, and sharing from the star view passes the bill to the share screen in a parcel.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.AssetsNavigator;
import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.AssetReportBase;
import cn.com.ralvilix.assets.profit.MonthProfitDetail;
import cn.com.ralvilix.assets.profit.MonthProfitItem;
import cn.com.ralvilix.assets.profit.MonthProfitRequest;
import cn.com.ralvilix.assets.profit.ProfitNetRequester;
import cn.com.ralvilix.assets.profit.ProfitParcel;
import cn.com.ralvilix.assets.widget.PortraitTitleBar;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.recyclerview.GridDividerDecoration;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Acts as the listener both for the bill request results and for the share button of the embedded
 * rate star view.
 */
public class PortraitMonthlyBillFragment extends GlobalBaseTradeFragment implements MonthProfitRequest.MonthProfitListener, PortraitRateStarView.OnShareClickListener {
    private InteractivePageHost interactor;
    private TextView monthProfitTv, profitAmtTv, tranInAmtTv;
    private TextView profitRateTv;
    private View rootView;
    private TabLayout monthTab;
    private RecyclerViewIgnoreSizeHint billRecycler;
    private RecyclerViewIgnoreSizeHint monthGrid;
    private View maxSecuritiesBar;
    private PortraitTitleBar maxSecuritiesTitleBar;
    private PortraitRateStarView rateStarView;
    private TextView totalProfitAmtTv, beginAssetTv, endAssetTv, tranOutAmtTv, monthCountTv;
    private MonthProfitRequest billPresenter;
    /**
     * Month strings of each loaded bill in tab order; index i here, in yearList and in monthBills
     * all refer to tab i.
     */
    private ArrayList<String> monthList = new ArrayList<>();
    private ArrayList<String> yearList = new ArrayList<>();
    /**
     * Bills backing the tabs; set in showMonthTabs before any tab is added, so the tab selection
     * callback can read it.
     */
    private ArrayList<MonthProfitDetail> monthBills;
    /**
     * Created in onLoaded before the tabs are built; the tab listener reads its highlight state on
     * every selection.
     */
    private MonthBillBriefAdapter gridAdapter;
    private OnTitleChangeListener titleListener;
    private MonthProfitDetail selectedBill;
    /**
     * Consulted before each error message; the dialog or toast is shown only when tryAcquire
     * admits it.
     */
    private ThrottleGate sessionChecker = new ThrottleGate();

    /**
     * Implemented by the hosting activity, which receives the year, the month and a fixed suffix
     * as a title whenever a month tab is selected.
     */
    public interface OnTitleChangeListener {
        void onTitleChanged(String title);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnTitleChangeListener, otherwise attaching fails
            // with a ClassCastException that carries the activity's description.
            titleListener = (OnTitleChangeListener) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement PortraitMonthlyBillFraListener, GotoSortedListListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactor = Interactives.forFragment(this);
        // The presenter receives this fragment as its MonthProfitListener, so request results
        // arrive in the callbacks below.
        billPresenter = new MonthProfitRequest(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portrait_monthbill_fragment, container, false);
        monthTab = (TabLayout) rootView.findViewById(R.id.monthTab);
        billRecycler = (RecyclerViewIgnoreSizeHint) rootView.findViewById(R.id.rclView);
        maxSecuritiesBar = rootView.findViewById(R.id.maxSecuitiesBar);
        maxSecuritiesTitleBar = rootView.findViewById(R.id.maxSecuitiesRl);
        maxSecuritiesTitleBar.setListener(new PortraitTitleBar.TitleBarClickListener() {
                @Override
                public void onBackClick() {
                    // Does nothing when no tab is selected (position -1), because the selected
                    // index picks the year and month to open.
                    if (yearList == null || monthList == null || monthTab.getSelectedTabPosition() < 0) {
                        return;
                    }

                    // Opens the sorted list for the selected month, using this fragment's login
                    // type and the fixed mode argument "1".
                    AssetsNavigator.startSortedList(getActivity(), loginType, "1", yearList.get(monthTab.getSelectedTabPosition()),
                        monthList.get(monthTab.getSelectedTabPosition()));
                }
            });
        profitAmtTv = (TextView) rootView.findViewById(R.id.profitAmt);
        profitRateTv = (TextView) rootView.findViewById(R.id.profitRate);
        rateStarView = (PortraitRateStarView) rootView.findViewById(R.id.rateStarView);
        totalProfitAmtTv = (TextView) rootView.findViewById(R.id.totalProfitAmt);
        beginAssetTv = (TextView) rootView.findViewById(R.id.beginAsset);
        endAssetTv = (TextView) rootView.findViewById(R.id.endAsset);
        tranInAmtTv = (TextView) rootView.findViewById(R.id.tranInAmt);
        tranOutAmtTv = (TextView) rootView.findViewById(R.id.tranOutAmt);
        monthCountTv = (TextView) rootView.findViewById(R.id.amtTv);
        monthProfitTv = (TextView) rootView.findViewById(R.id.profitTv);
        InfoMsgViewStatic cfRl = (InfoMsgViewStatic) rootView.findViewById(R.id.infoTv);
        cfRl.setInfoKey("cfrl_tips");
        monthGrid = (RecyclerViewIgnoreSizeHint) rootView.findViewById(R.id.gridview);
        monthTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (titleListener != null) {
                        // The title is only sent once month strings exist; the selected position
                        // indexes monthList and yearList directly.
                        if (monthList.size() > 0) {
                            String month = monthList.get(monthTab.getSelectedTabPosition());
                            String year = yearList.get(monthTab.getSelectedTabPosition());
                            titleListener.onTitleChanged(year + "年" + month + "月账单");
                        }
                    }
                    // Refreshes the detail area for the new tab; this needs monthBills and the
                    // ranked list adapter, which showMonthTabs sets before adding any tab.
                    selectBill(monthTab.getSelectedTabPosition());
                    // move the grid's highlight to the selected month, or to the last one when nothing is selected
                    MonthBillBriefAdapter adapter = gridAdapter;
                    int position = monthTab.getSelectedTabPosition();
                    if (adapter.monthBills != null) {
                        int lastPosition = adapter.selectedIndex;
                        adapter.selectedIndex = position == -1 ? adapter.monthBills.size() - 1 : position;
                        // Only the previously highlighted cell and the new one are rebound; for
                        // example, moving from month 0 to month 2 notifies items 0 and 2.
                        adapter.notifyItemChanged(lastPosition);
                        adapter.notifyItemChanged(adapter.selectedIndex);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
        });
        // The bill request is made only when an account exists for this login type and
        // AccountManager reports it as not yet verified; in any other case no request is sent and
        // no progress is shown.
        AccountInfo accountInfo = AccountManager.findPage(loginType);
        if (accountInfo != null && !AccountManager.isVerified()) {
            boolean requested;
            if (accountInfo != null) {
                String errorMessage = LoginUtil.checkLoginInfo(accountInfo.comUrl);
                // An error message that is null or empty means the stored login info is usable;
                // any other text is reported as the error.
                if (errorMessage == null || errorMessage.length() <= 0) {
                    // The parameters are the fixed function numbers followed by the account's
                    // query string, with the interface name appended.
                    String params = "tc_mfuncno=1900&tc_sfuncno=140&" + accountInfo.comUrl;
                    ProfitNetRequester.request("monthbill", params + "&interface=monthlybill", billPresenter);
                    requested = true;
                } else {
                    // Reports the login error through the presenter's listener instead of sending
                    // a request, and skips the progress dialog.
                    billPresenter.listener.onFail(errorMessage);
                    requested = false;
                }
            } else {
                requested = false;
            }
            if (requested) {
                // The progress dialog shown here is dismissed in onLoaded, onFail or onNetError,
                // whichever runs.
                interactor.showProgress(null, 0);
            }
        }
        return rootView;
    }

    /**
     * 服务器异常
     */
    @Override
    public final void onNetError(ErrorKind errorKind) {
        // Results can arrive after the screen has gone; they are dropped when there is no activity
        // or the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        interactor.dismissDialogs();
        if (sessionChecker.tryAcquire()) {
            interactor.showNetError(errorKind);
        }
    }

    /**
     * 服务器业务错误
     * @param message 错误描述
     */
    @Override
    public final void onFail(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        interactor.dismissDialogs();
        if (sessionChecker.tryAcquire()) {
            interactor.showToastWithTitle(null, message, 0);
        }
    }

    @Override
    public final void onLoaded(ArrayList<MonthProfitDetail> bills, int code) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        interactor.dismissDialogs();
        // An empty list leaves the screen unchanged, so showMonthTabs is only reached with at
        // least one bill.
        if (bills.size() > 0) {
            // Copies the details into a list of the item type the grid adapter takes; each
            // MonthProfitDetail is a MonthProfitItem.
            ArrayList<MonthProfitItem> monthBills = new ArrayList<>();
            for (MonthProfitDetail bill : bills) {
                monthBills.add(bill);
            }
            // Three columns, so for example six months fill two rows.
            monthGrid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            GridDividerDecoration decoration = new GridDividerDecoration(getActivity());
            monthGrid.addItemDecoration(decoration);
            monthGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
            int size = monthBills.size();
            // The adapter exists before showMonthTabs adds the tabs, because selecting a tab there
            // updates the grid highlight through gridAdapter. Its first highlight comes from the
            // tab selected before the new tabs are built.
            gridAdapter = new MonthBillBriefAdapter(size);
            monthGrid.setAdapter(gridAdapter);
            gridAdapter.setBills(monthBills, monthTab.getSelectedTabPosition());
            showMonthTabs(bills, code);
        }
    }

    /**
     * Rebuilds the month tabs, the month count text and the ranked list for the given bills. It
     * then shows the bill at tab index code, or the last bill when code matches no tab.
     */
    private void showMonthTabs(ArrayList<MonthProfitDetail> bills, int code) {
        int size = bills.size();
        if (size <= 0) {
            monthTab.setVisibility(View.GONE);
            rootView.findViewById(R.id.calendarLl).setVisibility(View.GONE);
            return;
        }

        monthTab.removeAllTabs();
        String strBill = "";
        // The count is shown as a Chinese numeral from 0 to 10; larger counts leave the text
        // empty.
        switch (bills.size()) {
        case 0:
            strBill = "零";
            break;
        case 1:
            strBill = "一";
            break;
        case 2:
            strBill = "二";
            break;
        case 3:
            strBill = "三";
            break;
        case 4:
            strBill = "四";
            break;
        case 5:
            strBill = "五";
            break;
        case 6:
            strBill = "六";
            break;
        case 7:
            strBill = "七";
            break;
        case 8:
            strBill = "八";
            break;
        case 9:
            strBill = "九";
            break;
        case 10:
            strBill = "十";
            break;
        default:
            strBill = "";
            break;
        }
        monthCountTv.setText(strBill);
        // The ranked list adapter is attached before any tab is added, because selectBill casts
        // and fills it.
        billRecycler.setAdapter(new RankedListAdapter());
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerDecoration(getContext());
        billRecycler.addItemDecoration(itemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        billRecycler.setLayoutManager(layoutManager);
        // monthBills and the month and year lists are filled before each tab is added, since
        // adding the selected tab fires onTabSelected, which reads them at that tab's index.
        monthBills = bills;
        monthList.clear();
        yearList.clear();
        for (int i = 0; i < size; i++) {
            MonthProfitDetail bill = bills.get(i);
            monthList.add(bill.month);
            yearList.add(bill.year);
            TabLayout.Tab tab = monthTab.newTab();
            String tileStr = bill.month + "月";
            View view = LayoutInflater.from(getContext()).inflate(R.layout.monthtab_item, null);
            TextView titleTv = view.findViewById(R.id.titleTv);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams.gravity = Gravity.CENTER;
            // TabLayouts title click color
            int[] attrs = new int[] {
                R.attr.global_text_color_reverse,
                R.attr.global_text_color_theme
            };

            int[] colors = ThemeUtils.getAttrColors(getContext(), attrs);
            // Four selector colours are built from two theme attributes: the reverse text colour
            // twice, then the theme colour twice.
            int[] attributes = new int[] {colors[0], colors[0], colors[1], colors[1]};
            titleTv.setTextColor(ThemeUtils.createColorSelector(attributes[0], attributes[1], attributes[2], attributes[3]));
            titleTv.setText(tileStr);

            // The tag records the tab's index in the bill list.
            titleTv.setTag(i);
            view.setLayoutParams(layoutParams);
            // Only the tab whose index equals code is selected. For example, with three bills and
            // code 1 the middle month is shown, while a code outside 0..2 selects no tab here.
            monthTab.addTab(tab.setCustomView(view), i, code == i);
        }

        // A single month needs no tab strip, so the strip is hidden when there are fewer than two
        // bills.
        monthTab.setVisibility(size < 2 ? View.GONE : View.VISIBLE);
        // The detail area shows the selected tab's bill, or the last bill when no tab is selected.
        int selectedPosition = monthTab.getSelectedTabPosition();
        selectBill(selectedPosition >= 0 ? selectedPosition : bills.size()-1);
    }

    /**
     * Copies one bill's figures into the detail views and rebinds the rate star view, with the
     * bill's year as the title and this fragment as the share listener. index must lie within
     * monthBills. The ranked section is shown only when the bill has max-securities records;
     * otherwise the adapter is cleared and both bar views are hidden.
     */
    private void selectBill(int index) {
        MonthProfitDetail bill = monthBills.get(index);
        selectedBill = bill;
        monthProfitTv.setText(bill.month + "月收益（元）");
        profitAmtTv.setText(bill.profitAmt);
        profitRateTv.setText(bill.profitRate);
        rateStarView.bind(bill.year, bill, this);
        totalProfitAmtTv.setText(bill.totalProfitAmt);
        beginAssetTv.setText(bill.beginAsset);
        endAssetTv.setText(bill.endAsset);
        tranInAmtTv.setText(bill.tranInAmt);
        tranOutAmtTv.setText(bill.tranOutAmt);
        if (bill.maxSecRecord != null && bill.maxSecRecord.size() > 0) {
            RankedListAdapter adapter = (RankedListAdapter) billRecycler.getAdapter();
            adapter.setData(bill.maxSecRecord);
            maxSecuritiesTitleBar.setVisibility(View.VISIBLE);
            maxSecuritiesBar.setVisibility(View.VISIBLE);
        } else {
            RankedListAdapter adapter = (RankedListAdapter) billRecycler.getAdapter();
            adapter.setData(null);
            maxSecuritiesTitleBar.setVisibility(View.GONE);
            maxSecuritiesBar.setVisibility(View.GONE);
        }
    }

    /**
     * Packs the bill's year as profitDate and its month as profitTitle, along with its rates and
     * thumb-up count, into a parcel under "shareitem", the key PortraitShareFragment reads back.
     * It then opens the "share" function.
     */
    @Override
    public final void onShare(final String title, final AssetReportBase bill) {
        Bundle args = new Bundle();
        ProfitParcel parcel = new ProfitParcel();
        parcel.profitDate = bill.year;
        parcel.profitTitle = bill.month;
        parcel.pkCsRate = bill.pkCsRate;
        parcel.profitRate = bill.profitRate;
        parcel.thumbUpNum = bill.thumbUpNum;
        args.putParcelable("shareitem", parcel);
        AssetsNavigator.startFunctionWithArgs(getActivity(), loginType, "share", args);
    }
}
