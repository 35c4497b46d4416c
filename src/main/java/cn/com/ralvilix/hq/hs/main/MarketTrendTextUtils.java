/*
 * Maps a trend key, through TrendType.fromKey, to a short label on a TextView and to the screen
 * that lists matching stocks. Both methods switch over the same seven trend types. A key that does
 * not resolve leaves the view untouched and opens nothing.
 */
package cn.com.ralvilix.hq.hs.main;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.com.ralvilix.hq.hs.markettrend.TrendNavigatorKt;
import cn.com.ralvilix.hq.hs.markettrend.query.TrendType;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.util.ThemeUtils;

public final class MarketTrendTextUtils {

    /**
     * 根据趋势类型设置文本及颜色
     */
    public static void setTrendText(TextView textView, String key) {
        final TrendType type = TrendType.fromKey(key);
        if (type == null)
            return;

        String text = null;

        switch (type) {
            case Highest: text = "价格新高"; break;
            case Lowest: text = "价格新低"; break;
            case Rise: text = "连涨三天以上"; break;
            case Drop: text = "连跌三天以上"; break;
            case Belownet: text = "破净"; break;
            // These two types share one label, though openTrendPage sends them to different
            // screens.
            case Belowissueprice:
            case Dropgap:
                text = "破发";
        }

        // Any other TrendType value, such as MainPage, has no label and leaves the view as it was.
        if (text == null)
            return;

        if (AppSettings.getThemeMode() == 0) {
            final int blueColor = textView.getContext().getResources().getColor(R.color.blue_35);
            final int redColor = textView.getContext().getResources().getColor(R.color.red_C9);
            // In theme mode 0, Rise and Drop labels have their last two characters spanned in
            // red_C9 over blue_35 text; for a six-character label the span covers indices 4 to 6.
            // Other labels are plain blue_35.
            if (type == TrendType.Rise || (type == TrendType.Drop && text.length() == 6)) {
                SpannableString styledText = new SpannableString(text);
                styledText.setSpan(new ForegroundColorSpan(redColor), text.length() - 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setTextColor(blueColor);
                textView.setText(styledText);
            }
            else {
                textView.setText(text);
                textView.setTextColor(blueColor);
            }
        }
        else {
            // Other themes use the primary text colour with no span.
            textView.setText(text);
            textView.setTextColor(ThemeUtils.getAttrColor(textView.getContext(), R.attr.global_text_color_primary));
        }
    }

    public static void openTrendPage(Context ctx, String key) {
        final TrendType type = TrendType.fromKey(key);
        if (type == null)
            return;

        switch (type) {
            case Highest:
                TrendNavigatorKt.startTrendHighPrice(ctx);
                return;
            case Lowest:
                TrendNavigatorKt.startTrendLowPrice(ctx);
                return;
            case Rise:
                TrendNavigatorKt.startTrendUp3Days(ctx);
                return;
            case Drop:
                TrendNavigatorKt.startTrendDown3Days(ctx);
                return;
            case Belownet:
                TrendNavigatorKt.startTrendBreakPb(ctx);
                return;
            case Belowissueprice:
                TrendNavigatorKt.startTrendBreakIpoPrice(ctx);
                return;
            case Dropgap:
                // Dropgap is the last case, so it needs no return; other types fall out of the
                // switch and open nothing.
                TrendNavigatorKt.startTrendJumpDown(ctx);
        }
    }

}
