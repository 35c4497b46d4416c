/*
 * Shows one row per stock in an HqDataSource, followed by a tip row. Each stock row binds the
 * name, a market-prefixed code, price and change from its quote row. It also shows a margin tag
 * looked up in relationMap by "code.exchangeId", and a favourite button that adds the stock to
 * FavoriteStore's "default" list when it is not already there. The holder keeps the code, name and
 * exchange id from the latest bind so its click handler can use them.
 */
package cn.com.ralvilix.bbi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.EnumMap;
import java.util.Map;

public final class StockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final HqDataSource quoteList;
    /**
     * Keys are "code.exchangeId". A value of "1" or "2" picks one of two tag styles; any other
     * value, or a missing key, hides the tag.
     */
    private final Map<String, String> relationMap;

    public StockListAdapter(HqDataSource quoteList, Map<String, String> relationMap){
        this.quoteList = quoteList;
        this.relationMap = relationMap;
    }

    @Override
    public final int getItemCount() {
        // One extra row at the end for the tip
        return quoteList.getCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the last position, which equals quoteList.getCount(), is type 1, the tip. For
        // example, 5 quotes give stock rows at positions 0 to 4 and the tip at 5.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 gets a stock row.
        if (viewType != 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bbi_stock_list_item, parent, false);
            return new StockViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bbi_stock_list_tip, parent, false);
            return new TipViewHolder(v);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A tip holder needs no binding, because its text is set in its constructor.
        if (holder instanceof StockViewHolder) {
            final StockViewHolder tHolder = (StockViewHolder) holder;
            final EnumMap<QuoteField, Object> row = quoteList.getRow(position);
            final Map<String, String> relations = this.relationMap;
            final String market_prefix;
            // A null row skips binding entirely.
            if (row != null) {
                tHolder.code = String.valueOf(row.get(QuoteField.CODE));
                Object exchid = row.get(QuoteField.EXCHID);
                // An EXCHID that is not an Integer becomes 0, which gives an empty market prefix
                // and a key of "code.0".
                tHolder.exchangeId = exchid instanceof Integer ? (int) exchid : 0;
                tHolder.name = String.valueOf(row.get(QuoteField.NAME));

                // For example, code "000001" on exchange 1 looks up "000001.1".
                final String relation = relations.get(tHolder.code + "." + tHolder.exchangeId);
                // A stock whose key is absent from relationMap is bound like any other, with the
                // tag hidden.
                final String v = relation != null ? relation : "";
                if (v != null) {
                    switch (v) {
                        case "1":
                            tHolder.marginTagView.setBackgroundResource(R.drawable.bbi_relevant_rz_bg);
                            tHolder.marginTagView.setText("融资");
                            tHolder.marginTagView.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            tHolder.marginTagView.setBackgroundResource(R.drawable.bbi_relevant_rq_bg);
                            tHolder.marginTagView.setText("融券");
                            tHolder.marginTagView.setVisibility(View.VISIBLE);
                            break;
                        default:
                            tHolder.marginTagView.setVisibility(View.INVISIBLE);
                    }

                    tHolder.nameView.setText(tHolder.name);
                    // Exchange 1 gets the "SZ" prefix, exchange 2 gets "SH", and any other gets
                    // none; for example, "000001" on exchange 1 shows as "SZ000001".
                    switch (tHolder.exchangeId) {
                        case 1:
                            market_prefix = "SZ";
                            break;
                        case 2:
                            market_prefix = "SH";
                            break;
                        default:
                            market_prefix = "";
                    }

                    tHolder.codeView.setText(market_prefix + tHolder.code);
                    QuoteFormatter.setPriceAndColor(tHolder.priceView, row, QuoteField.ZJCJ);
                    // Shows ZHD followed by ZDF in parentheses, both formatted by QuoteFormatter,
                    // and colours the text by ZHD.
                    tHolder.changeView.setText(QuoteFormatter.formatField(row, QuoteField.ZHD) + "(" + QuoteFormatter.formatField(row, QuoteField.ZDF) + ")");
                    QuoteFormatter.setColorByPrice(tHolder.changeView, row, QuoteField.ZHD);
                    // For a stock already in the list, the tag and click listener are cleared so
                    // the button does nothing. Otherwise the holder becomes the listener and the
                    // tag holds the row.
                    boolean stockExists = FavoriteStore.getInstance().contains("default", tHolder.code, tHolder.name, tHolder.exchangeId);
                    if (stockExists) {
                        ((StockViewHolder) holder).favoriteView.setImageResource(R.drawable.check_btn_select);
                        ((StockViewHolder) holder).favoriteView.setTag(null);
                        ((StockViewHolder) holder).favoriteView.setOnClickListener(null);

                    } else {
                        ((StockViewHolder) holder).favoriteView.setImageResource(R.drawable.plus_gold);
                        ((StockViewHolder) holder).favoriteView.setTag(row);
                        ((StockViewHolder) holder).favoriteView.setOnClickListener(tHolder);
                    }
                }
            }
        }
    }

    /**
     * Reads the cached stock-list tip once, when the holder is created. If no tip is cached, the
     * layout's own text stays.
     */
    static final class TipViewHolder extends RecyclerView.ViewHolder{
        private TextView tipView;

        TipViewHolder(View itemView){
            super(itemView);

            tipView = itemView.findViewById(R.id.listTip);
            Notice tip = TipCache.getTip(TipType.DKB_STKLIST_TIPS);
            if (tip != null){
                tipView.setText(tip.content);
            }
        }
    }

    /**
     * name, code and exchangeId are set in onBindViewHolder before this holder becomes the click
     * listener, so onClick acts on the latest bound stock.
     */
    public static final class StockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView marginTagView;
        final TextView nameView;
        final TextView codeView;
        final TextView priceView;
        final TextView changeView;
        final ImageView favoriteView;

        String name;
        String code;
        int exchangeId;

        public StockViewHolder(View itemView) {
            super(itemView);

            marginTagView = (TextView) itemView.findViewById(R.id.rzrq);
            nameView = (TextView) itemView.findViewById(R.id.name);
            codeView = (TextView) itemView.findViewById(R.id.code);
            priceView = (TextView) itemView.findViewById(R.id.price);
            changeView = (TextView) itemView.findViewById(R.id.zhd);
            favoriteView = (ImageView) itemView.findViewById(R.id.zx);
        }

        @Override
        public final void onClick(View v) {
            // Adds to the same "default" list that onBindViewHolder checks, and switches the icon
            // right away without waiting for a rebind.
            FavoriteStore.getInstance().add("default", code, name, exchangeId);
            this.favoriteView.setImageResource(R.drawable.check_btn_select);
        }
    }
}
