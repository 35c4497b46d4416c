/*
 * Loads stocks and sectors related to one stock code and keeps them refreshed. startQuery sends
 * two requests, stock relations (sfuncno 23) and sector relations (sfuncno 19), whose tags carry
 * the code and a sequence number. A good reply fills stockRelates or bkRelates and saves their
 * codes, joined by "|", in glCode or bkCode. Those codes build a refresh request posted after
 * TradingTime.getRefreshDelay(), and each refresh reply schedules the next one. A failed request
 * is posted again on its own Handler, so cancel can drop every pending post.
 */
package cn.com.ralvilix.model.hq.detail;

import android.os.Handler;
import android.util.SparseArray;

import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QueryTask;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.notice.TradingTime;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;

public final class RelateLoader implements ResultCallback {
    /**
     * Quote columns appended to every relation and refresh query through buildFieldParam.
     */
    private static final EnumSet<QuoteField> RELATE_FIELDS = EnumSet.of(QuoteField.CODE, QuoteField.NAME, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.PRECISION, QuoteField.ZHD, QuoteField.ZJCJ, QuoteField.ZDF);
    private String bkCode;
    /**
     * Keyed by position 0..n-1 in reply order, after duplicate codes are dropped.
     */
    public final SparseArray<EnumMap<QuoteField, Object>> bkRelates;
    private String bkRelateTag;
    private String bkRelateUrl;
    private final Handler bkHandler = new Handler();
    /**
     * Set by cancel and cleared by startQuery. While it is set, replies are still parsed but no
     * retry or refresh is posted.
     */
    private boolean mCancelFlag = false;
    /**
     * When 1, both first queries get "&getall=1" and the refresh uses sfuncno 27 with glcode and
     * bkcode.
     */
    public int getAll = 0;
    /**
     * Checked against the Shanghai and Shenzhen exchange ids to decide which side of the A/H pair
     * the stock code goes on in the refresh URL.
     */
    public int marketType = 0;
    private String refreshRelateTag;
    private String refreshRelateUrl;
    public RelateListener listener;

    private final Handler refreshHandler = new Handler();
    /**
     * Goes up by one on each startQuery and is written into every tag, so each query's tags are
     * different.
     */
    private int requestSeq;
    private final String stockCode;
    private String stockRelateTag;
    private String stockRelateUrl;
    public final SparseArray<EnumMap<QuoteField, Object>> stockRelates;
    private final Handler stockHandler = new Handler();
    /**
     * Holds the "|"-joined code.exchid keys from the last stock parse that found any. startQuery
     * does not reset it, so the last keys stay until a parse finds new ones.
     */
    private String glCode;

    public RelateLoader(String stockCode) {
        this.stockCode = stockCode;
        this.stockRelates = new SparseArray<>();
        this.bkRelates = new SparseArray<>();
    }

    /**
     * Removes pending retries and refreshes from all three handlers. Replies to requests already
     * sent still reach onResult, which parses them but posts nothing new.
     */
    public final void cancel() {
        this.mCancelFlag = true;
        this.stockHandler.removeCallbacksAndMessages(null);
        this.bkHandler.removeCallbacksAndMessages(null);
        this.refreshHandler.removeCallbacksAndMessages(null);
    }

