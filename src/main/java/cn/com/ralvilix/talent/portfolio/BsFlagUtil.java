/*
 * Turns a buy/sell flag string into display text and a theme color, and applies both to a TextView
 * as a colored rounded badge. bindBsFlag calls bsFlagText first and stops with no background when
 * the flag is not recognized; otherwise it calls bsFlagColor for the badge fill. Only the strings
 * "1" (buy) and "0" (sell) are recognized, and both helpers test them the same way.
 */
package cn.com.ralvilix.talent.portfolio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.util.ThemeUtils;

public final class BsFlagUtil {
    /**
     * 绑定买卖标志
     */
    public static void bindBsFlag(TextView textView, String bsFlag) {
        if (textView == null) {
            return;
        }
        String text = bsFlagText(bsFlag);
        textView.setText(text);
        // Null or unrecognized flags give empty text, so any earlier badge background on this view
        // is cleared and no color is resolved.
        if (text.length() == 0) {
            textView.setBackgroundDrawable(null);
            return;
        }
        int[] ids = {R.attr.tg_portfolio_bsflag_textcolor_withbg};
        int[] values = ThemeUtils.resolveColors(textView.getContext(), ids);
        textView.setTextColor(values[0]);
        // mutate() gives this view its own drawable state, so the setColor call below does not
        // recolor other views that use the same shape resource.
        GradientDrawable drawable = (GradientDrawable) textView.getResources().getDrawable(R.drawable.shape_solid_roundrec).mutate();
        drawable.setColor(bsFlagColor(textView.getContext(), bsFlag));
        textView.setBackgroundDrawable(drawable);
        int hPadding = textView.getResources().getDimensionPixelSize(R.dimen.list_item_vertical_margin);
        textView.setPadding(hPadding, 0, hPadding, 0);
    }
    public static String bsFlagText(String bsFlag) {
        if (bsFlag == null) {
            return "";
        }
        // Maps "1" to 0 (buy) and "0" to 1 (sell); anything else stays -1, matches no case in the
        // switch and returns the empty string.
        int data = "1".equalsIgnoreCase(bsFlag) ? 0 : -1;
        if (data == -1) {
            data = "0".equalsIgnoreCase(bsFlag) ? 1 : -1;
        }
        String text = "";
        switch (data) {
            case 0:
                // 买入
                text = "买入";
                break;
            case 1:
                // 卖出
                text = "卖出";
                break;
        }
        return text;
    }

    public static int bsFlagColor(Context context, String bsFlag) {
        if (bsFlag == null) {
            return Color.WHITE;
        }
        int data = "1".equalsIgnoreCase(bsFlag) ? 0 : -1;
        if (data == -1) {
            data = "0".equalsIgnoreCase(bsFlag) ? 1 : -1;
        }
        int[] ids = {R.attr.tg_portfolio_bsflag_buy_color, R.attr.tg_portfolio_bsflag_sell_color};
        int[] values = ThemeUtils.resolveColors(context, ids);
        // Null or unrecognized flags keep this white fallback instead of a theme color.
        int color = Color.WHITE;
        switch (data) {
            case 0:
                // 买入
                color = values[0];
                break;
            case 1:
                // 卖出
                color = values[1];
                break;
        }
        return color;
    }
}
