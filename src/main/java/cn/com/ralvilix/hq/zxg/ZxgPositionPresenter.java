/*
 * Loads stock positions for credit and common accounts, groups them per login type by market into
 * HoldingRecords, and requests quotes for all their codes through a WatchlistPage. init rebuilds
 * the grouping and sets the codes. When the quote source reports completion, onComplete attaches
 * each record's quote values and hands the map to the PositionCallback, and the error callbacks
 * deliver it as well. The presenter is also each record's RateProvider, reading HGT and SGT rates
 * from an ExchangeRateLoader whose updates trigger callback.onRefresh.
 */
package cn.com.ralvilix.hq.zxg;

import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.Currency;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.watchlist.ExchangeRateLoader;
import cn.com.ralvilix.model.watchlist.WatchlistPage;
import cn.com.ralvilix.trade.data.PositionManager;
import com.talvirex.net.ErrorKind;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map.Entry;

public final class ZxgPositionPresenter implements HoldingRecord.RateProvider, HqDataSource.Listener {

	/**
	 * Credit accounts come first; the adapter walks this same order when it builds its headers.
	 */
	public static final LoginType[] loginTypes = new LoginType[]{
		LoginType.LOGIN_TYPE_CREDIT,
		LoginType.LOGIN_TYPE_COMMON
	};
	/**
	 * Market types that keep their own group in init; any other board type is regrouped by
	 * currency. The adapter also follows this order for its headers.
	 */
	public static final StockMarketType[] excludedStockTypes = new StockMarketType[]{
		StockMarketType.SZ_A,
		StockMarketType.SH_A,
		StockMarketType.SZ_B,
		StockMarketType.SH_B,
		StockMarketType.HGT,
		StockMarketType.SGT,
		StockMarketType.SANBAN_A,
		StockMarketType.SANBAN_B,
		StockMarketType.ZXGPOSITION_OTHER_RMB,
		StockMarketType.ZXGPOSITION_OTHER_HK,
		StockMarketType.ZXGPOSITION_OTHER_US
	};


	public interface PositionCallback{
		void onPositionsLoaded(EnumMap<LoginType, EnumMap<StockMarketType, ArrayList<HoldingRecord>>> positions);
		void onRefresh();
	};

	/**
	 * Rebuilt in place by init. The same instance goes to every callback, so anyone holding it
	 * sees later rebuilds.
	 */
	private EnumMap<LoginType, EnumMap<StockMarketType, ArrayList<HoldingRecord>>> positionsByLoginType =
			new EnumMap<LoginType, EnumMap<StockMarketType, ArrayList<HoldingRecord>>>(LoginType.class);

	private PositionCallback callback;

	public ZxgPositionPresenter(PositionCallback callback){
		this.callback = callback;
	}

    /**
     * Declared before exchangeRateLoader because field initializers run in order and the loader is
     * constructed with this listener.
     */
    private ExchangeRateLoader.RateListener refreshListener = new ExchangeRateLoader.RateListener() {
        @Override
        public void onRateUpdated() {
			callback.onRefresh();
        }
    };

	WatchlistPage quoteManager = new WatchlistPage(this);
    private ExchangeRateLoader exchangeRateLoader = new ExchangeRateLoader(refreshListener);

    public void onStart() {
        quoteManager.refresh();
        exchangeRateLoader.refresh();

    }

	/**
	 * Each read asks the loader to refresh, then returns the static rate as it currently stands.
	 * Records reach this through the RateProvider interface.
	 */
	@Override
	public BigDecimal getHgtRate() {
		exchangeRateLoader.refresh();
		return ExchangeRateLoader.rate;
	}

