/*
 * Fetches two exchange rates through HqRequestSender and keeps them in static fields that every
 * instance shares. refresh sends a request only when none is in flight and a cached rate is
 * missing or stale. onResult then parses the reply table, rounds each rate to four decimals,
 * stamps the fetch time and notifies the listener.
 */
package cn.com.ralvilix.model.watchlist;

import android.os.SystemClock;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.math.BigDecimal;

public final class ExchangeRateLoader implements ResultCallback {

    public interface RateListener {

        void onRateUpdated();
    }

    /**
     * Starts at -1 so signum() is not positive and the first refresh always requests; it is
     * replaced only when a reply value parses.
     */
    public static BigDecimal rate = new BigDecimal(-1);
    public static BigDecimal sgtRate = new BigDecimal(-1);
    /**
     * Static, so one in-flight request blocks refresh calls from all instances until onResult
     * clears it.
     */
    private static boolean requesting;
    private static long lastFetchTime;
    private final RateListener listener;

    public ExchangeRateLoader(RateListener listener) {
        this.listener = listener;
    }

    public final void refresh() {
        if (requesting) {
            return;
        }
        // refetch when no valid rate is known or the last one is older than ten minutes
        if (rate.signum() <= 0 || sgtRate.signum() <= 0 || lastFetchTime == 0
                || SystemClock.elapsedRealtime() - lastFetchTime > 10 * 60 * 1000) {
            HqRequestSender.sendLegacy("GgtExRate", "tc_mfuncno=1500&tc_sfuncno=1&key=ggthl", this);
            requesting = true;
        }
    }

    @Override
    public final void onResult(String token, byte[] data, ErrorKind err) {
        // Cleared before any early return so a failed or unparsable reply still lets the next
        // refresh send again; lastFetchTime stays unchanged in those cases.
        requesting = false;
        if (err != null) {
            return;
        }
        RecordTable table;
        try {
            table = new RecordTable(data);
        } catch (Exception e) {
            return;
        }
        if (table.isError()) {
            return;
        }
        Object rawRate = table.getValue("retstring");
        // A missing or non-numeric field throws here and is swallowed, keeping the previous rate;
        // for example "6.82345" becomes 6.8235 with HALF_UP.
        try {
            BigDecimal value = new BigDecimal(rawRate.toString());
            ExchangeRateLoader.rate = value.setScale(4, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
        }
        rawRate = table.getValue("sgtretstring");
        try {
            BigDecimal value = new BigDecimal(rawRate.toString());
            ExchangeRateLoader.sgtRate = value.setScale(4, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
        }
        // Stamped even when neither field parsed, but the ten-minute wait only applies once both
        // rates are positive.
        ExchangeRateLoader.lastFetchTime = SystemClock.elapsedRealtime();
        this.listener.onRateUpdated();
    }
}
