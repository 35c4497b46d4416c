package cn.com.ralvilix.util;

import android.content.Context;
import android.text.Html;

import com.talvirex.net.ErrorKind;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Text helpers of the lists and view models: dates and times of news and articles, titles and
 * contents, the display text of a network error, chart series colours and the UAC parameters
 * that a message carries. The callers name one job under several names; each name is kept.
 */
public final class StringUtil2 {
    private static final int[] CHART_COLORS = {0xFFC55D7A, 0xFF796693, 0xFFA74271, 0xFF4A90E2,
            0xFFF5A623, 0xFF50B37A, 0xFF8B572A, 0xFF9B9B9B};

    private StringUtil2() {
    }

    /**
     * A date or date-time in "yyyyMMdd[HHmm[ss]]" or "yyyy-MM-dd[ HH:mm[:ss]]" (any separators) as
     * "yyyy-MM-dd HH:mm"; the year is left out unless withYear, the time unless withTime or when
     * the value has none. Text that holds no such date is returned unchanged, null as "".
     */
    public static String formatDate(String value, boolean withYear, boolean withTime) {
        if (value == null) return "";
        String digits = value.replaceAll("[^0-9]", "");
        if (digits.length() < 8) return value;
        StringBuilder sb = new StringBuilder();
        if (withYear) sb.append(digits, 0, 4).append('-');
        sb.append(digits, 4, 6).append('-').append(digits, 6, 8);
        if (withTime && digits.length() >= 12) {
            sb.append(' ').append(digits, 8, 10).append(':').append(digits, 10, 12);
        }
        return sb.toString();
    }

    public static String formatDate(String value) { return formatDate(value, true, true); }

    public static String formatTime(String value, boolean withYear, boolean withTime) {
        return formatDate(value, withYear, withTime);
    }

    /** A title on one line, without surrounding blanks. */
    public static String formatTitle(String title) {
        return title == null ? "" : title.replaceAll("[\\r\\n]+", " ").trim();
    }

    public static String normalize(String title) { return formatTitle(title); }

    public static String cleanTitle(String title) { return formatTitle(title); }

    /** Content that may carry HTML markup, as plain text. */
    public static String formatContent(String content) {
        if (content == null) return "";
        return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public static boolean isEmpty(String s) { return s == null || s.length() == 0; }

    public static boolean isBlank(String s) { return s == null || s.trim().length() == 0; }

    /** True when the text is no number or a number equal to zero ("0", "0.00"). */
    public static boolean isZero(String s) {
        return NumberParser.parse(s, 0d).doubleValue() == 0d;
    }

    /** The message shown for a failed gateway request. */
    public static String getErrorMessage(ErrorKind kind) {
        return kind == null ? "" : NetMessageKtKt.msg(kind);
    }

    public static String getErrorText(ErrorKind kind) { return getErrorMessage(kind); }

    public static String getNetErrorText(ErrorKind kind) { return getErrorMessage(kind); }

    public static String toMessage(ErrorKind kind) { return getErrorMessage(kind); }

    public static String toErrorText(ErrorKind kind) { return getErrorMessage(kind); }

    public static String toErrorMessage(ErrorKind kind) { return getErrorMessage(kind); }

    public static String errorText(ErrorKind kind) { return getErrorMessage(kind); }

    public static String errorMessage(ErrorKind kind) { return getErrorMessage(kind); }

    /** The colour of series (slice, legend entry) index of a chart; the palette repeats. */
    public static int getChartColor(Context context, int index) {
        return CHART_COLORS[Math.abs(index) % CHART_COLORS.length];
    }

    public static int getSeriesColor(Context context, int index) { return getChartColor(context, index); }

    public static int getColorForIndex(Context context, int index) { return getChartColor(context, index); }

    /**
     * The UAC parameters a message carries (collect_browse, collect_jump): a JSON object of names
     * and values; empty when there are none or the text is no JSON object.
     */
    public static Map<String, String> parseParamMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (isBlank(json)) return map;
        try {
            JSONObject jo = new JSONObject(json);
            for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, jo.optString(key));
            }
        } catch (Exception e) {
            Logger.w("StringUtil2", "params are no JSON object: " + json);
        }
        return map;
    }

    public static Map<String, String> parseBrowseParams(String json) { return parseParamMap(json); }
}
