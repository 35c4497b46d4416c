/*
 * Builds the stock trading requests for one stock: maximum buy and sell quantity queries,
 * price-based maximum quantity parameters, and order submission. Each is an ampersand-joined query
 * string sent through EnoRequests with this object as the callback. stockCode, market, isWdAccount
 * and callback come from BaseStockTrade and are shared by every method here. Replies pass through
 * handleStockInfoResult, which lets the base class handle them first and then extracts any rate
 * table for the RateCallback.
 */
package cn.com.ralvilix.model.trade.request;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.model.trade.stock.OrderEntry;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.model.trade.stock.StockTradeListener;
import com.talvirex.table.RecordTable;

public final class StockOrderRequest extends BaseStockTrade {
	/**
	 * Listener type needed for rate results; handleStockInfoResult casts the base callback to it
	 * whenever a ggtrate table arrives.
	 */
	public interface RateCallback extends StockTradeListener {
		void onRatesLoaded(androidx.collection.ArrayMap<String, RateInfo> rateMap);
	}

	public final class RateInfo {
		public final String buyRate;
		public final String saleRate;

		public RateInfo(String buyRate, String saleRate) {
			this.buyRate = buyRate;
			this.saleRate = saleRate;
		}
	}

	public StockOrderRequest() {
		super(true);
	}

	@Override
	public final void handleStockInfoResult(String funcNo, RecordTable[] tables) {
		super.handleStockInfoResult(funcNo, tables);

		// Each table is checked by its status and only ggtrate tables are used here. The callback
		// must then implement RateCallback, or the cast after the row loop throws
		// ClassCastException.
		for (RecordTable table : tables) {
			switch (table.status) {
			case "ggtrate": {
				final androidx.collection.ArrayMap<String, RateInfo> rateMap = new androidx.collection.ArrayMap<>();
				table.moveFirst();
				while (!table.isAfterLast()) {
					final String market = table.getString("market");
					final String buyRate = table.getString("buyrate");
					final String saleRate = table.getString("salerate");
					// Rows with an empty market are skipped, and put replaces an existing key, so
					// when two rows name the same market the later row's rates win.
					if (market.length() > 0) {
						rateMap.put(market, new RateInfo(buyRate, saleRate));
					}
					table.moveNext();
				}

				((RateCallback) callback).onRatesLoaded(rateMap);
				break;
			}
			}  // switch
		}  // for table
	}  // func handleStockInfoResult

	/**
	 * Optional parts are appended only when present: scale from the cached buy price type, and
	 * market plus secuid only when the common-login account exists, TradeCache maps its custId to
	 * a non-empty market, and that market has a holder. With no scale and no cached market, the
	 * string holds just the function codes, entrustProperty, bsflag, stkcode and version=1.
	 */
	@Override
	public final void queryMaxBuyAmount(final cn.com.ralvilix.model.trade.stock.OrderType orderType, final String entrustProperty) {
		final StringBuilder builder = new StringBuilder();
		builder.append("tc_mfuncno=1400&tc_sfuncno=1541");
		builder.append("&").append(entrustProperty);
		builder.append("&bsflag=").append(orderType.getCode());
		builder.append("&stkcode=").append(stockCode);

		final String scale = TradeCache.getState().priceType.mCode;
		if ((scale != null) && (scale.length() > 0)) {
			builder.append("&scale=").append(scale);
		}

		AccountInfo accountInfo = AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON);
		if (accountInfo != null) {
			final String market = (String) TradeCache.getCacheMap().get(accountInfo.custId);
			if ((market != null) && (market.length() > 0)) {
				final StockHolder holder = accountInfo.findSecurity(market);
				if (holder != null) {
					builder.append("&market=").append(market);
					builder.append("&secuid=").append(holder.secuid);
				}
			}
		}

		if (isWdAccount) {
			builder.append("&iswd=1");
		}

		builder.append("&version=1");

