/*
 * Feeds a GridView with at most the first three stocks of one section. Each cell shows name and
 * code, plus the ZDF value colored by the ZDSYMBOL field when a quote is attached.
 * InvestHotAdapter sets group, groups and groupPosition before attaching this adapter. Taps report
 * those values with the stock index to the StockClickListener.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.ralvilix.home.data.HotModels.InvestmentItem;
import cn.com.ralvilix.home.data.HotModels.HotStock;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.AutoResizeTextView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

final class StockGridAdapter extends BaseAdapter {
    /**
     * Section whose stocks are shown, and null empties the grid. When it is non-null its stocks
     * list must be non-null, because getCount calls size on it.
     */
    InvestmentItem group;
    /**
     * Full section list and this section's index. They are not used for display, only passed back
     * on clicks.
     */
    List<InvestmentItem> groups;
    int groupPosition = 0;

    private final Context context;
    private StockClickListener listener;

    interface StockClickListener {
        void onStockClick(int groupPosition, int stockPosition, List<InvestmentItem> groups);
    }

    public StockGridAdapter(Context context, StockClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        if (group == null) {
            return 0;
        } else {
            // Caps the count at 3: 5 stocks give 3 cells and 2 give 2. With exactly one cell,
            // getView switches to the single-cell layout.
            if (group.stocks.size() > 3) {
                return 3;
            } else {
                return group.stocks.size();
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        return group.stocks.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int tempPosition, View convertView, final ViewGroup parent) {
        final int position = tempPosition;
        View itemView;
        // convertView is never reused, so every call inflates a new cell.
        if (this.getCount() == 1) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            itemView = layoutInflater.inflate(R.layout.invest_hot_stock_item_single, parent, false);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            itemView = layoutInflater.inflate(R.layout.invest_hot_stock_item, parent, false);
        }
        AutoResizeTextView nameView = itemView.findViewById(R.id.stock_name);
        AutoResizeTextView codeView = itemView.findViewById(R.id.stock_code);
        AutoResizeTextView zdfView = itemView.findViewById(R.id.stock_zdf);
        HotStock stock = group.stocks.get(position);
        nameView.setText(stock.name);
        codeView.setText(stock.code);
        if (stock.extras != null) {
            // The ZDSYMBOL entry is cast to Integer and unboxed, so when extras is present it must
            // hold that key as a non-null Integer. Without extras, zdfView keeps its layout text.
            QuoteFormatter.setTextAndColor(zdfView, stock.extras, QuoteField.ZDF, QuoteFormatter.getZdColor(context, ((Integer) stock.extras.get(QuoteField.ZDSYMBOL)).intValue()));
        }
        itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // groupPosition and groups are read from the fields at click time, while position
                // is fixed when the cell was built.
                listener.onStockClick(groupPosition, position, groups);
            }
        });
        return itemView;
    }
}
