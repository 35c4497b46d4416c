/*
 * Holds the views shared by every multi-chart row: a vertical and a horizontal group, each with
 * name, code, price and change texts, plus the detail callback currently tied to the row. The
 * adapter shows one group according to the view mode and fills it through bindStock, while clear
 * empties all eight texts.
 */
package cn.com.ralvilix.hq.zxg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.detail.DetailLoader;

public class ZxgStockViewHolder extends RecyclerView.ViewHolder {

    ViewGroup rootVertical, rootHorizontal;
    TextView verticalName, verticalCode, verticalPrice, verticalChange, horizontalName, horizontalCode, horizontalPrice, horizontalChange;
    /**
     * Latest callback installed for this row; callbacks compare themselves with it to ignore data
     * meant for an earlier binding.
     */
    DetailLoader.DetailCallback detailCallback;

    public ZxgStockViewHolder(View itemView) {
        super(itemView);
        rootVertical = (ViewGroup) itemView.findViewById(R.id.rootV);
        rootHorizontal = (ViewGroup) itemView.findViewById(R.id.rootH);

        verticalName = (TextView) itemView.findViewById(R.id.stockNameV);
        verticalCode = (TextView) itemView.findViewById(R.id.stockCodeV);
        verticalPrice = (TextView) itemView.findViewById(R.id.curPriceV);
        verticalChange = (TextView) itemView.findViewById(R.id.zdfV);

        horizontalName = (TextView) itemView.findViewById(R.id.stockNameH);
        horizontalCode = (TextView) itemView.findViewById(R.id.stockCodeH);
        horizontalPrice = (TextView) itemView.findViewById(R.id.curPriceH);
        horizontalChange = (TextView) itemView.findViewById(R.id.zdfH);
    }

    /**
     * Leaves visibility, the click listener and detailCallback unchanged; subclasses extend it to
     * empty their charts.
     */
    public void clear() {
        verticalName.setText(null);
        verticalCode.setText(null);
        verticalPrice.setText(null);
        verticalChange.setText(null);

        horizontalName.setText(null);
        horizontalCode.setText(null);
        horizontalPrice.setText(null);
        horizontalChange.setText(null);
    }
}
