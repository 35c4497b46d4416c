/*
 * Binds sector rows to a RecyclerView. dataBySlot maps each row position to a quote field map.
 * Each row shows code, name, the BK_LZ_NAME field and ZDF, and a click opens the stock list built
 * from that row's map.
 */
package cn.com.ralvilix.hq.hs.section;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;

public final class SectionListAdapter extends RecyclerView.Adapter {

    /**
     * Rows are looked up by key equal to position, so keys must run from 0 to size minus one. A
     * missing key leaves that row's views showing whatever they held before.
     */
    SparseArray<EnumMap<QuoteField, Object>> dataBySlot;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.hq_hs_section_main_list_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        EnumMap<QuoteField, Object> data = (dataBySlot != null) ? dataBySlot.get(position) : null;

        if (data != null) {
            holder.stockCodeView.setText(QuoteFormatter.formatField(data, QuoteField.CODE));
            holder.stockNameView.setText(QuoteFormatter.formatField(data, QuoteField.NAME));

            // The theme's primary text color is handed to setTextAndColor for both the BK_LZ_NAME
            // and ZDF views.
            final int textColor = ThemeUtils.getThemeColor(holder.itemView.getContext(),
                    R.attr.global_text_color_primary);

            QuoteFormatter.setTextAndColor(holder.lzgView, data, QuoteField.BK_LZ_NAME, textColor);

            QuoteFormatter.setTextAndColor(holder.changeView, data, QuoteField.ZDF, textColor);

            // A fresh listener is attached on every bind, so a recycled row always opens its
            // current map.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    StockNavigator.openStockListFromFields(holder.itemView.getContext(), data);
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        // The count is the number of entries, not the largest key.
        return (dataBySlot != null) ? dataBySlot.size() : 0;
    }

    static final class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView stockCodeView;
        TextView stockNameView;
        TextView changeView;
        TextView lzgView;

        ItemViewHolder(View itemView) {
            super(itemView);
            stockCodeView = itemView.findViewById(R.id.stockCode);
            stockNameView = itemView.findViewById(R.id.stockName);
            changeView = itemView.findViewById(R.id.zdf);
            lzgView = itemView.findViewById(R.id.lzg);
        }
    }
}
