/*
 * Abstract RecyclerView adapter that shows one quote row per position: code, name and the values
 * of up to three columns. Subclasses supply each row through getRow. The row count is set
 * separately through setItemCount, so a position may have no data yet. Tapping a filled row opens
 * that stock.
 */
package cn.com.ralvilix.hq.hs.marketval;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.hs.marketdata.RankItemViewHolder;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;

public abstract class MarketValueAdapter extends RecyclerView.Adapter {

    /**
     * Set only through setItemCount and independent of getRow, so positions whose rows have not
     * arrived yet are bound as empty.
     */
    private int itemCount;
    /**
     * Public and replaceable. Binding reads at most its first three entries, in order, into the
     * three value views.
     */
    public QuoteField[] columns;

    public abstract EnumMap<QuoteField, Object> getRow(int index);

    public MarketValueAdapter() {
        this.columns = new QuoteField[]{
                QuoteField.ZDF,
                QuoteField.SYL,
                QuoteField.SJL
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankItemViewHolder vh = (RankItemViewHolder) holder;
        // May be null for a counted position with no data yet, which takes the else branch.
        EnumMap<QuoteField, Object> rowData = getRow(position);
        if (rowData != null) {
            vh.stockCodeView.setText(QuoteFormatter.formatField(rowData, QuoteField.CODE));
            vh.stockNameView.setText(QuoteFormatter.formatField(rowData, QuoteField.NAME));
            // Resolved from the current theme on every bind, so the rows follow the theme of the
            // holder's context.
            final int color = ThemeUtils.resolveColor(vh.itemView.getContext(), R.attr.global_text_color_primary);
            QuoteField[] fields = this.columns;
            // A shorter array passes null for the missing columns; for example, with two columns
            // the third value view receives a null field.
            QuoteFormatter.setTextAndColor(vh.firstValueView, rowData, fields.length > 0 ? fields[0] : null, color);
            QuoteFormatter.setTextAndColor(vh.secondValueView, rowData, fields.length >= 2 ? fields[1] : null, color);
            QuoteFormatter.setTextAndColor(vh.thirdValueView, rowData, fields.length >= 3 ? fields[2] : null, color);
            // Each bind installs a new listener that captures this row's data, replacing the
            // listener from the holder's earlier use.
            vh.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    StockNavigator.openStockFromFields(vh.itemView.getContext(), rowData);
                }
            });
        } else {
            // Clearing the texts keeps a recycled holder from showing the previous row's values
            // while its data is missing.
            vh.stockCodeView.setText(null);
            vh.stockNameView.setText(null);
            vh.firstValueView.setText(null);
            vh.thirdValueView.setText(null);
            vh.secondValueView.setText(null);
        }
    }

    public final void setItemCount(int count) {
        this.itemCount = count;
        // Rebinds every visible row, so rows that have since been loaded get drawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup holder, int position) {
        View itemView = LayoutInflater.from(holder.getContext()).inflate(R.layout.hq_hs_marketdata_distribute_listitem,
                holder, false);
        return new RankItemViewHolder(itemView);
    }
}
