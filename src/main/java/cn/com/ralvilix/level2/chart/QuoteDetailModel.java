/*
 * Keeps a Level2 quote snapshot for one security up to date and hands each new Level2Data to a
 * DetailListener. Updates come either from polling QuoteDetailRequest or from pushes received
 * after subscribing over TCPManager. Every source (poll response, push or HTTP push) funnels a
 * QuoteItem into processData(QuoteItem), which rebuilds the QuoteField map, and may also call
 * processOrderQuantity for the buy and sell books. setQueryData must be called first to supply the
 * request and subscription key, while mMarket from setCodeMarket decides whether a push carries
 * order books.
 */
package cn.com.ralvilix.level2.chart;

import cn.com.ralvilix.level2.Level2Market;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.Logger;
import cn.com.ralvilix.util.NumberParser;

import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.network.TCPManager;
import com.drateto.core.request.QuoteDetailRequest;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.Response;

import java.util.ArrayList;
import java.util.EnumMap;

public final class QuoteDetailModel extends BaseQueryModel implements NetworkManager.IPush {
    /**
     * Ten price and volume levels per side; index 0 holds level 1, and putBsData writes into these
     * arrays by position.
     */
    static final QuoteField[] BJList = new QuoteField[]{QuoteField.BJ1, QuoteField.BJ2, QuoteField.BJ3, QuoteField.BJ4, QuoteField.BJ5, QuoteField.BJ6, QuoteField.BJ7, QuoteField.BJ8, QuoteField.BJ9, QuoteField.BJ10};
    static final QuoteField[] BLList = new QuoteField[]{QuoteField.BL1, QuoteField.BL2, QuoteField.BL3, QuoteField.BL4, QuoteField.BL5, QuoteField.BL6, QuoteField.BL7, QuoteField.BL8, QuoteField.BL9, QuoteField.BL10};
    static final QuoteField[] SJList = new QuoteField[]{QuoteField.SJ1, QuoteField.SJ2, QuoteField.SJ3, QuoteField.SJ4, QuoteField.SJ5, QuoteField.SJ6, QuoteField.SJ7, QuoteField.SJ8, QuoteField.SJ9, QuoteField.SJ10};
    static final QuoteField[] SLList = new QuoteField[]{QuoteField.SL1, QuoteField.SL2, QuoteField.SL3, QuoteField.SL4, QuoteField.SL5, QuoteField.SL6, QuoteField.SL7, QuoteField.SL8, QuoteField.SL9, QuoteField.SL10};
    /**
     * Sent as the additional-value list with every request; it is empty, so no extra values are
     * requested.
     */
    private static final int[] AddValueField = new int[]{};
    /**
     * Key used both for the poll request and for the TCP subscription and unsubscription.
     */
    private String mCodeMarket;
    private Level2Data mData;
    private int[] mQueryField = null;
    private boolean mSupportPush = false;
    /**
     * Decimal places for every Amount built by getValue; also stored in the map as PRECISION for
     * non-index items.
     */
    private int mPrecision = 2;
    private int mDetailPageCount = 20;
    private boolean mUpdatePrecision = false;
    /**
     * Chooses index fields (rising, unchanged and falling counts) over stock fields and order
     * books.
     */
    private boolean mIsIndex = false;
    private QuoteDetailRequest mRequest = new QuoteDetailRequest();
    private boolean mPush = false;

    public QuoteDetailModel(DetailListener listener) {
        super(listener);
    }

    public Level2Data getData() {
        return mData;
    }

    public void updatePrecision(int precision) {
        // only the first precision update re-processes the current data
        if (!mUpdatePrecision) {
            mUpdatePrecision = true;
            // Re-processing needs a stored quote item, a listener and an actual change. Switching
            // from 2 to 3, for example, rebuilds fieldValues so every Amount uses three places,
            // but leaves the order books as they were.
            if (!mIsIndex && mData != null && mData.quoteItem != null && mPrecision != precision && mListener != null) {
                mPrecision = precision;
                processData(mData.quoteItem);
                ((DetailListener) mListener).onDataUpdated(mData);
                return;
            }
        }
        // Otherwise the new precision only affects the next processed item.
        mPrecision = precision;
    }

    public void setDetailPageCount(int count) {
        // Zero or negative counts are ignored, so setDetailPageCount(0) keeps the default of 20.
        if (count > 0) {
            mDetailPageCount = count;
        }
    }

