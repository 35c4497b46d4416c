/*
 * Inflates the A/H quote layout into a parent and keeps its text views, the clickable container
 * and the quote map that AhStockClickListener reads on each tap.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

public final class AhStockView {

    public TextView nameView;
    public TextView latestPriceView, changeRateView, diffView;
    public EnumMap<QuoteField, Object> priceMap;
    public View ahView;

    public AhStockView(Context context, ViewGroup parent) {
        // With a parent given and no attach flag, inflate attaches the layout and returns the
        // parent, so the lookups below search the whole parent.
        View root = LayoutInflater.from(context).inflate(R.layout.stock_ah_view, parent);
        nameView = root.findViewById(R.id.tvName);
        latestPriceView = root.findViewById(R.id.tvAhZjcj);
        changeRateView = root.findViewById(R.id.tvAhZdf);
        diffView = root.findViewById(R.id.tvDiff);
        ahView = root.findViewById(R.id.ahView);
        ahView.setVisibility(View.GONE);
    }
}
