/*
 * Loads and keeps refreshing quote detail for one stock code by building a request URL, sending it
 * through HqRequestSender and taking replies back through onData and onError. The loaded data
 * lives in a DetailData object that a static LRU cache keys by code, so every loader created for
 * the same code shares the same fields, minute timelines, kline points and fb records. Each reply
 * is matched against the latest token. Its tables are sorted by name and merged into that shared
 * state, then the callback fires and the next poll is posted on the handler after a TradingTime
 * delay. Callers set fields, the mode and klineRequest before refresh, and cancel stops further
 * polling.
 */
package cn.com.ralvilix.model.hq.detail;

import android.os.Handler;
import android.util.LruCache;
import android.util.SparseArray;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.hq.setting.IndicatorSettings;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.notice.TradingTime;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.store.UrlParams;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

/**
 * Requests are told apart by a token of the form "STOCK_<code>:<seq>" that is rebuilt on every new
 * request, so a reply carrying an older token is ignored.
 */
public final class DetailLoader implements ResponseCallback {

    /**
     * Called after each reply is merged. While the callback is null, onData drops every reply and
     * onError never retries, so polling stops.
     */
    public interface DetailCallback {
        void onDataChanged();
    }

    /**
     * Only create() builds one, and it is shared by every loader for the same code. freqSnapshots
     * is keyed by trade date, tradeDate belongs to minuteSnapshot, and fbRecords is keyed by the
     * fbtm value that parseFb groups on.
     */
    public static final class DetailData {
        public EnumMap<QuoteField, Object> fieldValues = new EnumMap<>(QuoteField.class);
        SparseArray<MinuteTimeline> freqSnapshots = new SparseArray<>();
        MinuteTimeline minuteSnapshot;
        int tradeDate;
        QuoteDetailCache indicators = new QuoteDetailCache();
        SparseArray<List<DetailRecord>> fbRecords = new SparseArray<>();

        private DetailData() {
        }
    }

    public enum DetailType {
        FS,
        FS_FREQ2,
        FS_FREQ2_5DAYS,
        KLINE;

        /**
         * The returned digit is appended after "1" in the lx parameter. FS and FS_FREQ2 return the
         * same digit, so in the URL they differ only by the freq parameter that buildUrl adds.
         */
        public final int getInterval() {
            switch (this) {
                case FS:
                case FS_FREQ2:
                    return 2;
                case FS_FREQ2_5DAYS:
                    return 5;
                case KLINE:
                    return 4;
                default:
                    return 0;
            }
        }
    }

    /**
     * Keyed by stock code alone, not by market. With the default sizeOf each entry counts as one,
     * so at most 50 codes are kept, and an evicted entry stays alive only in loaders that already
     * hold it.
     */
    private static final LruCache<String, DetailData> cache = new LruCache<>(50);

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that calls
     * create. Every delayed poll runs on that thread.
     */
    private final Handler mHandler = new Handler();
    private final String baseParams;
    public final DetailData data;
    public DetailCallback callback;
    public QueryParams klineRequest;
    public DetailType currentType;
    public DetailType requestType;
    public boolean weighted;
    public EnumSet<QuoteField> fields;
    final String stockCode;
    /**
     * The token and url of the last built request. onData and onError compare the reply's uid
     * against this token, and scheduleRequest resends this url.
     */
    String token;
    String url;

    /**
     * Passed to TradingTime.toDelayMillis to get the delay before each poll. It starts at 1 and is
     * replaced for markets other than INDEX.
     */
    private int delayLevel;
    /**
     * Set by cancel and cleared by sendRequest. While it is set, failures and successful replies
     * do not schedule another poll.
     */
    private boolean mCancelFlag;
    int seq;
    public boolean quoteOnly;

    private int count;
    private boolean useCount;

    private DetailLoader(String code, int market, DetailData data) {
        this.mCancelFlag = false;
        this.delayLevel = 1;
        this.quoteOnly = false;
        this.stockCode = code;
        // Index quotes use a different sfuncno in the base query. Everything else in the URL is
        // appended to this base.
        if (market == MarketBoard.INDEX.id) {
            this.baseParams = "tc_mfuncno=1100&tc_sfuncno=34";
        } else {
            this.baseParams = "tc_mfuncno=1100&tc_sfuncno=24";
            this.delayLevel = AppSettings.getFontSize();
        }
        this.data = data;
    }

