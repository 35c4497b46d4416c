/*
 * Shows a fund's transfer-mode label, trading status and market-maker count in the fund_type_view
 * layout. The constructor picks the label once from the StockItem's board class and remembers
 * classId. bindStatus is then called with each quote map to fill the status, and the market-maker
 * count for the GZ_ZSZR class only.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;

import java.util.EnumMap;

public final class FundStatusView {

    private TextView marketMakerView;
    private TextView statusView;
    private int classId;

    public FundStatusView(Context context, ViewGroup root, StockItem stockItem) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.fund_type_view, root);
        TextView riskTypeView = itemView.findViewById(R.id.fundRisk);
        this.marketMakerView = itemView.findViewById(R.id.zsssl);
        this.statusView = itemView.findViewById(R.id.fundType);
        // Without a StockItem, classId stays 0, and the label and market-maker view keep their
        // layout defaults.
        if (stockItem == null) return;
        classId = stockItem.classId;
        // Boards are tested in this order and the first match wins; with no match the label is set
        // to null, which leaves it blank.
        String riskType = null;
        if (stockItem.isClass(MarketBoard.GZ_ZSZR)) {
            riskType = context.getResources().getString(R.string.hk_zszr);
        }
        else if (stockItem.isClass(MarketBoard.GZ_XYZR)) {
            riskType = context.getResources().getString(R.string.hk_jjzr);
        }
        else if (stockItem.isClass(MarketBoard.GZ_LWZR)) {
            riskType = context.getResources().getString(R.string.lwzr);
        }
        else if (stockItem.isClass(MarketBoard.GZ_TS)) {
            riskType = context.getResources().getString(R.string.tszr);
        }
        else if (stockItem.isClass(MarketBoard.GZ_B_TO_H)) {
            riskType = context.getResources().getString(R.string.hk_b_to_h);
        }

        riskTypeView.setText(riskType);

        if (classId == MarketBoard.GZ_ZSZR.id) {
            this.marketMakerView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the count's space in the row.
            this.marketMakerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keys missing from the map keep whatever text was shown before.
     */
    public final void bindStatus(EnumMap<QuoteField, Object> priceMap) {
        if (priceMap == null) return;
        Object value = priceMap.get(QuoteField.GZSTATUS);
        if (value != null) {
            statusView.setText(value.toString());
        }
        // 添加做市商家数显示：
        if (classId == MarketBoard.GZ_ZSZR.id) {
            value = priceMap.get(QuoteField.ZSSSL);
            if (value != null) {
                // For example, a value of 5 shows as "  (5家做市商)".
                marketMakerView.setText("  (" + value.toString() + "家做市商)");
            }
        }
    }

}
