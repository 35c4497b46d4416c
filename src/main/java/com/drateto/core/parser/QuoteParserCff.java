/*
 * Turns futures quote JSON into QuoteItem and TradeQuoteItem objects tagged with market "cff".
 * Each row arrives as a JSON array whose positions are named by a key array. parseQuoteData and
 * parseCateSorting read every row of "list" against KeysQuoteCff.keysQuote, while parseQuote and
 * parseTradeQuote read the single "snap" row against the caller's keys or a default set.
 * setQuoteField handles names that only quotes carry and passes the rest to setBaseField, which
 * fills the fields both item types share. normalizeItem then sets the up/down flag and formats the
 * base prices, and formatQuoteItem does the same for the quote-only prices. A failure on one field
 * is logged and skipped; a failure on the whole payload is logged, and a partly filled response is
 * returned.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.QuoteItem;
import com.drateto.core.TradeQuoteItem;
import com.drateto.core.bean.BaseQuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.keys.KeysQuoteCff;
import com.drateto.core.keys.KeysQuoteDetailCff;
import com.drateto.core.response.CateSortingResponse;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.TradeQuoteResponse;
import com.drateto.core.util.FormatUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteParserCff extends BasePriceFormatter {

    /**
     * Log tag used when parseQuoteData logs its input.
     */
    private final String tag = QuoteParserCff.class.getSimpleName();

    /**
     * Formats with the item's market and subtype as they stand at call time. Prices converted
     * during parsing, before the "type" field is read, therefore see whatever subtype was set at
     * that moment.
     */
    private String convertPrice(String price, BaseQuoteItem quoteItem) {
        return formatCffPrice(price, quoteItem.market, quoteItem.subtype);
    }

    /**
     * If "list" is absent, mList is null, and the NullPointerException reaches the caller's catch,
     * which returns the response without assigning its items.
     */
    private ArrayList<QuoteItem> parseQuoteItems(JSONObject jsonObject) {
        JSONArray mList = jsonObject.optJSONArray("list");
        int listSize = mList.length();
        // Every row shares the single datetime built from the top-level date and time.
        String dateTime = parseDateTime(jsonObject);
        ArrayList<QuoteItem> quoteItems = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            JSONArray item = mList.optJSONArray(i);
            // Position j in a row is named by KeysQuoteCff.keysQuote[j]. If a row is longer than
            // that array, the extra positions throw inside the inner try and are logged and
            // skipped.
            int key = item.length();
            QuoteItem quoteItem = new QuoteItem();
            quoteItem.datetime = dateTime;
            quoteItem.market = "cff";   //期货
            for (int j = 0; j < key; j++) {
                try {
                    setQuoteField(item, quoteItem, j, KeysQuoteCff.keysQuote[j]);
                } catch (Exception ex) {
                    L.printStackTrace(ex);
                }
            }
            // Formatting runs after all fields are set, so the subtype from the "type" field is
            // available to it.
            formatQuoteItem(quoteItem);
            quoteItems.add(quoteItem);
        }
        return quoteItems;
    }

    /**
     * Picks the up/down flag before any price is formatted, because the checks read the raw
     * strings. A zero last price clears lastPrice and change and sets "!". Otherwise, a zero
     * previous close clears preClosePrice and change and sets "=". Otherwise, the sign of change
     * picks "=", "+" or "-", and a zero change is rewritten as "0".
     */
    private void normalizeItem(BaseQuoteItem item) {
        if (true == FormatUtility.isZero(item.lastPrice)) {
            item.lastPrice = null;
            item.upDownFlag = "!";
            item.change = null;
        } else if (true == FormatUtility.isZero(item.preClosePrice)) {
            item.preClosePrice = null;
            item.upDownFlag = "=";
            item.change = null;
        } else {
            Float changeF = FormatUtility.formatStringToFloat(item.change);
            if (changeF == 0f) {
                item.upDownFlag = "=";
                item.change = "0";
            } else if (changeF > 0f) {
                item.upDownFlag = "+";
            } else {
                item.upDownFlag = "-";
            }
        }
        // A field cleared to null above is still passed to formatCffPrice here, as null.
        item.preClosePrice = convertPrice(item.preClosePrice, item);
        item.lastPrice = convertPrice(item.lastPrice, item);
        item.change = convertPrice(item.change, item);

        item.changeRate = FormatUtility.removeChangeFlag(item.changeRate);
        // After formatting, a positive change gains a leading plus unless it already has one, so
        // "1.5" becomes "+1.5"; a negative value keeps its own sign.
        if (!TextUtils.isEmpty(item.change) && true == isPositive(item.change)) {
            if (item.change.contains("+") == false) {
                item.change = "+" + item.change;
            }
        }

        item.limitUP = convertPrice(item.limitUP, item);
        item.limitDown = convertPrice(item.limitDown, item);
    }

    /**
     * Maps one array position to a QuoteItem field by key name. Names not listed here fall through
     * to setBaseField, and a name matched by neither method is ignored.
     */
    private void setQuoteField(JSONArray item, QuoteItem quoteItem, int index, String key) throws JSONException {
        switch (key) {
            case "open":
                quoteItem.openPrice = item.optString(index);
                break;
            case "high":
                quoteItem.highPrice = item.optString(index);
                break;
            case "low":
                quoteItem.lowPrice = item.optString(index);
                break;
            case "avg":
                quoteItem.averageValue = item.optString(index);
                break;
            case "chg_rate":
                quoteItem.changeRate = FormatUtility.formatChangeRate(item.optString(index));
                break;
            case "volume":
                // Volume-type fields go through convertVolume, so they follow the same market and
                // subtype rules as prices.
                quoteItem.volume = convertVolume(item.optString(index), quoteItem);
                break;
            case "amount":
                quoteItem.amount = item.optString(index);
                break;
            case "now_vol":
                quoteItem.nowVolume = convertVolume(item.optString(index), quoteItem);
                break;
            case "sell_vol":
                quoteItem.sellVolume = convertVolume(item.optString(index), quoteItem);
                break;
            case "buy_vol":
                quoteItem.buyVolume = convertVolume(item.optString(index), quoteItem);
                break;
            case "tradingDay":
                quoteItem.tradingDay = item.optString(index);
                break;
            case "settlementGroupID":
                quoteItem.settlementGroupID = item.optString(index);
                break;
            case "settlementID":
                quoteItem.settlementID = item.optString(index);
                break;
            case "preSettlement":
                quoteItem.preSettlement = item.optString(index);
                // preSettlement 同時寫入 srcPreClosePrice
                quoteItem.srcPreClosePrice=item.optString(index);
                break;
            case "preOpenInterest":
                // Open-interest and difference counts go through the inherited formatToInteger.
                quoteItem.preInterest = formatToInteger(item.optString(index));
                break;
            case "opt":
                quoteItem.openInterest = formatToInteger(item.optString(index));
                break;
            case "position_chg":
                quoteItem.position_chg = formatToInteger(item.optString(index));
                break;
            case "close":
                quoteItem.close = item.optString(index);
                break;
            case "settlement":
                quoteItem.settlement = item.optString(index);
                break;
            case "preDelta":
                quoteItem.preDelta = item.optString(index);
                break;
            case "currDelta":
                quoteItem.currDelta = item.optString(index);
                break;
            case "updateMillisec":
                quoteItem.updateMillisec = item.optString(index);
                break;
            case "bidpx1":
                // Each level-one bid or ask key appends one formatted entry and creates its list
                // on first use, so these entries sit alongside whatever the "bid" and "offer" keys
                // add.
                if (quoteItem.buyPrices == null)
                    quoteItem.buyPrices = new ArrayList<>();
                quoteItem.buyPrices.add(convertPrice(item.optString(index), quoteItem));
                break;
            case "bidvol1":
                if (quoteItem.buyVolumes == null)
                    quoteItem.buyVolumes = new ArrayList<>();
                quoteItem.buyVolumes.add(convertVolume(item.optString(index), quoteItem));
                break;
            case "askpx1":
                if (quoteItem.sellPrices == null)
                    quoteItem.sellPrices = new ArrayList<>();
                quoteItem.sellPrices.add(convertPrice(item.optString(index), quoteItem));
                break;
            case "askvol1":
                if (quoteItem.sellVolumes == null)
                    quoteItem.sellVolumes = new ArrayList<>();
                quoteItem.sellVolumes.add(convertVolume(item.optString(index), quoteItem));
                break;
            case "underlyingLastPx":
                quoteItem.underlyingLastPx = formatToTwoDecimal(item.optString(index));
                break;
            case "amp_rate":
                quoteItem.amplitudeRate = item.optString(index);
                break;
            case "entrustRatio":
                // An absent or empty ratio is stored as read. A value that parses to zero becomes
                // "0.00", and any other value is rounded by formatToTwoDecimal.
                String mRate = item.optString(index, null);
                if (TextUtils.isEmpty(mRate)) {
                    quoteItem.orderRatio = mRate;
                } else {
                    Float rate = FormatUtility.formatStringToFloat(mRate);
                    if (rate == 0f) {
                        quoteItem.orderRatio = "0.00";
                    } else {
                        quoteItem.orderRatio = formatToTwoDecimal(item.optString(index));
                    }
                }
                break;
            case "entrustDiff":
                quoteItem.entrustDiff = formatToInteger(item.optString(index));
                break;
            case "posDiff":
                quoteItem.posDiff = formatToInteger(item.optString(index));
                break;
            case "currDiff":
                quoteItem.currDiff = formatToOneDecimal(item.optString(index));
                break;
            case "underlyingType":
                quoteItem.underlyingType = item.optString(index);
                break;
            case "underlyingPreClose":
                quoteItem.underlyingPreClose = formatToTwoDecimal(item.optString(index));
                break;
            case "underlyingchg":
                quoteItem.underlyingchg = formatToTwoDecimal(item.optString(index));
                break;
            case "underlyingSymbol":
                quoteItem.underlyingSymbol = item.optString(index);
                break;
            case "deliveryDay":
                quoteItem.deliveryDay = item.optString(index);
                break;
            default:
                setBaseField(item, quoteItem, index, key);
                break;
        }
    }

    /**
     * Fills only fields declared on BaseQuoteItem, which lets parseTradeQuote use it for
     * TradeQuoteItem as well. Unknown names match no case and change nothing.
     */
    private void setBaseField(JSONArray item, BaseQuoteItem quoteItem, int index, String key) throws JSONException {
        switch (key) {
            case "code":
                // The id gets a ".cff" suffix, so code "AB1" becomes "AB1.cff".
                quoteItem.id = item.optString(index) + ".cff";
                break;
            case "name":
                quoteItem.name = item.optString(index);
                break;
            case "prev_close":
                quoteItem.preClosePrice = item.optString(index);
                break;
            case "last":
                quoteItem.lastPrice = item.optString(index);
                break;
            case "bid":
                // getJSONArray throws JSONException if the position does not hold an array. The
                // caller's per-field catch logs it, and the bid fields stay as they were.
                JSONArray bidInfoArray = item.getJSONArray(index);
                if (bidInfoArray != null && bidInfoArray.length() > 0) {
                    ArrayList<String> bidprices = new ArrayList<>();
                    ArrayList<String> bidVolums = new ArrayList<>();
                    int n = bidInfoArray.length();
                    // The array alternates price and volume, so [p1, v1, p2, v2] splits into
                    // prices [p1, p2] and volumes [v1, v2]. An odd length leaves one more price
                    // than volumes.
                    for (int k = 0; k < n; ++k) {
                        String value = bidInfoArray.optString(k);
                        if (k % 2 == 0) {
                            bidprices.add(value);
                        } else {
                            bidVolums.add(value);//买量
                        }
                    }
                    if (quoteItem.buyPrices == null) {
                        quoteItem.buyPrices = new ArrayList<>();
                    }
                    if (quoteItem.buyVolumes == null) {
                        quoteItem.buyVolumes = new ArrayList<>();
                    }
                    // Bid levels are appended in reverse order, giving [p2, p1] and [v2, v1],
                    // after any entries already in the lists.
                    for (int k = bidprices.size() - 1; k >= 0; --k) {
                        quoteItem.buyPrices.add(formatCffPrice(bidprices.get(k), quoteItem.market, quoteItem.subtype));
                    }
                    for (int k = bidVolums.size() - 1; k >= 0; --k) {
                        quoteItem.buyVolumes.add(formatCffVolume(bidVolums.get(k), quoteItem.market, quoteItem.subtype));
                    }
                }
                break;
            case "offer":
                JSONArray offerInfoArray = item.getJSONArray(index);
                if (offerInfoArray != null && offerInfoArray.length() > 0) {
                    ArrayList<String> askPrices = new ArrayList<>();
                    ArrayList<String> askVolums = new ArrayList<>();
                    int n = offerInfoArray.length();
                    for (int k = 0; k < n; ++k) {
                        String value = offerInfoArray.optString(k);
                        if (k % 2 == 0) {
                            askPrices.add(formatCffPrice(value, quoteItem.market, quoteItem.subtype));
                        } else {
                            askVolums.add(formatCffVolume(value, quoteItem.market, quoteItem.subtype));//卖量
                        }
                    }
                    // Offer levels keep their received order and replace sellPrices and
                    // sellVolumes outright, discarding any entries an earlier askpx1 or askvol1
                    // key added.
                    quoteItem.sellPrices = askPrices;
                    quoteItem.sellVolumes = askVolums;
                }
                break;
            case "change":
                quoteItem.change = item.optString(index);
                break;
            case "chg_rate":
                quoteItem.changeRate = FormatUtility.formatChangeRate(item.optString(index));
                break;
            case "type":
                // Setting subtype here changes the format used by every later convertPrice,
                // convertVolume and formatCffPrice call on this item.
                quoteItem.subtype = (item.optString(index));
                break;
            case "upperLimit":
                quoteItem.limitUP = item.optString(index);
                break;
            case "downLimit":
                quoteItem.limitDown = item.optString(index);
                break;
        }
    }

    private String convertVolume(String s, BaseQuoteItem quoteItem) {
        return formatCffVolume(s, quoteItem.market, quoteItem.subtype);
    }

    /**
     * Joins the top-level "date" with a six-digit "time". A missing time becomes "000000", a short
     * one is left-padded so that "93000" becomes "093000", and a time longer than six digits is
     * kept as is.
     */
    private String parseDateTime(JSONObject jsonObject) {
        String dateTime;
        String time = jsonObject.optString("time");
        if (TextUtils.isEmpty(time)) {
            time = "000000";
            dateTime = jsonObject.optString("date") + time;
        } else {
            int length = time.length();
            // 時間補零至6位
            int zeroNum = 6 - length;
            for (int j = 0; j < zeroNum; j++) {
                time = "0" + time;
            }
            dateTime = jsonObject.optString("date") + time;
        }
        return dateTime;
    }

    /**
     * True only when the string parses to a number above zero.
     */
    private boolean isPositive(String str) {
        if (FormatUtility.formatStringToFloat(str) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 解析期货行情快照(snap)，依照keys順序取資料
     *
     * @param mKeys keys array
     */

    public QuoteResponse parseQuote(String data, String[] mKeys) {
        // Reads one quote from the "snap" array. The keys default to
        // KeysQuoteDetailCff.keysQuoteDetail when the caller passes none.
        QuoteResponse favoritQuote = new QuoteResponse();
        if (mKeys == null || mKeys.length == 0)
            mKeys = KeysQuoteDetailCff.keysQuoteDetail;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Invalid JSON or a missing "snap" array is caught below, and the response is returned
            // without quote items.
            JSONArray item = jsonObject.optJSONArray("snap");
            int key = item.length();
            ArrayList<QuoteItem> quoteItems = new ArrayList<>();
            QuoteItem quoteItem = new QuoteItem();
            quoteItem.datetime = parseDateTime(jsonObject);
            quoteItem.market = "cff";   //期货
            for (int j = 0; j < key; j++) {
                try {
                    // If snap holds more values than mKeys has names, each extra position throws
                    // and is logged on its own.
                    setQuoteField(item, quoteItem, j, mKeys[j]);
                } catch (Exception ex) {
                    L.printStackTrace(ex);
                }
            }
            formatQuoteItem(quoteItem);
            quoteItems.add(quoteItem);
            favoritQuote.quoteItems = quoteItems;
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return favoritQuote;
    }

    /**
     * 格式化期货行情的價格欄位
     */
    public void formatQuoteItem(QuoteItem quoteItem) {
        // normalizeItem must run first, because it reads the raw last price, previous close and
        // change to pick the flag before they are formatted.
        normalizeItem(quoteItem);
        quoteItem.openPrice = convertPrice(quoteItem.openPrice, quoteItem);
        quoteItem.highPrice = convertPrice(quoteItem.highPrice, quoteItem);
        quoteItem.lowPrice = convertPrice(quoteItem.lowPrice, quoteItem);
        quoteItem.averageValue = convertPrice(quoteItem.averageValue, quoteItem);
        quoteItem.preSettlement = convertPrice(quoteItem.preSettlement, quoteItem);
        quoteItem.close = convertPrice(quoteItem.close, quoteItem);
        quoteItem.settlement = convertPrice(quoteItem.settlement, quoteItem);
        quoteItem.preDelta = convertPrice(quoteItem.preDelta, quoteItem);
        quoteItem.currDelta = convertPrice(quoteItem.currDelta, quoteItem);
        quoteItem.buyPrice = convertPrice(quoteItem.buyPrice, quoteItem);
        quoteItem.sellPrice = convertPrice(quoteItem.sellPrice, quoteItem);
        // preSettlement 同時寫入 srcPreClosePrice
        quoteItem.srcPreClosePrice = convertPrice(quoteItem.preSettlement, quoteItem);
    }

    /**
     * 交易行情trade quote需要额外返回买价卖价单位
     */
    public TradeQuoteResponse parseTradeQuote(String data, String[] mKeys) {
        // Builds a TradeQuoteItem from "snap" using only the quantity unit, the price unit and the
        // base fields. Unlike parseQuote, it sets no datetime and skips formatQuoteItem, so only
        // the prices handled by normalizeItem and setBaseField are formatted.
        TradeQuoteResponse tradeQuoteResponse = new TradeQuoteResponse();
        if (mKeys == null || mKeys.length == 0)
            mKeys = KeysQuoteDetailCff.keysQuoteTrade;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray item = jsonObject.optJSONArray("snap");
            int key = item.length();
            ArrayList<TradeQuoteItem> quoteItems = new ArrayList<>();
            TradeQuoteItem quoteItem = new TradeQuoteItem();
            quoteItem.market = "cff";   //期货
            for (int j = 0; j < key; j++) {
                try {
                    switch (mKeys[j]) {
                        case "qtyUnit":
                            quoteItem.setQuantityUnit(item.optString(j));
                            break;
                        case "priceUnit":
                            quoteItem.pricePosition = item.optString(j);
                            break;
                        default:
                            setBaseField(item, quoteItem, j, mKeys[j]);
                            break;
                    }

                } catch (Exception ex) {
                    L.printStackTrace(ex);
                }
            }
            normalizeItem(quoteItem);
            quoteItems.add(quoteItem);
            tradeQuoteResponse.tradeQuoteItems = quoteItems;
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return tradeQuoteResponse;
    }

    /**
     * 解析期货行情列表
     */
    public QuoteResponse parseQuoteData(String data) {
        // Logs the full raw payload at info level before parsing.
        L.i(tag, "QuoteParserCff:parserQuote: [data]=" + data);
        QuoteResponse response = new QuoteResponse();
        try {
            JSONObject jsonObject = new JSONObject(data);
            response.quoteItems = parseQuoteItems(jsonObject);
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return response;
    }


    /**
     * 解析期貨CateSorting
     */
    public CateSortingResponse parseCateSorting(String data) {
        CateSortingResponse response = new CateSortingResponse();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The total count is kept as the raw string from "total", and the rows are parsed
            // exactly as in parseQuoteData.
            response.totalNumber = jsonObject.optString("total");
            response.list = parseQuoteItems(jsonObject);
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return response;
    }

}