    public void setQueryData(String codeMarket, boolean supportPush, int[] field) {
        mCodeMarket = codeMarket;
        mQueryField = field;
        mSupportPush = supportPush;
    }

    /**
     * Acts only when push is supported and the mode actually changes. mPush must change between
     * stopQuery and startQuery because both branch on it: the stop tears down the old mode and the
     * start sets up the new one. With sendReq false, only the flag changes until the next start.
     */
    public void setPush(boolean push, boolean sendReq) {
        if (mSupportPush && mPush != push) {
            if (sendReq)
                stopQuery();

            mPush = push;

            if (sendReq)
                startQuery();
        }
    }

    @Override
    public void startQuery() {
        // Starting always restarts: any running query is stopped first, so a second call neither
        // subscribes nor polls twice.
        stopQuery();
        mQuerying = true;
        if (mSupportPush && mPush) {
            mCancelFlag = false;
            // In push mode this model becomes the NetworkManager push receiver, and data then
            // arrives through push and pushHttp instead of the timer.
            TCPManager.getInstance().subscribe(mCodeMarket);
            NetworkManager.getInstance().setIPush(this);
        } else {
            refreshComponent.cancelPending();
            mCancelFlag = false;
            sendRequest();
        }
    }

    @Override
    public void stopQuery() {
        if (!mQuerying)
            return;

        mQuerying = false;
        // Branches on the current mPush, so the flag must still hold the mode that startQuery
        // used.
        if (mSupportPush && mPush) {
            String[] sub = new String[]{mCodeMarket};
            TCPManager.getInstance().unsubscribe(sub);
            NetworkManager.getInstance().setIPush(null);
        } else {
            refreshComponent.cancelPending();
            mCancelFlag = true;
        }
    }

    @Override
    protected void sendRequest() {
        // Sends the page count as a string together with the field list from setQueryData; the
        // response comes back through callback into processData.
        mRequest.send(mCodeMarket,10, String.valueOf(mDetailPageCount), mQueryField, AddValueField, this);
    }

    @Override
    protected void processData(Response response) {
        // A null response, or one without quote items, returns before mData is touched and without
        // notifying the listener; otherwise only the first item is used.
        if (response == null)
            return;
        QuoteResponse quote = (QuoteResponse) response;
        ArrayList<QuoteItem> items = quote.quoteItems;
        if (items == null || items.size() <= 0)
            return;
        QuoteItem item = items.get(0);
        if (mData == null)
            mData = new Level2Data();
        // The field map is rebuilt before the order books, and the listener is told once both are
        // in mData.
        processData(item);
        processOrderQuantity(quote.OrderQuantityBuyList, quote.OrderQuantitySellList);
        ((DetailListener) mListener).onDataUpdated(mData);
    }

