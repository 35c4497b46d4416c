/*
 * Horizontal row view that inflates bs5_item_view into itself and shows a name, a price and an
 * amount. The name comes from the styleable attribute name or from setName. The price text and
 * color are set by QuoteFormatter from a quote-field map. A code string is held for callers but
 * never displayed.
 */
package cn.com.ralvilix.hq.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.EnumMap;

public class BS5ItemView extends LinearLayout {
    /**
     * Plain holder for the caller; no view in this class shows it.
     */
    private String code;
    private TextView nameView;
    private TextView priceView;
    private TextView amountView;

    public BS5ItemView(Context context) {
        super(context);
        // The single-argument constructor passes null attributes, so the name starts out null.
        init(context, null);
    }

    public BS5ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public BS5ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // Inflating with this view as the root attaches the children, which lets the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.bs5_item_view, this);

        // With null attrs this returns the default values, so the name read below is null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BS5ItemView);

        String name = typedArray.getString(R.styleable.BS5ItemView_name);
        // The TypedArray is recycled right after the single read, since the name string is already
        // copied out.
        typedArray.recycle();

        nameView = (TextView) findViewById(R.id.name);
        priceView = (TextView) findViewById(R.id.price);
        amountView = (TextView) findViewById(R.id.amount);

        // Sets the initial name from the attribute; setName can replace it later.
        nameView.setText(name);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * Returns the text on screen, so after clear this is an empty string rather than null.
     */
    public String getPrice() {
        return priceView.getText().toString();
    }

    /**
     * Both the text and the color of the price view are left to QuoteFormatter, which gets the map
     * and the chosen field.
     */
    public final void bindPriceColors(EnumMap<QuoteField, Object> values, QuoteField bxjgField) {
        QuoteFormatter.setPriceAndColor(priceView, values, bxjgField);
    }

    public void setAmount(String amount) {
        amountView.setText(amount);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Empties only the price and the amount; the name and the code stay.
     */
    public final void clear() {
        this.priceView.setText(null);
        this.amountView.setText(null);
    }

}
