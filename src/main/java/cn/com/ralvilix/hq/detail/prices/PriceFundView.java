/*
 * Shows two quote fields as name and value pairs in an inflated layout. The constructor fixes
 * which fields are shown and writes their descriptions once. Each update call then formats those
 * same fields from a quote map into the value texts. A null field leaves its pair untouched in
 * both steps.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.EnumMap;

public final class PriceFundView implements PriceUpdater {
    QuoteField firstField;
    QuoteField secondField;
    TextView firstNameView;
    TextView secondNameView;
    TextView firstValueView;
    TextView secondValueView;

    public PriceFundView(Context context, ViewGroup parent, QuoteField firstField, QuoteField secondField) {
        this.firstField = firstField;
        this.secondField = secondField;

        // When parent is not null, inflate attaches the layout and returns parent itself, so the
        // id lookups below search the whole parent.
        final View root = LayoutInflater.from(context).inflate(R.layout.stock_pricefund_view, parent);
        this.firstNameView = root.findViewById(R.id.tvName1);
        this.secondNameView = root.findViewById(R.id.tvName2);
        this.firstValueView = root.findViewById(R.id.tvVal1);
        this.secondValueView = root.findViewById(R.id.tvVal2);

        if (this.firstField != null) {
            this.firstNameView.setText(this.firstField.desc);
        }
        if (this.secondField != null) {
            this.secondNameView.setText(this.secondField.desc);
        }
    }

    @Override
    public final void update(EnumMap<QuoteField, Object> data) {
        // A null map leaves the values shown by the last update in place.
        if (data == null) {
            return;
        }

        if (firstField != null) {
            final String val = QuoteFormatter.formatField(data, this.firstField);
            this.firstValueView.setText(val);
        }
        if (secondField != null) {
            final String val = QuoteFormatter.formatField(data, this.secondField);
            this.secondValueView.setText(val);
        }
    }
}
