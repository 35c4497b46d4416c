/*
 * Vertical layout that shows a transfer record above a sign tip built from three styled strings.
 * The record part holds the stock code with its end masked, the action through BsFlagUtil, and the
 * deal time. Every constructor runs initView, which inflates the layout and builds the tip once.
 * setData fills the record fields and can be called again for another record.
 * setTransferNoSignedViewListener attaches a handler for taps on the tip.
 */
package cn.com.ralvilix.talent.portfolio;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.DealRecord;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.Arrays;

public class PortfolioTransferNoSignedView extends LinearLayout {
    private TextView stockCodeView;
    private TextView bsFlagView;
    private TextView dateView;
    private TextView signTipView;

    public PortfolioTransferNoSignedView(Context context) {
        super(context);
        initView(context);
    }

    public PortfolioTransferNoSignedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(11)
    public PortfolioTransferNoSignedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public PortfolioTransferNoSignedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated with this view as its parent, so the findViewById calls below
        // search inside this view.
        LayoutInflater.from(context).inflate(R.layout.portfolio_detail_transfer_nosigned, this);

        stockCodeView = (TextView)findViewById(R.id.stkCodeTv);
        bsFlagView = (TextView)findViewById(R.id.bsFlagTv);
        dateView = (TextView)findViewById(R.id.dateTv);
        signTipView = (TextView)findViewById(R.id.signTipTv);

        // The first string keeps the default text color, the second gets the theme's link color
        // and the third the theme's secondary color. Each span covers its whole string.
        String tip1 = getResources().getString(R.string.portfolioSignTip1);
        String tip2 = getResources().getString(R.string.portfolioSignTip2);
        Spannable linkTip = new SpannableString(tip2);
        linkTip.setSpan(new ForegroundColorSpan(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_link)), 0,
                tip2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String tip3 = getResources().getString(R.string.portfolioSignTip3);
        Spannable secondaryTip = new SpannableString(tip3);
        secondaryTip.setSpan(new ForegroundColorSpan(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_secondary)), 0,
                tip3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Calling setText and then appending twice keeps the three parts in order in one TextView.
        signTipView.setText(tip1);
        signTipView.append(linkTip);
        signTipView.append(secondaryTip);
    }

    public void setData(final DealRecord record) {
        String codeText = record.code;
        // A code of four or more characters keeps its first three and stars the rest, e.g.
        // "123456" becomes "123***". Null or shorter codes are shown unchanged.
        if (codeText != null && codeText.length() >= 4) {
            // Length minus three stars covers exactly the characters after the kept prefix.
            char[] codeChars = new char[codeText.length()-3];
            Arrays.fill(codeChars, '*');
            codeText = codeText.substring(0, 3) + new String(codeChars);
        }
        stockCodeView.setText(codeText);

        BsFlagUtil.bindBsFlag(bsFlagView, record.action);

        String dateText = "成交时间" + record.date + " " + record.time;
        dateView.setText(dateText);
    }

    /**
     * A null listener leaves any earlier click handler on the tip in place.
     */
    public void setTransferNoSignedViewListener(final NoSignedListener listener) {
        if (listener != null) {
            signTipView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    listener.onSignClicked();
                }
            });
        }
    }

    public interface NoSignedListener {
        void onSignClicked();
    }
}
