/*
 * One order-book row made of name, price and amount text views inflated from bs_item_view. XML
 * attributes can preset the name text, its colour and a maximum text size shared by all three
 * views. BSContainer calls getPrice and getLevelCode when the user releases a finger on the row,
 * so the price text on screen is the price that gets reported.
 */
package cn.com.ralvilix.level2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.widget.AutoResizeTextView;

import java.util.EnumMap;

public class BSItemView extends LinearLayout {
    private AutoResizeTextView nameView;
    private AutoResizeTextView priceView;
    private AutoResizeTextView amountView;
    /**
     * Passed to BSContainer's listener on selection; stays null until setLevelCode is called.
     */
    private String levelCode;

    public BSItemView(Context context) {
        super(context);
        init(context, null);
    }

    public BSItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The inflate must come before the findViewById calls, because the three views exist only once
     * the layout is attached to this row. A zero from the attributes means "not given": size 0 and
     * colour 0 both keep the layout's defaults. As a result, colour value 0 can never be applied
     * from XML.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.bs_item_view, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BSItemView);
        String name = a.getString(R.styleable.BSItemView_name);
        int nameColor = a.getColor(R.styleable.BSItemView_nameColor, 0);
        // getDimensionPixelSize returns whole pixels; the value is kept as a float only to feed
        // setMaxTextSize.
        float size = a.getDimensionPixelSize(R.styleable.BSItemView_size, 0);
        a.recycle();
        nameView = (AutoResizeTextView) findViewById(cn.com.ralvilix.global.R.id.name);
        priceView = (AutoResizeTextView) findViewById(cn.com.ralvilix.global.R.id.price);
        amountView = (AutoResizeTextView) findViewById(cn.com.ralvilix.global.R.id.amount);
        if (size != 0) {
            nameView.setMaxTextSize(size);
            priceView.setMaxTextSize(size);
            amountView.setMaxTextSize(size);
        }
        if (name != null) {
            nameView.setText(name);
        }
        if (nameColor != 0) {
            nameView.setTextColor(nameColor);
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    /**
     * Returns the displayed text, so any formatting written by setPrice or applyPriceColor is
     * exactly what the select listener receives.
     */
    public String getPrice() {
        return priceView.getText().toString();
    }

    public void setPrice(String price) {
        priceView.setText(price);
    }

    /**
     * Lets QuoteFormatter fill priceView from the given quote field. Whatever text it writes
     * becomes the value that getPrice later returns.
     */
    public final void applyPriceColor(EnumMap<QuoteField, Object> quote, QuoteField priceField) {
        QuoteFormatter.setPriceAndColor(priceView, quote, priceField);
    }

    public void setAmount(String amount) {
        amountView.setText(amount);
    }
}
