/*
 * Turns the server's delimited quote strings into response objects. Each quote record is split
 * into segments and fields, and each field's position is mapped to a key, either through
 * columnNames directly or through a caller-supplied type list that indexes into it. setQuoteField
 * then writes the value onto a QuoteItem, falling back to setBaseQuoteField for keys that trade
 * quotes share. A full quote packet carries further sections after the quote list, such as trade
 * ticks, up/down counts, derivative data, order or broker detail, totals and fund type, and each
 * of those sections writes onto the first parsed QuoteItem. Add-value records come either
 * standalone or in the second segment of each quote record, and setAddValueField maps them by
 * numeric id into AddValueModel objects. Many numeric fields are passed through
 * Base93.getDecodeNumber and then FormatUtility price or volume formatting, which reads the item's
 * market and subtype.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.AddValueModel;
import com.drateto.core.BrokerInfoItem;
import com.drateto.core.MarketInfo;
import com.drateto.core.MarketInfoItem;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.TradeQuoteItem;
import com.drateto.core.bean.BaseQuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.IntArrayUtil;
import com.drateto.core.response.AddValueResponse;
import com.drateto.core.response.CateSortingResponse;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.TradeQuoteResponse;
import com.drateto.core.util.FormatUtility;
import com.drateto.core.util.AmsStatusUtil;
import com.drateto.util.Base93;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddValueParser {

    /**
     * 小数位数对应的倍数，子类别的设置优先于市场的设置
     */
    public static int getDecimalMultiple(String market, String subtype) {
        // Returns 10 raised to the number of decimal places configured for the market. A subtype
        // entry overrides it when that entry exists and has a non-zero driftLen. Example: a market
        // driftLen of 2 with a subtype driftLen of 3 gives 10^3 = 1000. With the same market but a
        // subtype driftLen of 0, the market's 2 applies and gives 100. With neither entry found
        // the result is 10^0 = 1.
        MarketInfoItem marketItem = MarketInfo.get(market);
        int driftLen = marketItem != null ? marketItem.driftLen : 0;
        // The subtype entry is looked up under the market and subtype strings concatenated with no
        // separator, so its key differs from the plain market key used above.
        MarketInfoItem subtypeItem = MarketInfo.get(market + subtype);
        if (subtypeItem != null && subtypeItem.driftLen != 0) {
            driftLen = subtypeItem.driftLen;
        }
        return (int) Math.pow(10.0, driftLen);
    }

    /**
     * Builds one AddValueModel per record of a standalone add-value string. Field positions are
     * mapped through columnIndexes to setAddValueField ids. For a null or empty result the
     * response keeps its list unset rather than empty, so callers must check the list for null
     * before reading it.
     */
    public static AddValueResponse parseAddValueResponse(String result, String market, String subtype) {

        AddValueResponse addValueResponse = new AddValueResponse();

        if (result != null
                && result.length() > 0) {
            String[] strToken = result.split(Delimiters.RECORD_SEPARATOR);

            addValueResponse.list = new ArrayList<AddValueModel>();

            for (int i = 0; i < strToken.length; i++) {
                // The limit of -1 keeps trailing empty fields. Without it a record ending in blank
                // values would come back shorter, and every position counted from the end would
                // still line up, but the trailing ids would simply never be written.
                String[] fieldToken = strToken[i].split(Delimiters.FIELD_SEPARATOR, -1);
                AddValueModel addValueModel = new AddValueModel();

                // Writes only as many fields as both the record and columnIndexes cover. Example:
                // a record with 70 fields writes ids 0 to 63 and ignores the rest, while a record
                // with 10 fields writes ids 0 to 9 and leaves the other model fields untouched.
                int count = columnIndexes.length > fieldToken.length ? fieldToken.length : columnIndexes.length;
                for (int j = 0; j < count; j++) {
                    setAddValueField(columnIndexes[j], addValueModel, fieldToken[j], market, subtype);
                }

                addValueResponse.list.add(addValueModel);
            }
        }

        return addValueResponse;
    }

    /**
     * Assigns one add-value field by numeric id from 0 to 63; any other id falls through the
     * switch and changes nothing. Volume ids are 3, 4, 7, 8, 11, 12, 15 and 16. They are
     * reformatted only when both market and subtype are non-empty, because the volume formatter
     * needs both. Amounts, net inflows and indicator values are stored exactly as received.
     */
    private static void setAddValueField(int id, AddValueModel addValueModel, String value, String market, String subtype) {
        switch (id) {
            case 0:
                addValueModel.setCode(value);
                break;
            case 1:
                addValueModel.setDate(value);
                break;
            case 2:
                addValueModel.setTime(value);
                break;
            case 3:
                // Example: when parseAddValueResponse is called with an empty subtype, this branch
                // is skipped and the raw string is stored, so the same record can yield formatted
                // or unformatted volumes depending on the caller's arguments.
                if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
                    addValueModel.setUltraLargeBuyVolume(FormatUtility.formatVolumeRowData(value, market, subtype));
                } else {
                    addValueModel.setUltraLargeBuyVolume(value);
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
                    addValueModel.setUltraLargeSellVolume(FormatUtility.formatVolumeRowData(value, market, subtype));
                } else {
                    addValueModel.setUltraLargeSellVolume(value);
                }
                break;
            case 5:
                addValueModel.setUltraLargeBuyAmount(value);
                break;
            case 6:
                addValueModel.setUltraLargeSellAmount(value);
                break;
            case 7:
                if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
                    addValueModel.setLargeBuyVolume(FormatUtility.formatVolumeRowData(value, market, subtype));
                } else {
                    addValueModel.setLargeBuyVolume(value);
                }
                break;
            case 8:
                if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
                    addValueModel.setLargeSellVolume(FormatUtility.formatVolumeRowData(value, market, subtype));
                } else {
                    addValueModel.setLargeSellVolume(value);
                }
                break;
            case 9:
                addValueModel.setLargeBuyAmount(value);
                break;
            case 10:
                addValueModel.setLargeSellAmount(value);
                break;
            case 11:
                if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
                    addValueModel.setMediumBuyVolume(FormatUtility.formatVolumeRowData(value, market, subtype));
                } else {
                    addValueModel.setMediumBuyVolume(value);
                }
                break;
            case 12:
                if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
                    addValueModel.setMediumSellVolume(FormatUtility.formatVolumeRowData(value, market, subtype));
                } else {
                    addValueModel.setMediumSellVolume(value);
                }
                break;
            case 13:
                addValueModel.setMediumBuyAmount(value);
                break;
            case 14:
                addValueModel.setMediumSellAmount(value);
                break;
            case 15:
                if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
                    addValueModel.setSmallBuyVolume(FormatUtility.formatVolumeRowData(value, market, subtype));
                } else {
                    addValueModel.setSmallBuyVolume(value);
                }
                break;
            case 16:
                if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
                    addValueModel.setSmallSellVolume(FormatUtility.formatVolumeRowData(value, market, subtype));
                } else {
                    addValueModel.setSmallSellVolume(value);
                }
                break;
            case 17:
                addValueModel.setSmallBuyAmount(value);
                break;
            case 18:
                addValueModel.setSmallSellAmount(value);
                break;
            case 19:
                addValueModel.setUltraLargeNetInflow(value);
                break;
            case 20:
                addValueModel.setLargeNetInflow(value);
                break;
            case 21:
                addValueModel.setMediumNetInflow(value);
                break;
            case 22:
                addValueModel.setSmallNetInflow(value);
                break;
            case 23:
                // Ids 23, 24, 45, 46 and 49 carry JSON array text. parseJsonArray turns it into a
                // String array, or into null when the text does not parse, so these model fields
                // can be null even when the record had a value.
                addValueModel.setFundsInflows(parseJsonArray(value));
                break;
            case 24:
                addValueModel.setFundsOutflows(parseJsonArray(value));
                break;
            case 25:
                addValueModel.setUltraLargeDiffer(value);
                break;
            case 26:
                addValueModel.setLargeDiffer(value);
                break;
            case 27:
                addValueModel.setMediumDiffer(value);
                break;
            case 28:
                addValueModel.setSmallDiffer(value);
                break;
            case 29:
                addValueModel.setLargeBuyDealCount(value);
                break;
            case 30:
                addValueModel.setLargeSellDealCount(value);
                break;
            case 31:
                addValueModel.setDealCountMovingAverage(value);
                break;
            case 32:
                addValueModel.setBuyCount(value);
                break;
            case 33:
                addValueModel.setSellCount(value);
                break;
            case 34:
                addValueModel.setBBD(value);
                break;
            case 35:
                addValueModel.setBBD5(value);
                break;
            case 36:
                addValueModel.setBBD10(value);
                break;
            case 37:
                addValueModel.setDDX(value);
                break;
            case 38:
                addValueModel.setDDX5(value);
                break;
            case 39:
                addValueModel.setDDX10(value);
                break;
            case 40:
                addValueModel.setDDY(value);
                break;
            case 41:
                addValueModel.setDDY5(value);
                break;
            case 42:
                addValueModel.setDDY10(value);
                break;
            case 43:
                addValueModel.setDDZ(value);
                break;
            case 44:
                addValueModel.setRatioBS(value);
                break;
            case 45:
                addValueModel.setOthersFundsInflows(parseJsonArray(value));
                break;
            case 46:
                addValueModel.setOthersFundsOutflows(parseJsonArray(value));
                break;
            case 47:
                addValueModel.setNetCapitalInflow(value);
                break;
            case 48:
                // Ids 48 and 61 to 63 are rates and go through FormatUtility.formatAddValueRate
                // instead of being stored raw like the other ratio fields.
                addValueModel.setFiveMinutesChangeRate(FormatUtility.formatAddValueRate(value));
                break;
            case 49:
                addValueModel.setDates(parseJsonArray(value));
                break;
            case 50:
                addValueModel.setLargeOrderNumB(value);
                break;
            case 51:
                addValueModel.setLargeOrderNumS(value);
                break;
            case 52:
                addValueModel.setBigOrderNumB(value);
                break;
            case 53:
                addValueModel.setBigOrderNumS(value);
                break;
            case 54:
                addValueModel.setMidOrderNumB(value);
                break;
            case 55:
                addValueModel.setMidOrderNumS(value);
                break;
            case 56:
                addValueModel.setSmallOrderNumB(value);
                break;
            case 57:
                addValueModel.setSmallOrderNumS(value);
                break;
            case 58:
                addValueModel.setMainforceMoneyNetInflow5(value);
                break;
            case 59:
                addValueModel.setMainforceMoneyNetInflow10(value);
                break;
            case 60:
                addValueModel.setMainforceMoneyNetInflow20(value);
                break;
            case 61:
                addValueModel.setRatioMainforceMoneyNetInflow5(FormatUtility.formatAddValueRate(value));
                break;
            case 62:
                addValueModel.setRatioMainforceMoneyNetInflow10(FormatUtility.formatAddValueRate(value));
                break;
            case 63:
                addValueModel.setRatioMainforceMoneyNetInflow20(FormatUtility.formatAddValueRate(value));
                break;

        }
    }



    /**
     * Maps a field position in a quote record to the key that setQuoteField switches on. When no
     * type list is given, position j uses columnNames[j]; otherwise each requested type is an
     * index into this array. It holds 81 keys, so types must stay within 0 to 80. Keys such as
     * "111", "cdr_ddrp" and "exerciseWay" reach no assignment and are consumed without effect.
     */
    public static final String[] columnNames = new String[]{
//			当前数据包含字段
            "0", "1", "2", "3",
            "4", "5", "6", "7",
            "8", "9", "10", "11",
            "12", "13", "14", "15",
            "16", "17", "18", "19",
            "20", "21", "22", "23",
            "24", "25", "26", "27",
            "28", "29", "30", "31",
            "32", "33", "34", "35",
            "36", "37", "38", "100",
            "101", "102", "103", "104",
            "wbn", "wba", "wbm", "wsn",
            "wsa", "wsm", "111", "ic",
            "ir", "wb", "wc", "eps",
            "rpt", "cdr_cs", "cdr_pcs", "cdr_cb",
            "cdr_dscb", "cdr_dic", "cdr_din", "cdr_scrp",
            "cdr_dfsd", "cdr_dfed", "cdr_dld", "cdr_ddrp",
            "presetPrice", "exerciseWay", "ddq", "duq",
            "avo", "ava", "ant", "awbn",
            "awba", "awsn", "awsa", "atbq",
            "atoq",
    };

    /**
     * Holds the 64 add-value ids, and each entry equals its own position. Its length caps how many
     * fields parseAddValueResponse writes per record, and it sets the loop count in
     * parseAddValueModels when no ranking types are given.
     */
    public static final int[] columnIndexes = new int[]{
//			当前数据包含字段
            0, 1, 2, 3,
            4, 5, 6, 7,
            8, 9, 10, 11,
            12, 13, 14, 15,
            16, 17, 18, 19,
            20, 21, 22, 23,
            24, 25, 26, 27,
            28, 29, 30, 31,
            32, 33, 34, 35,
            36, 37, 38, 39,
            40, 41, 42, 43,
            44, 45, 46, 47,
            48, 49, 50, 51,
            52, 53, 54, 55,
            56, 57, 58, 59,
            60, 61, 62, 63,
    };

    /**
     * Parses a category ranking result. The quote fields are read with the type list resolved from
     * both arguments, while the add-value segment of each record is mapped with the original
     * rankingTypes. The two type lists therefore describe different parts of the same record.
     */
    public static CateSortingResponse parseCateSortingResponse(String result, int[] types, int[] rankingTypes) {

        CateSortingResponse cateSortingResponse = new CateSortingResponse();

        if (result != null && result.length() > 0) {

            //类别排行

            types = IntArrayUtil.resolveTypes(types, rankingTypes);

            cateSortingResponse.list = new ArrayList<QuoteItem>();

            // Each parsed QuoteItem keeps its add-value segment in addValueStr, and that segment
            // is what parseAddValueModels reads next.
            parseQuoteItems(types, cateSortingResponse.list, result);

            // Yields one model per add-value record of each item, in list order, so models and
            // quote items line up when each item carries a single record.
            if (cateSortingResponse.list != null && cateSortingResponse.list.size() > 0) {
                cateSortingResponse.addValueModel = parseAddValueModels(rankingTypes, cateSortingResponse.list);
            }

        }
        return cateSortingResponse;
    }

    /**
     * Creates every list the full parser appends to before delegating. For a null or empty result
     * all of these stay unset, so callers must null-check them.
     */
    public static QuoteResponse parseQuoteResponse(int[] types, String result) {

        QuoteResponse quotesResponse = new QuoteResponse();

        if (result != null && result.length() > 0) {

            quotesResponse.quoteItems = new ArrayList<QuoteItem>();

            quotesResponse.OrderQuantityList = new ArrayList<OrderQuantityItem>();
            quotesResponse.OrderQuantityBuyList = new ArrayList<OrderQuantityItem>();
            quotesResponse.OrderQuantitySellList = new ArrayList<OrderQuantityItem>();

            quotesResponse.BrokerInfoListBuy = new ArrayList<BrokerInfoItem>();
            quotesResponse.BrokerInfoListSell = new ArrayList<BrokerInfoItem>();
            // The broker sell list is passed as the parser's sell argument and the broker buy list
            // as its buy argument. Keep the two orders in step if either signature changes.
            parseFullQuoteItems(types, quotesResponse.quoteItems, quotesResponse.OrderQuantityList, quotesResponse.BrokerInfoListSell, quotesResponse.BrokerInfoListBuy, quotesResponse.OrderQuantityBuyList, quotesResponse.OrderQuantitySellList, result);
        }
        return quotesResponse;
    }

    /**
     * Parses trade quotes, whose field positions come from QuoteFieldIds.fieldIds rather than
     * columnNames. Ids 400, 401 and 402 are handled here, and every other id goes to
     * setBaseQuoteField.
     */
    public static TradeQuoteResponse parseTradeQuoteResponse(String result) {

        TradeQuoteResponse tradeQuoteResponse = new TradeQuoteResponse();

        if (!TextUtils.isEmpty(result)) {

            tradeQuoteResponse.tradeQuoteItems = new ArrayList<>();

            String[] quoteArr = result.split(Delimiters.RECORD_SEPARATOR);

            for (int i = 0; i < quoteArr.length; i++) {

                TradeQuoteItem tradeQuoteItem = new TradeQuoteItem();
                // Without a limit, split drops trailing empty fields. The record may therefore be
                // shorter than fieldIds, and the Math.min below bounds the loop accordingly.
                String[] fields = quoteArr[i].split(Delimiters.FIELD_SEPARATOR);

                int count = Math.min(fields.length, QuoteFieldIds.fieldIds.length);

                for (int j = 0; j < count; j++) {

                    // Empty fields are skipped entirely, so the item keeps its default value
                    // instead of receiving an empty string.
                    if (!TextUtils.isEmpty(fields[j])) {
                        switch (QuoteFieldIds.fieldIds[j]) {
                            case "400"://盘位
                                // Formatting uses whatever market and subtype the item holds at
                                // this point. Those come from ids "5" and "6", so the price
                                // position is formatted with them only when they appear earlier in
                                // fieldIds.
                                tradeQuoteItem.pricePosition = FormatUtility.formatPrice(fields[j], tradeQuoteItem.market, tradeQuoteItem.subtype);
                                break;
                            case "401"://数量单位
                                tradeQuoteItem.setQuantityUnit(fields[j]);
                                break;
                            case "402"://港股分类
                                tradeQuoteItem.hkPriceDifferenceCategory = fields[j];
                                break;
                            default:
                                // The base setter recognises only a subset of keys. Ids it lacks
                                // are ignored without error.
                                setBaseQuoteField(QuoteFieldIds.fieldIds[j], tradeQuoteItem, fields[j]);
                                break;
                        }
                    }
                }
                // Runs after every field is written, so any derived values it computes see the
                // complete record.
                tradeQuoteItem.initQuoteItem();//初始化
                tradeQuoteResponse.tradeQuoteItems.add(tradeQuoteItem);
            }
        }

        return tradeQuoteResponse;
    }


    /**
     * parse addValueModel
     */
    public static ArrayList<AddValueModel> parseAddValueModels(int[] types, ArrayList<QuoteItem> list) {
        // A null or empty list gives null rather than an empty list, which matches how
        // parseCateSortingResponse only calls this for a non-empty list.
        if (list == null) {
            return null;
        } else if (list.isEmpty()) {
            return null;
        }

        ArrayList<AddValueModel> addValueModels = new ArrayList<AddValueModel>();
        int[] rankingTypes = null;
        // For the all-types case rankingTypes stays null, and position k is used directly as the
        // add-value id. Otherwise the list returned by distinctTypes maps each position to an id.
        if (!com.drateto.core.model.IntArrayUtil.isAllTypes(types)) {
            rankingTypes = com.drateto.core.model.IntArrayUtil.distinctTypes(types);
        }

        for (int i = 0; i < list.size(); i++) {

            QuoteItem quoteItem = list.get(i);
            String addValue = quoteItem.addValueStr;
            // An item with no add-value text still gets an empty model, so the model list keeps
            // one entry per such item and stays aligned with the quote list.
            if (addValue != null && addValue.length() > 0) {

                String[] recordToken = addValue.split(Delimiters.RECORD_SEPARATOR);
                for (int j = 0; j < recordToken.length; j++) {

                    String[] fieldToken = recordToken[j].split(Delimiters.FIELD_SEPARATOR, -1);
                    int loop = 0;
                    if (rankingTypes == null) {
                        loop = columnIndexes.length;
                    } else {
                        loop = rankingTypes.length;
                    }

                    AddValueModel addValueModel = new AddValueModel();
                    for (int k = 0; k < loop; k++) {
                        String value;
                        // A record shorter than the loop count makes the array access throw, and
                        // the catch ends the loop early. The model is still added with the fields
                        // read so far. Example: with 64 ids expected and a 10-field record, ids 0
                        // to 9 are set.
                        try {
                            value = fieldToken[k];
                        } catch (Exception exception) {
                            break;
                        }
                        // Example: rankingTypes {34, 37} maps field 0 to id 34 (BBD) and field 1
                        // to id 37 (DDX). Each ranking type is therefore itself an add-value id
                        // from 0 to 63.
                        setAddValueField(rankingTypes == null ? k : rankingTypes[k], addValueModel, value, quoteItem.market, quoteItem.subtype);
                    }
                    addValueModels.add(addValueModel);
                }

            } else {
                AddValueModel addValueModel = new AddValueModel();
                addValueModels.add(addValueModel);
            }
        }

        if (addValueModels.size() == 0) return null;

        return addValueModels;
    }


    /**
     * Parses a full quote packet whose sections are separated by VALUE_SEPARATOR and identified
     * only by position. Section 0 fills quoteItems. Sections 1 to 7 then write onto
     * quoteItems.get(0), and for sections 4 and 5 also into the caller's order and broker lists. A
     * section of a given index is read only when the packet has that many sections.
     */
    private static void parseFullQuoteItems(int[] types, ArrayList<QuoteItem> quoteItems, ArrayList<OrderQuantityItem> orderQuantityAllItems, ArrayList<BrokerInfoItem> orderBrokerListSellItems, ArrayList<BrokerInfoItem> orderBrokerListBuyItems,
                                            ArrayList<OrderQuantityItem> orderQuantityBuyItems, ArrayList<OrderQuantityItem> orderQuantitySellItems, String result) {

        String[] quoteArr = result.split(Delimiters.VALUE_SEPARATOR);


        for (int i = 0; i < quoteArr.length; i++) {
            if (i == 0) {//行情列表

                // Sections 1 to 7 all read quoteItems.get(0), so section 0 must produce at least
                // one item whenever later sections are present.
                parseQuoteItems(types, quoteItems, quoteArr[0]);

            } else if (i == 1) {//分时成交

                String[] tradeTick = quoteArr[1].split(Delimiters.RECORD_SEPARATOR);

                int tradeCount = tradeTick.length;
                if (tradeCount > 0) {
                    QuoteItem quoteItem = quoteItems.get(0);
                    // The matrix has one row per tick and five columns. An empty section still
                    // splits into one element, which gives a single row whose first cell is an
                    // empty string.
                    quoteItem.tradeTick = new String[tradeCount][5];
                    for (int k = 0; k < quoteItem.tradeTick.length; k++) {

                        String[] fields = tradeTick[k].split(Delimiters.FIELD_SEPARATOR);

                        // A tick with fewer than five fields leaves its remaining cells null.
                        // Fields beyond the fifth are ignored.
                        int len = fields.length > 5 ? 5 : fields.length;
                        for (int j = 0; j < len; j++) {
                            if (j == 3) {//价格
                                fields[j] = Base93.getDecodeNumber(fields[j]);

                                quoteItem.tradeTick[k][j] = FormatUtility.formatPrice(fields[j], quoteItem.market, quoteItem.subtype);

                            } else if (j == 1) {//时间补足8位

                                fields[j] = Base93.getDecodeNumber(fields[j]);

                                // The decoded time is parsed as a long and zero-padded to eight
                                // digits. Example: a decoded "93000" becomes "00093000".
                                fields[j] = String.format("%08d", FormatUtility.formatStringToLong(fields[j]));

                                quoteItem.tradeTick[k][j] = fields[j];
                            } else if (j == 4) {

                                fields[j] = Base93.getDecodeNumber(fields[j]);

                                // Column 4 is decoded and then passed to
                                // AmsStatusUtil.formatStatus. Column 0 is stored without decoding.
                                quoteItem.tradeTick[k][j] = AmsStatusUtil.formatStatus(fields[j]);
                            } else if (j == 0) {
                                quoteItem.tradeTick[k][j] = fields[j];
                            } else {
                                fields[j] = Base93.getDecodeNumber(fields[j]);

                                // The only position left for this branch is column 2, which is
                                // decoded and formatted as a volume for the item's market and
                                // subtype.
                                quoteItem.tradeTick[k][j] = FormatUtility.formatVolumeRowData(fields[j], quoteItem.market, quoteItem.subtype);

                            }
                        }


                    }
                }
            } else if (i == 2) {//涨跌家数

                if (quoteArr[2].trim().length() > 0) {


                    // Fields 0, 1 and 2 become the up, same and down counts. Any later fields
                    // reach setUpDownCount and are ignored there.
                    String[] fields = quoteArr[2].split(Delimiters.FIELD_SEPARATOR);
                    QuoteItem item = quoteItems.get(0);
                    for (int k = 0; k < fields.length; k++) {
                        setUpDownCount(k, item, fields[k]);
                    }

                }

            } else if (i == 3) {//衍生性商品资料

                if (quoteArr[3].trim().length() > 0) {

                    String[] fields = quoteArr[3].split(Delimiters.FIELD_SEPARATOR);
                    QuoteItem item = quoteItems.get(0);
                    for (int k = 0; k < fields.length; k++) {
                        setOptionField(k, item, fields[k]);
                    }
                    // Runs after the loop, so a parseable endDate from field 7 replaces any
                    // remainDate supplied by field 24.
                    computeRemainDate(item);
                }

            } else if (i == 4) {//委买委卖明细
                // An empty order section is skipped, which leaves orderItems and bidItems
                // unchanged for both market kinds.
                if (quoteArr[4] == null || quoteArr[4].length() <= 0) {
                    continue;
                }
                QuoteItem item = quoteItems.get(0);
                String market = item.market;
                String subtype = item.subtype;
                if (!TextUtils.isEmpty(market)) {
                    // The market comparison ignores case. For this market, section 4 fills the
                    // sell-side broker list and a fresh orderItems list of broker ids and
                    // quantities. Section 5 does the same for the buy side.
                    if (market.equalsIgnoreCase("hk")) {//港股券商买卖
                        parseBrokerInfoList(orderBrokerListSellItems, quoteArr[4]);

                        quoteItems.get(0).orderItems = new ArrayList<OrderQuantityItem>();
                        parseOrderQuantityList(quoteItems.get(0).orderItems, quoteArr[4]);
                    } else {//委买委卖明细
                        // For other markets the records are split into the sell list (the first
                        // 10) and the buy list (the rest). The item then shares those same list
                        // objects as orderItems and bidItems.
                        parseOrderQuantityLists(orderQuantityAllItems, orderQuantityBuyItems, orderQuantitySellItems, quoteArr[4], market, subtype);
                        quoteItems.get(0).orderItems = orderQuantitySellItems;
                        quoteItems.get(0).bidItems = orderQuantityBuyItems;
                    }
                }
            } else if (i == 5) {//委买委卖数量总合


                if (quoteArr[5] == null || quoteArr[5].length() <= 0) {
                    continue;
                }
                QuoteItem item = quoteItems.get(0);
                String market = item.market;
                if (!TextUtils.isEmpty(market)) {
                    if (market.equalsIgnoreCase("hk")) {//港股券商买卖
                        parseBrokerInfoList(orderBrokerListBuyItems, quoteArr[5]);

                        quoteItems.get(0).bidItems = new ArrayList<OrderQuantityItem>();
                        parseOrderQuantityList(quoteItems.get(0).bidItems, quoteArr[5]);
                    } else {//委买委卖数量总合

                        // Field order is sum sell, sum buy, average buy, average sell. Sums are
                        // formatted as volumes and averages as prices. Fields after the fourth are
                        // ignored.
                        String fields[] = quoteArr[5].split(Delimiters.FIELD_SEPARATOR);

                        for (int z = 0; z < fields.length; z++) {

                            if (z == 0) {
                                item.sumSell = Base93.getDecodeNumber(fields[z]);
                                item.sumSell = FormatUtility.formatVolumeRowData(item.sumSell, item.market, item.subtype);
                            } else if (z == 1) {
                                item.sumBuy = Base93.getDecodeNumber(fields[z]);
                                item.sumBuy = FormatUtility.formatVolumeRowData(item.sumBuy, item.market, item.subtype);
                            } else if (z == 2) {
                                item.averageBuy = Base93.getDecodeNumber(fields[z]);
                                item.averageBuy = FormatUtility.formatPrice(item.averageBuy, item.market, item.subtype);
                            } else if (z == 3) {
                                item.averageSell = Base93.getDecodeNumber(fields[z]);
                                item.averageSell = FormatUtility.formatPrice(item.averageSell, item.market, item.subtype);
                            }

                        }
                    }
                }
            } else if (i == 6) {
                QuoteItem item = quoteItems.get(0);
                String market = item.market;
                if (!TextUtils.isEmpty(market)) {
                    if (market.equalsIgnoreCase("hk")) {//港股委买委卖总合
                        // For this market the totals arrive one section later than for other
                        // markets, with the same four-field layout.
                        String fields[] = quoteArr[6].split(Delimiters.FIELD_SEPARATOR);

                        for (int z = 0; z < fields.length; z++) {

                            if (z == 0) {
                                item.sumSell = Base93.getDecodeNumber(fields[z]);

                                item.sumSell = FormatUtility.formatVolumeRowData(item.sumSell, item.market, item.subtype);

                            } else if (z == 1) {
                                item.sumBuy = Base93.getDecodeNumber(fields[z]);
                                item.sumBuy = FormatUtility.formatVolumeRowData(item.sumBuy, item.market, item.subtype);
                            } else if (z == 2) {
                                item.averageBuy = Base93.getDecodeNumber(fields[z]);
                                item.averageBuy = FormatUtility.formatPrice(item.averageBuy, item.market, item.subtype);
                            } else if (z == 3) {
                                item.averageSell = Base93.getDecodeNumber(fields[z]);
                                item.averageSell = FormatUtility.formatPrice(item.averageSell, item.market, item.subtype);
                            }
                        }
                    } else {
                        // For other markets section 6 is the fund type, taken as the whole raw
                        // section.
                        item.fundType = quoteArr[6];
                    }
                }
            } else if (i == 7) {

                QuoteItem item = quoteItems.get(0);
                // When present, section 7 overwrites any fund type set from section 6.
                item.fundType = quoteArr[7];

            }

        }

    }

    /**
     * 简版行情解析
     *
     * @param types
     * @param result
     * @return
     */
    public static QuoteResponse parseSimpleQuoteResponse(int[] types, String result) {
        // Parses the shorter quote packet. For a null or empty result quoteItems stays unset.
        QuoteResponse simpleQuoteResponse = new QuoteResponse();

        if (result != null && result.length() > 0) {

            simpleQuoteResponse.quoteItems = new ArrayList<QuoteItem>();
            parseQuoteItemsPart(types, simpleQuoteResponse.quoteItems, result);
        }
        return simpleQuoteResponse;

    }

    /**
     * 解析简版行情的数据包
     *
     * @param quoteItems
     * @param result
     */
    private static void parseQuoteItemsPart(int[] types, ArrayList<QuoteItem> quoteItems, String result) {

        // Follows the same layout as parseFullQuoteItems for sections 0 to 3, but section 4 holds
        // the fund type and there are no order, broker or total sections.
        String[] quoteArr = result.split(Delimiters.VALUE_SEPARATOR);


        for (int i = 0; i < quoteArr.length; i++) {
            if (i == 0) {//行情列表

                parseQuoteItems(types, quoteItems, quoteArr[0]);

            } else if (i == 1) {//分时成交

                String[] tradeTick = quoteArr[1].split(Delimiters.RECORD_SEPARATOR);

                int tradeCount = tradeTick.length;
                if (tradeCount > 0) {
                    QuoteItem quoteItem = quoteItems.get(0);
                    quoteItem.tradeTick = new String[tradeCount][5];
                    for (int k = 0; k < quoteItem.tradeTick.length; k++) {

                        String[] fields = tradeTick[k].split(Delimiters.FIELD_SEPARATOR);

                        int len = fields.length > 5 ? 5 : fields.length;
                        for (int j = 0; j < len; j++) {
                            if (j == 3) {//价格
                                fields[j] = Base93.getDecodeNumber(fields[j]);

                                quoteItem.tradeTick[k][j] = FormatUtility.formatPrice(fields[j], quoteItem.market, quoteItem.subtype);

                            } else if (j == 1) {//时间补足8位

                                fields[j] = Base93.getDecodeNumber(fields[j]);

                                fields[j] = String.format("%08d", FormatUtility.formatStringToLong(fields[j]));

                                quoteItem.tradeTick[k][j] = fields[j];
                            } else if (j == 4) {

                                fields[j] = Base93.getDecodeNumber(fields[j]);

                                quoteItem.tradeTick[k][j] = AmsStatusUtil.formatStatus(fields[j]);
                            } else if (j == 0) {
                                quoteItem.tradeTick[k][j] = fields[j];
                            } else if (j == 2) {
                                fields[j] = Base93.getDecodeNumber(fields[j]);

                                // Column 2 is decoded and formatted as a volume, the same
                                // treatment the full parser gives it in its final branch.
                                quoteItem.tradeTick[k][j] = FormatUtility.formatVolumeRowData(fields[j], quoteItem.market, quoteItem.subtype);
                            } else {
                                fields[j] = Base93.getDecodeNumber(fields[j]);
                                quoteItem.tradeTick[k][j] = fields[j];

                            }
                        }


                    }
                }
            } else if (i == 2) {//涨跌家数

                if (quoteArr[2].trim().length() > 0) {


                    String[] fields = quoteArr[2].split(Delimiters.FIELD_SEPARATOR);
                    QuoteItem item = quoteItems.get(0);
                    for (int k = 0; k < fields.length; k++) {
                        setUpDownCount(k, item, fields[k]);
                    }

                }

            } else if (i == 3) {//衍生性商品资料

                if (quoteArr[3].trim().length() > 0) {

                    String[] fields = quoteArr[3].split(Delimiters.FIELD_SEPARATOR);
                    QuoteItem item = quoteItems.get(0);
                    for (int k = 0; k < fields.length; k++) {
                        setOptionField(k, item, fields[k]);
                    }
                    computeRemainDate(item);
                }

            } else if (i == 4) {

                QuoteItem item = quoteItems.get(0);
                // The fund type is the raw section text and is not decoded.
                item.fundType = quoteArr[4];

            }

        }


    }

    /**
     * Parses quote records into QuoteItems and appends them to quoteList. Each record's first
     * segment holds fields and its optional second segment holds add-value text. A null or empty
     * input adds nothing.
     */
    private static void parseQuoteItems(int[] types, ArrayList<QuoteItem> quoteList, String quotes) {
        if (TextUtils.isEmpty(quotes)) {
            return;
        }
        // When the type list means all types it is dropped, and positions map straight onto
        // columnNames.
        if (com.drateto.core.model.IntArrayUtil.isAllTypes(types)) {
            types = null;
        }

        if (types != null) {
            // The normalized list is joined with commas and parsed back into ints. Each type
            // therefore ends up as whatever joinTypes wrote for it, converted by
            // formatStringToInt.
            types = com.drateto.core.model.IntArrayUtil.normalizeTypes(types);
            String typesStr = com.drateto.core.model.IntArrayUtil.joinTypes(types);
            String[] typesStrToken = typesStr.split(",");
            types = new int[typesStrToken.length];
            for (int i = 0; i < types.length; i++) {
                types[i] = FormatUtility.formatStringToInt(typesStrToken[i]);
            }
        }

        String[] quotesToken = quotes.split(Delimiters.RECORD_SEPARATOR);
        if (quotesToken.length > 0) {
            for (int i = 0; i < quotesToken.length; i++) {
                // Every record produces exactly one QuoteItem, even when its field segment is
                // missing.
                String[] segments = quotesToken[i].split(Delimiters.SEGMENT_SEPARATOR);

                QuoteItem quoteItem = new QuoteItem();

                if (segments.length > 0) {

                    String[] fields = segments[0].split(Delimiters.FIELD_SEPARATOR);

                    int writeFields = fields.length;

                    int typeLen = 0;
                    if (types != null) {
                        typeLen = types.length;
                    }
                    // Without types, at most columnNames.length fields are written, that is 81.
                    // With types, at most one field per type. Example: 90 fields with no types
                    // writes 81, and 5 fields with 3 types writes 3.
                    if (types == null) {
                        if (columnNames.length > fields.length) {
                            writeFields = fields.length;
                        } else {
                            writeFields = columnNames.length;
                        }
                    } else {
                        if (writeFields > typeLen) {
                            writeFields = typeLen;
                        }

                    }

                    for (int j = 0; j < writeFields; j++) {
                        // Example: types {1, 2, 7} send fields[0] to key "1" (id), fields[1] to
                        // "2" (name) and fields[2] to "7" (last price). Because the split drops
                        // trailing empties, missing trailing fields are never assigned.
                        setQuoteField(columnNames[types == null ? j : types[j]], quoteItem, fields[j]);
                    }
                    // The order matters. initItem runs first, calculation and formatting run on
                    // the written fields, and clearHkVolume runs last so its blanked volume is not
                    // replaced by the format step.
                    CateRankingParser.initItem(quoteItem);
                    calculateQuoteColumns(quoteItem);
                    formatQuoteColumns(quoteItem);
                    clearHkVolume(quoteItem);
                }

                if (segments.length > 1) {
                    // Kept raw here and decoded later by parseAddValueModels.
                    quoteItem.addValueStr = segments[1];
                }

                quoteList.add(quoteItem);
            }

        }

    }

    /**
     * 计算剩余天数
     *
     * @param item
     */
    public static void computeRemainDate(QuoteItem item) {
        // Sets remainDate to the number of days until endDate, rounded up. The date is read as
        // yyyyMMdd at local midnight.
        String endDate = item.endDate;


        long currentTime = System.currentTimeMillis();

        SimpleDateFormat ff = new SimpleDateFormat("yyyyMMdd");
        long queryTime = 0;
        try {
            // A null or unparseable endDate makes the method return and leaves remainDate as it
            // was.
            queryTime = ff.parse(endDate).getTime();
        } catch (Exception e) {  //ignore
            return;
        }


        // The day length is 86,400,000 ms. Example: at 10:00 with endDate three days ahead, the
        // difference is 2.58 days, giving 3. With endDate today it is -0.42 days, and ceil gives
        // -0.0, which casts to 0.
        int dayCount = (int) Math.ceil((queryTime - currentTime) / (1000 * 60 * 60 * 24f));

        item.remainDate = String.valueOf(dayCount);

    }

    public static void calculateQuoteColumns(QuoteItem item) {
        // A null item is ignored, and so is a null item in formatQuoteColumns below.
        if (item != null) item.calculateColumnValue();
    }

    public static void formatQuoteColumns(QuoteItem item) {
        if (item != null) item.formatColumnValue();
    }

    /**
     * Assigns one quote field by its columnNames key. Most numeric keys are Base93-decoded first,
     * while keys such as "0", "4", "15", "21", "28" and "37" are stored as received. Keys not
     * matched here go to setBaseQuoteField.
     */
    public static void setQuoteField(String key, QuoteItem quoteItem, String value) {
        switch (key) {
            case "0":
                quoteItem.status = value;
                break;
            case "3":
                quoteItem.datetime = Base93.getDecodeNumber(value);
                break;
            case "4":
                quoteItem.pinyin = value;
                break;
            case "8":
                quoteItem.setHighPriceRawData(Base93.getDecodeNumber(value));
                break;
            case "9":
                quoteItem.setLowPriceRawData(Base93.getDecodeNumber(value));
                break;
            case "10":
                quoteItem.setOpenPriceRawData(Base93.getDecodeNumber(value));
                break;
            case "11":
                // The decoded previous close is also kept in srcPreClosePrice, separately from the
                // raw-data setter, which may derive other values from it.
                String original = Base93.getDecodeNumber(value);
                quoteItem.setPreClosePriceRawData(original);
                quoteItem.srcPreClosePrice = original;
                break;
            case "12":
                quoteItem.hk_paramStatus = Base93.getDecodeNumber(value);
                break;
            case "13":
                quoteItem.setVolumeRawData(Base93.getDecodeNumber(value));
                break;
            case "14":
                quoteItem.setNowVolumeRawData(Base93.getDecodeNumber(value));
                break;
            case "15":
                quoteItem.turnoverRate = value;
                break;
            case "18":
                quoteItem.setAverageValueRawData(Base93.getDecodeNumber(value));
                break;
            case "20":
                quoteItem.amount = Base93.getDecodeNumber(value);
                break;
            case "21":
                quoteItem.volumeRatio = value;
                break;
            case "22":
                quoteItem.setBuyPriceRawData(Base93.getDecodeNumber(value));
                break;
            case "23":
                quoteItem.setSellPriceRawData(Base93.getDecodeNumber(value));
                break;
            case "24":
                quoteItem.setBuyVolumeRawData(Base93.getDecodeNumber(value));
                break;
            case "25":
                quoteItem.setSellVolumeRawData(Base93.getDecodeNumber(value));
                break;
            case "26":
                quoteItem.totalValue = Base93.getDecodeNumber(value);
                break;
            case "27":
                quoteItem.flowValue = Base93.getDecodeNumber(value);
                break;
            case "28":
                String netAssets = value;
                quoteItem.setNetAssetRawData(netAssets);
                break;
            case "29":

                try {
                    // Key "29" carries a JSON object of attributes. optString returns an empty
                    // string for a missing key, except the four calls below that pass null as the
                    // fallback.
                    JSONObject attributes = new JSONObject(value);

                    quoteItem.zh = attributes.optString("zh");
                    quoteItem.hh = attributes.optString("hh");
                    quoteItem.st = attributes.optString("st");
                    quoteItem.bu = attributes.optString("bu");
                    quoteItem.su = attributes.optString("su");
                    quoteItem.hs = attributes.optString("hs");
                    quoteItem.ac = attributes.optString("ac");
                    quoteItem.qf = attributes.optString("qf");
                    quoteItem.qc = attributes.optString("qc");
                    quoteItem.rp = attributes.optString("rp");
                    quoteItem.cd = attributes.optString("cd");
                    quoteItem.hg = attributes.optString("hg");
                    quoteItem.sg = attributes.optString("sg");
                    quoteItem.fx = attributes.optString("fx");
                    quoteItem.ts = attributes.optString("ts");
                    quoteItem.DR = attributes.optString("cdr");
                    quoteItem.GDR = attributes.optString("gdr");
                    quoteItem.DRStockCode = attributes.optString("hltc");
                    quoteItem.DRStockName = attributes.optString("hltn");
                    quoteItem.setPricePosition(attributes.optString("JGDW"));
                    // Combines two attribute values into "BLDW|SLDW". Example: values "100" and
                    // "1" give "100|1", and when both are missing the result is "|".
                    quoteItem.setQuantityUnit(attributes.optString("BLDW") + "|" + attributes.optString("SLDW"));
                    quoteItem.ah = attributes.optString("ah");
                    String VCMFlag = attributes.optString("vcm");
                    // "1" becomes "Y" and "0" becomes "N". Any other value, including the empty
                    // string for a missing key, is stored unchanged. CASFlag below follows the
                    // same rule.
                    if ("1".equals(VCMFlag)) {
                        quoteItem.VCMFlag = "Y";
                    } else if ("0".equals(VCMFlag)) {
                        quoteItem.VCMFlag = "N";
                    } else {
                        quoteItem.VCMFlag = VCMFlag;
                    }

                    String CASFlag = attributes.optString("cas");
                    if ("1".equals(CASFlag)) {
                        quoteItem.CASFlag = "Y";
                    } else if ("0".equals(CASFlag)) {
                        quoteItem.CASFlag = "N";
                    } else {
                        quoteItem.CASFlag = CASFlag;
                    }

                    quoteItem.profit = attributes.optString("isp");
                    quoteItem.suffrageDiff = attributes.optString("isd");
                    quoteItem.exRighitDividend =attributes.optString("CQCX");
                    quoteItem.typeOfTransfer = attributes.optString("ZRLX");//转让类型
                    quoteItem.stateOfTransfer = attributes.optString("ZRZT");//转让状态
                    quoteItem.securityLevel  = attributes.optString("ZQJB");//证券级别
                    quoteItem.rpd  = attributes.optString("rpd");
                    quoteItem.cdd  = attributes.optString("cdd");
                    quoteItem.change2  = attributes.optString("JSFZD");
                    quoteItem.hkTExchangeFlag = attributes.optString("kjy");//互联互通标的
                    quoteItem.zgConvertCodes = attributes.optString("zg");
                    // These four fields become null rather than empty when their key is absent, so
                    // readers of them must handle null.
                    quoteItem.vote = attributes.optString("vote",null);//议决权比例
                    quoteItem.upf = attributes.optString("upf",null);
                    quoteItem.issuedCapital = attributes.optString("fxzb",null);//发行资本
                    quoteItem.upDownLimitType = attributes.optString("udflag",null);//涨跌停类型

                } catch (Exception e) {
                    // Text that is not a JSON object is logged, and none of these attribute fields
                    // is changed.
                    L.printStackTrace(e);
                }
                break;
            case "30":
                quoteItem.roe = Base93.getDecodeNumber(value);
                break;
            case "31":
                String totalCapitalization = Base93.getDecodeNumber(value);
                try {
                    // The decoded value is kept only if it parses as a long. Example: "12.5" or an
                    // empty value sets capitalization to null. Key "32" below applies the same
                    // rule to circulatingShares.
                    Long.parseLong(totalCapitalization);
                    quoteItem.capitalization = totalCapitalization;
                } catch (Exception e) {
                    quoteItem.capitalization = null;
                }
                break;
            case "32":
                String cirCapitalization = Base93.getDecodeNumber(value);
                try {
                    Long.parseLong(cirCapitalization);
                    quoteItem.circulatingShares = cirCapitalization;
                } catch (Exception e) {
                    quoteItem.circulatingShares = null;
                }
                break;
            case "34":

                // The existing list is cleared and reused, so parsing the same item again replaces
                // the single volumes instead of adding to them.
                if (quoteItem.buySingleVolumes == null) {
                    quoteItem.buySingleVolumes = new ArrayList<String>();
                } else {
                    quoteItem.buySingleVolumes.clear();
                }

                String[] buyValues = TextUtils.isEmpty(value) ? new String[0] : value.split(",");

                String[] buySumVolumes = new String[buyValues.length];
                String[] buySingleVolumes = new String[buyValues.length];
                for (int i = 0; i < buyValues.length; i++) {
                    try {
                        buyValues[i] = buyValues[i].trim();
                        // Each comma-separated level has the form sum|single, and the limit of 2
                        // keeps any further bars inside the single part.
                        String[] volume = buyValues[i].split("[|]", 2);

                        volume[0] = Base93.getDecodeNumber(volume[0]);
                        buySumVolumes[i] = volume[0];

                        // A level with no bar throws here. The catch logs it, the sum for that
                        // level is kept, and the single volume stays null.
                        volume[1] = Base93.getDecodeNumber(volume[1]);
                        buySingleVolumes[i] = volume[1];

                    } catch (Exception e) {
                        L.printStackTrace(e);
                    }
                }
                quoteItem.setBuyVolumesRawData(buySumVolumes);

                // Every array slot is added, including nulls from failed levels, so the single
                // list always has one entry per level.
                Collections.addAll(quoteItem.buySingleVolumes, buySingleVolumes);
                break;
            case "36":
                if (quoteItem.sellSingleVolumes == null) {
                    quoteItem.sellSingleVolumes = new ArrayList<String>();
                } else {
                    quoteItem.sellSingleVolumes.clear();
                }

                String[] sellValues = TextUtils.isEmpty(value) ? new String[0] : value.split(",");

                String[] sellSumVolumes = new String[sellValues.length];
                String[] sellSingleVolumes = new String[sellValues.length];
                for (int i = 0; i < sellValues.length; i++) {
                    try {
                        sellValues[i] = sellValues[i].trim();
                        String[] volume = sellValues[i].split("[|]", 2);

                        volume[0] = Base93.getDecodeNumber(volume[0]);
                        sellSumVolumes[i] = volume[0];

                        volume[1] = Base93.getDecodeNumber(volume[1]);
                        sellSingleVolumes[i] = volume[1];

                    } catch (Exception e) {
                        L.printStackTrace(e);
                    }
                }
                quoteItem.setSellVolumesRawData(sellSumVolumes);
                Collections.addAll(quoteItem.sellSingleVolumes, sellSingleVolumes);


                break;
            case "37":
                quoteItem.amplitudeRate = value;
                break;
            case "38":
                quoteItem.receipts = value;
                break;
            case "100":
                quoteItem.setAdd_option_avg_priceRawData(Base93.getDecodeNumber(value));
                break;
            case "101":
                quoteItem.setAdd_option_avg_pbRawData(value);
                break;
            case "102":
                quoteItem.setAdd_option_avg_closeRawData(Base93.getDecodeNumber(value));
                break;
            case "103":
                quoteItem.pe2_unit = value;
                break;
            case "104"://股票每手股数
                quoteItem.hk_volum_for_every_hand = Base93.getDecodeNumber(value);
                break;
            case "wbn":
                quoteItem.buy_cancel_count = Base93.getDecodeNumber(value);
                break;
            case "wba":
                quoteItem.setBuy_cancel_numRawData(Base93.getDecodeNumber(value));
                break;
            case "wbm":
                quoteItem.buy_cancel_amount = Base93.getDecodeNumber(value);
                break;
            case "wsn":
                quoteItem.sell_cancel_count = Base93.getDecodeNumber(value);
                break;
            case "wsa":
                quoteItem.setSell_cancel_numRawData(Base93.getDecodeNumber(value));
                break;
            case "wsm":
                quoteItem.sell_cancel_amount = Base93.getDecodeNumber(value);
                break;
            case "contractID":
                quoteItem.contractID = value;
                quoteItem.optionType = getOptionType(value);
                L.e("optionType", "optionType: " + quoteItem.optionType);
                break;
            case "objectID":
                quoteItem.objectID = value;
                break;
            case "stockSymble":
                quoteItem.stockSymble = value;
                break;
            case "stockType":
                quoteItem.stockType = value;
                break;
            case "stockUnit":
                quoteItem.stockUnit = Base93.getDecodeNumber(value);
                break;
            case "exePrice":
                quoteItem.exePrice = FormatUtility.formatPrice(Base93.getDecodeNumber(value), quoteItem.market, quoteItem.subtype);
                break;
            case "startDate":
                quoteItem.startDate = Base93.getDecodeNumber(value);
                break;
            case "endDate":
                quoteItem.endDate = Base93.getDecodeNumber(value);
                break;
            case "exeDate":
                quoteItem.exeDate = Base93.getDecodeNumber(value);
                break;
            case "delDate":
                quoteItem.delDate = Base93.getDecodeNumber(value);
                break;
            case "expDate":
                quoteItem.expDate = Base93.getDecodeNumber(value);
                break;
            case "version":
                quoteItem.version = Base93.getDecodeNumber(value);
                break;
            case "presetPrice":
                quoteItem.setPresetPriceRawData(Base93.getDecodeNumber(value));
                break;
            case "setPrice":
                quoteItem.setPrice = FormatUtility.formatPrice(value, quoteItem.market, quoteItem.subtype);
                break;
            case "stockClose":
                quoteItem.stockClose = FormatUtility.formatPrice(Base93.getDecodeNumber(value), quoteItem.market, quoteItem.subtype);
                break;
            case "stockLast":
                quoteItem.stockLast = FormatUtility.formatPrice(Base93.getDecodeNumber(value), quoteItem.market, quoteItem.subtype);
                break;
            case "isLimit":
                quoteItem.isLimit = value;
                break;
            case "marginUnit":
                quoteItem.marginUnit = value;
                break;
            case "roundLot":
                quoteItem.roundLot = value;
                break;
            case "inVal":
                quoteItem.inVal = value;
                break;
            case "timeVal":
                quoteItem.timeVal = value;
                break;
            case "preInterest":
                quoteItem.preInterest = value;
                break;
            case "openInterest":
                quoteItem.openInterest = value;
                break;
            // Key "111" is accepted and ignored, so its position still consumes a field.
            case "111":
                break;
            case "ic"://iopv
                quoteItem.IOPV = Base93.getDecodeNumber(value);
                break;
            case "ir"://预估iopv
                quoteItem.preIOPV = Base93.getDecodeNumber(value);
                break;
            case "wb"://委比
                quoteItem.orderRatio = value;
                break;
            case "wc"://委差
                quoteItem.setEntrustDiffRawData(value);
                break;
            case "eps"://每股净收益
                quoteItem.earningsPerShare = value;
                break;
            case "rpt":
                quoteItem.earningsPerShareReportingPeriod = Base93.getDecodeNumber(value);
                break;
            case "cdr_cs":
                quoteItem.DRCurrentShare = Base93.getDecodeNumber(value);
                break;
            case "cdr_pcs":
                quoteItem.DRPreviousClosingShare = Base93.getDecodeNumber(value);
                break;
            case "cdr_cb":
                quoteItem.DRConversionBase = Base93.getDecodeNumber(value);
                break;
            case "cdr_dscb":
                quoteItem.DRSecuritiesConversionBase = Base93.getDecodeNumber(value);
                break;
            case "cdr_dic":
                quoteItem.DRDepositoryInstitutionCode = value;
                break;
            case "cdr_din":
                quoteItem.DRDepositoryInstitutionName = value;
                break;
            case "cdr_scrp":
                quoteItem.DRSubjectClosingReferencePrice = value;
                break;// 主体证券收盘参考价
            case "cdr_dfsd":
                quoteItem.DRFlowStartDate = Base93.getDecodeNumber(value);
                break;//交易流通开始日期
            case "cdr_dfed":
                quoteItem.DRFlowEndDate = Base93.getDecodeNumber(value);
                break;// 交易流通结束日期
            case "cdr_dld":
                quoteItem.DRListingDate = Base93.getDecodeNumber(value);
                break;// 上市日期
            case "cdr_ddrp":
                break;//日收盘参考价
            case "ddq":
                quoteItem.subscribeUpperLimit = Base93.getDecodeNumber(value);
                break;//单日认购额度上限
            case "duq":
                quoteItem.subscribeLowerLimit = Base93.getDecodeNumber(value);
                break;//单日认购额度下限
            case "avo":
                quoteItem.setAfterHoursVolumeRawData(Base93.getDecodeNumber(value));
                break;// 盘后成交量
            case "ava":
                quoteItem.afterHoursAmount = Base93.getDecodeNumber(value);
                break;// 盘后成交额
            case "ant":
                quoteItem.afterHoursTransactionNumber = Base93.getDecodeNumber(value);
                break;//盘后成交笔数
            case "awbn":
                quoteItem.afterHoursWithdrawBuyCount = Base93.getDecodeNumber(value);
                break;// 盘后买撤笔数
            case "awba":
                quoteItem.setAfterHoursWithdrawBuyVolumeRawData(Base93.getDecodeNumber(value));
                break;// 盘后买撤量
            case "awsn":
                quoteItem.afterHoursWithdrawSellCount = Base93.getDecodeNumber(value);
                break;// 盘后卖撤笔数
            case "awsa":
                quoteItem.setAfterHoursWithdrawSellVolumeRawData(Base93.getDecodeNumber(value));
                break;// 盘后卖撤量
            case "atbq":
                quoteItem.setAfterHoursBuyVolumeRawData(Base93.getDecodeNumber(value));
                break;// 盘后买量
            case "atoq":
                quoteItem.setAfterHoursSellVolumeRawData(Base93.getDecodeNumber(value));
                break;// 盘后卖量
            default:
                // The cast lets the shared setter handle id, name, market, subtype, last price,
                // limits, change and price levels. Keys it does not know are dropped.
                setBaseQuoteField(key, (BaseQuoteItem) quoteItem, value);
                break;
        }
    }


    /**
     * Holds the field assignments that QuoteItem and trade quotes share. Keys "11", "34" and "36"
     * are matched earlier by setQuoteField, so for QuoteItem they are reached here only through
     * other callers such as parseTradeQuoteResponse.
     */
    public static void setBaseQuoteField(String key, BaseQuoteItem quoteItem, String value) {


        switch (key) {
            case "1": {
                quoteItem.id = value;
            }
            break;
            case "2": {
                quoteItem.name = value;
            }
            break;
            case "5": {
                quoteItem.market = value;
            }
            break;
            case "6": {
                quoteItem.subtype = value;
            }
            break;
            case "7": {
                quoteItem.setLastPriceRawData(Base93.getDecodeNumber(value));
            }
            break;
            case "11": {
                quoteItem.setPreClosePriceRawData(Base93.getDecodeNumber(value));
            }
            break;
            case "16": {
                String raw = value;
                // An empty limit value is stored as an empty string without decoding, which keeps
                // it distinguishable from a decoded number.
                if (!"".equals(value)) {
                    raw = Base93.getDecodeNumber(value);
                }

                quoteItem.setLimitUPRawData(raw);
            }
            break;
            case "17": {
                String raw = value;
                if (!"".equals(value)) {
                    raw = Base93.getDecodeNumber(value);
                }
                quoteItem.setLimitDownRawData(raw);
            }
            break;
            case "19": {
                quoteItem.setChangeRawData(value);
            }
            break;
            case "33": {
                // An empty value sets a zero-length price array rather than null. Otherwise each
                // comma-separated price is trimmed and decoded.
                if (TextUtils.isEmpty(value)) {
                    quoteItem.setBuyPricesRawData(new String[0]);
                    break;
                }
                String[] buyPrices = value.split(",");
                for (int i = 0; i < buyPrices.length; i++) {
                    buyPrices[i] = buyPrices[i].trim();
                    buyPrices[i] = Base93.getDecodeNumber(buyPrices[i]);
                }
                quoteItem.setBuyPricesRawData(buyPrices);
            }
            break;
            case "35": {

                if (TextUtils.isEmpty(value)) {
                    quoteItem.setSellPricesRawData(new String[0]);
                    break;
                }

                String[] sellPrices = value.split(",");
                for (int i = 0; i < sellPrices.length; i++) {
                    sellPrices[i] = sellPrices[i].trim();
                    sellPrices[i] = Base93.getDecodeNumber(sellPrices[i]);
                }

                quoteItem.setSellPricesRawData(sellPrices);
            }
            break;
            case "34": {

                // Unlike setQuoteField, this version keeps only the sum part of each sum|single
                // pair. A level that fails to parse leaves a null slot.
                String[] buyValues = TextUtils.isEmpty(value) ? new String[0] : value.split(",");

                String[] buySumVolumes = new String[buyValues.length];
                for (int i = 0; i < buyValues.length; i++) {
                    try {
                        buyValues[i] = buyValues[i].trim();
                        String[] volume = buyValues[i].split("[|]", 2);

                        volume[0] = Base93.getDecodeNumber(volume[0]);
                        buySumVolumes[i] = volume[0];

                    } catch (Exception e) {
                        L.printStackTrace(e);
                    }
                }

                quoteItem.setBuyVolumesRawData(buySumVolumes);
            }
            break;
            case "36": {

                String[] sellValues = TextUtils.isEmpty(value) ? new String[0] : value.split(",");

                String[] sellSumVolumes = new String[sellValues.length];
                for (int i = 0; i < sellValues.length; i++) {
                    try {
                        sellValues[i] = sellValues[i].trim();
                        String[] volume = sellValues[i].split("[|]", 2);

                        volume[0] = Base93.getDecodeNumber(volume[0]);
                        sellSumVolumes[i] = volume[0];

                    } catch (Exception e) {
                        L.printStackTrace(e);
                    }
                }

                quoteItem.setSellVolumesRawData(sellSumVolumes);
            }
            break;
        }
    }


    public static boolean isEmpty(String value) {
        // Unlike isBlankValue below, a string of spaces counts as not empty here.
        return value == null || value.length() == 0;
    }

    public static boolean isBlankValue(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isZeroValue(String strValue) {

        // True exactly when formatStringToFloat yields 0. Example: "0.00" and "0" both count as
        // zero.
        return !(FormatUtility.formatStringToFloat(strValue) != 0f);
    }


    /**
     * Returns "P" when the contract code contains an uppercase P, else "C" when it contains an
     * uppercase C, else null. Because P is checked first, a code containing both letters gives
     * "P".
     */
    private static String getOptionType(String value) {
        if (TextUtils.isEmpty(value)) return null;

        if (value.contains("P")) {
            return "P";
        } else if (value.contains("C")) {
            return "C";
        }

        return null;
    }

    public static void clearHkVolume(QuoteItem itm) {
        // Blanks the volume only when the id contains "hk" and the subtype equals "1400". Any
        // other item keeps its volume.
        if (itm != null && itm.id != null && itm.id.contains("hk") && itm.subtype != null && itm.subtype.equals("1400"))
        {
            itm.volume = "";
        }
    }

    /**
     * Appends one BrokerInfoItem per record. Each part split by VALUE_SEPARATOR supplies its index
     * as the item's state.
     */
    private static void parseBrokerInfoList(ArrayList<BrokerInfoItem> brokerInfoList, String result) {

        String[] tmp = result.split(Delimiters.VALUE_SEPARATOR);

        for (int i = 0; i < tmp.length; i++) {

            String[] arr = tmp[i].split(Delimiters.RECORD_SEPARATOR);

            for (String s : arr) {

                String[] t = s.split(Delimiters.FIELD_SEPARATOR);

                BrokerInfoItem brokerInfoItem = new BrokerInfoItem();
                // A three-field record gives id, corp and corporation. Any other field count keeps
                // only the first field as the id.
                if (t.length == 3) {
                    brokerInfoItem.id = t[0];
                    brokerInfoItem.corp = t[1];
                    brokerInfoItem.corporation = t[2];
                    brokerInfoItem.state = i;
                } else if (t.length > 0) {//只有编号
                    brokerInfoItem.id = t[0];
                    brokerInfoItem.state = i;
                }
                // Items are added even for empty records, where the id is the empty string
                // produced by splitting an empty record.
                brokerInfoList.add(brokerInfoItem);
            }
        }
    }

    //港股券商买卖
    private static void parseOrderQuantityList(ArrayList<OrderQuantityItem> orderQty, String result) {
        // Builds one OrderQuantityItem per part, holding parallel ID_ and QUANTITY_ lists.
        String[] tmp = result.split(Delimiters.VALUE_SEPARATOR);

        for (int i = 0; i < tmp.length; i++) {
            String[] arr = tmp[i].split(Delimiters.RECORD_SEPARATOR);

            OrderQuantityItem orderQuantityItem = new OrderQuantityItem();
            orderQuantityItem.QUANTITY_ = new ArrayList<String>();
            orderQuantityItem.ID_ = new ArrayList<String>();
            for (int j = 0; j < arr.length; j++) {
                String[] temp = arr[j].split(Delimiters.FIELD_SEPARATOR);
                // A three-field record takes its first field as the id and its third as the
                // quantity. A record with only a non-empty id gets an empty quantity so both lists
                // stay the same length.
                if (temp.length == 3) {
                    orderQuantityItem.ID_.add(temp[0]);
                    orderQuantityItem.QUANTITY_.add(temp[2]);
                } else if (temp.length > 0) {
                    if (!TextUtils.isEmpty(temp[0])) {
                        orderQuantityItem.ID_.add(temp[0]);
                        orderQuantityItem.QUANTITY_.add("");
                    }
                }
            }
            orderQty.add(orderQuantityItem);
        }
    }

    //非港股委买委卖明细 , market 市场  subtype 产品种类；前10笔归入卖方列表，其余归入买方列表
    private static void parseOrderQuantityLists(ArrayList<OrderQuantityItem> orderQuantityAllItems, ArrayList<OrderQuantityItem> orderQuantityBuyItems, ArrayList<OrderQuantityItem> orderQuantitySellItems, String s, String market, String subtype) {
        // Each record is a list of id=quantity fields, and quantities are formatted as volumes for
        // the given market and subtype. Results are appended to the caller's lists, which are not
        // cleared first.
        String[] arr = s.split(Delimiters.RECORD_SEPARATOR);

        if (arr.length > 0) {

            for (String anArr : arr) {
                String[] tmp = anArr.split(Delimiters.FIELD_SEPARATOR);

                OrderQuantityItem orderQuantityItem = new OrderQuantityItem();
                orderQuantityItem.ID_ = new ArrayList<String>(tmp.length);
                orderQuantityItem.QUANTITY_ = new ArrayList<String>(tmp.length);
                for (int j = 0; j < tmp.length; j++) {
                    if (!tmp[j].equals("")) {
                        // Fields without an equals sign, or with nothing after it, are skipped. An
                        // item can therefore end up with empty lists.
                        String[] temp = tmp[j].split("=");

                        if (temp.length > 1) {
                            if (temp[1] != null) {
                                orderQuantityItem.ID_.add(temp[0]);
                                orderQuantityItem.QUANTITY_.add(FormatUtility.formatVolumeRowData(temp[1], market, subtype));
                            }
                        }
                    }
                }
                orderQuantityAllItems.add(orderQuantityItem);
            }

            if (orderQuantityAllItems.size() > 0) {

                for (int i = 0; i < orderQuantityAllItems.size(); i++) {

                    // Example: 15 records put items 0 to 9 in the sell list and items 10 to 14 in
                    // the buy list, while the all list holds all 15.
                    if (i < 10) {
                        orderQuantitySellItems.add(orderQuantityAllItems.get(i));
                    } else {
                        orderQuantityBuyItems.add(orderQuantityAllItems.get(i));
                    }
                }
            }


        }
    }

    private static void setUpDownCount(int id, QuoteItem quoteItem, String value) {
        // Only positions 0 to 2 are used. Other positions change nothing.
        if (id == 0) {
            quoteItem.upCount = value;
        } else if (id == 1) {
            quoteItem.sameCount = value;
        } else if (id == 2) {
            quoteItem.downCount = value;
        }
    }

    /**
     * Turns JSON array text into a String array using each element's toString. Example: [1,"a"]
     * gives {"1", "a"}. Text that is not a JSON array gives null.
     */
    private static String[] parseJsonArray(String result) {

        JSONArray jsonArray;
        String[] arr = null;
        try {
            jsonArray = new JSONArray(result);
            arr = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                // A JSON null element becomes the string "null" rather than a Java null.
                arr[i] = jsonArray.get(i).toString();
            }

        } catch (JSONException e) {
            return null;
        }
        return arr;
    }

    /**
     * Assigns derivative fields by position within section 3. Prices are decoded and formatted
     * with the item's market and subtype, which section 0 must already have set. Position 12 and
     * positions above 26 are ignored.
     */
    private static void setOptionField(int id, QuoteItem quoteItem, String value) {

        if (id == 0) {//合约代码
            quoteItem.contractID = value;
            quoteItem.optionType = getOptionType(value);
            L.e("optionType", "optionType: " + quoteItem.optionType);
        } else if (id == 1) {//标的代码
            quoteItem.objectID = value;

        } else if (id == 2) {//股票代码
            quoteItem.stockSymble = value;

        } else if (id == 3) {//标的类别
            quoteItem.stockType = value;
        } else if (id == 4) {//股票单位
            quoteItem.stockUnit = Base93.getDecodeNumber(value);

        } else if (id == 5) {//履约价格
            quoteItem.exePrice = FormatUtility.formatPrice(Base93.getDecodeNumber(value), quoteItem.market, quoteItem.subtype);


        } else if (id == 6) {//开始日期
            quoteItem.startDate = Base93.getDecodeNumber(value);

        } else if (id == 7) {//结束日期
            quoteItem.endDate = Base93.getDecodeNumber(value);

        } else if (id == 8) {//履约日期
            quoteItem.exeDate = Base93.getDecodeNumber(value);

        } else if (id == 9) {
            quoteItem.delDate = Base93.getDecodeNumber(value);

        } else if (id == 10) {//到期日期
            quoteItem.expDate = Base93.getDecodeNumber(value);

        } else if (id == 11) {//版本
            quoteItem.version = Base93.getDecodeNumber(value);

        } else if (id == 12) {
            // 此字段不解析
        } else if (id == 13) {//施权价
            quoteItem.setPrice = FormatUtility.formatPrice(Base93.getDecodeNumber(value), quoteItem.market, quoteItem.subtype);


        } else if (id == 14) {//参考价
            quoteItem.stockClose = FormatUtility.formatPrice(Base93.getDecodeNumber(value), quoteItem.market, quoteItem.subtype);


        } else if (id == 15) {//市价
            quoteItem.stockLast = FormatUtility.formatPrice(Base93.getDecodeNumber(value), quoteItem.market, quoteItem.subtype);


        } else if (id == 16) {
            quoteItem.isLimit = value;

        } else if (id == 17) {
            quoteItem.marginUnit = value;

        } else if (id == 18) {
            quoteItem.roundLot = value;

        } else if (id == 19) {
            quoteItem.inVal = value;

        } else if (id == 20) {
            quoteItem.timeVal = value;

        } else if (id == 21) {
            quoteItem.preInterest = value;

        } else if (id == 22) {
            quoteItem.openInterest = value;

        } else if (id == 23) {
            quoteItem.tradePhase = value;

        } else if (id == 24) {
            // Any value set here is replaced after the loop by computeRemainDate whenever endDate
            // parses.
            quoteItem.remainDate = value;

        } else if (id == 25) {
            quoteItem.leverage = value;

        } else if (id == 26) {
            quoteItem.premium = value;

        }

    }
}
