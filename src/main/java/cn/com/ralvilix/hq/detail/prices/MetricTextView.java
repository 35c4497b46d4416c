package cn.com.ralvilix.hq.detail.prices;

import android.widget.TextView;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.EnumMap;

/**
 * Writes one quote field into a TextView.
 */
public final class MetricTextView {
    private QuoteField metric;
    private TextView textView;

    public MetricTextView(TextView textView2, QuoteField quoteField) {
        this.textView = textView2;
        this.metric = quoteField;
    }

    /**
     * A null map leaves the text unchanged, and a missing value shows "--". Only ZJCJ, DWJZ, ZHD
     * and ZDF are written. ZDF gets a "%" suffix, so 1.25 shows "1.25%".
     */
    public final void bindValue(EnumMap<QuoteField, Object> enumMap) {
        if (enumMap != null) {
            Object obj = enumMap.get(this.metric);
            if (obj == null) {
                this.textView.setText("--");
                return;
            }
            // The cast requires ZDSYMBOL to be stored as an Integer or absent.
            Integer num = (Integer) enumMap.get(QuoteField.ZDSYMBOL);
            switch (this.metric) {
                case ZJCJ:
                case DWJZ:
                    this.textView.setText(obj.toString());
                    return;
                case ZHD:
                    if (num != null && num.intValue() > 0) {
                        this.textView.setText(obj.toString());
                        return;
                    }
                    this.textView.setText(obj.toString());
                    return;
                case ZDF:
                    if (num == null || num.intValue() <= 0) {
                        this.textView.setText(obj.toString() + "%");
                        return;
                    }
                    this.textView.setText(obj.toString() + "%");
                    return;
                default:
                    return;
            }
        }
    }

    public final void setTextColor(int i) {
        QuoteFormatter.applyTextColor(this.textView, i);
    }
}
