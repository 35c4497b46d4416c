/*
 * Inflates the bond same-type layout into a parent and keeps its bondBack view, which
 * StockPricesView uses as the tap target.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.detail.R;

public final class BondSameTypeView {
    View backView;

    public BondSameTypeView(Context context, ViewGroup viewGroup) {
        this.backView = LayoutInflater.from(context).inflate(R.layout.bond_same_type_view, viewGroup).findViewById(R.id.bondBack);
    }
}
