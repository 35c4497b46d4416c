/*
 * Landscape quote page for one security: a title strip filled from snapshots, a minute or K-line
 * chart chosen by tab, a row of index quotes and an order menu button. Fields such as stockItem,
 * tabLayout, minutesView, klineView and listener are inherited from the base detail fragment.
 * onCreateView binds views and decides whether the order button shows, and onViewCreated wires
 * listeners and decides whether the index row polls. Picking a chart point swaps the title for a
 * detail strip until the selection clears. Indicator and price-adjust choices are saved to the
 * shared setting store before the chart range is recomputed and redrawn.
 */
package cn.com.ralvilix.hq.detail.land;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.hq.detail.OrderMenuPopup;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.StockDetailHost;
import cn.com.ralvilix.hq.detail.hq.BaseDetailHqFragment;
import cn.com.ralvilix.hq.detail.hq.ChartPeriod;
import cn.com.ralvilix.hq.detail.hq.HqDetailView;
import cn.com.ralvilix.hq.detail.hq.MinuteSelectionView;
import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.hq.widget.RotateButtonLocator;
import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.hq.widget.ZxgIndexView;
import cn.com.ralvilix.hq.widget.kline.KLineView;
import cn.com.ralvilix.hq.widget.minutes.MinutesData;
import cn.com.ralvilix.hq.widget.minutes.StockMinutesView;
import cn.com.ralvilix.hqchart.setting.KLineSettingLandscapeDialogFragment;
import cn.com.ralvilix.hqchart.setting.KTecSettingLandscapeDialogFragment;
import cn.com.ralvilix.hqchart.setting.SettingDismissListener;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;
import cn.com.ralvilix.model.hq.detail.QuotePoint;
import cn.com.ralvilix.model.notice.IndexCodes;
import cn.com.ralvilix.model.settings.AppSettings;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