    /**
     * Reuses the cached DetailData for the code, or creates and caches a new one. For example, a
     * second loader for the same code immediately sees the snapshots the first one loaded.
     */
    public static DetailLoader create(String code, int market) {
        DetailData data = cache.get(code);
        if (data == null) {
            data = new DetailData();
            cache.put(code, data);
        }
        return new DetailLoader(code, market, data);
    }

    public static void clearCache() {
        cache.evictAll();
    }

    public final void setCallback(DetailCallback cb) {
        this.callback = cb;
    }

    public final EnumMap<QuoteField, Object> getValues() {
        return this.data.fieldValues;
    }

    /**
     * Chooses by requestType, not currentType. FS yields zero or one timeline. FS_FREQ2_5DAYS
     * yields every cached day in ascending date-key order, as SparseArray keeps its keys. Any
     * other type, FS_FREQ2 included, yields an empty array.
     */
    public final MinuteTimeline[] getSnapshots() {
        if (this.requestType == DetailType.FS) {
            if (this.data.minuteSnapshot == null) {
                return new MinuteTimeline[0];
            }
            return new MinuteTimeline[]{this.data.minuteSnapshot};
        } else if (this.requestType != DetailType.FS_FREQ2_5DAYS) {
            return new MinuteTimeline[0];
        } else {
            MinuteTimeline[] arr = new MinuteTimeline[this.data.freqSnapshots.size()];
            for (int i = 0; i < this.data.freqSnapshots.size(); i++) {
                arr[i] = this.data.freqSnapshots.valueAt(i);
            }
            return arr;
        }
    }

    /**
     * Reads the cached points for the current klineRequest. Callers in this file check the result
     * for null and for its size.
     */
    public final ArrayList<QuotePoint> getKlines() {
        return this.data.indicators.getQuotes(this.klineRequest);
    }

