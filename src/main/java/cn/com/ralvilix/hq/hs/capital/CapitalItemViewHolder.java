/*
 * Holds the five text views of a capital distribution list row. Both capital list adapters use it
 * and reset it through clear.
 */
package cn.com.ralvilix.hq.hs.capital;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.util.ThemeUtils;

public final class CapitalItemViewHolder extends RecyclerView.ViewHolder {
    public TextView codeView;
    public TextView nameView;
    public TextView priceView;
    public TextView changeView;
    public TextView valueView;

    CapitalItemViewHolder(View view) {
        super(view);
        codeView = view.findViewById(R.id.stockCode);
        nameView = view.findViewById(R.id.stockName);
        priceView = view.findViewById(R.id.v0);
        changeView = view.findViewById(R.id.v1);
        valueView = view.findViewById(R.id.v2);
    }

    /**
     * Besides the placeholder text, price and change get the theme's secondary colour, because a
     * recycled holder would otherwise keep the up or down colour of its previous row.
     */
    public final void clear() {
        codeView.setText("--");
        nameView.setText("--");
        priceView.setText("--");
        changeView.setText("--");
        valueView.setText("--");
        int color = ThemeUtils.getColor(codeView.getContext(), R.attr.global_text_color_secondary);
        priceView.setTextColor(color);
        changeView.setTextColor(color);
    }
}
