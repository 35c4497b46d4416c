/*
 * Shows the values of one minute of an intraday chart: time, last price, change percent, a lot
 * value and an optional cjjj average. bindMinute reads every field at the same index from
 * MinutesData and colors the prices by their sign against the previous close.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.widget.minutes.MinutesData;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.QuoteFormatter;

public class MinuteSelectionView extends LinearLayout {
    protected TextView timeView;
    protected TextView zjcjView;
    protected TextView zdfView;
    protected TextView cjslView;
    protected TextView cjjjLabelView;
    protected TextView cjjjView;

    public MinuteSelectionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stockdetail_minute_selection_view, this);
        timeView = (TextView) findViewById(R.id.time);
        zjcjView = (TextView) findViewById(R.id.zjcj);
        cjjjLabelView = findViewById(R.id.cjjjLabel);
        cjjjView = findViewById(R.id.cjjj);
        zdfView = (TextView) findViewById(R.id.zdf);
        cjslView = (TextView) findViewById(R.id.cjsl);
    }

    /**
     * Hides or shows the cjjj label and value together; GONE also frees their space in the row.
     */
    public void setShowCjjj(final boolean showCjjj) {
        if(showCjjj) {
            cjjjLabelView.setVisibility(VISIBLE);
            cjjjView.setVisibility(VISIBLE);
        }
        else {
            cjjjLabelView.setVisibility(GONE);
            cjjjView.setVisibility(GONE);
        }
    }

    public final void bindMinute(final MinutesData minutesData, final int pos) {
        final int precision = minutesData.getPrecision();
        // Every Amount here uses the data's own precision, and the colors come from compareValue
        // against this previous close.
        final Amount prevClose = new Amount(minutesData.getPreClose(), precision);
        String time = String.valueOf(minutesData.getVolumeAt(pos));
        // The value is formatted as a clock time: 930 becomes "09:30" and 1305 becomes "13:05";
        // any other length is shown unchanged.
        if(time.length() == 3) {
            time = "0" + time.substring(0, 1) + ":" + time.substring(1);
        }
        else if(time.length() == 4) {
            time = time.substring(0, 2) + ":" + time.substring(2);
        }
        timeView.setText(time);
        final Amount lastPrice = new Amount(minutesData.getPriceAt(pos), precision);
        // An average of exactly zero is shown as "--" in the fixed flat color instead of a price.
        if(minutesData.getAverageAt(pos) == 0.f) {
            cjjjView.setText("--");
            cjjjView.setTextColor(QuoteFormatter.getFixedZdColor(0.f));
        }
        else {
            final Amount averagePrice = new Amount(minutesData.getAverageAt(pos), precision);
            cjjjView.setText(averagePrice.toString());
            QuoteFormatter.setColorByZdSign(cjjjView, averagePrice.compareValue(prevClose));
        }
        zjcjView.setText(lastPrice.toString());
        // The cjsl text comes from formatLotValue applied to getTimestampAt(pos) and
        // getEndIndex().
        cjslView.setText(QuoteFormatter.formatLotValue(Long.valueOf(minutesData.getTimestampAt(pos)), minutesData.getEndIndex()));
        QuoteFormatter.setColorByZdSign(zjcjView, lastPrice.compareValue(prevClose));
        // The percent is computed from float values and takes the same color as the last price.
        zdfView.setText(QuoteFormatter.formatChangePercent(prevClose.floatValue(), lastPrice.floatValue()) + "%");
        QuoteFormatter.setColorByZdSign(zdfView, lastPrice.compareValue(prevClose));
    }
}
