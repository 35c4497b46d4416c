package cn.com.ralvilix.talent.video.play;

import java.util.Locale;

/**
 * A play position or duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
 */
final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * @param round whether the milliseconds round to the nearest second; otherwise they are cut
     */
    static String format(long millis, boolean round) {
        long seconds = Math.max(0, round ? (millis + 500) / 1000 : millis / 1000);
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
