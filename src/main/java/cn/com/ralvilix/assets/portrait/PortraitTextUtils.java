/*
 * Static text helpers for the portrait screens: colored amount text, current year and month
 * strings, labels for how a stock compares with the index, abbreviation of large amounts, and days
 * per month.
 */
package cn.com.ralvilix.assets.portrait;

import android.widget.TextView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.trade.format.ColorUtils;
import cn.com.ralvilix.util.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class PortraitTextUtils {

    /**
     * A null view is ignored. A null or empty value shows "--" and leaves the color unchanged.
     * Otherwise ColorUtils picks a color from the text, and a result of 0 falls back to the
     * theme's primary text color.
     */
    public static void setColoredText(TextView textView, String value) {
        if (textView == null) {
            return;
        }
        if (value != null && value.length() > 0) {
            textView.setText(value);
            int color = ColorUtils.colorForText(value);
            if (color != 0) {
                textView.setTextColor(color);
            } else {
                textView.setTextColor(ThemeUtils.getThemeColor(textView.getContext(), R.attr.global_text_color_primary));
            }
        } else {
            textView.setText("--");
        }
    }

    public static String getCurrentYear() {
        Date date = new Date();
        // Formats with the device's default locale and time zone. "MM" is zero-padded, so March
        // gives "03".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(date);
    }

    public static String getCurrentMonth() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        return sdf.format(date);
    }

    /**
     * 跑赢大盘Flag
     */
    public static void setBsStatus(TextView tv, String statusText) {
        // "0" sets only the text and keeps the existing color, "1" uses the warn color and "2" the
        // link color. Any other value leaves the view untouched.
        if (tv == null || statusText == null) {
            return;
        }
        if (statusText.equals("0")) {
            tv.setText("持平");
        }
        if (statusText.equals("1")) {
            tv.setText("跑赢");
            tv.setTextColor(ThemeUtils.getThemeColor(tv.getContext(), R.attr.global_text_color_warn));
        }
        if (statusText.equals("2")) {
            tv.setText("跑输");
            tv.setTextColor(ThemeUtils.getThemeColor(tv.getContext(), R.attr.global_text_color_link));
        }
    }

    /**
     * 金额按万、亿、万亿缩写，不足一万或无法解析时原样返回
     */
    public static String formatAmount(String raw) {
        // Null or non-numeric input is returned unchanged after printing the stack trace, because
        // parseDouble throws and the catch covers every exception.
        Double value;
        try {
            value = Double.parseDouble(raw);
        } catch (Exception e) {
            e.printStackTrace();
            return raw;
        }
        double absValue = Math.abs(value);
        // Tiers are chosen on the absolute value, so negatives scale the same way. For example,
        // 123456 is passed to Amount.format as 12.3456 with 2 places plus "万", -50000 becomes -5.0
        // with "万", and 250000000 becomes 2.5 with "亿". Values under 10000 come back as the
        // original string.
        if (absValue < 10_000) {
            return raw;

        }
        if (absValue < 100_000_000) {
            return Amount.format(value / 10_000, 2) + "万";
        }
        if (absValue < 1_000_000_000_000L) {
            return Amount.format(value / 100_000_000, 2) + "亿";
        }
        return Amount.format(value / 1_000_000_000_000L, 2) + "万亿";
    }

    /**
     * Month 2 uses the leap flag, giving 29 or 28. Inputs 0 and 12 both give 31, and anything
     * outside 0 to 12 gives 0.
     */
    public static int getDaysInMonth(boolean isLeapYear, int month) {
        switch (month)
        {
            case 0:
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12: return 31;
            case 2: return (isLeapYear) ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11: return 30;
            default:
                return 0;
        }
    }
}
