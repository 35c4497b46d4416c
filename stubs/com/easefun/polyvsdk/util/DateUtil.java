// Stand-in for the Polyv video SDK's date formatting (com.easefun.polyvsdk.util.DateUtil).
package com.easefun.polyvsdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateUtil {

    private DateUtil() {
    }

    public static String format(Calendar calendar, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
