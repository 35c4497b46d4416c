/*
 * Static, stateless date helpers: month length with leap-year rules, two-digit zero padding, and
 * parsing of such padded strings back to ints.
 */
package cn.com.ralvilix.widget.wheelview.framework.date;

import android.text.format.DateUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 日期帮助类
 */
public final class DateHelper extends DateUtils {
    /**
     * 一个月有多少天
     * @param year  年
     * @param month 月
     * @return 天数
     */
    public static int daysInMonth(int year, int month) {
        String[] days31 = {"1", "3", "5", "7", "8", "10", "12"};
        String[] days30 = {"4", "6", "9", "11"};
        List<String> days31List = Arrays.asList(days31);
        List<String> days30List = Arrays.asList(days30);

        // The month is matched as a string against the two lists; any other value, not only 2,
        // falls to the February branch.
        if (days31List.contains(String.valueOf(month))) {
            return 31;
        } else if (days30List.contains(String.valueOf(month))) {
            return 30;
        } else {
            // 年份未知（<= 0）时二月按29天算
            if (year <= 0 || ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))) {
                return 29;
            } else {
                return 28;
            }
        }
    }

    /**
     * 数字少于10 0x 大于等于10 xx
     * @param number 数字
     * @return 字符串
     */
    public static String padZero(int number) {
        if (number < 10) {
            return "0" + String.valueOf(number);
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * 转换为数字
     * @param numberStr 数字字符串
     * @return 数字
     */
    public static int parseLeadingZeroInt(String numberStr) {
        try {
            // Only one leading zero is stripped, so "07" gives 7; "0" becomes an empty string,
            // which fails to parse and yields 0. A null argument throws before the catch can help.
            return Integer.parseInt(numberStr.startsWith("0") ? numberStr.substring(1) : numberStr);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
