/*
 * Compact asset summary panel that inflates its layout into itself and keeps references to the
 * value TextViews. Package code fills those views through bindAssetValue from a TradeField-keyed
 * summary map. A missing map or value shows "--". For the profit field the text is also colored by
 * sign, with the red/green assignment taken from a cached mode value. A click listener can be
 * attached to the detail area.
 */
package cn.com.ralvilix.trade.assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.EnumMap;

public class MyAssetsBriefView extends LinearLayout {

    /**
     * These fields are package-private so that other classes in the assets package can pass them
     * to bindAssetValue.
     */
    TextView totalAssetsView;
    TextView marketValueView;
    TextView profitView;
    TextView availableCashView;
    TextView availableFundsView;
    TextView totalAssetsLabel;
    private View detailArea;

    public MyAssetsBriefView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.my_fund_view, this);

        totalAssetsView = findViewById(R.id.zzc);
        marketValueView = findViewById(R.id.cksz);
        profitView = findViewById(R.id.ccyk);
        availableCashView = findViewById(R.id.zjky);
        availableFundsView = findViewById(R.id.zjkq);
        totalAssetsLabel = findViewById(R.id.zzcLabel);
        detailArea = findViewById(R.id.zjxq);
    }

    public void setOnClickFundDetailListener(OnClickListener listener) {
        detailArea.setOnClickListener(listener);
    }

    /**
     * Writes one field's value into the given TextView as text. Only TradeField.PROINCOME also
     * changes the text color; other fields keep whatever color the view already has.
     */
    final void bindAssetValue(EnumMap<TradeField, Object> assetsSummary, TradeField field, TextView s) {
        if (assetsSummary == null) {
            s.setText("--");
            return;
        }

        Object value = assetsSummary.get(field);
        if (value == null) {
            s.setText("--");
            return;
        }

        s.setText(value.toString());
        if (field == TradeField.PROINCOME) {
            float profit = 0f;
            // Text that does not parse leaves profit at 0, so the primary text color is used. For
            // example, "--" gives profit 0, neither sign branch matches, and the color stays
            // primary.
            try {
                profit  = Float.parseFloat(value.toString());
            } catch (Exception e) {}
            int color = ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_primary);
            // The color mode is read from the shared TradeCache state on every bind, so a change
            // there affects the next bind.
            int colorMode = TradeCache.getState().pageNo;
            int upColor;
            int downColor;
            // 1: red for gains, green for losses; 2: the reverse; otherwise no coloring
            if (colorMode != 1) {
                if (colorMode != 2) {
                    upColor = color;
                    downColor = upColor;
                } else {
                    downColor = ThemeUtils.getAttrColor(getContext(), R.attr.global_stock_color_zd_red);
                    upColor = ThemeUtils.getAttrColor(getContext(), R.attr.global_stock_color_zd_green);
                }
            } else {
                upColor = ThemeUtils.getAttrColor(getContext(), R.attr.global_stock_color_zd_red);
                downColor = ThemeUtils.getAttrColor(getContext(), R.attr.global_stock_color_zd_green);
            }
            // Worked example: "12.5" in mode 1 takes upColor, which is red. "-3" in mode 2 takes
            // downColor, which is also red. A value of exactly 0 keeps the primary color in every
            // mode.
            if(profit > 0){
                color = upColor;
            } else if(profit < 0){
                color = downColor;
            }
            s.setTextColor(color);
        }
    }
}
