/*
 * Flattens a login type → market → holdings map into a RecyclerView list in which each group
 * header is followed by that group's stock rows. setPositions stores the map and derives rows, one
 * PortfolioSummary for each login type and market pair present. getItemCount, getItemViewType and
 * getItem then walk rows and the stored map on each call to turn a flat index into a header or a
 * HoldingRecord. Stock rows show name, code, price, profit and market value from the record and
 * its quote values. A click or long press gathers every stock row into a StockItem list and
 * reports it to positionListener, with the pressed row's index.
 */
package cn.com.ralvilix.hq.zxg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.ListCallback;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.Currency;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;

public final class ZxgPositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The map from the last setPositions. Records are looked up here on every call, not in the row
	 * summaries.
	 */
	EnumMap<LoginType, EnumMap<StockMarketType, ArrayList<HoldingRecord>>> positionsByLoginType;
	/**
	 * View type codes: 1 for group headers and 0 for stock rows. onCreateViewHolder and
	 * getItemViewType must use the same codes.
	 */
	private static final int RECORD_TYPE_GROUP = 1;
	private static final int RECORD_TYPE_STOCK = 0;
	/**
	 * One summary per login type and market pair that has an entry, in display order. Each becomes
	 * a header followed by that pair's records.
	 */
	ArrayList<PortfolioSummary> rows = new ArrayList<>();

	/**
	 * Markets form the outer loop and login types the inner one, so within each market credit
	 * comes before common. Example: {common: {SH_A: [a, b]}, credit: {SH_A: [c], HGT: [d]}} gives
	 * rows credit/SH_A, common/SH_A, credit/HGT, which flatten to header, c, header, a, b, header,
	 * d. Market types outside excludedStockTypes get no row, so their holdings are not listed.
	 */
	public void setPositions(EnumMap<LoginType, EnumMap<StockMarketType, ArrayList<HoldingRecord>>> positions){
		this.positionsByLoginType = positions;
		rows.clear();
		if(positions == null){
			this.notifyDataSetChanged();
			return;
		}

		for(int i = 0; i < ZxgPositionPresenter.excludedStockTypes.length; i++){
			for(int j=0;j<ZxgPositionPresenter.loginTypes.length;j++) {
				if (positions.containsKey(ZxgPositionPresenter.loginTypes[j])){
					EnumMap<StockMarketType, ArrayList<HoldingRecord>> holdings = positions.get(ZxgPositionPresenter.loginTypes[j]);
					if (holdings == null) {
						// A login type mapped to null is skipped, the same as an absent one.
						continue;
					}
					if (holdings.containsKey(ZxgPositionPresenter.excludedStockTypes[i])) {
						PortfolioSummary summary = new PortfolioSummary();
						summary.account = ZxgPositionPresenter.loginTypes[j];
						summary.market = ZxgPositionPresenter.excludedStockTypes[i];
						summary.setHoldings(holdings.get(ZxgPositionPresenter.excludedStockTypes[i]));
						rows.add(summary);
					}
				}

			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Click listeners are attached only if positionListener is set when the holder is created;
	 * holders created before that have no listener.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		RecyclerView.ViewHolder holder = null;

		switch(viewType) {
		case RECORD_TYPE_STOCK:
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.position_hq_item, parent, false);
			final StockItemHolder stockHolder = new StockItemHolder(view);
			holder = stockHolder;
			if (positionListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The snapshot is built at click time from the record last bound into this
						// holder, so it reflects the current data.
						PositionSnapshot snapshot = snapshotFor(stockHolder.positionItem);
						positionListener.onListLoaded(snapshot.position, snapshot.list);
					}
				});
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						PositionSnapshot snapshot = snapshotFor(stockHolder.positionItem);
						positionListener.onListLoaded(snapshot.position, snapshot.list);
						// Returning true consumes the long press, so the click listener does not
						// also run when the finger lifts.
						return true;
					}
				});
			}

			break;
		case RECORD_TYPE_GROUP:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.position_hq_view, parent, false);
				holder = new GroupHeaderHolder(view);
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


		// Dispatches on the item's class. A null item matches neither branch, so the holder is
		// left as it was bound before.
		Object value = getItem(position);
		if (value instanceof HoldingRecord) {
			StockItemHolder stockHolder = (StockItemHolder) holder;

			HoldingRecord record = (HoldingRecord)value;
			int textColorPrimary = ThemeUtils.resolveColor(stockHolder.itemView.getContext(), R.attr.global_text_color_primary);
			int textColorSecondary = ThemeUtils.resolveColor(stockHolder.itemView.getContext(), R.attr.global_text_color_secondary);

			// Saved so the click listeners can tell which record this row shows.
			stockHolder.positionItem = record;

			if (record == null) {
				stockHolder.stockNameText.setText(null);
				stockHolder.stockCodeText.setText(null);
				stockHolder.zjcjText.setText(null);
				stockHolder.costText.setText(null);
				stockHolder.profitLossText.setText(null);
				stockHolder.marketValueText.setText(null);
			} else {
				StockPosition position1 = record.position;
				EnumMap<QuoteField, Object> quoteValues = record.quoteValues;

				stockHolder.stockCodeText.setText(position1.stockCode);
				stockHolder.stockCodeText.setTextColor(textColorSecondary);
				stockHolder.costText.setText(position1.marketValue);
				stockHolder.costText.setTextColor(textColorPrimary);
				// Without quote data, the name falls back to the position's own name or a dash,
				// and the price shows a dash.
				if (quoteValues == null) {
					if (record.position.stockName != null && record.position.stockName.length() > 0) {
						stockHolder.stockNameText.setText(record.position.stockName);
					} else {
						stockHolder.stockNameText.setText("--");
					}

					stockHolder.zjcjText.setText("--");
				} else {
					Object quoteName = quoteValues.get(QuoteField.NAME);
					// The quote's NAME takes priority over the name stored on the position.
					String stockNameText = quoteName != null ? quoteName.toString() : record.position.stockName;
					stockHolder.stockNameText.setText(stockNameText);
					stockHolder.stockNameText.setTextColor(textColorPrimary);

					// 如果没有相应的字段, 就使用请求回来存的
					if (record.getLatestPrice() > 0) {
						// Defaults to three decimals and is replaced by the quote's PRECISION when
						// that parses as an int. "2" gives two decimals; a non-numeric value keeps
						// three.
						int precision = 3;
						Object precision2 = quoteValues.get(QuoteField.PRECISION);
						if (precision2 != null) {
							try {
								precision = Integer.parseInt(precision2.toString());
							} catch (Exception e) {
								// ignore in case of invalid argument
							}
						}
						Amount amount = new Amount(record.getLatestPrice(), precision);
						stockHolder.zjcjText.setText(amount.toString());
					} else {
						stockHolder.zjcjText.setText(record.position.marketValue);
					}
					QuoteFormatter.setColorByPrice(stockHolder.zjcjText, quoteValues, QuoteField.ZJCJ);


				}
				// A record that is not displayed shows a dash. Otherwise the daily profit is shown
				// and colored by its sign.
				if(!record.isDisplayed()){
					stockHolder.profitLossText.setText("--");
					stockHolder.profitLossText.setTextColor(textColorPrimary);
				}else {
					BigDecimal dailyProfit = record.getDailyProfit();
					String profitStr = dailyProfit.toString();
					stockHolder.profitLossText.setText(profitStr);
					int color = QuoteFormatter.getFixedZdColor(dailyProfit.signum());
					stockHolder.profitLossText.setTextColor(color);
				}

				String marketValueStr = record.getMarketValue().toString();
				stockHolder.marketValueText.setText(marketValueStr);
				stockHolder.marketValueText.setTextColor(textColorPrimary);
			}
		} else if (value instanceof PortfolioSummary) {

			GroupHeaderHolder groupHeaderHolder = (GroupHeaderHolder) holder;

			PortfolioSummary portfolioSummary = (PortfolioSummary)value;
			int textColorPrimary = ThemeUtils.resolveColor(groupHeaderHolder.itemView.getContext(), R.attr.global_text_color_primary);
			int textColorSecondary = ThemeUtils.resolveColor(groupHeaderHolder.itemView.getContext(), R.attr.global_text_color_secondary);
			groupHeaderHolder.marketValueText.setText(portfolioSummary.totals.marketValue.toString());
			groupHeaderHolder.marketValueText.setTextColor(textColorPrimary);

			int signum = portfolioSummary.totals.profit.signum();
			groupHeaderHolder.profitLossText.setTextColor(QuoteFormatter.getFixedZdColor(signum));
			String profit = portfolioSummary.totals.profit.toString();
			groupHeaderHolder.profitLossText.setText(profit);

			Currency currency = portfolioSummary.getCurrency();
			if (currency != null) {
				groupHeaderHolder.currencyText.setText("单位："+currency.name);
			} else {
				groupHeaderHolder.currencyText.setText("");
			}
			groupHeaderHolder.currencyText.setTextColor(textColorSecondary);

			// The title is built as an optional account prefix, then the market name, then the
			// position string. A credit HGT group gets "信用账户" + HGT's name + that string; common
			// accounts get no prefix.
			String marketTitle = "";
			switch (portfolioSummary.account) {
			case LOGIN_TYPE_CREDIT:
				marketTitle += "信用账户";
				break;
			default:
				break;
			}
			marketTitle += portfolioSummary.market.name;
			marketTitle += groupHeaderHolder.itemView.getResources().getString(R.string.position);
			groupHeaderHolder.marketText.setText(marketTitle);
			groupHeaderHolder.marketText.setTextColor(textColorPrimary);
			// The reference rate is shown only for HGT and SGT groups that have at least one
			// holding, and is read through the first holding's rates provider. A rate of zero or
			// below hides the line.
			if((portfolioSummary.market == StockMarketType.HGT || portfolioSummary.market == StockMarketType.SGT)
					&& portfolioSummary.holdings != null && portfolioSummary.holdings.size() != 0){
				BigDecimal hgtRate;
				if(portfolioSummary.market == StockMarketType.HGT){
					hgtRate = portfolioSummary.holdings.get(0).rates.getHgtRate();
				} else{
					hgtRate = portfolioSummary.holdings.get(0).rates.getSgtRate();
				}
				if(hgtRate.signum() > 0){
					groupHeaderHolder.hgtRateText.setText("参考汇率："+hgtRate);
					groupHeaderHolder.hgtRateText.setVisibility(View.VISIBLE);
					groupHeaderHolder.hgtRateText.setTextColor(textColorSecondary);
				} else {
					groupHeaderHolder.hgtRateText.setVisibility(View.GONE);
				}
			} else {
				groupHeaderHolder.hgtRateText.setVisibility(View.GONE);
			}

			int dividerColor = ThemeUtils.resolveColor(groupHeaderHolder.itemView.getContext(), R.attr.global_divider_color);
			groupHeaderHolder.dividerLine.setBackgroundColor(dividerColor);
			groupHeaderHolder.dividerBar.setBackgroundColor(dividerColor);

			groupHeaderHolder.profitLossTitle.setTextColor(textColorSecondary);
			groupHeaderHolder.marketValueTitle.setTextColor(textColorSecondary);
			groupHeaderHolder.stockNameTitle.setTextColor(textColorSecondary);
			groupHeaderHolder.costTitle.setTextColor(textColorSecondary);
			groupHeaderHolder.profitLossTotalTitle.setTextColor(textColorSecondary);
			// The separating bar is hidden on the header at index 0, so the list does not open
			// with a bar.
			groupHeaderHolder.dividerBar.setVisibility((position != 0)?View.VISIBLE:View.GONE);
		}
	}


	/**
	 * positionItem changes on every bind; the other fields are fixed view references.
	 */
	static final class StockItemHolder extends RecyclerView.ViewHolder {
		final TextView stockNameText;
		final TextView stockCodeText;
		final TextView zjcjText;
		final TextView costText;
		final TextView profitLossText;
		final TextView marketValueText;
		HoldingRecord positionItem;
		public StockItemHolder(View view) {
			super(view);
			this.stockNameText = ((TextView) view.findViewById(R.id.stockName));
			this.stockCodeText = ((TextView) view.findViewById(R.id.stockCode));
			this.zjcjText = ((TextView) view.findViewById(R.id.zjcj));
			this.costText = ((TextView) view.findViewById(R.id.cb));
			this.profitLossText  = ((TextView) view.findViewById(R.id.ccyk));
			this.marketValueText = ((TextView) view.findViewById(R.id.ccsz));
		}
	}

	static final class GroupHeaderHolder extends RecyclerView.ViewHolder {

		final TextView marketText;
		final TextView currencyText;
		final TextView hgtRateText;
		final TextView marketValueText;
		final TextView profitLossText;
		TextView marketValueTitle;
		TextView profitLossTitle;
		View dividerLine;
		TextView stockNameTitle;
		TextView costTitle;
		TextView profitLossTotalTitle;
		// 加一条横线隔开
		View dividerBar;
		public GroupHeaderHolder(View view) {
			super(view);
			this.currencyText = ((TextView) view.findViewById(R.id.currency));
			this.marketValueText = ((TextView) view.findViewById(R.id.ccsz));
			this.profitLossText = ((TextView) view.findViewById(R.id.ccyk));
			this.hgtRateText = ((TextView) view.findViewById(R.id.hgtRate));
			this.marketText = ((TextView) view.findViewById(R.id.market));
			dividerLine = view.findViewById(R.id.dividerLine);
			dividerBar = view.findViewById(R.id.dividerBar);
			profitLossTitle = ((TextView) view.findViewById(R.id.ccykTitle));
			marketValueTitle = ((TextView) view.findViewById(R.id.ccszTitle));
			stockNameTitle = ((TextView) view.findViewById(R.id.stockNameTitle));
			costTitle = ((TextView) view.findViewById(R.id.costTitle));
			profitLossTotalTitle = ((TextView) view.findViewById(R.id.ykTitle));
		}
	}

	/**
	 * Counts one slot for each row's header, then one for each of its records, until the running
	 * index reaches the one asked for. In the setPositions example, index 4 walks header (0), c
	 * (1), header (2), a (3), b (4) and returns b. It returns null when the map is unset or the
	 * index is past the end.
	 */
	private Object getItem(int index) {

		if (positionsByLoginType == null) {
			return null;
		}
		// Starts at -1 so the first header lands on index 0.
		int item = -1;


		//TODO: Optimize this heinous performance hog
		Iterator<PortfolioSummary> rowsIterator = rows.iterator();
		while(rowsIterator.hasNext()){
			PortfolioSummary element = rowsIterator.next();
			EnumMap<StockMarketType, ArrayList<HoldingRecord>> positionsByMarket = positionsByLoginType.get(element.account);
			item++;
			if (item == index) {
				return element;
			}
			// A row whose login type or market has no list counts as a header alone.
			if (positionsByMarket != null) {
				ArrayList<HoldingRecord> records = positionsByMarket.get(element.market);
				if (records != null) {

					for (int j = 0, recordsLen = records.size(); j < recordsLen; j++) {
						item++;
						if (item == index) {
							return records.get(j);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same sum as getItem: one header per row plus that row's records. The setPositions
	 * example gives 3 headers + 4 records = 7.
	 */
	@Override
	public int getItemCount() {
		int size = 0;
		if (positionsByLoginType == null) {
			return 0;
		}
		for (final PortfolioSummary element : rows) {
			size++;
			EnumMap<StockMarketType, ArrayList<HoldingRecord>> positionsByMarket = positionsByLoginType .get(element.account);
			if(positionsByMarket != null){
				ArrayList<HoldingRecord> records = positionsByMarket.get(element.market);
				size += (records == null ? 0 : records.size());
			}
		}
		return size;
	};

	/**
	 * Skips whole record blocks at a time. An index that lands on a header returns the group type,
	 * and anything inside a block or beyond the end counts as a stock row. With blocks of 1, 2 and
	 * 1 records, headers sit at 0, 2 and 5.
	 */
	@Override
	public int getItemViewType(int index) {

		int item = -1;
		//TODO: Optimize this heinous performance hog
		Iterator<PortfolioSummary> iterator = rows.iterator();
		while(iterator.hasNext()) {
			PortfolioSummary element = iterator.next();
			item++;
			if (item == index) {
				return RECORD_TYPE_GROUP;
			}
			EnumMap<StockMarketType, ArrayList<HoldingRecord>> positionsByMarket = positionsByLoginType.get(element.account);
			if (positionsByMarket != null) {
				ArrayList<HoldingRecord> records = positionsByMarket .get(element.market);
				item += (records == null ? 0 : records.size());
			}
		}
		return RECORD_TYPE_STOCK;
	}
	/**
	 * Collects every stock row in list order, skipping headers, and finds the clicked record by
	 * identity. In the setPositions example, clicking b gives [c, a, b, d] with focus 2. If no
	 * record matches, focus stays 0.
	 */
	protected final ZxgPositionAdapter.PositionSnapshot snapshotFor(final HoldingRecord clicked){
		final ArrayList<StockItem> stocks = new ArrayList<>();
		final int itemCount = this.getItemCount();
		int focus = 0;
		int recordCount = 0;
		for(int i = 0; i < itemCount; i++){
			final Object value = getItem(i);
			if(value instanceof HoldingRecord) {
				HoldingRecord record = (HoldingRecord)value;
				final StockItem stockInfo = record.toStockInfo();
				stocks.add(stockInfo);
				if(record == clicked) {
					focus = recordCount;
				}
				recordCount++;
			}
		}
		return new ZxgPositionAdapter.PositionSnapshot(stocks, focus);
	}
	/**
	 * The stock list and focused index that the click listeners pass to positionListener.
	 */
	final class PositionSnapshot{
		public ArrayList<StockItem> list;
		public int position;

		public PositionSnapshot(final ArrayList<StockItem> list, final int position){
			this.list = list;
			this.position = position;
		}
	}
	/**
	 * Package-private; it must be set before view holders are created for clicks to be handled.
	 */
	ListCallback positionListener;

}
