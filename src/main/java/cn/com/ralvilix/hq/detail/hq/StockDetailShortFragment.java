/*
 * Compact stock detail page. newInstance picks a subclass by the kind of security, and the base
 * class shows a level child fragment above a prices view. The level child reports which quote
 * level to use through onLevelChanged. That call replaces quoteController with an HqPresenter for
 * Level 1 or a Level2ChartPage for Level 2, and nothing loads before it. Quote results come back
 * through showSnapshot or showLevel2Data and go to the prices view, the level child and the title
 * panel's date. Resume, pause and the visible hint start and stop the current controller, and
 * clicks are forwarded to listeners taken from the host activity.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.OrderActionListener;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.hq.hqshort.ShortABHFragment;
import cn.com.ralvilix.hq.detail.hq.hqshort.ShortBondBuyBackFragment;
import cn.com.ralvilix.hq.detail.hq.hqshort.ShortLofFragment;
import cn.com.ralvilix.hq.detail.hq.hqshort.ShortLofmmFragment;
import cn.com.ralvilix.hq.detail.hq.hqshort.ShortTsFragment;
import cn.com.ralvilix.hq.detail.hq.level2.Level2ChartPage;
import cn.com.ralvilix.hq.detail.hq.level2.StockLevelFragment;
import cn.com.ralvilix.hq.detail.prices.SectionView;
import cn.com.ralvilix.hq.detail.prices.SeatShortsellView;
import cn.com.ralvilix.hq.detail.prices.StockPricesView;
import cn.com.ralvilix.hq.detail.prices.ValueView;
import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.hq.widget.minutes.MinutesData;
import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.KlinePeriod;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;
import cn.com.ralvilix.model.hq.detail.QuotePoint;
import cn.com.ralvilix.trade.quickorder.QuickOrderInfo;
import cn.com.ralvilix.uac.Secured;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;

/**
 * Compact detail page with a level child and a prices view. Quotes come from either HqPresenter
 * (Level 1) or Level2ChartPage (Level 2), chosen in onLevelChanged.
 */
@Secured(enabled = false)
public class StockDetailShortFragment extends Fragment implements RefreshListener, StockLevelFragment.LevelChangeListener, Level2ChartPage.ChartHost, QuickOrderProvider, SeatShortsellView.OnSeatClickListener, SectionView.OnSectionClickListener, StockBS5View.BS5Listener {
    /**
     * Parcelable read from the "item" argument in onCreate.
     */
    protected StockItem item;
    protected StockLevelFragment levelFragment;
    /**
     * Holds whichever controller onLevelChanged made last. A Level2ChartPage is stored here too,
     * so each call goes through the HqPresenter type.
     */
    private HqPresenter quoteController;
    protected StockPricesView pricesView;

    @Override
    public void onRefresh() {
        // Refresh reloads only the current controller; the level child and prices view are not
        // touched directly.
        if (quoteController != null) quoteController.load();
    }
    private ValueView.OnPriceClickListener valueViewListener;
    private StockHqFragment.OnStockHqListener hqListener;
    private OrderActionListener detailListener;

    /**
     *
     * @return 需要创建的Fragment
     */
    public static StockDetailShortFragment newInstance(final StockItem item) {
        if (null == item) {
            // 默认处理
            return new StockDetailShortFragment();
        }
        // Checks run in order. A stock on the TSZL board gets ShortTsFragment, other stock-like
        // items get ShortABHFragment, and an item that is both stock-like and a LOF gets
        // ShortABHFragment, not ShortLofFragment.
        if (item.isStock() || item.isRelatedShare() || item.hasF10() || item.isPairedShare()) {
            if (item.isBoard(MarketBoard.TSZL)) {
                return new ShortTsFragment();
            } else {
                return new ShortABHFragment();
            }
        } else if (item.isLof()) {
            return new ShortLofFragment();
        } else if (item.isBoard(MarketBoard.FUND_CN_MONETARY)) {
            return new ShortLofmmFragment();
        } else if (MarketBoard.isBuybackBoard(item.classId)) {
            return new ShortBondBuyBackFragment();
        } else {
            // 默认处理
            return new StockDetailShortFragment();
        }
    }

