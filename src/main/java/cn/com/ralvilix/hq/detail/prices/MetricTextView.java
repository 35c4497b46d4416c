/*
 * Binds one quote field from a quote map to a TextView, formatting the text by which field it is,
 * and colours that text from a sign value through QuoteFormatter.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.widget.TextView;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.EnumMap;

public final class MetricTextView {
    private QuoteField metric;
    private TextView textView;

    public MetricTextView(TextView textView, QuoteField quoteField) {
        this.textView = textView;
        this.metric = quoteField;
    }

    /**
     * A null map changes nothing, and a map without this field shows "--". ZJCJ, DWJZ and ZHD are
     * shown with toString, and ZDF gains "%", so 1.25 becomes "1.25%". Any other field leaves the
     * current text untouched.
     */
    public final void bindValue(EnumMap<QuoteField, Object> enumMap) {
        if (enumMap != null) {
            Object value = enumMap.get(this.metric);
            if (value == null) {
                this.textView.setText("--");
                return;
            }
            Integer zdSymbol = (Integer) enumMap.get(QuoteField.ZDSYMBOL);
            switch (this.metric) {
                case ZJCJ:
                case DWJZ:
                    this.textView.setText(value.toString());
                    return;
                case ZHD:
                    if (zdSymbol != null && zdSymbol.intValue() > 0) {
                        this.textView.setText(value.toString());
                        return;
                    }
                    this.textView.setText(value.toString());
                    return;
                case ZDF:
                    if (zdSymbol == null || zdSymbol.intValue() <= 0) {
                        this.textView.setText(value.toString() + "%");
                        return;
                    }
                    this.textView.setText(value.toString() + "%");
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Colouring is kept apart from bindValue, so callers pass the sign themselves after binding.
     */
    public final void setTextColor(int zdSign) {
        QuoteFormatter.applyTextColor(this.textView, zdSign);
    }
}