    /**
     * Removes every pending runnable posted on this handler, which covers both kinds of scheduled
     * poll. A request already in flight can still arrive: its data is merged and the callback
     * fires, but no further poll is scheduled.
     */
    public final void cancel() {
        this.mCancelFlag = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Captures token and url now, so the delayed send repeats exactly this request even if
     * buildUrl runs again before it fires.
     */
    private void scheduleRequest() {
        final String curToken = this.token;
        final String curUrl = this.url;
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                DetailCallback unused = DetailLoader.this.callback;
                HqRequestSender.send(curToken, curUrl, DetailLoader.this);
            }
        }, TradingTime.toDelayMillis(this.delayLevel));
    }

    public final void setFields(EnumSet<QuoteField> fields) {
        this.fields = fields;
    }

    /**
     * Sets both types to FS, and weighted makes buildUrl add &iswd=1 unless quoteOnly is set.
     */
    public final void useMinuteMode() {
        this.weighted = true;
        this.requestType = DetailType.FS;
        this.currentType = DetailType.FS;
    }

    /**
     * When values are already cached, the callback fires at once with the cached data before the
     * network request goes out.
     */
    public final void refresh() {
        if (this.data.fieldValues.size() > 0 && this.callback != null) {
            this.callback.onDataChanged();
        }
        sendRequest();
    }

    /**
     * cancel is called first to drop any pending poll, then its flag is cleared so the new request
     * can keep polling. When quoteOnly is set and the type is not KLINE, nothing is sent and the
     * token stays unchanged.
     */
    private void sendRequest() {
        cancel();
        this.mCancelFlag = false;
        if (!(this.quoteOnly && this.currentType != DetailType.KLINE)) {
            buildUrl();
            HqRequestSender.send(this.token, this.url, this);
        }
    }

    /**
     * Each call advances seq, so a new token is made. For example, with code X1, seq 2,
     * currentType FS, weighted set and quoteOnly clear, the URL becomes base +
     * "&code=X1&lx=12&iswd=1" + field params, plus "&time=..." once a minute snapshot exists, and
     * the token becomes "STOCK_X1:3".
     */
    private void buildUrl() {
        this.seq++;
        this.token = "STOCK_" + this.stockCode + ":" + this.seq;
        this.url = this.baseParams + "&code=" + this.stockCode;
        this.url += "&lx=";
        this.url += "1";
        if (this.useCount) {
            this.url += "3";
        }
        if (this.currentType != null) {
            this.url += this.currentType.getInterval();
        }
        if (this.weighted && !this.quoteOnly) {
            this.url += "&iswd=1";
        }
        this.url += HqDataUtil.buildFieldParam(this.fields);
        if (this.useCount && !this.quoteOnly) {
            this.url += "&count=" + this.count;
        }
        if (this.currentType != null) {
            // The type-specific suffix is skipped when quoteOnly is set, except for KLINE.
            if (!this.quoteOnly || this.currentType == DetailType.KLINE) {
                switch (this.currentType) {
                    case FS:
                        // Adds the last minute time already held so the request continues from
                        // there. If there is no snapshot or it is empty, the time is left out and
                        // the whole day is requested.
                        if (this.data.minuteSnapshot != null && this.data.minuteSnapshot.getSize() > 0) {
                            this.url += "&time=" + this.data.minuteSnapshot.getLastMinuteTime();
                            return;
                        }
                        return;
                    case FS_FREQ2:
                        if (this.data.freqSnapshots.size() > 0) {
                            // Uses the last entry, which is the highest date key, so the request
                            // continues from the newest day held.
                            this.url += "&freq=2&time=" + this.data.freqSnapshots.valueAt(this.data.freqSnapshots.size() - 1).getLastMinuteTime();
                            return;
                        }
                        return;
                    case FS_FREQ2_5DAYS:
                        // The five-day request never carries a time. After it succeeds, onData
                        // switches currentType to FS_FREQ2 so later polls continue from the cached
                        // data.
                        this.url += "&freq=2";
                        return;
                    case KLINE:
                        if (this.klineRequest != null) {
                            this.url += buildKlineParams();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Clears the cached points when the enabled MA periods or the current indicator's periods
     * differ from those used last time. It then picks an anchor date and time and a direction,
     * writes the parameters, and finally stores the settings it used for the next comparison.
     */
    private String buildKlineParams() {
        IndicatorSettings settings = IndicatorSettingStore.getSettings();
        StringBuilder builder = new StringBuilder();
        if (this.klineRequest != null) {
            // cachedRange is null before the first build, so nothing is cleared on the first call.
            if (this.data.indicators.cachedRange != null && differs(this.data.indicators.cachedRange, settings.getEnabledPeriods())) {
                this.data.indicators.pointCache.clear();
            }
            QuoteDetailCache quoteDetailCache = this.data.indicators;
            IndicatorType indicatorType = this.klineRequest.indicator;
            int[] periods = quoteDetailCache.indicatorCounts.get(indicatorType);
            if (periods != null && differs(periods, settings.getPeriods(this.klineRequest.indicator))) {
                this.data.indicators.removeByIndicator(this.klineRequest.indicator);
            }
            int lastDate = this.klineRequest.endDate;
            int lastMinute = this.klineRequest.reserved;
            ArrayList<QuotePoint> snapshot = getKlines();
            // Rolling mode, where neither date is set. Example with count 100: 120 cached points
            // give remainCount -20, so the anchor is the second-to-last point with direct 0. 60
            // cached points anchor at the first point with direct 1. With zero or one point the
            // anchor stays endDate/reserved and direct is 1.
            if (this.klineRequest.startDate == 0 && this.klineRequest.endDate == 0) {
                boolean firstRequest = true;
                if (snapshot != null && snapshot.size() > 0) {
                    int size = snapshot.size();
                    int remainCount = this.klineRequest.count - size;
                    if (size > 1) {
                        if (remainCount < 0) {
                            QuotePoint secondLast = snapshot.get(size - 2);
                            lastDate = secondLast.date;
                            lastMinute = secondLast.time;
                            this.klineRequest.direct = 0;
                            firstRequest = false;
                        } else {
                            QuotePoint first = snapshot.get(0);
                            lastDate = first.date;
                            lastMinute = first.time;
                        }
                    }
                }
                if (firstRequest) {
                    this.klineRequest.direct = 1;
                }
            } else if (this.klineRequest.startDate > 0 && this.klineRequest.endDate > 0) {
                if (snapshot == null || snapshot.size() <= 0) {
                    this.klineRequest.count = this.klineRequest.barOffset;
                    this.klineRequest.direct = 1;
                    lastDate = 0;
                    lastMinute = 0;
                } else {
                    QuotePoint latest = snapshot.get(0);
                    QuotePoint last = snapshot.get(snapshot.size() - 1);
                    // When startDate is after the first cached date, or barLimit is at least that
                    // point's time, the request continues from the last cached point with direct
                    // 0. Otherwise it runs from the first point with direct 1, and count is
                    // reduced by the number of points already cached.
                    if (this.klineRequest.startDate > latest.date || this.klineRequest.barLimit >= latest.time) {
                        lastDate = last.date;
                        lastMinute = last.time;
                        this.klineRequest.direct = 0;
                    } else {
                        lastDate = latest.date;
                        lastMinute = latest.time;
                        this.klineRequest.count = this.klineRequest.barOffset - snapshot.size();
                        this.klineRequest.direct = 1;
                    }
                }
            }
            builder.append("&time=").append(lastMinute);
            builder.append("&date=").append(lastDate);
            builder.append("&kxdirect=").append(this.klineRequest.direct);
            builder.append("&kxcount=").append(180);
            if (this.klineRequest.adjust != null) {
                builder.append("&recover=").append(this.klineRequest.adjust.code);
            }
            // With enabled periods {5,10,20} this writes "&techname=USEMA3|3|5|10|20". Because
            // this term is always written first, the indicator code below is joined after a colon.
            builder.append("&techname=USEMA").append(settings.getEnabledPeriods().length);
            int length = settings.getEnabledPeriods().length;
            builder.append("|").append(length);
            for (int i = 0; i < length; i++) {
                builder.append("|").append(settings.getEnabledPeriods()[i]);
            }
            if (this.klineRequest.indicator != null) {
                if (builder.toString().contains("&techname=")) {
                    builder.append(":").append(this.klineRequest.indicator.mCode);
                } else {
                    builder.append("&techname=").append(this.klineRequest.indicator.mCode);
                }
            }
            if (this.klineRequest.period != null) {
                builder.append("&type=").append(this.klineRequest.period.typeCode);
            }
            // addmeta is the largest number found in the techname value, but never below 51. For
            // "USEMA3|3|5|10|20:XYZ" the largest value is 20, so 51 is sent.
            builder.append("&addmeta=").append(parseMaxValue(UrlParams.getParam(builder.toString(), "techname")));
            QuoteDetailCache indicatorCache = this.data.indicators;
            int[] enabledPeriods = settings.getEnabledPeriods();
            IndicatorType indicator = this.klineRequest.indicator;
            int[] currentPeriods = settings.getPeriods(this.klineRequest.indicator);
            // Records the settings behind this request so the next build can detect a change and
            // clear stale points.
            indicatorCache.cachedRange = enabledPeriods;
            indicatorCache.indicatorCounts.put(indicator, currentPeriods);
        }
        return builder.toString();
    }

    /**
     * A null on either side counts as a difference. Order matters, so {5,10} and {10,5} differ.
     */
    private static boolean differs(int[] cached, int[] latest) {
        if (cached == null || latest == null) {
            return true;
        }
        if (cached.length != latest.length) {
            return true;
        }
        for (int i = 0; i < cached.length; i++) {
            if (cached[i] != latest[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the value into terms on ":" and each term on "|". The first two items of every term
     * are skipped, and any item that does not parse as a number is ignored.
     */
    private static int parseMaxValue(String techValue) {
        int maxValue = 0;
        if (techValue != null && techValue.length() > 0) {
            String[] items = techValue.split(":");
            if (items.length > 0) {
                for (String one : items) {
                    if (one != null && one.length() > 0) {
                        String[] values = one.split("\\|");
                        if (values.length > 0) {
                            for (int i = 0; i < values.length; i++) {
                                if (i >= 2) {
                                    try {
                                        int value = Integer.parseInt(values[i]);
                                        if (value > maxValue) {
                                            maxValue = value;
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (maxValue < 51) {
            return 51;
        }
        return maxValue;
    }

    @Override
    public final void onError(String uid, ErrorKind error) {
        // Only a failure of the current request is retried. The retry resends the same token and
        // url after the poll delay.
        if (this.token.equals(uid) && this.callback != null && !this.mCancelFlag) {
            scheduleRequest();
        }
    }

    @Override
    public final void onData(String uid, RecordTable[] tables) {
        // Replies to superseded requests are dropped, as is everything while no callback is set.
        if (!this.token.equals(uid) || this.callback == null) {
            return;
        }
        // A reply counts as valid only when its first table exists and is not an error table.
        boolean ret = tables.length > 0 && tables[0] != null;
        if (ret && tables[0].isError()) {
            tables[0].getFirstString();
            ret = false;
        }
        // FB_ replies append their parsed lists to fbRecords. When a key already exists, the new
        // records are concatenated onto the existing list.
        if (uid.startsWith("FB_")) {
            if (ret) {
                SparseArray<List<DetailRecord>> fbMap = parseFb(tables[0]);
                if (fbMap.size() != 0) {
                    for (int i = 0; i < fbMap.size(); i++) {
                        List<DetailRecord> exists = this.data.fbRecords.get(fbMap.keyAt(i));
                        if (exists == null) {
                            this.data.fbRecords.put(fbMap.keyAt(i), fbMap.valueAt(i));
                        } else {
                            exists.addAll(fbMap.valueAt(i));
                        }
                    }
                }
            }
        } else if (uid.startsWith("STOCK_")) {
            // On a failed STOCK_ reply the same request is retried after the delay, unless the
            // loader was cancelled.
            if (!ret) {
                if (!this.mCancelFlag) {
                    scheduleRequest();
                }
                return;
            }
            ArrayList<RecordTable> minuteBase = new ArrayList<>();
            ArrayList<RecordTable> minuteTx = new ArrayList<>();
            ArrayList<RecordTable> minuteTJ = new ArrayList<>();
            RecordTable klineBase = null;
            RecordTable klineV5 = null;
            RecordTable emaRecord = null;
            RecordTable emvRecord = null;
            // Sort the returned tables by their name
            for (int i = 0; i < tables.length; i++) {
                RecordTable record = tables[i];
                int kind;
                // The status field holds the table name, which selects where the table goes below.
                // Tables with unknown names are skipped.
                switch (record.status) {
                    case "atminfo":
                        kind = 4;
                        break;
                    case "hq.fb":
                        kind = 2;
                        break;
                    case "hq.fs":
                        kind = 3;
                        break;
                    case "hq.kx":
                        kind = 6;
                        break;
                    case "hq.zx":
                        kind = 0;
                        break;
                    case "hq.fsbase":
                        kind = 1;
                        break;
                    case "hq.kxbase":
                        kind = 5;
                        break;
                    default:
                        kind = -1;
                        break;
                }
                switch (kind) {
                    case 0:
                        HqDataUtil.fillRow(record, this.data.fieldValues);
                        break;
                    case 1:
                        minuteBase.add(record);
                        break;
                    case 2:
                        mergeFbPush(record);
                        break;
                    case 3:
                        minuteTx.add(record);
                        break;
                    case 4:
                        minuteTJ.add(record);
                        break;
                    case 5:
                        klineBase = record;
                        break;
                    case 6:
                        klineV5 = record;
                        break;
                    default:
                        break;
                }
                // This check is separate from the kind above. USEMA tables, excluding those
                // starting with MACD's useParam, become the EMA record, and other USE* or AVOLMA
                // tables become the second indicator record. If several match, the last one wins.
                if (record.status.startsWith("USEMA") && !record.status.startsWith(IndicatorType.MACD.useParam)) {
                    emaRecord = record;
                } else if (record.status.startsWith("USE") || record.status.startsWith("AVOLMA")) {
                    emvRecord = record;
                }
            }
            // With no type set, only the quote fields are updated. Polling still continues because
            // null is not KLINE.
            if (this.currentType == null) {
                this.callback.onDataChanged();
            } else {
                switch (this.currentType) {
                    case FS:
                        boolean success = true;
                        // If either the base list or the minute list is empty, success stays true
                        // and the callback fires with the timeline unchanged.
                        if (Math.min(minuteBase.size(), minuteTx.size()) != 0) {
                            RecordTable baseInfo = minuteBase.get(0);
                            RecordTable zx = minuteTx.get(0);
                            RecordTable tj;
                            if (minuteTJ.size() == 0) {
                                tj = null;
                            } else {
                                tj = minuteTJ.get(0);
                            }
                            // The base table's HQDATE detects a change of trading day. If it
                            // differs from tradeDate, the snapshot is dropped and the whole day is
                            // requested again by sendRequest, and the return skips the normal poll
                            // below.
                            int date = baseInfo.getInt(QuoteField.HQDATE.lookupName);
                            if (this.data.minuteSnapshot == null) {
                                MinuteTimeline snapshot = new MinuteTimeline(1);
                                snapshot.update(baseInfo, zx, tj);
                                this.data.tradeDate = date;
                                this.data.minuteSnapshot = snapshot;
                            } else if (this.data.tradeDate != date) {
                                this.data.minuteSnapshot = null;
                                success = false;
                            } else {
                                this.data.minuteSnapshot.update(baseInfo, zx, tj);
                            }
                        }
                        if (success) {
                            this.callback.onDataChanged();
                            break;
                        } else {
                            this.currentType = this.requestType;
                            sendRequest();
                            return;
                        }
                    // Both frequency types merge the same way. If a reply's day is not cached,
                    // updateFreqCache clears the cache and the request is resent from requestType.
                    case FS_FREQ2:
                        if (updateFreqCache(minuteBase, minuteTx)) {
                            if (this.currentType == DetailType.FS_FREQ2_5DAYS) {
                                this.currentType = DetailType.FS_FREQ2;
                            }
                            this.callback.onDataChanged();
                            break;
                        } else {
                            this.currentType = this.requestType;
                            sendRequest();
                            return;
                        }
                    case FS_FREQ2_5DAYS:
                        if (updateFreqCache(minuteBase, minuteTx)) {
                            if (this.currentType == DetailType.FS_FREQ2_5DAYS) {
                                this.currentType = DetailType.FS_FREQ2;
                            }
                            this.callback.onDataChanged();
                            break;
                        } else {
                            this.currentType = this.requestType;
                            sendRequest();
                            return;
                        }
                    // Points are merged only when a kxbase table arrived. Without one, no callback
                    // fires, but polling still continues.
                    case KLINE:
                        if (klineBase != null) {
                            this.data.indicators.mergeQuotes(this.klineRequest, klineBase, klineV5, emaRecord, emvRecord);
                            this.callback.onDataChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
            if (!this.mCancelFlag) {
                if (this.currentType != DetailType.KLINE) {
                    // Rebuilding gives a new token and, for FS and FS_FREQ2, the latest time
                    // anchor before the delayed send.
                    buildUrl();
                    scheduleRequest();
                } else if (this.klineRequest != null) {
                    // Poll again starting from the second-to-last bar
                    this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // A fresh token makes any late reply to the previous kline request
                            // stale.
                            DetailLoader.this.seq++;
                            DetailLoader.this.token = "STOCK_" + DetailLoader.this.stockCode + ":" + DetailLoader.this.seq;
                            ArrayList<QuotePoint> latest = DetailLoader.this.getKlines();
                            // Only the anchor parameters are rewritten in the existing URL, so
                            // techname, type and addmeta stay as they were built. With fewer than
                            // two points the previous anchor is kept.
                            if (latest != null && latest.size() > 1) {
                                QuotePoint nextPoint = latest.get(latest.size() - 2);
                                int nextDate = nextPoint.date;
                                int nextTime = nextPoint.time;
                                DetailLoader.this.url = UrlParams.replaceParam(DetailLoader.this.url, "time", String.valueOf(nextTime));
                                DetailLoader.this.url = UrlParams.replaceParam(DetailLoader.this.url, "date", String.valueOf(nextDate));
                                DetailLoader.this.url = UrlParams.replaceParam(DetailLoader.this.url, "kxdirect", "0");
                            }
                            DetailCallback unused = DetailLoader.this.callback;
                            HqRequestSender.send(DetailLoader.this.token, DetailLoader.this.url, DetailLoader.this);
                        }
                    }, TradingTime.toDelayMillis(this.delayLevel));
                }
            }
        }
    }

    /**
     * Runs only when useCount is set. The stored map is replaced outright when the push has at
     * most one key, when the store has at most one key, or when the push's second key is past the
     * last stored key. Otherwise the push's keys from index 1 onward overwrite stored entries. For
     * example, stored {1,2,3} with push {2,3} keeps 2 and replaces 3.
     */
    private void mergeFbPush(RecordTable table) {
        if (this.useCount) {
            SparseArray<List<DetailRecord>> fbMap = parseFb(table);
            if (fbMap.size() != 0) {
                if (fbMap.size() <= 1 || this.data.fbRecords.size() <= 1 || fbMap.keyAt(1) > this.data.fbRecords.keyAt(this.data.fbRecords.size() - 1)) {
                    this.data.fbRecords.clear();
                    int i = 0;
                    while (i < fbMap.size()) {
                        this.data.fbRecords.put(fbMap.keyAt(i), fbMap.valueAt(i));
                        i++;
                    }
                    return;
                }
                for (int i = 1; i < fbMap.size(); i++) {
                    this.data.fbRecords.put(fbMap.keyAt(i), fbMap.valueAt(i));
                }
            }
        }
    }

    /**
     * Reads from the first row and groups consecutive rows that share the same fbtm value into one
     * list under that key. If a key shows up again after a different key, put replaces its earlier
     * list. An empty table yields an empty array.
     */
    private static SparseArray<List<DetailRecord>> parseFb(RecordTable tb) {
        SparseArray<List<DetailRecord>> ret = new SparseArray<>();
        tb.moveFirst();
        int lastMinute = 0;
        List<DetailRecord> current = null;
        while (!tb.isAfterLast()) {
            DetailRecord rec = new DetailRecord();
            rec.direct = tb.getShort("direct");
            rec.volume = tb.getShort("fbtm");
            rec.price = tb.getFloat("zjcj");
            rec.time = tb.getLong("cjsl");
            rec.amount = tb.getLong("cjje");
            rec.count = tb.getShort("tcount");
            if (lastMinute != rec.volume || current == null) {
                lastMinute = rec.volume;
                current = new ArrayList<>();
                ret.put(lastMinute, current);
            }
            current.add(rec);
            tb.moveNext();
        }
        return ret;
    }

    /**
     * Tables are paired by index, and with no complete pair nothing changes and the result is
     * true. An empty cache builds one timeline per pair keyed by HQDATE, and a repeated date
     * overwrites the earlier one. Otherwise only the first pair is merged, and a date that is not
     * cached clears everything and returns false so onData requests again.
     */
    private boolean updateFreqCache(ArrayList<RecordTable> bases, ArrayList<RecordTable> quotes) {
        int pairCount = Math.min(bases.size(), quotes.size());
        if (pairCount == 0) {
            return true;
        }
        if (this.data.freqSnapshots.size() == 0) {
            for (int i = 0; i < pairCount; i++) {
                RecordTable baseInfo = bases.get(i);
                RecordTable zx = quotes.get(i);
                int date = baseInfo.getInt(QuoteField.HQDATE.lookupName);
                MinuteTimeline snapshot = new MinuteTimeline(2);
                snapshot.update(baseInfo, zx, null);
                this.data.freqSnapshots.put(date, snapshot);
            }
            return true;
        }
        RecordTable firstBase = bases.get(0);
        MinuteTimeline exists = this.data.freqSnapshots.get(firstBase.getInt(QuoteField.HQDATE.lookupName));
        if (exists == null) {
            this.data.freqSnapshots.clear();
            return false;
        }
        exists.update(firstBase, quotes.get(0), null);
        return true;
    }
}