    /**
     * The host activity must implement OrderActionListener, ValueView.OnPriceClickListener,
     * StockHqFragment.OnStockHqListener and StatusViewFactory; the first one missing makes attach
     * fail with a ClassCastException.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);

        try {
            detailListener = (OrderActionListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StockDetailListener");
        }

        try {
            valueViewListener = (ValueView.OnPriceClickListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StockValueView.OnStockValueViewListener");
        }

        try {
            hqListener = (StockHqFragment.OnStockHqListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StockHqFragment.OnStockHqListener");
        }

        try {
            titleView = ((StatusViewFactory) context);
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements TitleView");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created, because each later step reads this
        // item.
        item = getArguments().getParcelable("item");

    }
    private StatusViewFactory titleView;

    @Override public void onPause() {
        super.onPause();
        // Only onLevelChanged assigns quoteController, so it is null until a level has been chosen.
        if (null == quoteController) return;
        quoteController.onStop();
    }

    @Override public void onResume() {
        super.onResume();
        if (null == quoteController) return;
        // A resumed page that is not visible stops its controller instead of loading.
        if (getUserVisibleHint()) {
            quoteController.load();
        } else {
            quoteController.onStop();
        }
    }

    @Override public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The level child gets the hint even when no controller exists yet.
        if (null != levelFragment) levelFragment.setUserVisibleHint(isVisibleToUser);
        if (null == quoteController) return;
        if (isVisibleToUser) {
            quoteController.load();
        } else {
            quoteController.onStop();
        }
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stockdetail_short_fragment, container, false);
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A level child restored by the child FragmentManager is reused and rewired to this
        // instance instead of a second one being added.
        final Fragment levelFragment = getChildFragmentManager().findFragmentById(R.id.levelContainer);
        if (null == levelFragment) {
            // tab defaults to 0. This fragment is passed as the last argument only when the
            // quickOrder argument is true; otherwise null is passed.
            final int tab = getArguments().getInt("tab", 0);
            this.levelFragment = StockLevelFragment.newInstance(LayoutMode.Short,
                    item, this, tab, getArguments().getBoolean("quickOrder", false) ? this: null);
            // commitAllowingStateLoss lets the add go through even after state has been saved,
            // without an IllegalStateException.
            getChildFragmentManager().beginTransaction().add(R.id.levelContainer, this.levelFragment).commitAllowingStateLoss();
        } else if (levelFragment instanceof StockLevelFragment) {
            this.levelFragment = (StockLevelFragment)levelFragment;
            this.levelFragment.setLevelChangeListener(this);
        }
        this.levelFragment.setUserVisibleHint(getUserVisibleHint());

        pricesView = view.findViewById(R.id.stockPrices);
        // Binds the item and the activity's price click listener, and expanding is turned off for
        // this compact layout.
        pricesView.bindStock(this.item, valueViewListener);
        pricesView.setExpandEnable(false);
        pricesView.setOnClickStockRelationListener(this);
        pricesView.setOnClickSeatAndShortSellListener(this);
    }

    @Override public final boolean isReady() {
        // Ready exactly when the page is visible.
        return getUserVisibleHint();
    }

    @Override public final EnumSet<QuoteField> getFields() {
        // The field set is shared with StockHqFragment rather than built here.
        return StockHqFragment.quoteFields;
    }

    /**
     * Level 1 fields are wrapped as Level2Data with only fieldValues set, so both levels share
     * showLevel2Data.
     */
    @Override public void showSnapshot(final EnumMap<QuoteField, Object> data) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        final Level2Data levelData = new Level2Data();
        levelData.fieldValues = data;
        showLevel2Data(levelData);
    }

    @Override public final void onLevelChanged(final Level2Type type) {
        // Switching to the level already running is a no-op, so the current controller keeps its
        // data.
        if (quoteController != null && quoteController.getLevelType() == type) {
            return;
        }

        if (quoteController != null) {
            // The old controller is stopped before it is replaced, so it stops pushing results.
            quoteController.onStop();
        }

        switch (type) {
            case LEVEL1:
                // The code is joined as stockCode.exchangeId; for example, code "600000" with
                // exchangeId 1 gives "600000.1".
                quoteController = new HqPresenter(this, item.stockCode + "." + item.exchangeId, item.classId);
                break;
            case LEVEL2:
                final Level2ChartPage chartPage = new Level2ChartPage(this,
                        item.stockCode + "." + item.exchangeId, item.classId, LayoutMode.Short);
                quoteController = chartPage;
                // The chart page also gets the full item after construction.
                chartPage.setStock(item);
                break;
        }

        // A hidden page waits, and its load then comes from setUserVisibleHint or onResume.
        if (quoteController != null && getUserVisibleHint()) quoteController.load();
    }

    @Override public final QuickOrderInfo getQuickOrder() {
        // Built from the item and the current controller's latest quote data.
        return QuickOrderMapper.toQuickOrder(item, quoteController.getQuoteData());
    }

    @Override public void showLevel2Data(final Level2Data data) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // The prices view and the level child receive the same data.
        if (null != pricesView) pricesView.updateValues(data.fieldValues);
        if (null != this.levelFragment) this.levelFragment.setLevel2Data(data);

        if (data != null && data.fieldValues != null) {
            final Object stateRaw = data.fieldValues.get(QuoteField.STATUS);
            try {
                Integer.parseInt(stateRaw.toString());
            } catch (Exception e) {
            }

            final Object dateObj = data.fieldValues.get(QuoteField.HQDATETIME);
            // An absent HQDATETIME gives an empty date text.
            final String dateText = dateObj == null ? "" : dateObj.toString();
            // The panel comes from the activity's StatusViewFactory in text mode and may be null,
            // in which case no date is set.
            final DetailPanel panel = titleView.createView(item, StatusViewFactory.ViewType.TYPE_TEXT);
            if (panel != null) panel.setDateText(dateText);
        }
    }

    /**
     * Kline and minute data are not drawn on this page, so these ChartHost callbacks do nothing.
     */
    @Override public void showKline(final PriceAdjust adjust, final KlinePeriod period, final IndicatorType type, final ArrayList<QuotePoint> data, final int totalSize, final int moreSize) {
    }

    @Override public void showMinutes(final MinutesData[] minuteData) {
    }

    /**
     * No chart options are chosen on this page, so each of these getters returns null.
     */
    @Override public IndicatorType getIndicator() {
        return null;
    }

    @Override public PriceAdjust getPriceAdjust() {
        return null;
    }

    @Override public KlinePeriod getKlinePeriod() {
        return null;
    }

    @Override public ChartPeriod getChartPeriod() {
        return null;
    }

    public final void setBs5Listener(final boolean listen) {
        // Registers this fragment as the level child's BS5 listener when listen is true and clears
        // it otherwise; nothing happens before the level child exists.
        if (null != levelFragment) {
            if (listen) {
                levelFragment.setBs5Listener(this);
            } else {
                levelFragment.setBs5Listener(null);
            }
        }
    }

    @Override public final void onItemSelected(final String levelCode, final String price) {
        // Forwards a picked price level to the activity's order listener.
        if (null != detailListener) detailListener.onPriceLevelSelected(levelCode, price);
    }

    @Override public final void onSectionClick() {
        // Passes a relation click with this item to the activity's quote listener.
        if (null != hqListener) hqListener.onRelationClick(item);
    }

    @Override public final void onSeatClick(final StockItem stockItem) {
        // Passes the clicked seat's stock to the activity's quote listener.
        if (null != hqListener) hqListener.onSeatClick(stockItem);
    }
}
