/*
 * Builds the list of K-line points from a quote reply and hands it to the callback. onData picks
 * the bar table by status "hq.kx" and the optional base table by "hq.kxbase". It reads the price
 * precision from the base table and then converts each bar row into a KlinePoint. The callback
 * runs only when a bar table exists and a callback was given.
 */
package cn.com.ralvilix.assets.profit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.Amount;

/**
 * 解析历史K线
 */

public final class KlineResponseHandler implements ResponseCallback {

    public interface KlineCallback {
        void onKlines(ArrayList<KlinePoint> points);
    }

    private KlineCallback callback;
    public KlineResponseHandler(KlineCallback callback) {
        this.callback = callback;
    }

    /**
     * Whole days from before to after, both parsed with the same template. The millisecond gap is
     * divided by 86,400,000 and truncated, so a 36-hour gap gives 1, and an after earlier than
     * before gives a negative count. A parse failure returns 0.
     */
    public static long daysBetween(String before, String after, String template) {
        SimpleDateFormat myFormatter = new SimpleDateFormat(template, Locale.US);
        Date startDate;
        long days = 0;
        try {
            startDate = myFormatter.parse(before);
            Date endDate = myFormatter.parse(after);
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(startDate);
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(endDate);
            days = (endDate.getTime() - startDate.getTime())/(1000*60*60*24);
        } catch (Exception ignored) {
        }
        return days;
    }

    @Override
    public final void onError(String actionName, ErrorKind errorKind) {

    }

    @Override
    public final void onData(String actionName, RecordTable[] result) {
        RecordTable baseRecord = null;
        RecordTable kxRecord = null;
        // If several tables share a status, the last one wins; tables with other statuses are
        // ignored.
        for (RecordTable record : result) {
            switch (record.status) {
                case "hq.kx":
                    kxRecord = record;
                    break;
                case "hq.kxbase":
                    baseRecord = record;
                    break;
            }
        }

        // Precision defaults to 2 when no base table came back.
        int precision = 2;
        if (baseRecord != null) {
            precision = baseRecord.getInt(QuoteField.PRECISION.lookupName);
        }
        if (kxRecord != null && this.callback != null) {
            ArrayList<KlinePoint> klines = new ArrayList<>();
            // Rows are read from first to last, so the points keep the table's order.
            kxRecord.moveFirst();
            while (!kxRecord.isAfterLast()) {
                KlinePoint point = new KlinePoint();
                point.date = kxRecord.getInt("hqda");
                point.time = kxRecord.getInt("hqtm");
                point.lowPrice = new Amount(kxRecord.getBlob("zdcj").floatValue(), precision); // 最低成交
                point.highPrice = new Amount(kxRecord.getBlob("zgcj").floatValue(), precision); // 最高成交
                point.lastPrice = new Amount(kxRecord.getBlob("zjcj").floatValue(), precision); // 收盘
                point.openPrice = new Amount(kxRecord.getBlob("jrkp").floatValue(), precision); // 开盘
                point.prevClose = new Amount(kxRecord.getBlob("zrsp").floatValue(), precision); // 昨收
                klines.add(point);
                kxRecord.moveNext();
            }

            this.callback.onKlines(klines);
        }
    }
}
