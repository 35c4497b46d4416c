/*
 * Picks which push notices should pop up now, using the server clock and each notice's pop type
 * and time window. Notices of type "1" first pass a repeat check: once per day, once per process
 * run, or once ever. Any notice then needs the current minute inside its window. Each selected
 * notice gets lastPopTime set to the server time and is handed to MessageManager.updateMessage.
 */
package cn.com.ralvilix.model.bulletin;

import cn.com.ralvilix.model.notice.TradingTime;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 根据消息设定筛选需要弹出的消息
 */
public final class NoticeFilter {

    /**
     * Ids of per-launch notices already let through in this process. The set is static, so it
     * resets only when the process restarts.
     */
    private static HashSet<String> shown = new HashSet<String>();

    // 会改写lastPopTime属性
    public static ArrayList<PushNotice> filterNotices(ArrayList<PushNotice> input) {
        ArrayList<PushNotice> output = new ArrayList<PushNotice>();
        String serverTime = TradingTime.getServerTimeString();
        // The first 8 characters are the day key, and characters 8 to 11 are an hour-minute
        // number. For example, "0930" parses to 930. If the string is too short, these become
        // empty strings.
        String today = serverTime != null && serverTime.length() > 8 ?
           serverTime.substring(0, 8) : "";
        String minutes = serverTime != null && serverTime.length() > 12 ?
           serverTime.substring(8, 12) : "";
        int minuteInt;
        try {
            // If the minutes are missing or not numeric, the value falls back to 0, so only
            // windows starting at 0 can match.
            minuteInt = Integer.parseInt(minutes);
        } catch (Exception err) {
            minuteInt = 0;
        }
        if (input.size() > 0) {

            for (PushNotice notice : input) {

                // 若数据缺失, 或未获取过
                if (((notice.content == null || notice.content.length() == 0)
                    && !notice.restricted)) {
                    MessageManager.openMessage(notice);
                }
                
                // Only type "1" notices have a repeat check. Every other notice goes straight to
                // the time-window test.
                if (notice.type != null && notice.type.equals("1")) {
                    boolean suppress; // 消息是否对用户隐藏?

                    // 每日消息.如果有上次弹出时间, 并且上次时间的日期是今天, 说明已经弹过了
                    if (notice.popType != null && notice.popType.equals("1")) {
                        // A missing or short lastPopTime gives an empty day. An empty day still
                        // equals an empty today, so the notice is suppressed when server time is
                        // unavailable.
                        String lastPopDay = notice.lastPopTime != null && notice.lastPopTime.length() > 8
                           ? notice.lastPopTime.substring(0, 8) : "";
                        suppress = lastPopDay.equals(today);
                    // 每次启动消息
                    } else if (notice.popType != null && notice.popType.equals("2")) {
                        // 已弹过?
                        if (!shown.contains(notice.id)) {
                            shown.add(notice.id);
                            suppress = false;
                        } else {
                            suppress = true;
                        }
                    // 单次消息
                    } else {
                        // 弹过?
                        if (notice.lastPopTime == null || notice.lastPopTime.length() == 0) {
                            suppress = false;
                        } else {
                            suppress = true;
                        }
                    }
                    if (suppress) {
                        continue;
                    }
                }

                // Only notices inside the window are returned and stamped, so single-shot notices
                // stay pending until they actually pop.
                if (inTimeWindow(notice, minuteInt)) {
                    output.add(notice);
                    notice.lastPopTime = serverTime;
                    MessageManager.updateMessage(notice);
                }
            }
        }
        return output;
    }

    /**
     * Both bounds are inclusive and compared as hour-minute numbers. A missing or non-numeric
     * start becomes 0, and a missing or non-numeric end becomes 2400. For example, 930 falls
     * inside 900 to 1500.
     */
    private static boolean inTimeWindow(PushNotice notice, int minuteInt) {
        int start = 0;
        int end;
        try {
            start = Integer.parseInt(notice.start_time);
        } catch (Exception err) {
            start = 0;
        }
        try {
            end = Integer.parseInt(notice.end_time);
        } catch (Exception err) {
            end = 2400;
        }
        return minuteInt >= start && minuteInt <= end;
    }
}
