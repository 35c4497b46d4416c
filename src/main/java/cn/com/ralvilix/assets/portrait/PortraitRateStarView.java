/*
 * Shows how a bill's profit compares with other customers. bind parses the comparison rate and
 * hides the whole view when the rate is unusable; otherwise it fills a star row, a highlighted
 * rate sentence, a thumb-up line with an icon, the HS300 comparison texts and an optional share
 * button. Every constructor inflates the view's own layout, and the view shows data only after
 * bind; a share click calls back through OnShareClickListener with the title and item given to
 * bind.
 */
package cn.com.ralvilix.assets.portrait;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.AssetReportBase;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class PortraitRateStarView extends LinearLayout {
    public PortraitRateStarView( final Context context) {
        super(context);
        initViews(context);
    }

    public PortraitRateStarView( final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PortraitRateStarView( final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PortraitRateStarView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private RecyclerViewIgnoreSizeHint starRecycler;
    private TextView pkCsRateTv;
    private TextView thumbUpNumTv;
    private TextView hs300ZdfTv;
    private TextView pkHs300Tv;
    private ImageView shareBtn;
    /**
     * Read at click time, so a later bind's listener replaces the earlier one.
     */
    private OnShareClickListener shareListener;

    private void initViews(final Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates into this LinearLayout itself, so the layout's children become children of this
        // view.
        inflater.inflate(R.layout.portrait_rate_star_view, this);
        starRecycler = (RecyclerViewIgnoreSizeHint) findViewById(R.id.starRcv);
        pkCsRateTv = (TextView) findViewById(R.id.pkCsRateText);
        thumbUpNumTv = (TextView) findViewById(R.id.thumbUpNum);
        hs300ZdfTv = (TextView) findViewById(R.id.hs300Zdf);
        pkHs300Tv = (TextView) findViewById(R.id.pkHs300);
        shareBtn = (ImageView) findViewById(R.id.share);
    }

    public final void bind( final String title, final AssetReportBase item, final OnShareClickListener listener) {
        double pkRate;
        try {
            // Any parse failure, including a null rate, counts as 0.
            pkRate = Double.parseDouble(item.pkCsRate);
        } catch (Exception ignored) {
            pkRate = 0;
        }

        // Values outside 0..100 are treated as 0, and 0 hides the whole view; for example "120" or
        // "abc" hide it, while "35.2" shows it.
        if (0 > pkRate || 100 < pkRate) {
            pkRate = 0;
        }

        if (0 == pkRate) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        RateStarAdapter adapter = new RateStarAdapter(pkRate);
        starRecycler.setAdapter(adapter);
        if (item.pkCsRate != null) {
            String strDesc = "我的收益战胜了 " + item.pkCsRate + "% 的银河客户";
            SpannableString ss = new SpannableString(strDesc);
            // the rate starts right after the 8-character prefix
            int start = 8;
            // For example, a rate of "85.5" gives spans from 8 to 13, which cover "85.5%" with the
            // warning colour and the number text size.
            ss.setSpan(new ForegroundColorSpan(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_warn)),
                start, start+item.pkCsRate.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int size = getResources().getDimensionPixelSize(R.dimen.global_textsize_number_primary);
            ss.setSpan(new AbsoluteSizeSpan(size), start,
                start+item.pkCsRate.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pkCsRateTv.setText(ss);
        }

        int thumbUp;
        try {
            // A non-numeric or null count becomes 0.
            thumbUp = Integer.parseInt(item.thumbUpNum);
        } catch (Exception ignored) {
            thumbUp = 0;
        }

        // The thumb-up line is shown only for a positive count; otherwise it is made invisible but
        // keeps its space in the layout.
        if (0 < thumbUp) {
            thumbUpNumTv.setVisibility(View.VISIBLE);
            String strThumbUpNum = "银河为我 点赞 " + item.thumbUpNum;
            Drawable image = getResources().getDrawable(R.drawable.icon_thumbup);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
            SpannableString thumbUpSS = new SpannableString(strThumbUpNum);
            // The icon replaces the two characters at indices 5 and 6, the word after the first
            // space.
            thumbUpSS.setSpan(span, 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            thumbUpNumTv.setText(thumbUpSS);
        } else {
            thumbUpNumTv.setVisibility(View.INVISIBLE);
        }

        PortraitTextUtils.setBsStatus(pkHs300Tv, item.pkHs300Flag);
        // The change text, with its label, is set only when the value passes the TextViewUtils
        // check.
        TextViewUtils.setTextWhenValid(hs300ZdfTv, item.hs300Zdf, "沪深300涨跌幅 " + item.hs300Zdf);
        shareListener = listener;
        // The share button appears only when shareFlag is exactly "1"; its click is throttled and
        // forwards the title and item of this bind.
        if ("1".equals(item.shareFlag)) {
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick( final View variant) {
                    if (null != shareListener) {
                        shareListener.onShare(title, item);
                    }
                }
            });
        } else {
            shareBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Implemented by PortraitMonthlyBillFragment, which opens the share screen for the bound bill.
     */
    public interface OnShareClickListener {
        void onShare( String title,  AssetReportBase item);
    }
}
