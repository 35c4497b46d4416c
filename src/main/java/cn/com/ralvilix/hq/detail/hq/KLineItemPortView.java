/*
 * Renders one K-line point as two texts: a time or date label, and a single line of open, high,
 * low, close and change percent. Each number is colored by comparing it with prevClose, and the
 * colors are applied as spans over that number's exact characters.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.QuotePoint;
import cn.com.ralvilix.util.QuoteFormatter;

public class KLineItemPortView extends LinearLayout {
    protected TextView timeView;
    protected TextView valueView;

    public KLineItemPortView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stockdetail_kline_item_port, this);
        timeView = findViewById(R.id.timeTv);
        valueView = findViewById(R.id.valueTv);
    }

    public final void setItem(final QuotePoint item) {
        // A null point leaves both texts unchanged.
        if(item == null) {
            return;
        }
        String text = String.valueOf(item.date);
        // A non-zero time takes precedence over the date. A colon goes before the last two digits,
        // so 930 becomes "9:30" and 1455 becomes "14:55"; one or two digits are shown as they are.
        if(item.time != 0) {
            text = String.valueOf(item.time);
            if(text.length() > 2) {
                final int pos = text.length() - 2;
                text = text.substring(0, pos) + ":" + text.substring(pos);
            }
        }
        else if(text.length() == 8) {
            text = text.substring(4, 6) + "-" + text.substring(6);
        }

        final int pos1 = QuoteFormatter.getZdColor(getContext(), 1.f);
        final int neg1 = QuoteFormatter.getZdColor(getContext(), -1.f);
        final int zero = QuoteFormatter.getZdColor(getContext(), 0.f);
        timeView.setText(text);

        String openText = item.openPrice.toString();
        // Open, high, low and close each take the up color above prevClose, the down color below
        // it and the flat color when equal.
        final int openColor = item.openPrice.floatValue() > item.prevClose.floatValue() ? pos1 : item.openPrice.floatValue() < item.prevClose.floatValue() ? neg1 : zero;
        String highText = item.highPrice.toString();
        final int highColor = item.highPrice.floatValue() > item.prevClose.floatValue() ? pos1 : item.highPrice.floatValue() < item.prevClose.floatValue() ? neg1 : zero;
        String lowText = item.lowPrice.toString();
        final int lowColor = item.lowPrice.floatValue() > item.prevClose.floatValue() ? pos1 : item.lowPrice.floatValue() < item.prevClose.floatValue() ? neg1 : zero;
        String closeText = item.lastPrice.toString();
        final int closeColor = item.lastPrice.floatValue() > item.prevClose.floatValue() ? pos1 : item.lastPrice.floatValue() < item.prevClose.floatValue() ? neg1 : zero;
        String zf = QuoteFormatter.formatChangePercent(item.prevClose.floatValue(), item.lastPrice.floatValue()) + "%";
        // Each label is one character and each gap is one ideographic space, so the offsets
        // recorded after every label mark where the next number starts.
        text = "开" + openText + "　高";
        final int pos2 = text.length();
        text += highText + "　低";
        final int pos3 = text.length();
        text += lowText + "　收";
        final int pos4 = text.length();
        text += closeText + "　幅";
        final int pos5 = text.length();
        text += zf;

        final SpannableString spannableString = new SpannableString(text);
        // The open value begins at index 1, right after its one-character label; with open text
        // "10.5", for example, the span covers indexes 1 to 5.
        spannableString.setSpan(new ForegroundColorSpan(openColor), 1, 1 + openText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(highColor), pos2, pos2 + highText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(lowColor), pos3, pos3 + lowText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(closeColor), pos4, pos4 + closeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The change percent, including its % sign, uses the close color, since both compare the
        // last price with prevClose.
        spannableString.setSpan(new ForegroundColorSpan(closeColor), pos5, pos5 + zf.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        valueView.setText(spannableString);
    }
}
