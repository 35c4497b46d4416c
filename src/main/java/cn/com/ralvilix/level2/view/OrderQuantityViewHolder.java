/*
 * Shows buy and sell order-quantity statistics: order counts, average size per order, the level-1
 * sell and buy prices and one list of values per side. initView binds the views and installs one
 * QuantityAdapter per list. setData then fills the prices from the snapshot and forwards its buy
 * and sell books to onQuantities, which is also the OrderQuantityListener callback. With no
 * presenter, data reaches this holder only through setData or direct onQuantities calls.
 */
package cn.com.ralvilix.level2.view;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.BaseHqModel;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.level2.chart.OrderQuantityModel;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

public final class OrderQuantityViewHolder extends BaseLevel2View implements OrderQuantityModel.OrderQuantityListener {

    private TextView buyCountText;
    private TextView buyAvaText;
    private TextView sellCountText;
    private TextView sellAvaText;
    private TextView buyLevel1Text;
    private TextView sellLevel1Text;
    private RecyclerView buyListView;
    private RecyclerView sellListView;

    public OrderQuantityViewHolder(ViewGroup viewGroup, LayoutMode layoutMode) {
        super(viewGroup, layoutMode);
    }

    @Override
    public final void initView(View view) {
        buyCountText = view.findViewById(R.id.buyCount);
        buyAvaText = view.findViewById(R.id.buyAva);
        sellCountText = view.findViewById(R.id.sellCount);
        sellAvaText = view.findViewById(R.id.sellAva);
        buyLevel1Text = view.findViewById(R.id.b1);
        sellLevel1Text = view.findViewById(R.id.s1);
        buyListView = view.findViewById(R.id.buyList);
        sellListView = view.findViewById(R.id.sellList);

        // onQuantities later casts each list's adapter back to QuantityAdapter, so these must stay
        // the adapters on the lists.
        final QuantityAdapter buyAdapter = new QuantityAdapter();
        final QuantityAdapter sellAdapter = new QuantityAdapter();

        View buyTop = view.findViewById(R.id.buyTop);
        View sellTop = view.findViewById(R.id.sellTop);
        // Each drawable instance is set on both the buy and the sell view, one for the header
        // blocks and one border for the lists.
        GradientDrawable topGd = new GradientDrawable();
        topGd.setColor(ThemeUtils.getAttrColor(view.getContext(), R.attr.order_quantity_bg));
        topGd.setStroke(2, ThemeUtils.getAttrColor(view.getContext(), R.attr.global_divider_color));

        GradientDrawable border = new GradientDrawable();
        border.setStroke(2, ThemeUtils.getAttrColor(view.getContext(), R.attr.global_divider_color));
        buyListView.setBackgroundDrawable(border);
        sellListView.setBackgroundDrawable(border);
        buyTop.setBackgroundDrawable(topGd);
        sellTop.setBackgroundDrawable(topGd);

        buyListView.setAdapter(buyAdapter);
        sellListView.setAdapter(sellAdapter);
        // Only the Long layout caps each list at 24 rows; other modes keep the adapter's own
        // limit.
        switch (layoutMode) {
            case Long:
                buyAdapter.rowLimit = 24;
                sellAdapter.rowLimit = 24;
                break;
            default:
                break;
        }
    }

    @Override
    public final int layoutResource(LayoutMode mode) {
        // The choice follows the holder's layoutMode field, not the mode argument; a value not
        // listed reaches the default label and gets the Long layout.
        switch (layoutMode) {
            default:
            case Long:
                return R.layout.order_quantity_view;
            case Land:
                return R.layout.order_quantity_view_land;
            case Short:
                return R.layout.order_quantity_view_short;
        }
    }

    @Override
    protected final BaseHqModel createPresenter() {
        // This holder has no model of its own; its data comes from setData.
        return null;
    }

    @Override
    public final void setData(Level2Data level2Data) {
        super.setData(level2Data);
        // Level-1 sell and buy prices are read from the snapshot's field map, with colour applied
        // by QuoteFormatter.
        QuoteFormatter.setPriceAndColor(sellLevel1Text, level2Data.fieldValues, QuoteField.SJ1);
        QuoteFormatter.setPriceAndColor(buyLevel1Text, level2Data.fieldValues, QuoteField.BJ1);
        onQuantities(level2Data.buyBook, level2Data.sellBook);
    }

    @Override
    public final void onQuantities(OrderQuantityModel.QuantityStat buyBook, OrderQuantityModel.QuantityStat sellBook) {
        // Both books are needed; if either is missing nothing is updated and the previous text
        // stays.
        if (buyBook == null || sellBook == null) {
            return;
        }
        buyCountText.setText(buyBook.count + "笔");
        // Counts are shown with the unit 笔, and averages are formatted by Amount with 1 as its
        // second argument before the unit 手/笔.
        buyAvaText.setText(new Amount(buyBook.average, 1).toString() + "手/笔");
        sellCountText.setText(sellBook.count + "笔");
        // The adapter casts below depend on initView having set a QuantityAdapter on both lists.
        sellAvaText.setText(new Amount(sellBook.average, 1).toString() + "手/笔");
        ((QuantityAdapter) buyListView.getAdapter()).setData(buyBook.values);
        ((QuantityAdapter) sellListView.getAdapter()).setData(sellBook.values);
    }
}
