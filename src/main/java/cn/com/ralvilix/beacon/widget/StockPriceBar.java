/*
 * Shows one quote (name, code, latest price and change percent) in a horizontal bar that can be
 * tapped to open the stock's detail screen. setStock fills priceQuery and registers this bar as
 * its listener. startQuery and stopQuery reload and cancel that query. onComplete reads the first
 * returned row into the text views and colours them by the change direction.
 */
package cn.com.ralvilix.beacon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.QuoteRequest;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.Objects;

public class StockPriceBar extends LinearLayout implements HqDataSource.Listener {
    private TextView stockNameView, stockCodeView, latestPriceView, changePercentView;
    private boolean clickListenerSet = false;

    /**
     * Public and used directly; setStock has to run before startQuery so the query has a code and
     * a listener.
     */
    public QuoteRequest priceQuery = new QuoteRequest();

    public final void setStock(String exchangeId, String stockCode) {
        // The code is sent as "exchange.code", with the two values joined by a dot.
        priceQuery.code = exchangeId + "." + stockCode;
        priceQuery.listener = this;
    }

    public StockPriceBar(Context context) {
        this(context, null);
    }

    public StockPriceBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        // Inflates the bar's child views into this layout before they are looked up by id.
        LayoutInflater.from(context).inflate(R.layout.stockprice_bar, this);
        stockNameView = (TextView)findViewById(R.id.stockNameTv);
        stockCodeView = (TextView)findViewById(R.id.stockCodeTv);
        latestPriceView = (TextView)findViewById(R.id.curPriceTv);
        changePercentView = (TextView)findViewById(R.id.zdfTv);

        int[] selectorAttr = new int[] {android.R.attr.selectableItemBackground};
        // The theme's selectable item background gives the tap feedback; the TypedArray is
        // recycled once the drawable has been read.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(selectorAttr);
        Drawable defaultSelector = ta.getDrawable(0);
        setBackground(defaultSelector);
        ta.recycle();
    }

    public final void startQuery() {
        priceQuery.reload();
    }

    public final void stopQuery() {
        priceQuery.cancel();
    }

    @Override
    public final void onComplete() {
        // An empty result leaves the views as they were.
        if (priceQuery.getCount() > 0) {
            EnumMap<QuoteField, Object> fields = priceQuery.getRow(0);
            // A missing field becomes null text rather than the string "null".
            String name = Objects.toString(fields.get(QuoteField.NAME), null);
            String code = Objects.toString(fields.get(QuoteField.CODE), null);
            stockNameView.setText(name);
            stockCodeView.setText(code);
            latestPriceView.setText(Objects.toString(fields.get(QuoteField.ZJCJ), null));
            String zdf = Objects.toString(fields.get(QuoteField.ZDF), null);
            // The percent sign is added only when there is a value, so an empty change stays
            // empty.
            if (zdf != null && zdf.length() > 0) {
                zdf += "%";
            }
            changePercentView.setText(zdf);

            int zdSymbol = 0;
            // The direction code defaults to 0 when the field is missing or not an integer, and it
            // picks the colour for both the price and the change background.
            try {
                zdSymbol = Integer.parseInt(fields.get(QuoteField.ZDSYMBOL).toString());
            } catch (Exception e) {}
            int zdColor = QuoteFormatter.getZdColor(getContext(), zdSymbol);
            latestPriceView.setTextColor(zdColor);

            GradientDrawable gradientDrawable = new GradientDrawable();
            // Eight radii, one x and one y for each of the four corners, give every corner a
            // rounding of 10.
            float[] radius = new float[8];
            for (int i = 0; i < radius.length; i++) {
                radius[i] = 10;
            }
            gradientDrawable.setCornerRadii(radius);
            gradientDrawable.setColor(zdColor);
            changePercentView.setBackgroundDrawable(gradientDrawable);

            if (!clickListenerSet) {
                // The listener captures this result's fields, name and code.
                setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View v) {
                        StockItem stock = new StockItem();
                        String exchangeId = fields.get(QuoteField.EXCHID).toString();
                        String classId = fields.get(QuoteField.CLASSID).toString();
                        Integer defaultValue = 0;
                        // Exchange and class ids that do not parse fall back to 0.
                        stock.exchangeId = NumberParser.toInteger(exchangeId, defaultValue).intValue();
                        stock.classId = NumberParser.toInteger(classId, defaultValue).intValue();
                        stock.stockCode = code;
                        stock.stockName = name;
                        StockNavigator.INSTANCE.openStockDetail(StockPriceBar.this.getContext(), stock);
                    }
                });
            }
        }
    }

    @Override
    public final void onError8(String notice) {
    }

    @Override
    public final void onNetError6(ErrorKind errorKind) {

    }
}
