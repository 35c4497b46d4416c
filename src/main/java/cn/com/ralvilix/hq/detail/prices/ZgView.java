/*
 * Inflates the ZG entry into a given parent and exposes its tappable container and four text views
 * (name, price, change, changePct) as public fields for StockPricesView to fill.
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

public final class ZgView {
    public View backView;
    /**
     * The quote map behind the entry. StockPricesView builds the tapped StockItem from it and
     * ignores taps while it is null.
     */
    public EnumMap<QuoteField, Object> data;
    public TextView changePctView;
    public TextView changeView;
    public TextView nameView;
    public TextView priceView;

    public ZgView(Context context, ViewGroup viewGroup) {
        View root = LayoutInflater.from(context).inflate(R.layout.bond_zg_view, viewGroup);
        this.nameView = (TextView) root.findViewById(R.id.zgName);
        this.priceView = (TextView) root.findViewById(R.id.zgZjcj);
        this.changePctView = (TextView) root.findViewById(R.id.zgZdf);
        this.changeView = (TextView) root.findViewById(R.id.zgZhd);
        this.backView = root.findViewById(R.id.zgBack);
        // The entry starts GONE, and this class never makes it visible.
        this.backView.setVisibility(View.GONE);
    }
}