    private void processData(QuoteItem item) {
        // A new map is built each time, so fields missing from this item do not carry over from
        // the previous one; at the end it replaces mData.fieldValues as a whole.
        final EnumMap<QuoteField, Object> fields = new EnumMap<>(QuoteField.class);

        // Stocks get order-book levels, turnover and valuation fields, and PRECISION; indexes get
        // only the rising, unchanged and falling counts.
        if (!mIsIndex) {
            processBSData(item, fields);
            fields.put(QuoteField.HSL, item.turnoverRate);
            fields.put(QuoteField.NP, item.sellVolume);
            // putValue type 1 turns the string into an Amount at mPrecision and type 2 into a
            // long; fields put directly keep whatever object the item holds.
            putValue(fields, QuoteField.LIMUP, item.limitUP, 1);
            fields.put(QuoteField.WP, item.buyVolume);
            fields.put(QuoteField.WB, item.orderRatio);
            putValue(fields, QuoteField.LIMDOWN, item.limitDown, 1);
            fields.put(QuoteField.LB, item.volumeRatio);
            fields.put(QuoteField.ZHF, item.amplitudeRate);
            fields.put(QuoteField.SYL, item.pe);
            putValue(fields, QuoteField.ZGB, item.capitalization, 2);
            fields.put(QuoteField.ZMV, item.totalValue);
            putValue(fields, QuoteField.LTGB, item.circulatingShares, 2);
            fields.put(QuoteField.LTMV, item.flowValue);
            fields.put(QuoteField.PRECISION, mPrecision);
        } else {
            fields.put(QuoteField.UPS, item.upCount);
            fields.put(QuoteField.NORMALS, item.sameCount);
            fields.put(QuoteField.DOWNS, item.downCount);
        }
        putValue(fields, QuoteField.ZJCJ, item.lastPrice, 1);
        putValue(fields, QuoteField.JRKP, item.openPrice, 1);
        putValue(fields, QuoteField.ZHD, item.change, 1);
        putValue(fields, QuoteField.ZRSP, item.preClosePrice, 1);
        fields.put(QuoteField.CJJE, item.amount);
        putValue(fields, QuoteField.CJSL, item.volume, 2);
        fields.put(QuoteField.NAME, item.name);
        fields.put(QuoteField.CODE, item.id);
        fields.put(QuoteField.KCAH_CJSL, item.afterHoursVolume);
        fields.put(QuoteField.KCAH_CJJJ, item.afterHoursAmount);
        fields.put(QuoteField.KCAH_BL1, item.afterHoursBuyVolume);
        fields.put(QuoteField.KCAH_SL1, item.afterHoursSellVolume);
        putValue(fields, QuoteField.ZGCJ, item.highPrice, 1);
        putValue(fields, QuoteField.ZDCJ, item.lowPrice, 1);
        fields.put(QuoteField.LEVEL2, Boolean.TRUE);

        // The first eight characters become HQDATE and everything from index 9 becomes HQTIME,
        // skipping the character at index 8. A non-empty datetime shorter than nine characters
        // makes substring throw.
        if (item.datetime != null && item.datetime.length() > 0) {
            String time = item.datetime.substring(9);
            String date = item.datetime.substring(0, 8);
            fields.put(QuoteField.HQDATE, date);
            fields.put(QuoteField.HQTIME, time);
            fields.put(QuoteField.HQDATETIME, item.datetime);
        }

        fields.put(QuoteField.LOTSIZE, 100);

        HqDataUtil.computeSign(fields);
        HqDataUtil.computeMarketValue(fields);

        // Unboxes the ZDSYMBOL value found in the map after the HqDataUtil calls; a missing entry
        // makes this unboxing throw.
        int sign = (int)fields.get(QuoteField.ZDSYMBOL);

        // Prefixes a minus sign for a negative sign, so changeRate "1.23" is stored as "-1.23";
        // otherwise the rate is stored unchanged.
        if(item.changeRate != null)
            fields.put(QuoteField.ZDF, (sign<0?"-"+item.changeRate:item.changeRate));

        Logger.info("Level2", "Level2 HqData " + fields.toString());

        // The stored item lets updatePrecision rebuild the map later without a new response.
        mData.quoteItem = item;
        mData.fieldValues = fields;
    }

    private void processOrderQuantity(ArrayList<OrderQuantityItem> bBuyList, ArrayList<OrderQuantityItem> bSellList) {
        // If both lists are null, the previous order books stay in mData. Otherwise both sides are
        // replaced, and a side whose list is null or empty ends up with count 0 and values null.
        if (bBuyList != null || bSellList != null) {
            mData.buyBook = new OrderQuantityModel.QuantityStat();
            mData.sellBook = new OrderQuantityModel.QuantityStat();
            if (bBuyList != null && bBuyList.size() > 0)
                processResult(mData.buyBook, bBuyList.get(0).QUANTITY_);

            if (bSellList != null && bSellList.size() > 0)
                processResult(mData.sellBook, bSellList.get(bSellList.size() - 1).QUANTITY_);
        }
    }

    /**
     * Same reduction as OrderQuantityModel.processResult: quantities "40" and "60" give values
     * {40, 60}, count 2 and average 50.0.
     */
    private void processResult(OrderQuantityModel.QuantityStat stat, ArrayList<String> items) {
        if (items == null || items.size() == 0)
            return;

        stat.values = new int[items.size()];
        stat.count = items.size();
        int sum = 0;
        for (int i = 0; i < items.size(); i++) {
            int num = NumberParser.parseInteger(items.get(i), 0).intValue();
            stat.values[i] = num;
            sum += num;
        }
        stat.average = (float) sum / stat.count;
    }

    /**
     * Returns the Amount's string at mPrecision when the value parses, and the raw text otherwise.
     * A null input comes back null and an empty one comes back empty.
     */
    private String getDigString(String value) {
        Object v = getValue(value, 1);
        return (v == null || !(v instanceof Amount) ? value : v.toString());
    }