    public final void startQuery() {
        this.requestSeq++;
        // cancel runs first to drop posts left from the previous query, and then the flag is
        // cleared so this query can retry and refresh.
        cancel();
        this.mCancelFlag = false;
        StringBuilder stockTag = new StringBuilder("stockRelate_");
        stockTag.append(this.stockCode);
        stockTag.append(":");
        stockTag.append(this.requestSeq);
        this.stockRelateTag = stockTag.toString();
        this.stockRelateUrl = "tc_mfuncno=1100&tc_sfuncno=23&code=" + this.stockCode + HqDataUtil.buildFieldParam(RELATE_FIELDS);
        // getAll is written as its own value, so this branch always appends "&getall=1".
        if (this.getAll == 1) {
            StringBuilder stockUrl = new StringBuilder();
            stockUrl.append(this.stockRelateUrl);
            stockUrl.append("&getall=");
            stockUrl.append(this.getAll);
            this.stockRelateUrl = stockUrl.toString();
        }
        HqRequestSender.sendLegacy(this.stockRelateTag, this.stockRelateUrl, this);
        StringBuilder bkTag = new StringBuilder("bkRelate_");
        bkTag.append(this.stockCode);
        bkTag.append(":");
        bkTag.append(this.requestSeq);
        this.bkRelateTag = bkTag.toString();
        this.bkRelateUrl = "tc_mfuncno=1100&tc_sfuncno=19&code=" + this.stockCode + HqDataUtil.buildFieldParam(RELATE_FIELDS);
        if (this.getAll == 1) {
            StringBuilder bkUrl = new StringBuilder();
            bkUrl.append(this.bkRelateUrl);
            bkUrl.append("&getall=");
            bkUrl.append(this.getAll);
            this.bkRelateUrl = bkUrl.toString();
        }
        HqRequestSender.sendLegacy(this.bkRelateTag, this.bkRelateUrl, this);
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        // Parsing needs a listener and no network error. A parse failure, an empty reply or a
        // server error skips parsing silently but still falls through to the scheduling below.
        if (this.listener != null && errorKind == null) {
            parse:
            {
                RecordTable[] tables;
                try {
                    tables = RecordTable.parseTables(data);
                } catch (Exception unused) {
                    break parse;
                }
                if (tables.length != 0 && tables[0] != null) {
                    if (tables[0].isError()) {
                        tables[0].getFirstString();
                    } else {
                        if (tag.startsWith("stockRelate_")) {
                            parseStockRelates(tables[0]);
                        } else if (tag.startsWith("bkRelate_")) {
                            parseBkRelates(tables[0]);
                        } else if (tag.startsWith("refreshRelate")) {
                            // In a refresh reply, the status of the first table picks the parser.
                            // "glgp" or "AH" refill the stocks, "bk" refills the sectors and
                            // "hq.zx" updates the first sector. For the second table only "bk" and
                            // "hq.zx" are acted on.
                            if (tables.length > 0) {
                                String status = tables[0].status;
                                if (status != null && (status.equals("glgp") || status.equals("AH"))) {
                                    parseStockRelates(tables[0]);
                                } else if (status != null && status.equals("bk")) {
                                    parseBkRelates(tables[0]);
                                } else if (status != null && status.equals("hq.zx")) {
                                    parseZxRelates(tables[0]);
                                }
                            }
                            if (tables.length > 1) {
                                String secondStatus = tables[1].status;
                                if (secondStatus != null && secondStatus.equals("bk")) {
                                    parseBkRelates(tables[1]);
                                } else if (secondStatus != null && secondStatus.equals("hq.zx")) {
                                    parseZxRelates(tables[1]);
                                }
                            }
                        }
                        // Fires after any parsed reply that is not an error, even when the tag
                        // matches none of the three prefixes.
                        this.listener.onDataReady();
                    }
                }
            }
        }
        // After cancel, nothing is posted: no retry and no refresh.
        if (this.mCancelFlag) {
            return;
        }
        // On a network error the same tag and URL are posted again after the refresh delay, on the
        // handler that matches the tag prefix. Tags with any other prefix are not retried.
        if (errorKind != null) {
            if (tag.startsWith("stockRelate_")) {
                postRequest(this.stockHandler, this.stockRelateTag, this.stockRelateUrl);
                return;
            } else if (tag.startsWith("bkRelate_")) {
                postRequest(this.bkHandler, this.bkRelateTag, this.bkRelateUrl);
                return;
            } else if (tag.startsWith("refreshRelate")) {
                postRequest(this.refreshHandler, this.refreshRelateTag, this.refreshRelateUrl);
                return;
            } else {
                return;
            }
        }
        // Every reply without a network error gets here, even when parsing failed or there is no
        // listener. Removing the pending refresh first keeps at most one refresh waiting.
        this.refreshHandler.removeCallbacksAndMessages(null);
        // Refresh query over the collected related stock and sector codes; empty when none were found
        String codes = this.glCode;
        // Gives "" when glCode and bkCode are both null or empty. With getAll 1 it uses sfuncno
        // 27. Otherwise it uses sfuncno 26, and the market decides the sides. Example: marketType
        // is Shanghai, stockCode "X", glCode "A|B", bkCode null, which gives
        // "...sfuncno=26&bkcode=&acode=X&left=H&hcode=A|B" plus the fields. On any other market
        // the stock goes to hcode, left is A and glCode goes to acode.
        this.refreshRelateUrl = ((codes != null && codes.length() != 0) || ((codes = this.bkCode) != null && codes.length() != 0)) ? this.getAll == 1 ? "tc_mfuncno=1100&tc_sfuncno=27&glcode=" + (this.glCode == null ? "" : this.glCode) + "&bkcode=" + (this.bkCode == null ? "" : this.bkCode) + HqDataUtil.buildFieldParam(RELATE_FIELDS) : this.marketType == Exchange.SHANGHAI.id || this.marketType == Exchange.SHENZHEN.id ? "tc_mfuncno=1100&tc_sfuncno=26" + ("&bkcode=" + (this.bkCode == null ? "" : this.bkCode) + "&acode=" + this.stockCode + "&left=H&hcode=" + (this.glCode == null ? "" : this.glCode)) + HqDataUtil.buildFieldParam(RELATE_FIELDS) : "tc_mfuncno=1100&tc_sfuncno=26" + ("&bkcode=" + (this.bkCode == null ? "" : this.bkCode) + "&hcode=" + this.stockCode + "&left=A&acode=" + (this.glCode == null ? "" : this.glCode)) + HqDataUtil.buildFieldParam(RELATE_FIELDS) : "";
        String refreshUrl = this.refreshRelateUrl;
        // No related codes are known yet, so no refresh is scheduled.
        if (refreshUrl == null || refreshUrl.length() <= 0) {
            return;
        }
        // This prefix has no underscore, which matches the startsWith("refreshRelate") checks.
        StringBuilder sb = new StringBuilder("refreshRelate");
        sb.append(this.stockCode);
        sb.append(":");
        sb.append(this.requestSeq);
        this.refreshRelateTag = sb.toString();
        postRequest(this.refreshHandler, this.refreshRelateTag, this.refreshRelateUrl);
    }

