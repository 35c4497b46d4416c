/*
 * Inflates the fund_type_view layout into a parent and fills its fund-type text from the JJLX
 * entry of a quote map.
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

public final class FundTypeView {

    private TextView typeView; // 基金类型

    private TextView riskView; // 基金风险评级

    public FundTypeView (Context context, ViewGroup root) {
        View v = LayoutInflater.from(context).inflate(R.layout.fund_type_view, root);
        this.typeView = v.findViewById(R.id.fundType);
        this.riskView = v.findViewById(R.id.fundRisk);
    }

    /**
     * A null map or a missing JJLX entry leaves the type text as it was.
     */
    public final void bindFundType (EnumMap<QuoteField, Object> priceMap) {
        if (priceMap == null) return;
        Object fundType = priceMap.get(QuoteField.JJLX);
        if (fundType != null) {
            typeView.setText(fundType.toString());
        }
    }
}
