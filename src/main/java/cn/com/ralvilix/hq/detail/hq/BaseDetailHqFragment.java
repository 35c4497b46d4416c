/*
 * Shared base for the quote-detail chart fragments. It builds a tab row from the subclass's
 * getTabTypes, tracks which chart period is selected, and drives an HqPresenter that loads minute
 * or K-line data into minutesView and klineView. The tab choice is kept in HqTabTypeStore and
 * restored on each onResume. The minute K-line tab opens a PickListPopup, whose choice sets
 * currentMinuteType and is also saved to preferences. Subclasses assign rotateButton and klineView
 * before the view and resume callbacks use them, and they supply the rotate locator and the BS5
 * wiring. The host activity implements the order and refresh listeners.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.hq.detail.OrderActionListener;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.StockDetailRefreshListener;
import cn.com.ralvilix.hq.widget.RotateButtonLocator;
import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.hq.widget.kline.KLineView;
import cn.com.ralvilix.hq.widget.minutes.MinutesData;
import cn.com.ralvilix.hq.widget.minutes.SimpleMinutesView;
import cn.com.ralvilix.hq.widget.minutes.StockMinutesView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.KlinePeriod;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;
import cn.com.ralvilix.model.hq.detail.QuotePoint;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalCache;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalItem;
import cn.com.ralvilix.trade.quickorder.QuickOrderInfo;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.PickListPopup;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public abstract class BaseDetailHqFragment extends Fragment implements View.OnClickListener,
        View.OnLayoutChangeListener, RefreshListener, HqDetailView, StockBS5View.BS5Listener,
        SimpleMinutesView.MinuteSelectionListener, StockMinutesView.OrderPointClickListener,
        PickListPopup.OnItemSelectedListener, TabLayout.OnTabSelectedListener {

    /**
     * Default tab set. Every index lookup in this class goes through getTabTypes, which subclasses
     * implement.
     */
    protected static final ChartPeriod[] tabTypes = new ChartPeriod[] {
            ChartPeriod.Minutes,
            ChartPeriod.Minutes5,
            ChartPeriod.KLineDay,
            ChartPeriod.KLineWeek,
            ChartPeriod.KLineMonth,
            ChartPeriod.KLineMinutes
    };
    protected static final HistoryRange[] periodTypes = new HistoryRange[] {
            HistoryRange.Month,
            HistoryRange.Quarter,
            HistoryRange.HalfYear,
            HistoryRange.Year
    };
    /**
     * Choices in the minute K-line popup. Popup row i maps to minuteTypes[i], so minuteIndex
     * indexes this array and minuteTypeNames in parallel.
     */
    private static final KlinePeriod[] minuteTypes = new KlinePeriod[] {
            KlinePeriod.MIN5,
            KlinePeriod.MIN15,
            KlinePeriod.MIN30,
            KlinePeriod.MIN60
    };

    /**
     * Display names built once in the static block, in the same order as minuteTypes, and used as
     * the popup rows.
     */
    private static final String[] minuteTypeNames;
    /**
     * Account kinds scanned by buildOrderPoints; each kind that has a logged-in account adds its
     * locally cached orders.
     */
    private static final LoginType[] loginTypes = new LoginType[] {LoginType.LOGIN_TYPE_COMMON, LoginType.LOGIN_TYPE_CREDIT};
    
    static {
        minuteTypeNames = new String[minuteTypes.length];
        for (int i = 0; i < minuteTypes.length; i++) {
            minuteTypeNames[i] = minuteTypes[i].mName;
        }
    }

    public TabLayout tabLayout;
    protected StockMinutesView minutesView;
    protected View rotateButton;

    private StockDetailRefreshListener rotateClickListener;
    /**
     * Replaced on every tab change by createRotateLocator. It stays null until the first tab
     * selection, so until then onLayoutChange leaves the button where the normal layout puts it.
     */
    private RotateButtonLocator rotateLocator;

    protected KLineView klineView;

    private PickListPopup typePopup;

    /**
     * Position in getTabTypes() of the current chart; getChartPeriod and getKlinePeriod both read
     * it.
     */
    private int tabIndex = 0;
    /**
     * Position of the KLineMinutes tab, recorded while the tabs are built; it stays -1 if the
     * subclass has no such tab.
     */
    private int klineTabIndex = -1;
    /**
     * Selected row of minuteTypes; it is -1 until a minute period is picked or restored.
     */
    private int minuteIndex = -1;
    /**
     * Raised by selectTab so that a programmatic select of the tab that is already selected, which
     * TabLayout reports as a reselect, still reaches selectTabIndex.
     */
    private boolean ignoreTabSelect = false;

    /**
     * Period used while the KLineMinutes tab is active; it is null until a period is picked or
     * restored.
     */
    protected KlinePeriod currentMinuteType;

    protected OrderActionListener listener;
    protected StockItem stockItem;
    protected HqPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both checks fail at once with ClassCastException, so a host missing an interface is
        // caught at attach time instead of on first use.
        try {
            listener = (OrderActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement StockDetailListener");
        }
        if (context instanceof StockDetailRefreshListener) {
            rotateClickListener = (StockDetailRefreshListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + "must implements RotateButtonClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an "item" argument, stockItem stays null and onResume never creates a presenter.
        Bundle arguments = getArguments();
        if (arguments != null)
            stockItem = arguments.getParcelable("item");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets onLayoutChange move the rotate button after each layout pass of the root view.
        view.addOnLayoutChangeListener(this);
        rotateButton.setOnClickListener(this);

        if (tabLayout != null) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            for (int i = 0; i < getTabTypes().length; i++) {
                final TabLayout.Tab tab = tabLayout.newTab();
                tabLayout.addTab(tab);

                View customView;
                // Landscape and portrait use different item layouts. Portrait shows the arrow in a
                // separate downArrow image, while landscape draws it at the end of the title text.
                if (isLandscape()) {
                    customView = LayoutInflater.from(getContext()).inflate(R.layout.tablayout_item, null);
                } else {
                    customView = LayoutInflater.from(getContext()).inflate(R.layout.hqdetail_tablayout_item, null);
                }
                final TextView titlev = customView.findViewById(R.id.titlev);
                titlev.setText(getTabTypes()[i].mName);
                int[] attrs = new int[]{R.attr.commonTabTextColor,
                                        R.attr.commonTabSelectedTextColor};
                int[] colors = ThemeUtils.getAttrColors(getContext(), attrs);
                titlev.setTextColor(ThemeUtils.createColorStateList(
                        colors[0],
                        colors[0],
                        colors[1],
                        colors[1]
                ));
                if (getTabTypes()[i] == ChartPeriod.KLineMinutes) {
                    final int resid = isLandscape() ? R.drawable.arrow_up : R.drawable.arrow_down;
                    Drawable drawable = getResources().getDrawable(resid);
                    if (isLandscape()) {
                        titlev.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    } else {
                        ImageView downArrow = customView.findViewById(R.id.downArrow);
                        downArrow.setImageDrawable(drawable);
                    }
                }
                tab.setCustomView(customView);
                // The first tab's view starts selected, which matches tabIndex starting at 0.
                if (i == 0) {
                    customView.setSelected(true);
                }
                // On the minute K-line tab, the custom view's own click listener takes the tap and
                // opens the period popup. The tab is then selected from onItemSelected once a
                // period is picked.
                if (getTabType(i) == ChartPeriod.KLineMinutes) {
                    klineTabIndex = i;
                    customView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTypePopup();
                        }
                    });
                }
            }

            // Registered only after all tabs are added, so building the row fires no selection
            // callbacks and no chart loads.
            tabLayout.addOnTabSelectedListener(this);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is created once and kept across pause and resume; onPause only stops it.
        if (presenter == null && stockItem != null) {
            presenter = createPresenter();
        }
        // The visible K-line range reaches the presenter before restoreTabState reloads through
        // selectMinutePeriod or tab selection.
        updatePresenterRange();
        restoreTabState();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (presenter != null)
            presenter.onStop();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // While rotateLocator is null the button is not moved. Otherwise the button is laid out at
        // the locator's point with its measured size; for example, a point (40, 300) and a 48x48
        // button give the bounds 40,300 to 88,348.
        if (rotateLocator != null) {
            Point location = rotateLocator.getRotateButtonLocation();
            if (location != null) {
                int w = rotateButton.getMeasuredWidth();
                int h = rotateButton.getMeasuredHeight();
                rotateButton.layout(location.x, location.y, location.x + w, location.y + h);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rotateButton) {
            rotateClickListener.onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored until onResume has created a presenter. After that, showing the page loads data
        // and hiding it stops the presenter.
        if (presenter == null)
            return;

        if (isVisibleToUser)
            presenter.load();
        else
            presenter.onStop();
    }

    /**
     * 是否属于用户可见的Fragment
     */
    @Override
    public final boolean isReady() {
        return this.getUserVisibleHint();
    }

    @Override
    public final void onItemSelected(int index) {
        // Stores the picked row and closes the popup before making the minute K-line tab current.
        minuteIndex = index;
        typePopup.popupWindow.dismiss();

        tabIndex = klineTabIndex;
        ChartPeriod[] tabs = getTabTypes();
        // This local only decides whether the rest runs. The actual selection below uses
        // klineTabIndex, found while the tabs were built.
        int tabIndex = -1;
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] == ChartPeriod.KLineMinutes) {
                    tabIndex = i;
                    break;
                }
            }
        }
        if (tabIndex != -1) {
            // Example: row 2 gives MIN30. The tab type and cycle go into HqTabTypeStore and the
            // period name into preferences, so restoreTabState can bring MIN30 back on resume.
            KlinePeriod minutePeriod = minuteTypes[index];
            HqTabTypeStore.tabType = ChartPeriod.KLineMinutes;
            HqTabTypeStore.klineCycle = minutePeriod;
            HqTabTypeStore.setTabType(HqTabTypeStore.tabType);

            if (minutePeriod != null) {
                PrefStore.putString(PrefKey.STOCK_TAB_KLINE_MINUTES, minutePeriod.name());
            }
            currentMinuteType = minutePeriod;
            // selectMinutePeriod already reloads the chart. selectTab then marks the tab selected,
            // which reloads again through selectTabIndex whether TabLayout reports a select or a
            // reselect.
            selectMinutePeriod(minutePeriod);
            selectTab(klineTabIndex);
        }
    }

    /**
     * Syncs minuteIndex with the period, retitles the minute tab with the period's name and
     * reloads the chart. Callers pass a non-null period; if it is not in minuteTypes, minuteIndex
     * is left as it was.
     */
    private void selectMinutePeriod(KlinePeriod minutePeriod) {
        for (int i = 0, len = minuteTypes.length; i < len; i++) {
            KlinePeriod type = minuteTypes[i];
            if (type == minutePeriod) {
                minuteIndex = i;
                break;
            }
        }
        String title = minutePeriod.mName;
        // Failures here, such as a missing tabLayout or a klineTabIndex still at -1, are swallowed
        // so the chart still reloads.
        try {
            TabLayout.Tab mpTab = tabLayout.getTabAt(klineTabIndex);
            View v = mpTab.getCustomView();
            setTabTitle(v, title);
        } catch (Exception e) {
        }
        refreshChart();
    }

    private void selectTab(final int tabIndex) {
        // Raised before select(). If the tab is already selected, TabLayout reports a reselect,
        // and onTabReselected acts only while this flag is up.
        ignoreTabSelect = true;
        try {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            tab.select();
        } catch (Exception e) {
        }
    }

    public void restoreTabState() {
        // Maps the stored period back to a tab position. It falls back to 0 when the period is
        // null or not among this subclass's tabs, and for the minute K-line tab it also restores
        // the cycle before selecting.
        ChartPeriod tabType = HqTabTypeStore.getTabType();

        int i = 0;
        if (getTabTypes() != null) {
            for (int j = 0, len = getTabTypes().length; j < len; j++) {
                if (getTabTypes()[j] == tabType) {
                    i = j;
                    break;
                }
            }
        }

        tabIndex = i;

        if (tabType != null && tabType.equals(ChartPeriod.KLineMinutes)) {
            currentMinuteType = HqTabTypeStore.getKLineCycle();

            if (currentMinuteType != null) {
                selectMinutePeriod(currentMinuteType);
            }
        }
        // tabIndex有可能越界，所以传下标的时候一定要先进行检查
        if (tabLayout != null
                && tabIndex < tabLayout.getTabCount()
                && tabLayout.getTabAt(tabIndex) != null) {
            selectTab(tabIndex);
        }
    }

    @Override
    public void onRefresh() {
        if (presenter != null)
            presenter.load();
    }

    /**
     * Turns on or off the subclass's delivery of BS5 price-level taps to onItemSelected(levelCode,
     * price).
     */
    public final void setBs5Listening(boolean listen) {
        if (!listen) {
            setBs5Listener(null);
        } else {
            setBs5Listener(this);
        }
    }

    public final void showOrderPoints(QuickOrderLocalItem item) {
        // Collects the cached orders for the item's order date across both account kinds and marks
        // them on the minute chart.
        minutesView.setOrderPoints(buildOrderPoints(item.orderDate));
    }

    @Override
    public final void onItemSelected(String levelCode, String price) {
        if (listener != null) {
            listener.onPriceLevelSelected(levelCode, price);
        }
    }

    private static void setTabTitle(final View tabView, final String title) {
        if (tabView == null)
            return;

        final TextView titlev = tabView.findViewById(R.id.titlev);
        if (titlev != null)
            titlev.setText(title);

    }

    private ChartPeriod getTabType(int index) {
        if (index < getTabTypes().length) {
            return getTabTypes()[index];
        }

        return null;
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // Any real selection lowers the flag, so a later reselect tap by the user does nothing.
        ignoreTabSelect = false;
        final int pos = tab.getPosition();
        selectTabIndex(pos);
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
        if (ignoreTabSelect) {
            ignoreTabSelect = false;
            final int pos = tab.getPosition();
            selectTabIndex(pos);
        }
    }

    /**
     * Common path for every tab change. It stores the period, takes a new rotate locator for the
     * new chart and asks the button to lay out again so it can be repositioned, then reloads.
     */
    public final void selectTabIndex(int pos) {
        tabIndex = pos;
        HqTabTypeStore.setTabType(getTabType(tabIndex));
        rotateLocator = createRotateLocator();
        rotateButton.requestLayout();
        refreshChart();
    }

    protected void showTypePopup() {
        // The popup is built once, so its orientation is fixed by the screen rotation at first
        // use; later calls only update the highlighted row.
        if (typePopup == null) {
            int orientation = isLandscape() ? 0 : 1;
            typePopup = new PickListPopup(getActivity(), this, minuteTypeNames, orientation, minuteIndex);
        }
        try {
            TabLayout.Tab mpTab = tabLayout.getTabAt(klineTabIndex);
            View tab = mpTab.getCustomView();
            if (typePopup.popupWindow != null) {
                typePopup.adapter.setSelectedPosition(minuteIndex);
                int[] location = new int[2];
                tab.getLocationOnScreen(location);
                // gravity 1 shows the list below the tab, 0 above it
                if (typePopup.mGravity == 1) {
                    typePopup.popupWindow.showAtLocation(tab, 0, location[0], location[1] + tab.getHeight());
                } else if (typePopup.mGravity == 0) {
                    // Placing the popup above the tab subtracts the popup window's current height
                    // from the tab's top edge on screen.
                    typePopup.popupWindow.showAtLocation(tab, 0, location[0],
                            location[1] - typePopup.popupWindow.getHeight());
                }
                typePopup.popupWindow.setOutsideTouchable(true);
                typePopup.popupWindow.update();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final KlinePeriod getKlinePeriod() {
        // Returns null for the minute-chart tabs, and refreshChart uses that to skip setting the
        // K-line bar count. KLineMinutes returns whatever currentMinuteType holds, which may still
        // be null.
        final ChartPeriod tabType = getTabType(tabIndex);
        if (tabType != null) {
            switch (tabType) {
                case KLineDay:
                    return KlinePeriod.DAY;
                case KLineWeek:
                    return KlinePeriod.WEEK;
                case KLineMonth:
                    return KlinePeriod.MONTH;
                case KLineMinutes:
                    return currentMinuteType;
            }
        }

        return null;
    }

    @Override
    public final ChartPeriod getChartPeriod() {
        if (tabIndex >= 0 && tabIndex < getTabTypes().length) {
            return getTabTypes()[tabIndex];
        }

        return null;
    }

    protected final void updatePresenterRange() {
        // Copies the first and last visible K-line points and the start offset to the presenter,
        // so the next load keeps the same window. Nothing is copied if either end is missing.
        QuotePoint[] range = klineView.getCurStartEndKLineItem();
        if (range != null
                && range[0] != null
                && range[1] != null) {
            presenter.setQueryParams(range[0].date, range[0].time,
                    range[1].date, range[1].time, klineView.getStartCount());
        }
    }

    protected final void refreshChart() {
        if (presenter == null)
            return;

        // For K-line periods the presenter's count is set to the number of bars klineView shows;
        // minute tabs load with count unchanged.
        KlinePeriod kPeriod = getKlinePeriod();
        if (kPeriod != null) {
            presenter.count = klineView.getShowCount();
        }

        presenter.load();
    }

    protected final void setMinuteData(final MinutesData[] minutes) {
        minutesView.setMinutesData(minutes);
        minutesView.setMinuteSelectionListener(this);
        // Order markers are added only when exactly one day of minute data is shown and an account
        // is current. The value from getCount is passed as the date key.
        if (minutes != null && minutes.length == 1) {
            int date = minutes[0].getCount();
            if (AccountManager.getCurrentAccountKey() != null)
                minutesView.setOrderPoints(buildOrderPoints(String.valueOf(date)));
        }
    }

    @Override
    public final void onOrderPointClick(ArrayList<QuickOrderLocalItem> orderPoints) {
        if (listener != null)
            listener.onLocalOrdersLoaded(orderPoints);
    }

    @Override
    public final void showKline(PriceAdjust priceAdjust, KlinePeriod period, IndicatorType indType, ArrayList<QuotePoint> items, int startCount, int showCount) {
        klineView.setData(priceAdjust, period, indType, items, startCount, showCount);
    }

    /**
     * Paging request from the chart. It sets endDate, bars and count as given and direct to 1,
     * then loads; a presenter must already exist.
     */
    public final void onNeedData(int endDate, int bars, int count) {
        presenter.endDate = endDate;
        presenter.bars = bars;
        presenter.direct = 1;
        presenter.count = count;
        presenter.load();
    }

    public final QuickOrderInfo getQuickOrderInfo() {
        // Needs a presenter; it builds the quick order from the stock and the presenter's latest
        // quote data.
        return QuickOrderMapper.toQuickOrder(stockItem, presenter.getQuoteData());
    }

    public abstract ChartPeriod[] getTabTypes();

    private boolean isLandscape() {
        Configuration configuration = getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected abstract RotateButtonLocator createRotateLocator();

    /**
     * For each account kind with a logged-in account, this looks up cached orders for this stock
     * on the given date by customer id and default fund. Without a default fund, the fund id is
     * empty and the rich-account flag is false. Results from both kinds are appended in loginTypes
     * order.
     */
    private ArrayList<QuickOrderLocalItem> buildOrderPoints(String date) {
        ArrayList<QuickOrderLocalItem> orderPoints = new ArrayList<>();
        AccountInfo accountInfo;
        for (int i = 0; i < loginTypes.length; i++) {
            accountInfo = AccountManager.getPage(loginTypes[i]);
            if (accountInfo != null) {
                // This local list hides the static array and holds only the current kind, so each
                // lookup covers one account type.
                ArrayList<LoginType> loginTypes = new ArrayList<>();
                loginTypes.add(BaseDetailHqFragment.loginTypes[i]);
                String fundId = accountInfo.defaultFund != null ? accountInfo.defaultFund.fundAccount: "";
                boolean vip = accountInfo.defaultFund != null && accountInfo.defaultFund.isRichAccount();
                orderPoints.addAll(QuickOrderLocalCache.getInstance().findOrders(accountInfo.custId,
                        fundId,
                        vip,
                        date,
                        stockItem.stockCode,
                        stockItem.exchangeId,
                        loginTypes));
            }
        }
        return orderPoints;
    }

    public abstract void setBs5Listener(StockBS5View.BS5Listener listener);

    protected HqPresenter createPresenter() {
        // The presenter is keyed by code, a dot, then exchange id; for example, code "600000" with
        // exchange "1" gives "600000.1".
        return new HqPresenter(BaseDetailHqFragment.this, stockItem.stockCode + "." + stockItem.exchangeId, stockItem.classId);
    }

}