    /**
     * Type 0 gives a float, 1 an Amount at mPrecision, 2 a long and 3 an int. Any other type, or a
     * NumberFormatException from parsing, keeps the raw string, while null or empty input gives
     * null.
     */
    private Object getValue(String raw, int type) {
        if (raw == null || raw.length() == 0)
            return null;

        switch (type) {
            case 0:
                try {
                    return NumberParser.parseFloat(raw, 0.0F).floatValue();
                } catch (NumberFormatException e) {

                }
                return raw;
            case 1:
                try {
                    float f = NumberParser.parseFloat(raw, 0.0F).floatValue();
                    return new Amount(f, mPrecision);
                } catch (NumberFormatException e) {

                }
                return raw;
            case 2:
                try {
                    return NumberParser.parseLong(raw, 0L).longValue();
                } catch (NumberFormatException e) {

                }
                return raw;

            case 3:
                try {
                    return NumberParser.parseInteger(raw, 0).intValue();
                } catch (NumberFormatException e) {

                }
                return raw;

            default:
                return raw;
        }
    }

    private void putValue(EnumMap<QuoteField, Object> fields, QuoteField field, String value, int type) {
        if (value != null && fields != null && field != null) {
            fields.put(field, getValue(value, type));
        }
    }

    private void processBSData(QuoteItem item, EnumMap<QuoteField, Object> fields) {
        ArrayList<String> bsLists[] = new ArrayList[4];
        bsLists[0] = item.buyPrices;
        bsLists[1] = item.sellPrices;
        bsLists[2] = item.buyVolumes;
        bsLists[3] = item.sellVolumes;

        putBsData(fields, bsLists[0], BJList, true, true);
        putBsData(fields, bsLists[2], BLList, true, false);
        putBsData(fields, bsLists[1], SJList, false, true);
        putBsData(fields, bsLists[3], SLList, false, false);
    }

    /**
     * Lists longer than the ten levels are skipped entirely. With isBack, the first value goes to
     * the highest slot, so buy prices a, b, c land in BJ3, BJ2 and BJ1; otherwise values fill from
     * level 1 upward. isAmt formats the values through getDigString, while volume lists stay raw
     * strings.
     */
    private void putBsData(EnumMap<QuoteField, Object> fields, ArrayList<String> values, QuoteField[] fieldType, boolean isBack, boolean isAmt) {
        ArrayList<String> datas = null;
        if (values != null)
            datas = (ArrayList<String>) values.clone();

        if (datas != null && datas.size() <= fieldType.length) {
            if (isBack) {
                for (int i = 0; i < datas.size(); i++) {
                    fields.put(fieldType[datas.size() - i - 1], isAmt ? getDigString(datas.get(i)) : datas.get(i));
                }
            } else {
                for (int i = 0; i < datas.size(); i++) {
                    fields.put(fieldType[i], isAmt ? getDigString(datas.get(i)) : datas.get(i));
                }
            }
        }
    }

    @Override
    protected void subscribeNext() {
        // In push mode no poll tick is scheduled, so a late poll response does not restart
        // polling.
        if (!mPush || !mSupportPush)
            super.subscribeNext();
    }

    @Override
    public void push(QuoteItem item, ArrayList sellList, ArrayList buyList) {
        // mData is created lazily on the first push that gets through.
        if (mCancelFlag)
            return;

        if (mData == null)
            mData = new Level2Data();

        try {
            processData(item);

            // Order books from a push are applied only for SH and SZ markets, and never for an
            // index; other markets keep their previous books.
            Level2Market market = Level2Market.fromMarket(mMarket);
            if (market != null && !mIsIndex) {
                switch (market) {
                    case SH:
                    case SZ:
                        processOrderQuantity(buyList, sellList);
                        break;
                }
            }
        }catch (Exception e){
            UacReportKt.reportException("SzyHqModel push", e);
            return;
        }
        ((DetailListener)mListener).onDataUpdated(mData);
    }

    @Override
    public void pushHttp(QuoteResponse quote) {
        if(mCancelFlag)
            return;

        if (quote == null)
            return;
        ArrayList<QuoteItem> items = quote.quoteItems;
        if (items == null || items.size() <= 0)
            return;

        QuoteItem item = items.get(0);
        if (mData == null)
            mData = new Level2Data();

        try {
            processData(item);

            if (!mIsIndex)
                processOrderQuantity(quote.OrderQuantityBuyList, quote.OrderQuantitySellList);
        }catch (Exception e){
            UacReportKt.reportException("SzyHqModel pushHttp", e);
            return;
        }


        ((DetailListener) mListener).onDataUpdated(mData);
    }

    public interface DetailListener extends BaseHqModel.BaseListener {
        void onDataUpdated(Level2Data data);
    }
}
