/*
 * Static helpers for condition-order text. One colors a TextView by a "1"/"0" flag. Another
 * renders an alert as a colored direction description followed by a theme-colored price. The last
 * two parse floats with a zero fallback and map a period selection to a month count. None of them
 * keeps state.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.conorder.request.ConOrderField;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.Map;

final class ConditionTextFormatter {
    /**
     * Flag "1" sets the text red and "0" sets it green. Any other flag, or a null flag or view,
     * leaves the current color unchanged.
     */
    public static void setColorByFlag(final TextView view, final String flag) {
        if (flag == null || view == null) {
            return;
        }
        if (flag.equals("1")) {
            view.setTextColor(NoticeConfig.redColor);
        } else if (flag.equals("0")) {
            view.setTextColor(NoticeConfig.greenColor);
        }
    }

    public static void showAlertText(final TextView view, final Map<String, ColumnInfo> info) {
        if (info == null || view == null) {
            return;
        }
        // The three column values are looked up by ConOrderField keys.
        final ColumnInfo alertDirectColumn = info.get(ConOrderField.ALERTDIRECT.key);
        final ColumnInfo alertDirectDescColumn = info.get(ConOrderField.ALERTDIRECTDESC.key);
        final ColumnInfo alertPriceColumn = info.get(ConOrderField.ALERTPRICE.key);
        // All three columns must be present. If any one is missing, the view shows "--" instead.
        if (alertDirectColumn != null && alertPriceColumn != null && alertDirectDescColumn != null) {
            String alertDirectDesc;
            String alertPrice;
            alertDirectDesc = alertDirectDescColumn.columnValue;
            alertPrice = alertPriceColumn.columnValue;
            SpannableString ss1 = new SpannableString(alertDirectDesc);
            String direction = alertDirectColumn.columnValue;
            // This maps direction "0" to redColor, which is the reverse of setColorByFlag. Any
            // other direction leaves the text uncolored.
            if (direction.equals("0")) {
                ss1.setSpan(new ForegroundColorSpan(NoticeConfig.redColor), 0, alertDirectDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (direction.equals("1")) {
                ss1.setSpan(new ForegroundColorSpan(NoticeConfig.greenColor), 0, alertDirectDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // setText replaces any earlier content. The space and the price are then appended, so
            // the view reads description, space, price.
            view.setText(ss1);
            view.append(" ");
            final SpannableString ss2 = new SpannableString(alertPrice);
            // The price color is resolved from the theme attribute global_text_color_primary
            // against the view's context, so it follows the current theme.
            final int textPriceColor = ThemeUtils.getColorAttr(view.getContext(), R.attr.global_text_color_primary);
            ss2.setSpan(new ForegroundColorSpan(textPriceColor), 0, alertPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.append(ss2);
        } else {
            view.setText("--");
        }
    }

    /**
     * Null, empty and unparseable input all give 0. For example, "2.5" gives 2.5, while "" and
     * "abc" both give 0.0.
     */
    public static float parseFloatOrZero(final String s) {
        if (s == null || s.length() == 0) {
            return 0;
        }
        try {
            return Float.parseFloat(s);
        } catch (final NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * Selections 0, 1, 2 and 3 map to "1", "3", "6" and "12". Any other value, including a
     * negative one, falls back to "1". For example, selection 2 gives "6".
     */
    public static String monthsForPeriod(final int selection) {
        if (selection == 0) {
            return "1";
        } else if (selection == 1) {
            return "3";
        } else if (selection == 2) {
            return "6";
        } else if (selection == 3) {
            return "12";
        } else {
            return "1";
        }
    }

}
