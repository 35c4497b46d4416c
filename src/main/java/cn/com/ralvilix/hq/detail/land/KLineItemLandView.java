/*
 * Row view showing one QuotePoint: its time, high, open, low and last prices, plus the change
 * percent of last against the previous close. Each price is coloured by comparing it with
 * prevClose, using the up, down and flat colours from QuoteFormatter.getZdColor. The change text
 * shares the last price's colour. The layout is inflated once in the constructor, so bindData can
 * rebind the same row repeatedly.
 */
package cn.com.ralvilix.hq.detail.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.QuotePoint;

public class KLineItemLandView extends LinearLayout {
    protected TextView timeView;
    protected TextView highView;
    protected TextView openView;
    protected TextView lowView;
    protected TextView lastView;
    protected TextView changeRateView;

    public KLineItemLandView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stockdetail_kline_item_land, this);
        timeView = (TextView)findViewById(R.id.timeTv);
        highView = (TextView)findViewById(R.id.zgcjTv);
        openView = (TextView)findViewById(R.id.jrkpTv);
        lowView = (TextView)findViewById(R.id.zdcjTv);
        lastView = (TextView)findViewById(R.id.zjcjTv);
        changeRateView = (TextView)findViewById(R.id.zdfTv);
    }

    public final void bindData(QuotePoint quotePoint) {
        // A null point leaves the previous contents untouched.
        if(quotePoint == null) {
            return;
        }

        // When time is 0 the text is the date alone; otherwise both numbers are appended with no
        // separator.
        String timeStr = String.valueOf(quotePoint.date);
        if(quotePoint.time != 0) {
            timeStr += String.valueOf(quotePoint.time);
        }

        // Passing +1, -1 and 0 fetches the three colours once rather than once per field.
        int upColor = QuoteFormatter.getZdColor(getContext(), 1.0F);
        int downColor = QuoteFormatter.getZdColor(getContext(), -1.0F);
        int flatColor = QuoteFormatter.getZdColor(getContext(), 0.0F);

        timeView.setText(timeStr);

        highView.setText(quotePoint.highPrice.toString());
        // Compared as floats: a high of 10.5 against a prevClose of 10.2 gets the up colour, and
        // equal values get the flat colour.
        if(quotePoint.highPrice.floatValue() > quotePoint.prevClose.floatValue()) {
            highView.setTextColor(upColor);
        } else if(quotePoint.highPrice.floatValue() < quotePoint.prevClose.floatValue()) {
            highView.setTextColor(downColor);
        } else {
            highView.setTextColor(flatColor);
        }

        openView.setText(quotePoint.openPrice.toString());
        if(quotePoint.openPrice.floatValue() > quotePoint.prevClose.floatValue()) {
            openView.setTextColor(upColor);
        } else if(quotePoint.openPrice.floatValue() < quotePoint.prevClose.floatValue()) {
            openView.setTextColor(downColor);
        } else {
            openView.setTextColor(flatColor);
        }

        lowView.setText(quotePoint.lowPrice.toString());
        if(quotePoint.lowPrice.floatValue() > quotePoint.prevClose.floatValue()) {
            lowView.setTextColor(upColor);
        } else if(quotePoint.lowPrice.floatValue() < quotePoint.prevClose.floatValue()) {
            lowView.setTextColor(downColor);
        } else {
            lowView.setTextColor(flatColor);
        }

        lastView.setText(quotePoint.lastPrice.toString());
        // QuoteFormatter gets prevClose first and last second; the "%" sign is appended here.
        changeRateView.setText(QuoteFormatter.formatChangePercent(quotePoint.prevClose.floatValue(), quotePoint.lastPrice.floatValue()) + "%");
        if(quotePoint.lastPrice.floatValue() > quotePoint.prevClose.floatValue()) {
            lastView.setTextColor(upColor);
            changeRateView.setTextColor(upColor);
        } else if(quotePoint.lastPrice.floatValue() < quotePoint.prevClose.floatValue()) {
            lastView.setTextColor(downColor);
            changeRateView.setTextColor(downColor);
        } else {
            lastView.setTextColor(flatColor);
            changeRateView.setTextColor(flatColor);
        }
    }
}
