/*
 * Shows a label and a value in an inflated layout. The label comes from the name XML attribute or
 * from setName. The value's text and color are set directly, or from a quote map through
 * QuoteFormatter.
 */
package cn.com.ralvilix.hq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.EnumMap;

public class NameValueView extends RelativeLayout{
    private TextView nameView;
    private TextView valueView;

    public NameValueView(Context context) {
        super(context);
        init(context, null);
    }

    public NameValueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs){
        // With no attributes, as from the one-argument constructor, getString yields null and the
        // label starts out empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NameValueView);
        final String nameText = typedArray.getString(R.styleable.NameValueView_name);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.name_value_view, this);
        nameView = findViewById(R.id.name);
        valueView = findViewById(R.id.value);

        nameView.setText(nameText);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setValueColor(int color) {
        valueView.setTextColor(color);
    }

    public void setValueColorByZdSign(int zdSign) {
        QuoteFormatter.setColorByZdSign(valueView, zdSign);
    }

    public final void bindValue(EnumMap<QuoteField, Object> quotes, QuoteField field) {
        // Read from the current theme on each call and handed to QuoteFormatter with the map and
        // field. Only the value view is updated; the label is left as it is.
        int zdFlatColor = ThemeUtils.getThemeColor(getContext(), R.attr.global_stock_color_zd_flat);
        QuoteFormatter.setTextAndColor(valueView, quotes, field, zdFlatColor);
    }
}
