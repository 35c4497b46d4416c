package cn.com.ralvilix.model.hq;

import java.util.Locale;

/**
 * One trading session of a market day: its length in minute points and its start and end as
 * hhmm (930 is 09:30). type 2 marks the after-hours fixed-price session (15:05-15:30); regular
 * sessions have type 0.
 */
public final class TradingSession {
    public final int minutes;
    public final int startTime;
    public final int endTime;
    public final int type;

    public TradingSession(int minutes, int startTime, int endTime) {
        this(minutes, startTime, endTime, 0);
    }

    public TradingSession(int minutes, int startTime, int endTime, int type) {
        this.minutes = minutes;
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
    }

    /** The start as a time-axis label, "09:30". */
    public String getStartTime() {
        return label(startTime);
    }

    /** The end as a time-axis label, "11:30". */
    public String getEndTime() {
        return label(endTime);
    }

    private static String label(int hhmm) {
        return String.format(Locale.US, "%02d:%02d", hhmm / 100, hhmm % 100);
    }
}
