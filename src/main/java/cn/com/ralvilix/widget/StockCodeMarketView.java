/*
 * A compound view that shows a stock code as text next to a market icon, both inflated from one
 * layout. The code text size comes from the code_text_size attribute, given in pixels. setMarket
 * passes the icon view and market string to MarketMarkHelper, which chooses the icon.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.MarketMarkHelper;

public class StockCodeMarketView extends LinearLayout {
    private TextView codeText;
    private ImageView marketIcon;

    public StockCodeMarketView(Context context) {
        this(context, null);
    }

    public StockCodeMarketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockCodeMarketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.stockcode_market_view, this);
        codeText = view.findViewById(R.id.stkCodeTv);
        marketIcon = view.findViewById(R.id.marketTypeTv);
        // Views built in code pass null attrs, so they skip this block and keep the text size from
        // the layout.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StockCodeMarketView, defStyle, 0);
            // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX; when the
            // attribute is absent the size is 30 pixels.
            codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(R.styleable.StockCodeMarketView_code_text_size, 30));
            ta.recycle();
        }
    }

    public void setStockCode(String Code) {
        codeText.setText(Code);
    }

    public void setMarket(String market) {
        MarketMarkHelper.applyMarketMark(marketIcon, market);
    }
}
