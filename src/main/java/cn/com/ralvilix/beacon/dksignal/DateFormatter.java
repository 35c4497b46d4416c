/*
 * Turns a QuotePoint's numeric date, read as eight digits of year, month and day, into a month-day
 * label in the form "MM-dd". It returns null and prints the stack trace when the value does not
 * parse.
 */
package cn.com.ralvilix.beacon.dksignal;

import cn.com.ralvilix.model.hq.detail.QuotePoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * K线时间转换工具
 */
public final class DateFormatter {

    /**
     * 日期格式化
     */
    static String formatDate(QuotePoint point) {
        String dateStr = null;

        // New formatters are built on every call, so no SimpleDateFormat instance is shared
        // between callers.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd", Locale.US);

        try {
            Date date = inputFormat.parse(String.valueOf(point.date));
            dateStr = outputFormat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateStr;
    }

}
