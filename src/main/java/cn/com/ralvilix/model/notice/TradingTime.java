/*
 * Tracks server time and whether trading is open, and turns the refresh setting into delays.
 * Server time is a TimeState: the server's time text plus the elapsedRealtime reading taken when
 * it arrived. The current server time is that text advanced by the time elapsed since. A Handler
 * re-evaluates the trading flag at each open and close boundary. It is rescheduled whenever
 * setServerTime, onTimeSynced or onError installs state. requestRefresh asks the server through a
 * TimeSyncHandler whose listener is this singleton.
 */
package cn.com.ralvilix.model.notice;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.config.TimeSyncHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.settings.AppSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TradingTime implements TimeSyncHandler.TimeSyncListener {
    static private TradingTime instance = new TradingTime();
    private TimeSyncHandler refreshTimer = new TimeSyncHandler(this);
    /**
     * The no-argument Handler uses the Looper of the thread that initializes this class, so that
     * thread needs one.
     */
    private static Handler sHandler = new Handler();
    private TipsListener listener;
    /**
     * Recomputed only by updateTradingFlag; toDelayMillis reads it as a fast path.
     */
    static private boolean inTradingTime = true;
    static private String mode = "1";
    static private TimeState state;

    /**
     * Replaces the whole state, including the trading window taken from tradingSlot, then cancels
     * the pending boundary check before scheduling a new one.
     */
    public static void setServerTime(String serverTime, String tradingSlot, String tradingMode) {
        sHandler.removeCallbacksAndMessages(null);
        mode = tradingMode;
        state = new TimeState(serverTime, SystemClock.elapsedRealtime(), tradingSlot);
        PrefStore.putString(PrefKey.REFRESH_SERVER_TIME, state.toString());
        updateTradingFlag(tradingMode);
        scheduleNextCheck();
    }

    public static void cancelTimer() {
        if (null != sHandler) {
            sHandler.removeCallbacksAndMessages(null);
        }
    }

    public static void requestRefresh() {
        final TimeSyncHandler timer = instance.refreshTimer;
        if (!timer.busy) {
            // Sends at most one request per 1,800,000 ms and none while the timer is busy; a zero
            // lastRefreshTime means no refresh yet.
            if (0 == timer.lastRefreshTime || (SystemClock.elapsedRealtime() - timer.lastRefreshTime) > 30 * 60 * 1000) {
                HqRequestSender.send("refreshFlag", "tc_mfuncno=1100&tc_sfuncno=39", timer);
                timer.busy = true;
            }
        }
    }

    private static void updateTradingFlag(String mode) {
        if (null != mode && mode.equals("1")) {
            final long[] slots = getTimeSlots();
            // The window includes open and excludes close, so with close 16:30, 16:30 itself
            // counts as closed.
            if (slots[0] >= slots[1] && slots[0] < slots[2]) {
                inTradingTime = true;
            } else {
                inTradingTime = false;
            }
        } else {
            inTradingTime = false;
        }
    }

    private static void scheduleNextCheck() {
        // Clearing first keeps a single boundary callback pending.
        sHandler.removeCallbacksAndMessages(null);
        final long[] slots = getTimeSlots();
        final long delay = nextDelay(slots[0], slots[1], slots[2]);
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself, so one chain runs until it is cancelled or
                // replaced.
                final long[] slots = getTimeSlots();
                updateTradingFlag(mode);
                final long delay = nextDelay(slots[0], slots[1], slots[2]);
                sHandler.postDelayed(this, delay);
            }
        }, delay);
    }

    /**
     * The value from AppSettings.getFontSize is treated as seconds here, in getDelay and in
     * toDelayMillis.
     */
    public static long getRefreshDelay() {
        return toDelayMillis(AppSettings.getFontSize());
    }

    public static long getDefaultDelay() {
        return getDelay(3);
    }

    public static long getDelay(int minSec) {
        int sec = AppSettings.getFontSize();
        // Raises small positive values to minSec. With minSec 3, a setting of 1 gives 3000 ms, 5
        // gives 5000 ms, and 0 gives the wait until the next open or close.
        if (sec <= 0 || sec >= minSec) {
            return toDelayMillis(sec);
        }
        return toDelayMillis(minSec);
    }

    public static long toDelayMillis(float seconds) {
        int sec = AppSettings.getFontSize();
        //当前正在交易，直接返回延时参数
        if (inTradingTime && sec > 0 && seconds > 0) {
            // seconds is multiplied by 1000 and truncated, so 1.5 gives 1500 ms.
            return (int) (seconds * 1000);
        }

        // The window is rechecked from the current time because inTradingTime changes only at
        // scheduled boundaries, and the fast path also needs a positive setting.
        final long[] slots = getTimeSlots();
        //当前在交易，直接返回延时参数
        if (null != mode && mode.equals("1")) {
            if (slots[0] >= slots[1] && slots[0] < slots[2]) {
                if (seconds > 0) {
                    return (int) (seconds * 1000);
                }
            }
        }
        //否则返回到下次交易状态切换的延时
        return nextDelay(slots[0], slots[1], slots[2]);
    }

    public static String getServerTimeString() {
        if (null == state) {
            state = new TimeState();
            String stored = PrefStore.getString(PrefKey.REFRESH_SERVER_TIME);
            state.load(stored);
        }
        long now = SystemClock.elapsedRealtime();
        // Adding elapsedRealtime since the sync advances server time without another request.
        long elapsed = now - state.elapsedAtSync;
        Date serverDate = state.getServerDate();
        Date date = new Date(serverDate.getTime() + elapsed);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        return sdf.format(date);
    }

    public static Date getServerDate() {
        if (null == state) {
            state = new TimeState();
            String stored = PrefStore.getString(PrefKey.REFRESH_SERVER_TIME);
            state.load(stored);
        }
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - state.elapsedAtSync;
        Date serverDate = state.getServerDate();
        return new Date(serverDate.getTime() + elapsed);
    }

    static final class TimeState {
        private String serverTimeText;
        /**
         * This is an elapsedRealtime reading, so it is comparable only with readings taken since
         * the same boot.
         */
        long elapsedAtSync;
        String openTime = "9:00";
        String closeTime = "16:00";

        private TimeState(String serverTimeText, long elapsedNow, String openCloseTime) {
            this.serverTimeText = serverTimeText;
            this.elapsedAtSync = elapsedNow;
            parseSlot(openCloseTime);
        }

        private TimeState() {
        }

        /**
         * Stored as "text,reading,open-close", which is the form load parses back.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(serverTimeText);
            sb.append(",");
            sb.append(elapsedAtSync);
            sb.append(",");
            sb.append(openTime);
            sb.append("-");
            sb.append(closeTime);
            return sb.toString();
        }

        void load(String stored) {
            if (null == stored || stored.length() == 0) {
                return;
            }
            String[] fields = stored.split(",");
            // Anything but exactly three comma fields is ignored and the current values are kept.
            if (fields.length != 3) {
                return;
            }
            try {
                serverTimeText = fields[0];
                // A bad number throws after serverTimeText is already replaced, which leaves the
                // reading and the window unchanged.
                elapsedAtSync = Long.parseLong(fields[1]);
                parseSlot(fields[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Date getServerDate() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            Date date;
            try {
                // Null or unparsable text falls back to the device's current time.
                date = sdf.parse(serverTimeText);
            } catch (Exception e) {
                date = new Date();
            }
            return date;
        }

        /**
         * Splits at the first hyphen, so "9:30-15:00" gives 9:30 and 15:00. Text without a hyphen
         * keeps the current values. "-15:00" leaves open empty, which is then reset to 9:00.
         */
        private void parseSlot(String slot) {
            if (null != slot && slot.length() > 0) {
                int idx = slot.indexOf("-");
                if (idx != -1) {
                    openTime = slot.substring(0, idx);
                    closeTime = slot.substring(idx + 1);
                }
            }
            if (null == openTime || openTime.length() == 0) {
                openTime = "9:00";
            }
            if (null == closeTime || closeTime.length() == 0) {
                closeTime = "16:00";
            }
        }
    }

    /**
     * Gives the milliseconds to the next open or close. With open 9:00, close 16:30 and now 17:00,
     * remain is 7 h and next is 9 h, so the result is 16 h; lenient parsing reads "24:00" as the
     * midnight ending the day.
     */
    private static long nextDelay(long now, long start, long end) {
        if (now >= start && now < end) {
            return end - now;
        } else {
            if (now < start) {
                return start - now;
            } else {
                //算出当天剩余时间，再加第二天开始的时间，即为下一次开始时间的时间差
                long remain = parseTime("24:00:00000") - now;
                long next = start - parseTime("00:00:00000");
                return remain + next;
            }
        }
    }

    /**
     * Returns the current time of day, the open time and the close time. All three are parsed with
     * one pattern, so they share a base and compare directly.
     */
    private static long[] getTimeSlots() {
        if (null == state) {
            state = new TimeState();
            String stored = PrefStore.getString(PrefKey.REFRESH_SERVER_TIME);
            state.load(stored);
        }
        long rets[] = new long[3];
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - state.elapsedAtSync;
        Date serverDate = state.getServerDate();
        Date date = new Date(serverDate.getTime() + elapsed);
        String timeText = new SimpleDateFormat("HH:mm:ssSSS", Locale.US).format(date);
        long value = parseTime(timeText);
        // "9:00" becomes "9:00:00000", with seconds 00 and milliseconds 000. The close time's
        // extra zero is absorbed by the millisecond field.
        long startValue = parseTime(state.openTime + ":00000");
        long endTimeValue = parseTime(state.closeTime + ":000000");
        rets[0] = value;
        rets[1] = startValue;
        rets[2] = endTimeValue;
        return rets;
    }

    /**
     * Logs the text and returns 0 when it does not parse.
     */
    private static long parseTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ssSSS", Locale.US);
        try {
            Date date = sdf.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            Log.w("", "trans " + time + " to date exception:" + e.toString());
        }
        return 0;
    }

    public static void setListener(TipsListener listener) {
        instance.listener = listener;
    }

    /**
     * Keeps the current trading window and replaces only the mode and the server time, then passes
     * text to the listener.
     */
    @Override
    public void onTimeSynced(String date, String flag, String text) {
        mode = flag;
        final StringBuilder sb = new StringBuilder();
        if (null != state) {
            sb.append(state.openTime);
            sb.append("-");
            sb.append(state.closeTime);
        } else {
            sb.append("9:00-16:00");
        }
        state = new TimeState(date, SystemClock.elapsedRealtime(), sb.toString());
        PrefStore.putString(PrefKey.REFRESH_SERVER_TIME, state.toString());
        updateTradingFlag(mode);
        scheduleNextCheck();
        if (null != listener) {
            listener.onTipChanged(text);
        }
    }

    @Override
    public void onError() {
        // No new time arrived, so the flag and the boundary callback are refreshed from the
        // existing state.
        updateTradingFlag(mode);
        scheduleNextCheck();
    }

    private TradingTime() {
    }

    // 以本机时间（东八区）初始化服务器时间
    static {
        // Static fields are initialized in text order, so sHandler already exists when
        // setServerTime uses it; placing this block above them would leave it null.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Date dt = calendar.getTime();
        SimpleDateFormat simpDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        simpDF.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        setServerTime(simpDF.format(dt), "9:00-16:30", "1");
    }
}
