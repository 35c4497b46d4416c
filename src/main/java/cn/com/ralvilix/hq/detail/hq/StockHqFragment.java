/*
 * Shows the header of a stock detail screen: a prices panel, a chart area that switches between an
 * intraday minutes chart and a K-line chart, and overlays for the selected minute or K-line point.
 * The host activity supplies two callbacks, taken in onAttach, for navigation clicks and for the
 * title panel; onCreateView then binds the views, so attach must come first. Quote snapshots
 * arrive through showSnapshot and update the prices, the title date and any quick-order listener.
 * The chart choice is made in createRotateLocator from the selected tab and the K-line period.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.prices.SectionView;
import cn.com.ralvilix.hq.detail.prices.SeatShortsellView;
import cn.com.ralvilix.hq.detail.prices.StockPricesView;
import cn.com.ralvilix.hq.detail.prices.ValueView;
import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.hq.widget.RotateButtonLocator;
import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.hq.widget.kline.KLineView;
import cn.com.ralvilix.hq.widget.minutes.MinutesData;
import cn.com.ralvilix.hq.widget.minutes.StockMinutesView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;
import cn.com.ralvilix.model.hq.detail.QuotePoint;

import com.google.android.material.tabs.TabLayout;

import java.util.EnumMap;
import java.util.EnumSet;

/**
 * 个股详情表头
 */
public class StockHqFragment extends BaseDetailHqFragment implements SeatShortsellView.OnSeatClickListener, SectionView.OnSectionClickListener, KLineView.OnKLineListener {
    /**
     * Host activity cast in onAttach; showSnapshot uses it to get the title panel for the stock.
     */
    private StatusViewFactory titleView;
    /**
     * Host activity callbacks; cleared in onDetach, so onSectionClick and onSeatClick check it for
     * null.
     */
    protected OnStockHqListener hqListener;

    protected StockPricesView pricesView;
    protected MinuteSelectionView minuteSelectionView;
    protected KLineItemPortView klineItemPortView;

    protected ViewStub chartStub;
    private View rootView;
    private ViewGroup chartContainer;

    public StockHqFragment() {
    }

    @Override
    public EnumSet<QuoteField> getFields() {
        return quoteFields;
    }

    @Override
    public ChartPeriod[] getTabTypes() {
        return tabTypes;
    }

    /**
     * The host context must implement both OnStockHqListener and StatusViewFactory; a failed cast
     * is rethrown as ClassCastException naming the missing interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            hqListener = (OnStockHqListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements StockHqFragment.OnStockHqListener");
        }
        try {
            titleView = (StatusViewFactory) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements TitleView");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hqListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // minutesView, klineView, tabLayout and rotateButton are not declared in this class and
        // are filled in here from the layout.
        this.rootView = inflater.inflate(R.layout.stock_hq_fragment, container, false);
        pricesView = (StockPricesView) rootView.findViewById(R.id.stockPrices);
        // Binding needs hqListener, so this relies on onAttach having run before onCreateView.
        pricesView.bindStock(stockItem, hqListener);
        minuteSelectionView = (MinuteSelectionView) rootView.findViewById(R.id.minuteItemView);
        klineItemPortView = (KLineItemPortView) rootView.findViewById(R.id.klineItemView);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

        chartContainer = (ViewGroup) rootView.findViewById(R.id.mkContainer);
        minutesView = (StockMinutesView) rootView.findViewById(R.id.minutesView);
        klineView = (KLineView) rootView.findViewById(R.id.klineView);
        // Registers this fragment as the K-line view's OnKLineListener.
        klineView.setMirrorAxis(false);
        klineView.setOnKlineViewlistener(this);
        chartStub = (ViewStub) rootView.findViewById(R.id.chartStub);

        rotateButton = rootView.findViewById(R.id.rotate);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so minutesView has already been found.
        minutesView.setOrderPointClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads holdings each time the screen resumes, using the code and exchange already
        // stored on the position view; skipped when the view or its position panel is absent.
        if (pricesView != null) {
            if (pricesView.positionView != null) {
                pricesView.positionView.loadPositions(pricesView.positionView.stockCode, pricesView.positionView.exchangeId);
            }
        }
    }

    @Override
    public void setBs5Listener(StockBS5View.BS5Listener bs5Listener) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public final IndicatorType getIndicator() {
        // Read from the settings store on each call, so the value follows the currently stored
        // choice.
        return IndicatorSettingStore.getSettings().selectedIndicator;
    }

    @Override
    public final PriceAdjust getPriceAdjust() {
        return IndicatorSettingStore.getSettings().priceAdjustType;
    }

    @Override
    protected RotateButtonLocator createRotateLocator() {
        // Returns the chart view to serve as rotate locator, or null when no chart is shown.
        // Example: period Minutes with no K-line period shows the single-day minutes chart, hides
        // the K-line view and returns minutesView; Minutes5 does the same with a multi-day chart;
        // any other period with a K-line period hides the minutes chart and returns klineView.
        RotateButtonLocator rotateLocator = null;
        ChartPeriod selectedType = getChartPeriod();

        // No minutes tab and no K-line period: the whole chart container is hidden and null is
        // returned.
        if (selectedType != ChartPeriod.Minutes && selectedType != ChartPeriod.Minutes5 && getKlinePeriod() == null) {
            chartContainer.setVisibility(View.INVISIBLE);
        } else {
            if (selectedType == ChartPeriod.Minutes) {
                minutesView.setSingleDay(true);
                minutesView.setVisibility(View.VISIBLE);
                rotateLocator = minutesView;
            } else if (selectedType == ChartPeriod.Minutes5) {
                minutesView.setSingleDay(false);
                minutesView.setVisibility(View.VISIBLE);
                rotateLocator = minutesView;
            } else {
                minutesView.setVisibility(View.INVISIBLE);
            }

            // Checked after the minutes branch, so a K-line period, when set, overrides the
            // locator and also resets the shared K-line scale through a static call.
            if (getKlinePeriod() != null) {
                klineView.setVisibility(View.VISIBLE);
                rotateLocator = klineView;

                KLineView.resetScale();
            } else {
                klineView.setVisibility(View.INVISIBLE);
            }
            chartContainer.setVisibility(View.VISIBLE);
        }
        return rotateLocator;
    }

    /**
     * 行情更新
     */
    @Override
    public void showSnapshot(EnumMap<QuoteField, Object> values) {
        // Drops snapshots that arrive after the activity is gone or while the fragment is not the
        // visible page.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (!getUserVisibleHint()) {
            return;
        }