		EnoRequests.requestCached("QueryStockMaxAmount", builder.toString(), this);
	}  // func queryMaxBuyAmount

	/**
	 * Like the buy query, but market and secuid come from the caller and each is appended only
	 * when non-null and non-empty, and scale comes from the sell price type. Both queries use the
	 * name QueryStockMaxAmount, so their replies share one handling path.
	 */
	@Override
	public final void queryMaxSellAmount(cn.com.ralvilix.model.trade.stock.OrderType orderType, final String market,
			final String secuid, String entrustProperty) {
		final StringBuilder builder = new StringBuilder();
		builder.append("tc_mfuncno=1400&tc_sfuncno=1542");
		builder.append("&").append(entrustProperty);
		builder.append("&bsflag=").append(orderType.getCode());
		builder.append("&stkcode=").append(stockCode);
		if ((market != null) && (market.length() > 0)) {
			builder.append("&market=").append(market);
		}
		if ((secuid != null) && (secuid.length() > 0)) {
			builder.append("&secuid=").append(secuid);
		}

		final String scale = TradeCache.getState().sellPriceType.mCode;
		if ((scale != null) && (scale.length() > 0)) {
			builder.append("&scale=").append(scale);
		}

		if (isWdAccount) {
			builder.append("&iswd=1");
		}

		builder.append("&version=1");

		EnoRequests.requestCached("QueryStockMaxAmount", builder.toString(), this);
	}  // func queryMaxSellAmount

	/**
	 * Returns the parameters rather than sending them; secuid is taken from entry.detail, bsflag
	 * from entry.side, and market from the shared field, not from the entry.
	 */
	@Override
	public final String buildBuyMaxAmountParams(OrderEntry entry, String entrustProperty) {
		return "tc_mfuncno=1400&tc_sfuncno=1543" +
				"&" + entrustProperty +
				"&stkcode=" + stockCode +
				"&price=" + entry.price +
				"&market=" + market +
				"&secuid=" + entry.detail +
				"&bsflag=" + entry.side.getCode();
	}  // func buildBuyMaxAmountParams

	/**
	 * Gives the same string as buildBuyMaxAmountParams for the same entry and property.
	 */
	@Override
	public final String buildSellMaxAmountParams(OrderEntry entry, String entrustProperty) {
		return "tc_mfuncno=1400&tc_sfuncno=1543" +
				"&" + entrustProperty +
				"&stkcode=" + stockCode +
				"&price=" + entry.price +
				"&market=" + market +
				"&secuid=" + entry.detail +
				"&bsflag=" + entry.side.getCode();
	}  // func buildSellMaxAmountParams

	/**
	 * orderItem supplies the extra parameters, side, quantity, price and optional secuid, while
	 * stockCode and market come from the shared fields. ordertime is SystemClock.elapsedRealtime,
	 * milliseconds since boot, which keeps rising across wall-clock changes but restarts after a
	 * reboot.
	 */
	@Override
	public final void submitOrder(final StockOrderItem orderItem) {
		final StringBuilder builder = new StringBuilder();
		builder.append("tc_mfuncno=1400&tc_sfuncno=1573");
		builder.append("&").append(orderItem.buildFuncParams());
		builder.append("&bsflag=").append(orderItem.bsType.getCode());
		builder.append("&qty=").append(orderItem.amount);
		builder.append("&stkcode=").append(stockCode);
		builder.append("&price=").append(orderItem.price);
		builder.append("&market=").append(market);
		// A null secuid leaves the parameter out; an empty one is still sent as secuid= with no
		// value.
		if (orderItem.secuid != null) {
			builder.append("&secuid=").append(orderItem.secuid);
		}
		builder.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));

		EnoRequests.requestUncached("StockOrder", builder.toString(), this);
	}  // func submitOrder

	/**
	 * Sends the same request as submitOrder, under the same StockOrder name, with a fresh
	 * ordertime.
	 */
	@Override
	public final void submitSecondOrder(final StockOrderItem orderItem) {
		final StringBuilder builder = new StringBuilder();
		builder.append("tc_mfuncno=1400&tc_sfuncno=1573");
		builder.append("&").append(orderItem.buildFuncParams());
		builder.append("&bsflag=").append(orderItem.bsType.getCode());
		builder.append("&qty=").append(orderItem.amount);
		builder.append("&stkcode=").append(stockCode);
		builder.append("&price=").append(orderItem.price);
		builder.append("&market=").append(market);
		if (orderItem.secuid != null) {
			builder.append("&secuid=").append(orderItem.secuid);
		}
		builder.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));

		EnoRequests.requestUncached("StockOrder", builder.toString(), this);
	}  // func submitSecondOrder
}  // class StockOrderRequest
