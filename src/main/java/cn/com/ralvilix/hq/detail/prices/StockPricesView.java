/*
 * Assembles a stock detail's price area: a StockDetailView grid, sub-views chosen by the kind of
 * instrument, and a StockPositionView for holdings. bindStock must run first. It picks the grid
 * field sets and column counts, creates the PriceUpdater and any extra views inside the background
 * container, and adds the position view. Afterwards updateValues fans each quote map out to the
 * grid, the price updater, the positions and the fund or status view, while updateRelation and
 * updateTszl feed their own views. The bond, relation and seat listener setters do nothing without
 * their views, while the AH and ZG setters create their views on demand.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.Exchange;

import java.util.EnumMap;

public class StockPricesView extends LinearLayout {
    public AhStockView stockClickView;
    private View backgroundView;
    private BondSameTypeView bondSameTypeView;
    private StockDetailView detailView;
    private FundTypeView priceDetailView;
    private View positionBackView;
    public StockPositionView positionView;
    private SectionView relationView;
    private SeatShortsellView seatShortSellView;
    public ZgView zgView;
    private TimeView tszlView;
    private FundStatusView xyzrView;
    /**
     * Receives the main quote updates: a ValueView in every branch except SS monetary funds, which
     * get a PriceFundView.
     */
    private PriceUpdater valueView;

    /**
     * Set by bindStock; updateValues does nothing while it is null.
     */
    private StockItem stockInfo;

    public StockPricesView(Context context) {
        super(context);
    }

    public StockPricesView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    @TargetApi(11)
    public StockPricesView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    public void setExpandEnable(boolean enabled) {
        StockDetailView stockDetailView = this.detailView;
        if (stockDetailView != null) {
            stockDetailView.setExpandEnable(enabled);
        }
    }

    /**
     * A null item is ignored. Branch order matters: board stocks are tested first, then indexes,
     * then everything that is neither an HK stock nor B2H, and the last branch takes HK stocks and
     * B2H. Each call inflates new sub-views into the background container and adds another
     * position view.
     */
    public final void bindStock(StockItem stockItem, ValueView.OnPriceClickListener onPriceClickListener) {
        if (stockItem != null) {
            this.stockInfo = stockItem;
            if (stockItem.isStockBoard()) {
                // KCB stocks use fullQuoteFieldsWithAh as the expanded set and other board stocks
                // use fullQuoteFields, both in 4 columns.
                if (stockItem.isKcb()) {
                    this.detailView.setData(PriceFieldSets.stockPriceFields, PriceFieldSets.fullQuoteFieldsWithAh, 4);
                } else {
                    this.detailView.setData(PriceFieldSets.stockPriceFields, PriceFieldSets.fullQuoteFields, 4);
                }
                this.valueView = new ValueView(getContext(), (ViewGroup) this.backgroundView);
                // A TSZL board gets a TimeView fed by updateTszl; other board stocks get a
                // SectionView fed by updateRelation.
                if (stockItem.isClass(MarketBoard.TSZL)) {
                    this.tszlView = new TimeView(getContext(), (ViewGroup) this.backgroundView);
                } else {
                    this.relationView = new SectionView(getContext(), (ViewGroup) this.backgroundView);
                }
            } else if (stockItem.isIndex()) {
                // Indexes use a 3-column grid, with alternative field sets when the exchange is
                // Hong Kong.
                if (stockItem.exchangeId == Exchange.HONGKONG.id) {
                    this.detailView.setData(PriceFieldSets.priceAmountFieldsAlt, PriceFieldSets.priceOnlyFields, 3);
                } else {
                    this.detailView.setData(PriceFieldSets.priceAmountFields, PriceFieldSets.limitStatusFields, 3);
                }
                this.valueView = new ValueView(getContext(), (ViewGroup) this.backgroundView);
            } else if (!stockItem.isHkStock() && !stockItem.isB2H()) {
                if (stockItem.isClass(MarketBoard.FUND_SS_MONETARY)) {
                    // SS monetary funds hide the grid entirely, and their quote is shown through a
                    // PriceFundView built on WFSY and QRNHSYL.
                    this.detailView.setVisibility(View.GONE);
                    this.valueView = new PriceFundView(getContext(), (ViewGroup) this.backgroundView, QuoteField.WFSY, QuoteField.QRNHSYL);
                } else if (stockItem.isFundSzOrSs() || stockItem.isOpenEndedFund()) {
                    this.detailView.setData(PriceFieldSets.netValueFields, PriceFieldSets.periodReturnFields, 3);
                    // These funds show DWJZ, ZHD and ZDF in the value view, and, like the next two
                    // branches, they get a FundTypeView.
                    this.valueView = new ValueView(getContext(), (ViewGroup) this.backgroundView,
                            new QuoteField[]{QuoteField.DWJZ, QuoteField.ZHD, QuoteField.ZDF});
                    this.priceDetailView = new FundTypeView(getContext(), (ViewGroup) this.backgroundView);
                } else if (stockItem.isFundTraded()) {
                    this.detailView.setData(PriceFieldSets.fundPriceFields, PriceFieldSets.fullQuoteFieldsWithLjjz, 4);
                    this.valueView = new ValueView(getContext(), (ViewGroup) this.backgroundView);
                    this.priceDetailView = new FundTypeView(getContext(), (ViewGroup) this.backgroundView);
                } else if (stockItem.isClass(MarketBoard.FUND_CN_MONETARY)) {
                    this.detailView.setData(PriceFieldSets.etfPriceFields, PriceFieldSets.fullQuoteFieldsWithWfsy, 4);
                    this.valueView = new ValueView(getContext(), (ViewGroup) this.backgroundView);
                    this.priceDetailView = new FundTypeView(getContext(), (ViewGroup) this.backgroundView);
                } else if (stockItem.isBondLike()) {
                    this.detailView.setData(PriceFieldSets.priceVolumeAmountFields, PriceFieldSets.tradeDetailFieldsAlt, 4);
                    this.valueView = new ValueView(getContext(), (ViewGroup) this.backgroundView);
                    // Among bond-like items only buyback boards get the same-type entry, so
                    // setOnBondSameTypeClickListener works only for them.
                    if (MarketBoard.isBuybackBoard(stockItem.classId)) {
                        this.bondSameTypeView = new BondSameTypeView(getContext(), (ViewGroup) this.backgroundView);
                    }
                } else if (stockItem.isFuture()) {
                    this.detailView.setData(PriceFieldSets.priceVolumeAmountFieldsAlt, PriceFieldSets.quoteLimitFields, 4);
                    this.valueView = new ValueView(getContext(), (ViewGroup) this.backgroundView);
                } else if (stockItem.isGzSpecial()) {
                    if (stockItem.isClass(MarketBoard.GZ_XYZR)) {
                        this.detailView.setData(PriceFieldSets.priceVolumeAmountFieldsBis, PriceFieldSets.fundOperationFields, 4);
                    } else {
                        this.detailView.setData(PriceFieldSets.priceVolumeAmountFieldsBis, PriceFieldSets.quoteLimitFieldsAlt, 4);
                    }
                    this.valueView = new ValueView(getContext(), (ViewGroup) this.backgroundView);
                    // FundStatusView receives the stock item; updateValues binds it for every GZ
                    // special item.
                    this.xyzrView = new FundStatusView(getContext(), (ViewGroup) this.backgroundView, this.stockInfo);
                } else {
                    this.detailView.setData(PriceFieldSets.stockPriceFields, PriceFieldSets.fullQuoteFields, 4);
                    this.valueView = new ValueView(getContext(), (ViewGroup) this.backgroundView);
                    this.relationView = new SectionView(getContext(), (ViewGroup) this.backgroundView);
                }
            } else {
                this.detailView.setData(PriceFieldSets.priceVolumeFields, PriceFieldSets.tradeDetailFields, 4);
                this.valueView = new ValueView(getContext(), (ViewGroup) this.backgroundView);
                // B2H items share this grid, but only HK stocks get the seat and short-sell view.
                if (stockItem.isHkStock()) {
                    this.seatShortSellView = new SeatShortsellView(getContext(), (ViewGroup) this.backgroundView, stockItem);
                }
            }
            PriceUpdater priceUpdater = this.valueView;
            // Only a ValueView takes the price-click listener; any updater that is not a ValueView
            // gets none.
            if (priceUpdater != null && (priceUpdater instanceof ValueView)) {
                ((ValueView) priceUpdater).listener = onPriceClickListener;
            }
            this.positionView = new StockPositionView(getContext());
            this.positionView.setId(R.id.hq_stockdetail_positionview);
            // Positions are loaded for the bound stock right away, and the position view hides
            // itself when none are held.
            this.positionView.loadPositions(this.stockInfo.stockCode, this.stockInfo.exchangeId);
            ((ViewGroup) this.positionBackView).addView(this.positionView);
        }
    }

    private void initView(Context context) {
        // Orientation 1 is vertical. The inflated layout provides the grid, the background
        // container for kind-specific views and the position container.
        setOrientation(1);
        LayoutInflater.from(context).inflate(R.layout.stock_prices_fragment, this);
        this.detailView = (StockDetailView) findViewById(R.id.stockDetail);
        this.backgroundView = findViewById(R.id.background);
        this.positionBackView = findViewById(R.id.positionBack);
    }

    public void setOnStockClickListener(final StockClickListener stockClickListener) {
        // The AH entry is created once and reused; each call replaces its click listener.
        if (this.stockClickView == null) {
            this.stockClickView = new AhStockView(getContext(), this);
        }
        this.stockClickView.ahView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The row's stock is the one its quote (priceMap) describes.
                StockItem pair = new StockItem();
                // The item is built at tap time, so it follows the latest priceMap bound to the
                // entry.
                pair.fillFrom(StockPricesView.this.stockClickView.priceMap);
                stockClickListener.onStockClick(pair);
            }
        });
    }

    public void setOnBondSameTypeClickListener(final BondSameTypeClickListener bondSameTypeClickListener) {
        // Before bindStock, or for items that are not buyback boards, there is no entry and the
        // listener is dropped.
        if (this.bondSameTypeView != null) {
            this.bondSameTypeView.backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    bondSameTypeClickListener.onBondSameTypeClick();
                }
            });
        }
    }

    /**
     * Does nothing unless bindStock created a SectionView.
     */
    public final void updateRelation(EnumMap<QuoteField, Object> enumMap) {
        SectionView sectionView = this.relationView;
        if (sectionView != null) {
            sectionView.updateSection(enumMap);
        }
    }

    public final void updateValues(EnumMap<QuoteField, Object> enumMap) {
        if (getContext() != null && this.stockInfo != null) {
            // For GZ_XYZR items the caller's map is extended in place before any view reads it.
            // JJZR_CKCJJ copies BJ1, JJZR_PPZ copies BL1, and JJZR_WPPZ is the larger of BL2 and
            // SL2 parsed as integers, with 0 for a missing value and 0 given as the parser's
            // fallback. Example: BL2 "1200" and SL2 "800" give 1200.
            if (this.stockInfo.isClass(MarketBoard.GZ_XYZR) && enumMap != null) {
                enumMap.put(QuoteField.JJZR_CKCJJ, enumMap.get(QuoteField.BJ1));
                enumMap.put(QuoteField.JJZR_PPZ, enumMap.get(QuoteField.BL1));
                Object bl2 = enumMap.get(QuoteField.BL2);
                int sl2Volume = 0;
                int maxVolume = bl2 == null ? 0 : NumberParser.parseInteger(bl2.toString(), 0).intValue();
                Object sl2 = enumMap.get(QuoteField.SL2);
                if (sl2 != null) {
                    sl2Volume = NumberParser.parseInteger(sl2.toString(), 0).intValue();
                }
                if (maxVolume <= sl2Volume) {
                    maxVolume = sl2Volume;
                }
                enumMap.put(QuoteField.JJZR_WPPZ, Integer.valueOf(maxVolume));
            }
            // A hidden grid, as for monetary SS funds, gets no updates.
            if (this.detailView.getVisibility() == View.VISIBLE) {
                this.detailView.updatePrices(enumMap);
            }
            // The value view and the position list get every map, including null;
            // StockPositionView itself ignores a null map.
            PriceUpdater priceUpdater = this.valueView;
            if (priceUpdater != null) {
                priceUpdater.update(enumMap);
            }
            StockPositionView stockPositionView = this.positionView;
            if (stockPositionView != null) {
                stockPositionView.updatePrices(enumMap);
            }
            // FundTypeView is bound for isFundSzOrSs and isFundTraded items, and FundStatusView
            // for isGzSpecial items; both were created by the matching branches of bindStock.
            if (this.stockInfo.isFundSzOrSs() || this.stockInfo.isFundTraded()) {
                this.priceDetailView.bindFundType(enumMap);
            } else if (this.stockInfo.isGzSpecial()) {
                this.xyzrView.bindStatus(enumMap);
            }
        }
    }

    /**
     * Does nothing unless the stock is a TSZL board, the only case with a TimeView.
     */
    public final void updateTszl(String time) {
        TimeView timeView = this.tszlView;
        if (timeView != null) {
            timeView.setTime(time);
        }
    }

    public void setOnStockValueViewListener(ValueView.OnPriceClickListener onPriceClickListener) {
    }

    public void setOnZgClickListener(final ZgClickListener zgClickListener) {
        // The ZG entry is created on first use and starts hidden, since ZgView keeps it GONE.
        if (this.zgView == null) {
            this.zgView = new ZgView(getContext(), this);
        }
        this.zgView.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Taps are ignored until zgView.data holds a quote map.
                if (StockPricesView.this.zgView.data != null) {
                    EnumMap<QuoteField, Object> enumMap = StockPricesView.this.zgView.data;
                    StockItem stockItem = new StockItem();
                    Object name = enumMap.get(QuoteField.NAME);
                    if (name != null) {
                        stockItem.stockName = name.toString();
                    }
                    Object code = enumMap.get(QuoteField.CODE);
                    if (code != null) {
                        stockItem.stockCode = code.toString();
                    }
                    Object classId = enumMap.get(QuoteField.CLASSID);
                    // Class and exchange ids are copied only when they are stored as a Number;
                    // otherwise the StockItem keeps its defaults.
                    if (classId instanceof Number) {
                        stockItem.classId = ((Number) classId).intValue();
                    }
                    Object exchangeId = enumMap.get(QuoteField.EXCHID);
                    if (exchangeId instanceof Number) {
                        stockItem.exchangeId = ((Number) exchangeId).intValue();
                    }
                    zgClickListener.onZgClick(stockItem);
                }
            }
        });
    }

    /**
     * Only a SectionView created by bindStock takes the listener; TSZL boards and other kinds
     * without one drop it.
     */
    public void setOnClickStockRelationListener(SectionView.OnSectionClickListener onSectionClickListener) {
        SectionView sectionView = this.relationView;
        if (sectionView != null) {
            sectionView.listener = onSectionClickListener;
        }
    }

    /**
     * Only HK stocks have the seat view, so the listener is dropped for other stocks or before
     * bindStock.
     */
    public void setOnClickSeatAndShortSellListener(SeatShortsellView.OnSeatClickListener onSeatClickListener) {
        SeatShortsellView seatShortsellView = this.seatShortSellView;
        if (seatShortsellView != null) {
            seatShortsellView.listener = onSeatClickListener;
        }
    }
}