    /**
     * Replaces stockRelates with one entry per distinct code.exchid key. A row missing either
     * value is skipped, and only the first row for each key is kept, so indices run 0..n-1 with no
     * gaps. Example: rows A/1, A/1, B/2 give two entries and glCode "A.1|B.2".
     */
    private void parseStockRelates(RecordTable recordTable) {
        if (recordTable == null || recordTable.isError()) {
            return;
        }
        this.stockRelates.clear();
        HashMap seenKeys = new HashMap();
        StringBuilder sb = new StringBuilder();
        recordTable.moveFirst();
        int i = 0;
        while (!recordTable.isAfterLast()) {
            if (recordTable.getValue(QuoteField.CODE.lookupName) != null && recordTable.getValue(QuoteField.EXCHID.lookupName) != null) {
                String key = recordTable.getValue(QuoteField.CODE.lookupName).toString() + "." + recordTable.getValue(QuoteField.EXCHID.lookupName).toString();
                if (!seenKeys.containsKey(key)) {
                    seenKeys.put(key, null);
                    sb.append(key);
                    sb.append("|");
                    EnumMap<QuoteField, Object> enumMap = new EnumMap<>(QuoteField.class);
                    HqDataUtil.fillRow(recordTable, enumMap);
                    this.stockRelates.put(i, enumMap);
                    i++;
                }
            }
            recordTable.moveNext();
        }
        seenKeys.clear();
        // Drops the trailing "|". When no key was found, glCode keeps its earlier value even
        // though stockRelates is now empty.
        if (sb.length() > 0) {
            this.glCode = sb.substring(0, sb.length() - 1);
        }
    }

    /**
     * Works the same way as parseStockRelates, but duplicates are judged by code alone and no
     * exchange id is needed, so two rows with the same code on different exchanges give one entry.
     */
    private void parseBkRelates(RecordTable recordTable) {
        if (recordTable == null || recordTable.isError()) {
            return;
        }
        this.bkRelates.clear();
        HashMap seenCodes = new HashMap();
        StringBuilder sb = new StringBuilder();
        recordTable.moveFirst();
        int i = 0;
        while (!recordTable.isAfterLast()) {
            Object value = recordTable.getValue(QuoteField.CODE.lookupName);
            if (value != null) {
                String code = value.toString();
                if (!seenCodes.containsKey(code)) {
                    seenCodes.put(code, null);
                    sb.append(code);
                    sb.append("|");
                    EnumMap<QuoteField, Object> enumMap = new EnumMap<>(QuoteField.class);
                    HqDataUtil.fillRow(recordTable, enumMap);
                    this.bkRelates.put(i, enumMap);
                    i++;
                }
            }
            recordTable.moveNext();
        }
        seenCodes.clear();
        if (sb.length() > 0) {
            this.bkCode = sb.substring(0, sb.length() - 1);
        }
    }

    /**
     * Merges this table's values into the sector entry at index 0 through fillRow. It does nothing
     * until at least one sector is held.
     */
    private void parseZxRelates(RecordTable recordTable) {
        if (recordTable == null || recordTable.isError() || this.bkRelates.size() == 0) {
            return;
        }
        HqDataUtil.fillRow(recordTable, this.bkRelates.get(0));
    }

    /**
     * Posts a QueryTask with the given tag and URL, using this loader as callback, on the given
     * handler after TradingTime.getRefreshDelay(). Posting on that handler is what lets cancel and
     * the refresh reset remove it.
     */
    private void postRequest(Handler handler, String tag, String url) {
        handler.postDelayed(new QueryTask(tag, url, this) {
            @Override
            public final void run() {
                if (RelateLoader.this.listener != null) {
                    RelateListener relateListener = RelateLoader.this.listener;
                }
                super.run();
            }
        }, TradingTime.getRefreshDelay());
    }

    public interface RelateListener {
        void onDataReady();
    }
}