	@Override
	public BigDecimal getSgtRate() {
		exchangeRateLoader.refresh();
		return ExchangeRateLoader.sgtRate;
	}
	/**
	 * Clears the grouping and rebuilds it from PositionManager for each login type. A login type
	 * whose position list is null gets no entry at all. Alongside, it builds the quote request
	 * string, one "code.holdFlag|" per position; for example, code 600000 with flag 1 adds
	 * "600000.1|".
	 */
	public void init() {

		this.positionsByLoginType.clear();


		StringBuilder buffer = new StringBuilder();

		for(int j=0;j<loginTypes.length;j++) {

            ArrayList<StockPosition> positions = PositionManager.getInstance().getPositions(loginTypes[j]);
            if(positions == null){
                continue;
            }
            EnumMap<StockMarketType, ArrayList<HoldingRecord>> entityStockMarketTypeArrayListEnumMap = new EnumMap<>(StockMarketType.class);
            for (int i = 0,len = positions.size(); i < len; i++) {
                StockPosition position = positions.get(i);
                // Every position's code is requested, including positions that are dropped below
                // for having no market.
                buffer.append(position.stockCode);
                buffer.append(".");
                buffer.append(position.holdFlag);
                buffer.append("|");
                StockMarketType boardType = StockMarketType.fromCode(position.boardType);

                // 未列出的市场按币种归类
                if (boardType == null || !isExcludedType(boardType)) {

                    // Currency is tested against costPrice through matchesId. When no currency
                    // matches, a null board type stays null and the position is dropped, while a
                    // non-null type outside the list keeps its own type.
                    if (Currency.RMB.matchesId(position.costPrice)) {
                        boardType = StockMarketType.ZXGPOSITION_OTHER_RMB;
                    } else if (Currency.HKD.matchesId(position.costPrice)) {
                        boardType = StockMarketType.ZXGPOSITION_OTHER_HK;
                    } else if (Currency.USDOLLR.matchesId(position.costPrice)) {
                        boardType = StockMarketType.ZXGPOSITION_OTHER_US;
                    }
                }
                if (boardType == null) {
                    continue;
                }
                ArrayList<HoldingRecord> records = entityStockMarketTypeArrayListEnumMap.get(boardType);
                if (records == null) {
                    records = new ArrayList<>();
                }
                HoldingRecord holdingRecord = new HoldingRecord(position, this);
                records.add(holdingRecord);
                entityStockMarketTypeArrayListEnumMap.put(boardType, records);
            }
            // Stored even when empty, so a login type whose positions were all dropped still maps
            // to an empty map.
            positionsByLoginType.put(loginTypes[j], entityStockMarketTypeArrayListEnumMap);
        }
		String stocks = buffer.toString();

		quoteManager.setCodes(buffer.toString());
		// With no codes to fetch, the callback fires right away; otherwise it waits for onComplete
		// or an error callback.
		if(stocks.isEmpty()){
			callback.onPositionsLoaded(positionsByLoginType);
		}
	}

	private static boolean isExcludedType(StockMarketType boardType){
		for(int i=0;i<excludedStockTypes.length;i++){
			if(boardType == excludedStockTypes[i]){
				return true;
			}
		}
		return false;
	}
	/**
	 * Each record gets the quote map found by its code and holdFlag, the same pair used to build
	 * the request string. A missing quote leaves quoteValues null, which the adapter treats as
	 * having no quote.
	 */
	@Override
	public void onComplete() {


		for(int i=0;i<loginTypes.length;i++) {
			EnumMap<StockMarketType, ArrayList<HoldingRecord>> positionsByMarket = positionsByLoginType.get(loginTypes[i]);
			if (positionsByMarket == null) {
				continue;
			}
			Iterator<Entry<StockMarketType, ArrayList<HoldingRecord>>> iterator = positionsByMarket.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<StockMarketType, ArrayList<HoldingRecord>> element = iterator.next();
				ArrayList<HoldingRecord> records = element.getValue();
				for (int j = 0, recordsLen = records.size(); j < recordsLen; j++) {
					HoldingRecord record = records.get(j);
					StockPosition position = record.position;
					EnumMap<QuoteField, Object> values = quoteManager.getByCodeAndExch(position.stockCode, String.valueOf(position.holdFlag));
					record.quoteValues = values;
				}
			}
		}
		callback.onPositionsLoaded(positionsByLoginType);
	}

	/**
	 * On error the records keep their current quote values and the map still goes to the callback.
	 */
	@Override
	public void onNetError6(ErrorKind kind) {
		callback.onPositionsLoaded(positionsByLoginType);
	}

	/**
	 * A string error is handled the same way as a network error.
	 */
	@Override
	public void onError8(String error) {
		callback.onPositionsLoaded(positionsByLoginType);
	}
}
