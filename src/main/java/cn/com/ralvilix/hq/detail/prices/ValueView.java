/*
 * Displays price, change and change percentage, each through a MetricTextView bound to one quote
 * field. update pushes a quote map to all three binders and then recolors them from the ZDSYMBOL
 * entry. Both constructors share setupViews, which falls back to a default triple of fields. A tap
 * on the price passes its current text to OnPriceClickListener, which is read at click time and so
 * can be set after construction.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;

public final class ValueView implements PriceUpdater {
    private MetricTextView priceBinder;
    private MetricTextView changeBinder;
    private MetricTextView percentBinder;
    OnPriceClickListener listener;

    public ValueView(Context context, ViewGroup parent) {
        setupViews(context, parent, null);
    }

    public ValueView(Context context, ViewGroup parent, QuoteField[] metricFields) {
        setupViews(context, parent, metricFields);
    }

    @Override
    public final void update(EnumMap<QuoteField, Object> data) {
        if (data == null) {
            return;
        }

        if (this.priceBinder != null) {
            this.priceBinder.bindValue(data);
        }

        if (this.changeBinder != null) {
            this.changeBinder.bindValue(data);
        }

        if (this.percentBinder != null) {
            this.percentBinder.bindValue(data);
        }

        // ZDSYMBOL must be absent or an Integer; a value of any other type fails this cast.
        final Integer zdSymbolValue = (Integer) data.get(QuoteField.ZDSYMBOL);
        if (zdSymbolValue != null) {
            this.priceBinder.setTextColor(zdSymbolValue);
            this.changeBinder.setTextColor(zdSymbolValue);
            this.percentBinder.setTextColor(zdSymbolValue);
        }
    }

    private void setupViews(Context context, ViewGroup parent, QuoteField[] metricFields) {
        final View root = LayoutInflater.from(context).inflate(R.layout.stock_value_view, parent);

        // Fields are used by position: index 0 feeds the price, 1 the change and 2 the percentage.
        // A longer array uses only its first three entries, while a null or shorter array is
        // replaced as a whole.
        if (metricFields == null || metricFields.length < 3) {
            metricFields = new QuoteField[]{QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF};
        }

        final TextView priceView = root.findViewById(R.id.tvPrices);
        priceView.getCurrentTextColor();
        this.priceBinder = new MetricTextView(priceView, metricFields[0]);

        priceView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (listener != null) {
                    // Sends the text as it is shown at the moment of the tap, not a value taken
                    // from the last map.
                    listener.onPriceTextClick(priceView.getText().toString());
                }
            }
        });

        final TextView changeView = root.findViewById(R.id.tvZhd);
        changeView.getCurrentTextColor();
        this.changeBinder = new MetricTextView(changeView, metricFields[1]);

        final TextView ratioView = root.findViewById(R.id.tvZdf);
        ratioView.getCurrentTextColor();
        this.percentBinder = new MetricTextView(ratioView, metricFields[2]);
    }

    public interface OnPriceClickListener {
        void onPriceTextClick(String priceValue);
    }
}
