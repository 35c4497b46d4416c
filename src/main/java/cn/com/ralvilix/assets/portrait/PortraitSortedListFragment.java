/*
 * Shows a profit and loss ranking for one account over a day, month or year period, with summary
 * totals and a two-page pager of profit and loss records. onCreate reads the period type, year and
 * month from the arguments. onViewCreated uses them to preselect a date tab entry and a tab,
 * builds both tab rows, and then makes the first loadData call. loadData chooses the request from
 * the date tab layout's current state. ProfitRankRequest answers through onRankLoaded, onNetError
 * or onShowError, which fill the views or show an error with a retry that calls loadData again.
 * Date tab changes also reach loadData through onDateTabSelected.
 */
package cn.com.ralvilix.assets.portrait;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.PeriodType;
import cn.com.ralvilix.assets.profit.ProfitRankRequest;
import cn.com.ralvilix.assets.profit.ProfitSummary2;
import cn.com.ralvilix.assets.profit.StockProfitItem;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.trade.format.ColorUtils;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class PortraitSortedListFragment extends GlobalBaseTradeFragment implements ProfitRankRequest.RankListener, ProfitLossDateTabLayout.DateTabSelectedListener {
    private ViewGroup rootView;
    private ViewGroup dataView;
    private ProfitLossDateTabLayout fundTypeTabs;
    private ViewPager viewPager;
    /**
     * Set from the arguments in onCreate. They only decide which entry and tab start selected;
     * loadData reads the tab layout's current state, not these fields.
     */
    private PeriodType termType;
    private String month;
    private String year;
    private TextView rateTv;
    private TextView sumTv;
    private TextView profitAmt;
    private TextView lossNum;
    private TextView profitNum;
    private TextView lossAmt;
    /**
     * Created in onCreate with this fragment as its listener, so its results arrive through the
     * RankListener callbacks below.
     */
    private ProfitRankRequest rankRequest;
    /**
     * Built when the fragment object is constructed. It shows and hides the no-data, retry,
     * network error and toast states over rootView and dataView.
     */
    private InteractivePageHost pageHost = Interactives.forFragment(this);
    /**
     * Retry handler passed to showRetry by both error callbacks. A click reruns loadData, which
     * reads the current tab state again.
     */
    private View.OnClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            loadData();
        }
    };

    /**
     * These keys must match the ones read in onCreate. Either string may be null: a month
     * preselection needs both year and month, while a year preselection needs only year.
     */
    public static Bundle createArguments(PeriodType termType, String year, String month) {
        Bundle args = new Bundle();
        args.putSerializable("termType", termType);
        args.putString("year", year);
        args.putString("month", month);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null, so onViewCreated preselects nothing and
        // the tab layout's own indices apply.
        Bundle args = getArguments();
        if (args != null) {
            termType = (PeriodType) args.getSerializable("termType");
            year = args.getString("year");
            month = args.getString("month");
        }
        rankRequest = new ProfitRankRequest(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.portrait_sorted_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = (ViewGroup)view.findViewById(R.id.rootView);
        dataView = (ViewGroup)view.findViewById(R.id.dataView);
        fundTypeTabs = (ProfitLossDateTabLayout) view.findViewById(R.id.fundTypeTabs);
        TabLayout tabLayout = (TabLayout)view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager)view.findViewById(R.id.plViewpager);
        profitAmt = (TextView) view.findViewById(R.id.profitAmt);
        profitNum = (TextView) view.findViewById(R.id.profitNum);
        lossAmt = (TextView) view.findViewById(R.id.lossAmt);
        lossNum = (TextView) view.findViewById(R.id.lossNum);
        sumTv = (TextView)view.findViewById(R.id.sumTv);
        rateTv = (TextView)view.findViewById(R.id.rateTv);

        ProfitLossDateTabLayout dateTabLayout = fundTypeTabs;
        PeriodType termType = this.termType;
        String year = this.year;
        String month = this.month;
        // Preselect the month or year entry that matches the arguments
        if(termType != null && termType == PeriodType.MONTH) {
            final int size = ProfitLossDateTabLayout.monthItems.size();
            if(year != null && month != null) {
                // Linear search over the shared month entries. The first entry whose year and
                // month both equal the arguments sets monthIndex; if none match, monthIndex keeps
                // its value.
                for (int i = 0; i < size; ++i) {
                    ProfitLossDateTabLayout.DateItem dateItem = ProfitLossDateTabLayout.monthItems.get(i);
                    if (year.equals(dateItem.year) && month.equals(dateItem.month)) {
                        dateTabLayout.monthIndex = i;
                        break;
                    }
                }
            }
        } else if(termType != null && termType == PeriodType.YEAR) {
            final int size = ProfitLossDateTabLayout.yearItems.size();
            if(year != null) {
                // Year entries are matched on year alone. The first match wins, and an unmatched
                // year leaves yearIndex as it was.
                for (int i = 0; i < size; ++i) {
                    ProfitLossDateTabLayout.DateItem dateItem = ProfitLossDateTabLayout.yearItems.get(i);
                    if (year.equals(dateItem.year)) {
                        dateTabLayout.yearIndex = i;
                        break;
                    }
                }
            }
        }

        // The indices chosen above must be set before the tabs are built, because the month and
        // year tab names below are read from monthItems and yearItems at monthIndex and yearIndex.
        dateTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Resolved once for all tabs. Index 0 is the normal text color and index 1 the selected
        // one, and together they form each tab check box's color state list.
        int[] attrs = {R.attr.commonTabTextColor, R.attr.commonTabSelectedTextColor};
        int[] attrColors = ThemeUtils.resolveAttrColors(dateTabLayout.getContext(), attrs);
        // One tab is added per entry of tabTypes, in that order. Day shows its own label; month
        // and year show the name of the currently indexed entry. Any other period type leaves the
        // name null.
        for (PeriodType periodType : ProfitLossDateTabLayout.tabTypes) {
            TabLayout.Tab tab = dateTabLayout.newTab();
            dateTabLayout.addTab(tab);

            ProfitLossDateTabView customView = new ProfitLossDateTabView(dateTabLayout.getContext());
            String name = null;
            switch (periodType) {
                case DAY:
                    name = periodType.label;
                    break;
                case MONTH:
                    name = ProfitLossDateTabLayout.monthItems.get(dateTabLayout.monthIndex).name;
                    break;
                case YEAR:
                    name = ProfitLossDateTabLayout.yearItems.get(dateTabLayout.yearIndex).name;
                    break;
            }
            customView.setName(name);
            int normal = attrColors[0];
            int selected = attrColors[1];
            customView.nameCheckBox.setTextColor(ThemeUtils.createColorStateList(normal, normal, selected, selected));
            tab.setCustomView(customView);

            // Only the tab whose type equals the argument type is selected here. With a null type,
            // no tab is selected by this loop.
            if(termType != null && termType == periodType) {
                customView.setSelected(true);
                tab.select();
            }

            // Only the month and year tabs get the click listener and the down-arrow icon, since
            // only they take their names from monthItems and yearItems.
            if (periodType == PeriodType.MONTH || periodType == PeriodType.YEAR) {
                customView.setOnClickListener(new ProfitLossDateTabClickListener(dateTabLayout, periodType, customView, customView));
                customView.setPopIcon(R.drawable.arrow_down);
            }
        }

        // The listeners are added after the loop, so the selections made while building do not
        // reach the tab layout or onDateTabSelected. The first load comes from the explicit
        // loadData call at the end instead.
        dateTabLayout.addOnTabSelectedListener(dateTabLayout);
        fundTypeTabs.setOnDateTabSelectedListener(this);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Ties the second tab row to the pager. The listener below swaps the column captions:
        // position 0 shows the profit amount and share-of-total-profit captions, and position 1
        // shows the loss ones.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tabLayout.getSelectedTabPosition() == 0){
                    sumTv.setText("盈利金额");
                    rateTv.setText("占总盈利");
                }else if(tabLayout.getSelectedTabPosition() == 1){
                    sumTv.setText("亏损金额");
                    rateTv.setText("占总亏损");
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Starts without records. onRankLoaded fills itemsPerTab with profits at index 0 and
        // losses at index 1, matching the caption swap above.
        ProfitLossPagerAdapter adapter = new ProfitLossPagerAdapter();
        viewPager.setAdapter(adapter);

        // Runs only after the tabs and the adapter exist, because loadData reads fundTypeTabs and
        // the result callback reads the pager's adapter.
        loadData();
    }

    @Override
    public void onDateTabSelected() {
        loadData();
    }

    /**
     * No request is made when there is no account for loginType, or when isVerified returns
     * true. A month or year tab without a current entry also returns without a request. If the
     * requester returns true, the data area is hidden and the no-data text is shown.
     */
    private void loadData() {
        // Clears any no-data state left from a previous empty result before deciding on a new
        // request.
        pageHost.hideNoData();
        AccountInfo account = AccountManager.findPage(loginType);
        if (account == null || AccountManager.isVerified()) {
            return;
        }

        PeriodType type = fundTypeTabs.getCurTabViewType();
        boolean nextFlag = false;
        // The day period resets the month and year tabs, then requests with a fixed query
        // parameter instead of a date.
        if (type == PeriodType.DAY) {
            fundTypeTabs.resetYearTab();
            fundTypeTabs.resetMonthTab();
            nextFlag = rankRequest.requestRank(account, "pltype=1");
        } else if (type == PeriodType.MONTH || type == PeriodType.YEAR) {
            // Month and year both need the tab's current entry. Month passes the entry's year and
            // month; year passes only its year.
            ProfitLossDateTabLayout.DateItem dateItem = fundTypeTabs.getCurPopItem();
            if (dateItem == null) {
                return;
            }
            if (type == PeriodType.MONTH) {
                nextFlag = rankRequest.requestByYearMonth(account, dateItem.year, dateItem.month);
            } else {
                nextFlag = rankRequest.requestByYear(account, dateItem.year);
            }
        }

        // nextFlag stays false when the type is none of the three or when the requester returns
        // false, and the data area is then left as it was.
        if (nextFlag) {
            dataView.setVisibility(View.GONE);
            pageHost.showNoDataText(rootView, null);
        }
    }

    @Override
    public void onNetError(ErrorKind errorKind) {
        // Results can arrive after the fragment has lost its activity or while the activity is
        // finishing; this guard drops them instead of touching the views.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Any previous retry is hidden first. The network error retry covers rootView, while the
        // show-error retry below covers only dataView and shows the reason as a toast.
        pageHost.hideRetry();
        pageHost.showNetError(errorKind);
        pageHost.showRetry(rootView, (String) null, clickListener);
    }

    @Override
    public void onShowError(String reason) {
        // Same activity guard as in onNetError.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        pageHost.hideRetry();
        pageHost.showToastWithTitle(null, reason, Toast.LENGTH_SHORT);
        pageHost.showRetry(dataView, (String) null, clickListener);
    }

    @Override
    public void onRankLoaded(ProfitSummary2 summary) {
        // Same activity guard as in the error callbacks.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Clears the retry and no-data states and shows dataView again, which loadData may have
        // hidden.
        pageHost.hideRetry();
        pageHost.hideNoData();
        dataView.setVisibility(View.VISIBLE);
        profitAmt.setText(summary.profitAmt);
        profitNum.setText(summary.profitNum);
        lossAmt.setText(summary.lossAmt);
        lossNum.setText(summary.lossNum);
        // Colors come from ColorUtils for one positive and one negative sample value. A returned 0
        // leaves that group's text color unchanged.
        int profitColor = ColorUtils.colorForValue(1.0f);
        int lossColor = ColorUtils.colorForValue(-1.0f);
        if (profitColor != 0) {
            profitAmt.setTextColor(profitColor);
            profitNum.setTextColor(profitColor);
        }
        if (lossColor != 0) {
            lossAmt.setTextColor(lossColor);
            lossNum.setTextColor(lossColor);
        }

        ProfitLossPagerAdapter adapter = ((ProfitLossPagerAdapter) viewPager.getAdapter());
        ArrayList<StockProfitItem> profits = summary.profitRecords;
        ArrayList<StockProfitItem> losses = summary.lossRecords;
        // Replaces the page lists in place. The order matters: index 0 is the profit page and
        // index 1 the loss page. notifyDataSetChanged then makes the pager refresh them.
        adapter.itemsPerTab.clear();
        adapter.itemsPerTab.add(profits);
        adapter.itemsPerTab.add(losses);
        adapter.notifyDataSetChanged();
    }
}
