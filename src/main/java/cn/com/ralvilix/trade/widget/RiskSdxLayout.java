/*
 * Shows a suitability risk-level text when the given fund data says the check applies. Both show
 * methods only ever make the layout visible and set the text; hide is the one call that empties
 * and hides it. A caller reusing the view has to call hide when the flag turns off.
 */
package cn.com.ralvilix.trade.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.fund2.FundDetail;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;

/**
 * 适当性风险提示组件
 */
public class RiskSdxLayout extends LinearLayout {

    public RiskSdxLayout(Context context) {
        super(context);
        init(context);
    }

    public RiskSdxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RiskSdxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RiskSdxLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private TextView riskView;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_risksdx_layout, this);
        riskView = findViewById(R.id.riskTv);
    }

    public final void showRisk(final FundDetail info) {
        // A null info or an isCheckSdx of false leaves the view as it was, visible or not.
        if (info != null && info.isCheckSdx()) {
            setVisibility(View.VISIBLE);
            riskView.setText(info.riskLevel);
        }
    }

    /** 从字段map中读取适当性信息并显示 */
    public final void showRiskMap(EnumMap<TradeField, String> map) {
        if (map != null) {
            String checkFlag = map.get(TradeField.IS_CHECKSDX);
            // Only the exact string "1" counts as set; any other value or a missing key changes
            // nothing.
            if (checkFlag != null && checkFlag.equals("1")) {
                setVisibility(View.VISIBLE);
                riskView.setText(map.get(TradeField.RISK_LEVEL));
            }
        }
    }

    public final void hide() {
        riskView.setText(null);
        setVisibility(GONE);
    }

}