        pricesView.updateValues(values);

        Object statusObj = values.get(QuoteField.STATUS);
        try {
            Integer.parseInt(statusObj.toString());
        } catch (Exception ignore) {
        }

        // A missing date is shown as empty text rather than failing on toString.
        Object hqDateTime = values.get(QuoteField.HQDATETIME);
        if (hqDateTime == null) {
            hqDateTime = "";
        }
        // Asks the host for the text-type title panel of this stock; the host may return null,
        // which skips the date update.
        DetailPanel detailPanel = titleView.createView(stockItem, StatusViewFactory.ViewType.TYPE_TEXT);
        if (detailPanel != null) {
            detailPanel.setDateText(hqDateTime.toString());
        }

        if (listener != null) {
            // priceFields holds four entries: indexes 0 and 2 are passed on as strings, indexes 1
            // and 3 are parsed as integers, with null counted as 0. A non-numeric value there
            // makes parseInt throw.
            String[] priceFields = QuickOrderMapper.buildPriceFields(values);
            int buy1Zd = priceFields[1] == null ? 0 : Integer.parseInt(priceFields[1]);
            int sell1Zd = priceFields[3] == null ? 0 : Integer.parseInt(priceFields[3]);
            listener.onQuoteSelected(priceFields[0], buy1Zd, priceFields[2], sell1Zd);
        }
    }

    @Override
    public final void showMinutes(MinutesData[] data) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        setMinuteData(data);
    }

    @Override
    public final void onItemSelected(QuotePoint point) {
        // The item detail overlays the tab bar, so the two are swapped; onKLineSelectionCleared
        // swaps them back.
        tabLayout.setVisibility(View.INVISIBLE);
        klineItemPortView.setItem(point);
        klineItemPortView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onKLineSelectionCleared() {
        klineItemPortView.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLeftTap() {
        hqListener.onPricesClick();
    }

    @Override
    public final void onRightTap() {
        hqListener.onPricesLongClick();
    }

    @Override
    public final void onMinuteSelected(MinutesData minutesData, int position) {
        // Same swap as onItemSelected, for a chosen minute point; onSelectionCleared restores the
        // tab bar.
        tabLayout.setVisibility(View.INVISIBLE);
        minuteSelectionView.setVisibility(View.VISIBLE);
        minuteSelectionView.bindMinute(minutesData, position);
    }

    @Override
    public final void onSelectionCleared() {
        minuteSelectionView.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSectionClick() {
        // Guarded because hqListener is null after onDetach.
        if (hqListener != null) {
            hqListener.onRelationClick(stockItem);
        }
    }

    @Override
    public final void onSeatClick(StockItem relation) {
        if (hqListener != null) {
            hqListener.onSeatClick(relation);
        }
    }

    /**
     * Callbacks the host activity must implement; onAttach fails without them.
     */
    public interface OnStockHqListener extends ValueView.OnPriceClickListener {
        void onRelationClick(StockItem relation);

        void onHistoryClick(StockItem stockItem);

        void onSeatClick(StockItem relation);

        void onPricesClick();

        void onPricesLongClick();
    }

    /**
     * The field set returned by getFields. It is public, static and mutable, so a change
     * alters what every instance requests.
     */
    public static EnumSet<QuoteField> quoteFields = EnumSet.of(
            QuoteField.CODE, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.NAME,
            QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF, QuoteField.ZGCJ, QuoteField.ZDCJ,
            QuoteField.CJSL, QuoteField.HSL, QuoteField.JRKP, QuoteField.NP, QuoteField.CJJE,
            QuoteField.LIMUP, QuoteField.ZRSP, QuoteField.WP, QuoteField.WB, QuoteField.LIMDOWN,
            QuoteField.CJJJ, QuoteField.LB, QuoteField.ZHF, QuoteField.HQDATETIME,
            QuoteField.SYL, // 市盈率
            QuoteField.ZGB, // 总股本
            QuoteField.ZMV,  // 总市值
            QuoteField.LTGB, // 流通股本
            QuoteField.LTMV,  // 流通市值
            QuoteField.KCAH_BL1,
            QuoteField.KCAH_SL1,
            QuoteField.KCAH_CJSL,
            QuoteField.KCAH_CJJJ
    );
}
