/*
 * A compound view that inflates a fixed layout into itself and exposes a plain text setter for
 * each of its five labels, so callers fill it without touching child views.
 */
package cn.com.ralvilix.trade.cashproduct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.ralvilix.trade.R;

public class CashProductBriefView extends FrameLayout {
    private TextView nameText;
    private TextView codeText;
    private TextView shareText;
    private TextView availableText;
    private TextView withdrawableText;

    /**
     * The only constructor takes an AttributeSet, matching what XML inflation calls. The child
     * views are looked up once here and kept in fields.
     */
    public CashProductBriefView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the layout's views children of the FrameLayout, so findViewById
        // below can find them.
        inflater.inflate(R.layout.cash_product_brief_view, this);

        nameText = (TextView) findViewById(R.id.name);
        codeText = (TextView) findViewById(R.id.code);
        shareText = (TextView) findViewById(R.id.share);
        availableText = (TextView) findViewById(R.id.available);
        withdrawableText = (TextView) findViewById(R.id.withdrawable);
    }

    /**
     * The setters do no formatting, so callers pass display-ready text.
     */
    public void setName(String value) {
        nameText.setText(value);
    }

    public void setCode(String value) {
        codeText.setText(value);
    }

    public void setShare(String value) {
        shareText.setText(value);
    }

    public void setAvailable(String value) {
        availableText.setText(value);
    }

    public void setWithdrawable(String value) {
        withdrawableText.setText(value);
    }
}
