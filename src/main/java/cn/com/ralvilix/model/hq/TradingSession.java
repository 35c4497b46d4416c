package cn.com.ralvilix.model.hq;

import java.util.Locale;

/**
 * One trading session of a market day: its length in minutes, its start and end as HHMM numbers
 * (930, 1130) and its kind (0 continuous trading, other values e.g. 2 the after-hours fixed-price
 * session).
 */
public class TradingSession {
    public final int minutes;
    public final int startTime;
    public final int endTime;
    public final int kind;

    public TradingSession(int minutes, int startTime, int endTime) {
        this(minutes, startTime, endTime, 0);
    }

    public TradingSession(int minutes, int startTime, int endTime, int kind) {
        this.minutes = minutes;
        this.startTime = startTime;
        this.endTime = endTime;
        this.kind = kind;
    }

    /** The start as the chart labels it, e.g. "09:30". */
    public String getStartTime() {
        return label(startTime);
    }

    /** The end as the chart labels it, e.g. "11:30". */
    public String getEndTime() {
        return label(endTime);
    }

    private static String label(int hhmm) {
        return String.format(Locale.US, "%02d:%02d", hhmm / 100, hhmm % 100);
    }
}