public class StockDetailLandFragment extends BaseDetailHqFragment
        implements View.OnClickListener, StockDetailHost, HqDetailView, KLineTypeSelectView.KLineTypeListener, KLineView.OnKLineListener, SettingDismissListener {

    /**
     * Set in onViewCreated; onResume and setUserVisibleHint start the index row, and onPause
     * releases it, only while this is true.
     */
    protected boolean             indexQueryEnabled = true;

    protected StockDetailLandTitleView titleView;
    protected MinuteSelectionView minuteSelectionView;
    protected KLineItemLandView   klineItemView;
    protected KLineTypeSelectView klineTypeSelectView;
    protected ZxgIndexView        indexHqView;
    protected Button              orderButton;

    /**
     * Returns a new copy of the title view's static field set, so changes made by callers cannot
     * reach the set shared by every title view; it needs titleView bound, so it works only after
     * onCreateView.
     */
    @Override
    public EnumSet<QuoteField> getFields(){
        return EnumSet.copyOf(titleView.getHqFields());
    }

    @Override
    public ChartPeriod[] getTabTypes(){
        return tabTypes;
    }

    protected ViewStub  chartStub;
    protected FrameLayout minutesSideFrame;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stockdetail_land_fragment, container, false);
        titleView = rootView.findViewById(R.id.titleView);
        minuteSelectionView = rootView.findViewById(R.id.minuteItemView);
        klineItemView = rootView.findViewById(R.id.klineItemView);
        klineTypeSelectView = rootView.findViewById(R.id.selectTypeView);
        indexHqView = rootView.findViewById(R.id.indexHqView);
        orderButton = rootView.findViewById(R.id.orderBtn);
        orderButton.setOnClickListener(this);
        // 存在已登录的交易账户时才可能显示下单按钮
        LoginType[] loginTypes = StockItem.getLoginTypes(stockItem);
        // The loop stops at the first of this stock's login types that has stored login info. The
        // button then shows only for the listed kinds of security and is hidden in every other
        // case, including when nothing is logged in.
        boolean hasLogin = false;
        for (LoginType loginType : loginTypes) {
            if (AccountManager.getLoginInfo(loginType) != null) {
                hasLogin = true;
                break;
            }
        }
        if (hasLogin && (stockItem.isStockBoard() || stockItem.isFundTraded() || stockItem.isBondLike()
                || stockItem.isGzLike() || stockItem.isClass(MarketBoard.FUND_CN_MONETARY))) {
            orderButton.setVisibility(View.VISIBLE);
        } else {
            orderButton.setVisibility(View.GONE);
        }
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        minutesView = rootView.findViewById(R.id.minutesView);
        minutesSideFrame = rootView.findViewById(R.id.minutesSideFrame);
        chartStub = rootView.findViewById(R.id.chartStub);
        klineView = rootView.findViewById(R.id.klineView);
        klineView.setMirrorAxis(true);
        klineView.setOnKlineViewlistener(this);
        rotateButton = rootView.findViewById(R.id.rotate);

        titleView.setStockInfo(stockItem);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        minutesView.setOrderPointClickListener(this);

        klineTypeSelectView.setTechType(IndicatorSettingStore.getSettings().selectedIndicator);
        klineTypeSelectView.setFqType(IndicatorSettingStore.getSettings().priceAdjustType);
        klineTypeSelectView.setKLineTypeListener(this);

        // The index row polls only when automatic updating is on and the stock is not itself in
        // the index code list. The lookup key joins code and exchange id with a dot, so code
        // 123456 on exchange 1 is checked as "123456.1".
        indexQueryEnabled = AppSettings.autoUpdate && stockItem != null
                && !IndexCodes.isIndexCode(stockItem.stockCode + "." + stockItem.exchangeId);
        if (indexQueryEnabled) {
            indexHqView.setupList("000001.2|399001.1|000300.2", 2, 3);
        } else {
            indexHqView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager gives pages it keeps alive off screen a false visibility hint, so only the
        // page in view starts polling on resume.
        if (getUserVisibleHint() && indexQueryEnabled) {
            indexHqView.startQuery();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (indexHqView != null && indexQueryEnabled) {
            indexHqView.release();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can arrive before onCreateView has bound indexHqView, hence the null check.
        // Becoming visible starts polling only when polling is allowed, while becoming hidden
        // always releases.
        if (indexHqView != null) {
            if (isVisibleToUser && indexQueryEnabled) {
                indexHqView.startQuery();
            } else {
                indexHqView.release();
            }
        }
    }

    private OrderMenuPopup orderPopup;

    @Override
    public void onClick(View v) {
        if (v == orderButton) {
            // Built on the first click and reused afterwards, so it keeps the stock item it was
            // built with.
            if (orderPopup == null) {
                orderPopup = new OrderMenuPopup(getActivity(),
                        StockDetailLandFragment.this, true,
                        stockItem);
            }
            orderPopup.showAbove(orderButton);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public final IndicatorType getIndicator() {
        return klineTypeSelectView.getCurKLineTechType();
    }

    @Override
    public final PriceAdjust getPriceAdjust() {
        return klineTypeSelectView.getCurKLineFqType();
    }

    @Override
    public final void onTechTypeSelected() {
        // Saved to the shared store, which onViewCreated reads to preset the selector on later
        // pages; only then is the range recomputed and the chart redrawn.
        IndicatorSettingStore.getSettings().selectedIndicator = klineTypeSelectView.getCurKLineTechType();
        IndicatorSettingStore.save();
        updatePresenterRange();
        refreshChart();
    }

    @Override
    public final void onFqTypeSelected() {
        IndicatorSettingStore.getSettings().priceAdjustType = klineTypeSelectView.getCurKLineFqType();
        IndicatorSettingStore.save();
        updatePresenterRange();
        refreshChart();
    }

    /**
     * Minutes shows one day of minute data and Minutes5 several days, each with the side frame. A
     * tab with a K-line period then makes the K-line view the locator and resets its zoom.
     * Otherwise the K-line views are hidden and the title strip is shown again; with neither, the
     * result is null.
     */
    @Override
    public RotateButtonLocator createRotateLocator() {
        RotateButtonLocator locator = null;
        final ChartPeriod curType = getChartPeriod();
        if (curType == ChartPeriod.Minutes) {
            minutesView.setSingleDay(true);
            minutesView.setVisibility(View.VISIBLE);
            locator = minutesView;
            minutesSideFrame.setVisibility(View.VISIBLE);
        } else if (curType == ChartPeriod.Minutes5) {
            minutesView.setSingleDay(false);
            minutesView.setVisibility(View.VISIBLE);
            locator = minutesView;
            minutesSideFrame.setVisibility(View.VISIBLE);
        } else {
            minutesView.setVisibility(View.GONE);
            minutesSideFrame.setVisibility(View.GONE);
        }
        if (getKlinePeriod() != null) {
            klineView.setVisibility(View.VISIBLE);
            klineTypeSelectView.setVisibility(View.VISIBLE);
            KLineView.resetScale();
            locator = klineView;
        } else {
            klineView.setVisibility(View.GONE);
            klineTypeSelectView.setVisibility(View.GONE);
            klineItemView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
        return locator;
    }

    @Override
    public final void showTypePopup() {
        super.showTypePopup();
    }

    /**
     * INVISIBLE rather than GONE keeps the title's layout space while the detail strip is shown.
     */
    @Override
    public final void onItemSelected(QuotePoint item) {
        titleView.setVisibility(View.INVISIBLE);
        klineItemView.bindData(item);
        klineItemView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onKLineSelectionCleared() {
        klineItemView.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLeftTap() {
        KLineSettingLandscapeDialogFragment.show(this, this);
    }

    @Override
    public final void onRightTap() {
        // No parameter dialog opens for VMA; any other indicator opens one for the indicator now
        // selected.
        if (klineTypeSelectView.getCurKLineTechType() != IndicatorType.VMA) {
            KTecSettingLandscapeDialogFragment.show(this, this, klineTypeSelectView.getCurKLineTechType());
        }
    }

    /**
     * Does nothing when the fragment is detached or the snapshot is null. The ZDSYMBOL sign, or 0
     * when absent, picks one color for both the price and the change text, and it is cast, so a
     * present value must be an Integer.
     */
    @Override
    public void showSnapshot(EnumMap<QuoteField, Object> values) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        StockDetailLandTitleView titleView = this.titleView;

        if (titleView.getContext() == null || values == null) {
            return;
        }

        Object obj = values.get(QuoteField.ZDSYMBOL);
        int valueColor = QuoteFormatter.getZdColor(titleView.getContext(), obj != null ? (Integer) obj : 0);

        Object curPrice = values.get(QuoteField.ZJCJ);
        if (curPrice != null) {
            titleView.curPriceView.setText(curPrice.toString());
            titleView.curPriceView.setTextColor(valueColor);
        }

        // The change line is built as "(ZHD  ZDF%)": 0.12 and 1.05 give "(0.12  1.05%)", ZHD alone
        // gives "(0.12)", and with both missing it shows "()".
        String zhdText = "(";
        Object curChange = values.get(QuoteField.ZHD);
        if (curChange != null) {
            zhdText += curChange.toString();
        }
        Object zdf = values.get(QuoteField.ZDF);
        if (zdf != null) {
            zhdText += "  " + zdf.toString() + "%";
        }
        zhdText += ")";
        titleView.zhdView.setText(zhdText);
        titleView.zhdView.setTextColor(valueColor);

        obj = values.get(QuoteField.EXCHID);
        obj = values.get(QuoteField.CLASSID);
        // There are three volume cases. When CLASSID equals the index board id, the caption is
        // changed and CJJE is shown parsed as a long (fallback 0L), or "--" when absent. A
        // snapshot holding a LEVEL2 key shows CJSL as a large number. In any other case CJSL is
        // shown in lots of LOTSIZE, which is 100 when that field is missing or not an Integer.
        if (obj instanceof Integer && ((Integer) obj) == MarketBoard.INDEX.id) {
            titleView.cjslLabelView.setText("成交金额");
            Object cjje = values.get(QuoteField.CJJE);
            if (cjje != null) {
                titleView.cjslView.setText(QuoteFormatter.formatLong(NumberParser.parseLong(cjje.toString(), 0L)));
            } else {
                titleView.cjslView.setText("--");
            }
        } else if (values.containsKey(QuoteField.LEVEL2)) {
            obj = values.get(QuoteField.CJSL);
            if (obj != null) {
                titleView.cjslView.setText(QuoteFormatter.formatLargeString(obj.toString()));
            }
        } else {
            obj = values.get(QuoteField.CJSL);
            int lotSize = 100;
            Object lotSizeValue = values.get(QuoteField.LOTSIZE);
            if (lotSizeValue instanceof Integer) {
                lotSize = (Integer) lotSizeValue;
            }
            if (obj != null) {
                titleView.cjslView.setText(QuoteFormatter.formatLotValue(obj, lotSize));
            }
        }

        Object time = values.get(QuoteField.HQDATETIME);
        if (time != null) {
            String timeStr = String.valueOf(time);
            // Only the last six characters are read, as hh:mm:ss, so a value ending in "123456"
            // shows "12:34:56". A shorter value leaves the previous time text in place.
            int len = timeStr.length();
            if (len >= 6) {
                titleView.timeView.setText(timeStr.substring(len - 6, len - 4) + ":" + timeStr.substring(len - 4, len - 2) + ":" + timeStr.substring(len - 2));
            }
        }
    }

    /**
     * Minute data that arrives after the fragment has detached is dropped.
     */
    @Override
    public void showMinutes(MinutesData[] datas) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        setMinuteData(datas);
    }

    /**
     * Mirrors onItemSelected for the minute chart: the minute strip takes the title's place until
     * onSelectionCleared swaps them back.
     */
    @Override
    public final void onMinuteSelected(MinutesData data, int index) {
        titleView.setVisibility(View.INVISIBLE);
        minuteSelectionView.setVisibility(View.VISIBLE);
        minuteSelectionView.bindMinute(data, index);
    }

    @Override
    public final void onSelectionCleared() {
        titleView.setVisibility(View.VISIBLE);
        minuteSelectionView.setVisibility(View.INVISIBLE);
    }

    /**
     * The landscape page takes no BS5 listener, so this call has no effect.
     */
    @Override
    public void setBs5Listener(StockBS5View.BS5Listener listener) {
    }

    /**
     * Without a host listener nothing happens. Otherwise the page first moves to the Minutes tab,
     * selecting it in the TabLayout and through selectTabIndex, which expects Minutes among
     * getTabTypes. Cancel actions then go to onCancelOrder with the common or credit login type,
     * buy and sell actions go to onOrderAction with the quick order info, and any other action is
     * ignored.
     */
    @Override
    public final void onClickAction(StockDetailHost.ClickAction action){
        if (listener == null)
            return;
        if (getChartPeriod() != ChartPeriod.Minutes){
            List<ChartPeriod> list = Arrays.asList(getTabTypes());
            int index = list.indexOf(ChartPeriod.Minutes);
            tabLayout.getTabAt(index).select();
            selectTabIndex(index);
        }
        switch (action) {
            case clickCommonCancel:
                listener.onCancelOrder(LoginType.LOGIN_TYPE_COMMON, stockItem);
                break;
            case clickCommBuy:
            case clickCommSell:
            case clickShareTransferBuy:
            case clickShareTransferSell:
            case clickRzrqRzBuy:
            case clickRzrqRqSell:
            case clickRzrqDbpBuy:
            case clickRzrqDbpSell:
                listener.onOrderAction(action, getQuickOrderInfo());
                break;
            case clickRzrqCancel:
                listener.onCancelOrder(LoginType.LOGIN_TYPE_CREDIT, stockItem);
                break;
        }
    }

    /**
     * Reads listener directly, so it needs the host listener to be set.
     */
    @Override
    public final boolean canQuickOrder() {
        return listener.isTradeTabVisible();
    }

    /**
     * Callback passed to the settings dialogs opened in onLeftTap and onRightTap; the range is
     * recomputed and the chart redrawn, as after a selector change.
     */
    @Override
    public final void onDismissed() {
        updatePresenterRange();
        refreshChart();
    }
}
