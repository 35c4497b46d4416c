/*
 * Turns delimited and JSON quote-server payloads into response objects for quotes, rankings,
 * option data, Hong Kong market extras, stock info, ticks and trade dates. Each public parse
 * method creates its response and leaves it empty for null or empty input. Otherwise it hands the
 * text to a private helper that splits it with the Delimiters separators (value sections, then
 * records, then fields) and decodes numeric cells with Base93 before FormatUtility formats prices,
 * volumes and times. Quote records share one pipeline, parseQuoteItems, which applies fields by
 * position through quoteFieldNames and then initialises, calculates, formats and filters each
 * QuoteItem. Quote responses finish in filterHkBrokerData, which can empty the Hong Kong depth
 * lists depending on market permission.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.BrokerInfoItem;
import com.drateto.core.HKOtherItem;
import com.drateto.core.HKOthersInfo;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.StockInfoItemBlock;
import com.drateto.core.StockInfoItemHKI;
import com.drateto.core.StockInfoListItem;
import com.drateto.core.bean.TickDetailItem;
import com.drateto.core.bean.TickItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.IntArrayUtil;
import com.drateto.core.model.TradeDateModel;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.request.Data;
import com.drateto.core.request.DataItem;
import com.drateto.core.response.CateRankingResponse;
import com.drateto.core.response.CatequoteResponse;
import com.drateto.core.response.HKMarInfoResponse;
import com.drateto.core.response.HKStockInfoResponse;
import com.drateto.core.response.L2TickDetailResponseV2;
import com.drateto.core.response.L2TickResponse;
import com.drateto.core.response.L2TickResponseV2;
import com.drateto.core.response.MorePriceResponse;
import com.drateto.core.response.OptionExpireResponse;
import com.drateto.core.response.OptionListResponse;
import com.drateto.core.response.OptionQuoteResponse;
import com.drateto.core.response.OptionTQuoteResponse;
import com.drateto.core.response.QuoteDetailResponse;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.StockInfoResponse;
import com.drateto.core.response.TickDetailResponse;
import com.drateto.core.response.TickResponse;
import com.drateto.core.response.TradeDateResponse;
import com.drateto.core.util.AmsStatusUtil;
import com.drateto.core.util.FormatUtility;
import com.drateto.util.Base93;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless collection of static parsers. The two public name tables are its only fields, so
 * methods can be called from any thread without setup or ordering between them.
 */
public class CateRankingParser {

    /**
     * Positional field names for one quote record. parseQuoteItems applies field i of a record
     * under quoteFieldNames[i], so this order must match the server's field order. There are 62
     * names. Most early positions use their own index as the name, position 29 is PE, and
     * positions 39 onward carry option contract names. Any field past index 61 is dropped.
     * Inserting or removing an entry shifts every later field onto the wrong name.
     */
    public static final String[] quoteFieldNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
            "20", "21", "22", "23", "24", "25", "26", "27", "28", "PE",
            "30", "31", "32", "33", "34", "35", "36", "37", "38", "contractID",
            "objectID", "stockSymble", "stockType", "stockUnit", "exePrice", "startDate",
            "endDate", "exeDate", "delDate", "expDate", "version", "presetPrice",
            "setPrice", "stockClose", "stockLast", "isLimit", "marginUnit", "roundLot",
            "inVal", "timeVal", "preInterest", "openInterest"};

    /**
     * Position table for parseHkMarketInfo: entries 0-2 are the sh initial quota, remaining quota
     * and status, and 3-5 are the same for sz. The parser compares these exact strings in its
     * branches, so renaming an entry without changing the matching branch silently drops that
     * field.
     */
    public static final String[] hkQuotaFieldNames = {"shInitialQuota", "shRemainQuota", "shStatus",
            "szInitialQuota", "szRemainQuota", "szStatus"};

    /**
     * 初始化 QuoteItem
     */
    public static QuoteItem initItem(QuoteItem item) {
        // A null item is handed straight back, so callers can pass the result on without a check.
        // Otherwise the same instance is returned after initQuoteItem runs, which lets
        // parseQuoteItems use it as the first of its four per-record steps.
        if (item != null) {
            item.initQuoteItem();
        }
        return item;
    }

    /**
     * 到期日列表
     */
    public static OptionExpireResponse parseOptionExpire(String sResponse) {
        OptionExpireResponse response = new OptionExpireResponse();
        // For null or empty input the list stays null rather than becoming an empty array, so
        // readers of response.list must check for null.
        if (sResponse != null && sResponse.length() > 0) {
            // String.split treats FIELD_SEPARATOR as a regular expression and drops trailing empty
            // fields, so a payload ending in separators yields a shorter list.
            response.list = sResponse.split(Delimiters.FIELD_SEPARATOR);
        }
        return response;
    }

    /**
     * 報價資訊 parser
     */
    @Deprecated
    public static QuoteDetailResponse parseQuoteDetail(String sResponse, String type, String subType) {
        // The result is a seven-column string table built by fillQuoteDetail, which documents the
        // column layout; empty input leaves tickItems null.
        QuoteDetailResponse response = new QuoteDetailResponse();
        if (sResponse != null && sResponse.length() > 0) {
            fillQuoteDetail(response, sResponse, type, subType);
        }
        return response;
    }


    /**
     * 報價 parser
     */
    public static QuoteResponse parseQuoteResponse(int[] fields, int[] addFields, String sResponse, String type) {
        // Two payload shapes are handled. v3 payloads go to AddValueParser, and any other type is
        // read as the sectioned option layout. Both results pass through filterHkBrokerData before
        // returning.
        QuoteResponse response = new QuoteResponse();
        if (sResponse != null && sResponse.length() > 0) {
            // createdFields, from IntArrayUtil.resolveTypes over the requested and added field
            // ids, drives the v3 record decoding, while the add-value models below are built from
            // addFields alone.
            int[] createdFields = IntArrayUtil.resolveTypes(fields, addFields);
            // type is read only when the payload is non-empty, so a null type with data throws
            // NullPointerException here. Any string other than v3 takes the else branch.
            if (type.equals("v3")) {
                // The v3 parser's result replaces the response created above. The null check
                // guards the add-value step, and filterHkBrokerData passes null through, so a null
                // result reaches the caller as null.
                response = AddValueParser.parseSimpleQuoteResponse(createdFields, sResponse);
                if (response != null) {
                    if (response.quoteItems != null && response.quoteItems.size() > 0) {
                        // Add-value models are built only when at least one quote item was parsed,
                        // so an empty item list leaves addValueModel unset.
                        response.addValueModel = AddValueParser.parseAddValueModels(addFields, response.quoteItems);
                    }
                }
            } else {
                // The list is created here because parseOptionQuoteRecord only appends to it and
                // later reads item 0 to attach ticks, counters and contract data.
                response.quoteItems = new ArrayList<>();
                parseOptionQuoteRecord(response.quoteItems, sResponse);
            }
        }
        // Every path goes through the Hong Kong filter, including empty input. With no quote items
        // the filter returns the response unchanged.
        return filterHkBrokerData(response);
    }

    /**
     * Same flow as parseQuoteResponse, with two differences. The v3 branch uses
     * AddValueParser.parseQuoteResponse instead of the simple variant. The other branch reads the
     * legacy section layout, which also carries order-queue, broker and buy/sell summary data.
     */
    public static QuoteResponse parseQuoteResponseAlt(int[] fields, int[] addFields, String sResponse, String type) {
        QuoteResponse response = new QuoteResponse();
        if (sResponse != null && sResponse.length() > 0) {
            int[] createdFields = IntArrayUtil.resolveTypes(fields, addFields);
            if (type.equals("v3")) {
                response = AddValueParser.parseQuoteResponse(createdFields, sResponse);
                if (response != null) {
                    if (response.quoteItems != null && response.quoteItems.size() > 0) {
                        response.addValueModel = AddValueParser.parseAddValueModels(addFields, response.quoteItems);
                    }
                }
            } else {
                // All five depth lists are allocated up front. parseLegacyQuoteRecord can then
                // append to them, and filterHkBrokerData can clear them in place. A list that no
                // section fills stays empty rather than null.
                response.quoteItems = new ArrayList<>();
                response.OrderQuantityList = new ArrayList<>();
                response.OrderQuantityBuyList = new ArrayList<>();
                response.OrderQuantitySellList = new ArrayList<>();
                response.BrokerInfoListBuy = new ArrayList<>();
                response.BrokerInfoListSell = new ArrayList<>();
                // Argument order matters. The sell broker list is passed before the buy one. The
                // legacy parser forwards OrderQuantityList, OrderQuantityBuyList and
                // OrderQuantitySellList to parseOrderQuantities in that order. So every
                // order-queue record lands in OrderQuantityList, the first ten also land in
                // OrderQuantitySellList, and the rest land in OrderQuantityBuyList.
                parseLegacyQuoteRecord(response.quoteItems, response.OrderQuantityList, response.BrokerInfoListSell, response.BrokerInfoListBuy,
                        response.OrderQuantityBuyList, response.OrderQuantitySellList, sResponse);
            }
        }
        return filterHkBrokerData(response);
    }

    /**
     * Splits the payload into value sections and handles them by position: 0 quote records, 1
     * trade ticks, 2 up/same/down counters, 3 contract details, 4 fund type. Sections 1-4 all
     * write into quoteItems.get(0), which section 0 creates. The loop runs in ascending index, so
     * the quote's market and subtype are already set when the tick formatting reads them. Sections
     * past 4 are ignored.
     */
    private static void parseOptionQuoteRecord(ArrayList<QuoteItem> quoteItems, String sResponses) {
        String[] values = sResponses.split(Delimiters.VALUE_SEPARATOR);
        for (int valuecnt = 0; valuecnt < values.length; valuecnt++) {
            switch (valuecnt) {
                // Index 0 = Quote
                case 0:
                    parseQuoteItems(quoteItems, values[0]);
                    break;
                // Index 1 = Trade Tick
                case 1: {
                    // Each trade tick row becomes one five-cell row of quoteItem.tradeTick. The
                    // array is replaced, not merged, on each parse, so ticks from an earlier
                    // response do not carry over.
                    String[] tradeTickStr = values[1].split(Delimiters.RECORD_SEPARATOR);

                    int tradeTickRowCnt = tradeTickStr.length;
                    if (tradeTickRowCnt > 0) {
                        QuoteItem quoteItem = quoteItems.get(0);
                        quoteItem.tradeTick = new String[tradeTickRowCnt][5];
                        for (int i = 0; i < tradeTickRowCnt; i++) {
                            String[] s = tradeTickStr[i].split(Delimiters.FIELD_SEPARATOR);
                            int length = s.length;
                            // Fields past the fifth are ignored, and a row with fewer fields
                            // leaves its trailing cells null. Consumers of tradeTick must allow
                            // for null cells.
                            if (length > 5) {
                                length = 5;
                            }

                            for (int j = 0; j < length; j++) {
                                // Cell mapping: 0 kept raw, 1 time, 2 volume, 3 price, 4 AMS
                                // status. Every cell except 0 is Base93-decoded first. Price and
                                // volume use the quote's own market and subtype rather than a
                                // caller-supplied type.
                                if (j == 3) { //process price
                                    s[j] = Base93.getDecodeNumber(s[j]);
                                    quoteItem.tradeTick[i][j] = FormatUtility.formatPrice(s[j], quoteItem.market, quoteItem.subtype);
                                } else if (j == 1) {//Time
                                    s[j] = Base93.getDecodeNumber(s[j]);
                                    // The decoded time goes through formatStringToLong and is
                                    // left-padded to eight digits, so a decoded 93000 becomes
                                    // 00093000 and sorts and compares as fixed-width text.
                                    s[j] = String.format("%08d", FormatUtility.formatStringToLong(s[j]));
                                    quoteItem.tradeTick[i][j] = s[j];
                                } else if (j == 4) {
                                    s[j] = Base93.getDecodeNumber(s[j]);
                                    quoteItem.tradeTick[i][j] = AmsStatusUtil.formatStatus(s[j]);
                                } else if (j == 0) {
                                    quoteItem.tradeTick[i][j] = s[j];
                                } else if (j == 2) { //process volume
                                    s[j] = Base93.getDecodeNumber(s[j]);
                                    quoteItem.tradeTick[i][j] = FormatUtility.formatVolumeRowData(s[j], quoteItem.market, quoteItem.subtype);
                                } else {
                                    s[j] = Base93.getDecodeNumber(s[j]);
                                    quoteItem.tradeTick[i][j] = s[j];
                                }
                            }
                        }
                    }
                    break;
                }
                // Index 2 = Counter
                case 2:
                    // trim() makes a section of only whitespace count as empty and skips it.
                    // Otherwise fields map by position through setCountField, which ignores
                    // anything past the third field.
                    if (values[2].trim().length() > 0) {
                        String[] s = values[2].split(Delimiters.FIELD_SEPARATOR);
                        QuoteItem quoteItem = quoteItems.get(0);
                        for (int i = 0; i < s.length; i++) {
                            setCountField(i, quoteItem, s[i]);
                        }
                    }
                    break;
                // Index 3 = contract info
                case 3:
                    // Contract fields are applied by position through setQuoteField. Its numbering
                    // is independent of quoteFieldNames, so the two layouts can change separately.
                    if (values[3].trim().length() > 0) {
                        String[] s = values[3].split(Delimiters.FIELD_SEPARATOR);
                        QuoteItem quoteItem = quoteItems.get(0);
                        for (int i = 0; i < s.length; i++) {
                            setQuoteField(i, quoteItem, s[i]);
                        }
                    }

                    break;
                // Index 4 = fund type
                case 4:
                    QuoteItem quoteItem4 = quoteItems.get(0);
                    // The fund type is stored as received, without decoding or trimming.
                    quoteItem4.fundType = values[4];
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Positions 0, 1 and 2 set the up, same and down counts as raw strings. Any other position
     * does nothing, so a fourth counter from the server is discarded.
     */
    private static void setCountField(int row, QuoteItem quoteItem, String value) {
        if (row == 0) {
            quoteItem.upCount = value;
        } else if (row == 1) {
            quoteItem.sameCount = value;
        } else if (row == 2) {
            quoteItem.downCount = value;
        }
    }


    /**
     * Maps one contract-info field by its position 0-26. Positions 4-15 are Base93-decoded: unit,
     * exercise price, the five dates, version, preset price, set price and the underlying close
     * and last. The rest are stored raw. Position 12 goes through setPresetPriceRawData instead of
     * a direct field write. Positions 27 and above are ignored, so a new trailing server field
     * needs a new branch here.
     */
    private static void setQuoteField(int row, QuoteItem quoteItem, String value) {

        if (row == 0) {
            quoteItem.contractID = value;
        } else if (row == 1) {
            quoteItem.objectID = value;
        } else if (row == 2) {
            quoteItem.stockSymble = value;
        } else if (row == 3) {
            quoteItem.stockType = value;
        } else if (row == 4) {
            quoteItem.stockUnit = Base93.getDecodeNumber(value);
        } else if (row == 5) {
            quoteItem.exePrice = Base93.getDecodeNumber(value);
        } else if (row == 6) {
            quoteItem.startDate = Base93.getDecodeNumber(value);
        } else if (row == 7) {
            quoteItem.endDate = Base93.getDecodeNumber(value);
        } else if (row == 8) {
            quoteItem.exeDate = Base93.getDecodeNumber(value);
        } else if (row == 9) {
            quoteItem.delDate = Base93.getDecodeNumber(value);
        } else if (row == 10) {
            quoteItem.expDate = Base93.getDecodeNumber(value);
        } else if (row == 11) {
            quoteItem.version = Base93.getDecodeNumber(value);
        } else if (row == 12) {
            quoteItem.setPresetPriceRawData(Base93.getDecodeNumber(value));
        } else if (row == 13) {
            quoteItem.setPrice = Base93.getDecodeNumber(value);
        } else if (row == 14) {
            quoteItem.stockClose = Base93.getDecodeNumber(value);
        } else if (row == 15) {
            quoteItem.stockLast = Base93.getDecodeNumber(value);
        } else if (row == 16) {
            quoteItem.isLimit = value;
        } else if (row == 17) {
            quoteItem.marginUnit = value;
        } else if (row == 18) {
            quoteItem.roundLot = value;
        } else if (row == 19) {
            quoteItem.inVal = value;
        } else if (row == 20) {
            quoteItem.timeVal = value;
        } else if (row == 21) {
            quoteItem.preInterest = value;
        } else if (row == 22) {
            quoteItem.openInterest = value;
        } else if (row == 23) {
            quoteItem.tradePhase = value;
        } else if (row == 24) {
            quoteItem.remainDate = value;
        } else if (row == 25) {
            quoteItem.leverage = value;
        } else if (row == 26) {
            quoteItem.premium = value;
        }
    }

    /**
     * Named-field counterpart of setQuoteField. All handling for each name in quoteFieldNames,
     * including any decoding, lives in AddValueParser.setQuoteField.
     */
    private static void applyQuoteField(String fieldName, QuoteItem quoteItem, String value) {
        AddValueParser.setQuoteField(fieldName, quoteItem, value);
    }

    /**
     * Formatting step of the quote pipeline, delegated to AddValueParser.formatQuoteColumns.
     * parseQuoteItems runs it after prepareQuoteItem and before filterQuoteColumns.
     */
    public static void finishQuoteItem(QuoteItem quoteItem) {
        AddValueParser.formatQuoteColumns(quoteItem);
    }

    /**
     * Calculation step, delegated to AddValueParser.calculateQuoteColumns. parseQuoteItems runs it
     * right after initItem.
     */
    public static void prepareQuoteItem(QuoteItem quoteItem) {
        AddValueParser.calculateQuoteColumns(quoteItem);
    }

    /**
     * Last pipeline step. A null item is skipped instead of throwing.
     */
    public static void filterQuoteColumns(QuoteItem quoteItem) {
        if (quoteItem != null) {
            quoteItem.filterColumnValue();
        }
    }

    /**
     * Returns the same response object it receives, possibly with its Hong Kong depth lists
     * emptied. It returns early with everything intact when the response, its quote list, the
     * first item, or that item's market or id is null or empty. Only the first quote item decides
     * the outcome for the whole response.
     */
    public static QuoteResponse filterHkBrokerData(QuoteResponse quoteResponse) {
        try {
            if (quoteResponse != null) {
                if (quoteResponse.quoteItems != null) {
                    if (!quoteResponse.quoteItems.isEmpty()) {
                        QuoteItem quoteItem = quoteResponse.quoteItems.get(0);
                        if (quoteItem != null) {
                            if (TextUtils.isEmpty(quoteItem.market) || TextUtils.isEmpty(quoteItem.id)) {
                                return quoteResponse;
                            }
                            String market = quoteItem.market;
                            // The market is compared case-insensitively, so hk and HK both
                            // qualify. Responses for other markets keep all their lists.
                            if (market.equalsIgnoreCase("hk")) {
                                try {
                                    // Without a permission ending in "10", order queue and broker data are cleared
                                    String permission = MarketPermission.getInstance().getPermission(quoteItem.id);
                                    if (!permission.endsWith("10")) {
                                        if (quoteResponse.OrderQuantitySellList != null) {
                                            // Removing a list's own contents from it empties the
                                            // list but keeps the same instance. Any caller already
                                            // holding a reference to the list sees it empty too.
                                            quoteResponse.OrderQuantitySellList.removeAll(quoteResponse.OrderQuantitySellList);
                                        }
                                        if (quoteResponse.OrderQuantityList != null) {
                                            quoteResponse.OrderQuantityList.removeAll(quoteResponse.OrderQuantityList);
                                        }
                                        if (quoteResponse.OrderQuantityBuyList != null) {
                                            quoteResponse.OrderQuantityBuyList.removeAll(quoteResponse.OrderQuantityBuyList);
                                        }
                                        if (quoteResponse.BrokerInfoListSell != null) {
                                            quoteResponse.BrokerInfoListSell.removeAll(quoteResponse.BrokerInfoListSell);
                                        }
                                        if (quoteResponse.BrokerInfoListBuy != null) {
                                            quoteResponse.BrokerInfoListBuy.removeAll(quoteResponse.BrokerInfoListBuy);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure while reading the permission or clearing lists is
                                    // logged, and the response is returned as it stands. Lists
                                    // cleared before the failure stay cleared.
                                    L.printStackTrace(e);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return quoteResponse;
    }

    /**
     * 分類排行 parser
     */
    public static CateRankingResponse parseCateRanking(String sResponse) {
        // Each record becomes a fully processed QuoteItem via parseQuoteItems. On null or empty
        // input, list stays null rather than empty.
        CateRankingResponse resp = new CateRankingResponse();
        if (sResponse != null && sResponse.length() > 0) {
            resp.list = new ArrayList<QuoteItem>();
            parseQuoteItems(resp.list, sResponse);

        }
        return resp;
    }

    /**
     * 分類報價 parser
     */
    public static CatequoteResponse parseCateQuote(String sResponse) {
        // Same record handling as parseCateRanking, returned in a CatequoteResponse; list is null
        // on empty input.
        CatequoteResponse resp = new CatequoteResponse();
        if (sResponse != null && sResponse.length() > 0) {
            resp.list = new ArrayList<QuoteItem>();
            parseQuoteItems(resp.list, sResponse);
        }
        return resp;
    }

    /**
     * 選擇權 報價(Option Quote) parser
     */
    public static OptionQuoteResponse parseOptionQuote(String sResponse) {
        // Unlike the ranking parsers, this payload is sectioned. Section 0 holds quote records,
        // and later sections add ticks, counters, contract info and fund type to the first item
        // only.
        OptionQuoteResponse resp = new OptionQuoteResponse();
        if (sResponse != null && sResponse.length() > 0) {
            resp.list = new ArrayList<>();
            parseOptionQuoteRecord(resp.list, sResponse);
        }

        return resp;
    }

    /**
     * 選擇權 T字報價(Option T Quote) parser
     */
    public static OptionTQuoteResponse parseOptionTQuote(String sResponse) {
        // Parses exactly as parseOptionQuote does; only the response type differs.
        OptionTQuoteResponse resp = new OptionTQuoteResponse();
        if (sResponse != null && sResponse.length() > 0) {
            resp.list = new ArrayList<>();
            parseOptionQuoteRecord(resp.list, sResponse);
        }

        return resp;
    }


    /**
     * 多檔價格 parser：第 0 欄為價格，第 1-4 欄為量
     */
    public static MorePriceResponse parseMorePrice(String sResponse, String type, String subType) {
        MorePriceResponse response = new MorePriceResponse();
        if (sResponse != null && sResponse.length() > 0) {
            // Each record becomes one nine-cell row of the result table. Cells here are formatted
            // directly without Base93 decoding, unlike the tick parsers below.
            String[] strs = sResponse.split(Delimiters.RECORD_SEPARATOR);
            int rowCnt = strs.length;
            if (rowCnt > 0) {
                String[][] tmp = new String[rowCnt][9];
                for (int i = 0; i < rowCnt; i++) {
                    String[] s = strs[i].split(Delimiters.FIELD_SEPARATOR);
                    int length = s.length;
                    // Fields past the ninth are dropped. A short row leaves its remaining cells
                    // null, so a three-field row fills cells 0-2 and leaves 3-8 null.
                    if (length > 9) {
                        length = 9;
                    }

                    for (int j = 0; j < length; j++) {
                        if (j == 0) {
                            tmp[i][j] = FormatUtility.formatPrice(s[j], type, subType);
                        } else if (j == 1 || j == 2 || j == 3 || j == 4) {
                            tmp[i][j] = FormatUtility.formatVolumeRowData(s[j], type, subType);
                        } else {
                            // Cells 5-8 are copied as received, with no decoding or formatting.
                            tmp[i][j] = s[j];
                        }
                    }
                }
                // strs is assigned only after every row is built, and stays null when the input is
                // empty.
                response.strs = tmp;
            }
        }

        return response;
    }

    /**
     * 滬深港通額度 parser
     */
    public static HKMarInfoResponse parseHkMarketInfo(String sResponse) {
        HKMarInfoResponse hkMarInfoResp = new HKMarInfoResponse();
        if (sResponse != null && sResponse.length() > 0) {
            String[] tmp = sResponse.split(Delimiters.FIELD_SEPARATOR);
            // Field i is matched to hkQuotaFieldNames[i]. Quotas are Base93-decoded, statuses are
            // kept raw, and fields beyond the sixth are ignored. For example, a four-field payload
            // fills the three sh values and szInitialQuota, leaving szRemainQuota and szStatus
            // unset.
            for (int i = 0; i < tmp.length; i++) {
                if (i < hkQuotaFieldNames.length) {
                    if (hkQuotaFieldNames[i].equals("shInitialQuota")) {
                        hkMarInfoResp.shInitialQuota = Base93.getDecodeNumber(tmp[i]);
                    } else if (hkQuotaFieldNames[i].equals("shRemainQuota")) {
                        hkMarInfoResp.shRemainQuota = Base93.getDecodeNumber(tmp[i]);
                    } else if (hkQuotaFieldNames[i].equals("shStatus")) {
                        hkMarInfoResp.shStatus = tmp[i];
                    } else if (hkQuotaFieldNames[i].equals("szInitialQuota")) {
                        hkMarInfoResp.szInitialQuota = Base93.getDecodeNumber(tmp[i]);
                    } else if (hkQuotaFieldNames[i].equals("szRemainQuota")) {
                        hkMarInfoResp.szRemainQuota = Base93.getDecodeNumber(tmp[i]);
                    } else if (hkQuotaFieldNames[i].equals("szStatus")) {
                        hkMarInfoResp.szStatus = tmp[i];
                    }
                }
            }
        }
        return hkMarInfoResp;
    }

    /**
     * 港股其他資訊 (VCM / CAS) parser
     */
    public static HKStockInfoResponse parseHkStockInfo(String sResponse, String type, String subType) throws JSONException {
        // Reads up to three JSON sections from one field-separated payload: 0 a JSON array of
        // order items, 1 a VCM object, 2 a CAS object. JSON errors are not caught here and reach
        // the caller as JSONException, so one malformed section aborts the whole parse.
        HKStockInfoResponse hkStockInfoResponse = new HKStockInfoResponse();
        if (sResponse != null && sResponse.length() > 0) {
            HKOthersInfo hkOthersInfo = new HKOthersInfo();
            String[] hkStockInfoRecord = sResponse.split(Delimiters.FIELD_SEPARATOR);
            int numberOfRecords = hkStockInfoRecord.length;
            if (numberOfRecords > 0) {
                // Section 0 is read only when it is non-empty and starts with an opening bracket.
                // Any other value there is skipped silently and list stays null, while sections 1
                // and 2 are still read.
                if (!hkStockInfoRecord[0].equals("")) {
                    if (hkStockInfoRecord[0].startsWith("[")) {
                        JSONArray jsonArray = new JSONArray(hkStockInfoRecord[0]);
                        hkOthersInfo.list = new ArrayList<>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            HKOtherItem hkOtherItem = new HKOtherItem();

                            JSONObject hkOthersJsonObj = jsonArray.getJSONObject(j);
                            // Each key is read with optString, which defaults a missing key to an
                            // empty string, and is then decoded. Timestamps are zero-padded to six
                            // digits by padTo6Digits, so 93000 becomes 093000.
                            String DataTimestamp = hkOthersJsonObj.optString("t", "");
                            DataTimestamp = Base93.getDecodeNumber(DataTimestamp);

                            String temp = hkOthersJsonObj.optString("i", "");
                            temp = Base93.getDecodeNumber(temp);
                            hkOtherItem.OrderId = temp;
                            hkOtherItem.DataTimestamp = padTo6Digits(DataTimestamp);

                            // Key p is formatted as the price and key q as the order quantity,
                            // using the caller's type and subType. Keys b and s are only decoded,
                            // then stored as broker id and side.
                            String orderType = hkOthersJsonObj.optString("p", "");
                            orderType = Base93.getDecodeNumber(orderType);
                            hkOtherItem.Price = FormatUtility.formatPrice(orderType, type, subType);

                            String side = hkOthersJsonObj.optString("q", "");
                            side = Base93.getDecodeNumber(side);
                            hkOtherItem.OrderQty = FormatUtility.formatVolumeRowData(side, type, subType);

                            String brokerId = hkOthersJsonObj.optString("b", "");
                            brokerId = Base93.getDecodeNumber(brokerId);
                            hkOtherItem.BrokerID = brokerId;

                            String internalAccount = hkOthersJsonObj.optString("s", "");
                            internalAccount = Base93.getDecodeNumber(internalAccount);
                            hkOtherItem.Side = internalAccount;

                            hkOthersInfo.list.add(hkOtherItem);
                        }
                    }
                }

                // The VCM section is parsed only when present and non-empty. Its start and end
                // times are padded like the timestamp, and keys r, l and h give the reference,
                // lower and upper prices.
                if (numberOfRecords > 1) {
                    if (!hkStockInfoRecord[1].equals("")) {
                        JSONObject vcmJsonObj = new JSONObject(hkStockInfoRecord[1]);
                        String vcmDataTimeStamp = vcmJsonObj.optString("t", "");
                        vcmDataTimeStamp = Base93.getDecodeNumber(vcmDataTimeStamp);
                        hkOthersInfo.vcmDataTimestamp = padTo6Digits(vcmDataTimeStamp);

                        String vcmStartTime = vcmJsonObj.optString("st", "");
                        vcmStartTime = Base93.getDecodeNumber(vcmStartTime);
                        hkOthersInfo.vcmStartTime = padTo6Digits(vcmStartTime);

                        String vcmEndTime = vcmJsonObj.optString("et", "");
                        vcmEndTime = Base93.getDecodeNumber(vcmEndTime);
                        hkOthersInfo.vcmEndTime = padTo6Digits(vcmEndTime);

                        String vcmReffPrice = vcmJsonObj.optString("r", "");
                        vcmReffPrice = Base93.getDecodeNumber(vcmReffPrice);
                        hkOthersInfo.vcmReffPrice = FormatUtility.formatPrice(vcmReffPrice, type, subType);

                        String vcmLowerPrice = vcmJsonObj.optString("l", "");
                        vcmLowerPrice = Base93.getDecodeNumber(vcmLowerPrice);
                        hkOthersInfo.vcmLowerPrice = FormatUtility.formatPrice(vcmLowerPrice, type, subType);

                        String vcmUpperPrice = vcmJsonObj.optString("h", "");
                        vcmUpperPrice = Base93.getDecodeNumber(vcmUpperPrice);
                        hkOthersInfo.vcmUpperPrice = FormatUtility.formatPrice(vcmUpperPrice, type, subType);
                    }
                }
                // In the CAS section, key d is the imbalance direction (decoded, not formatted)
                // and q is the imbalance quantity formatted as volume. Keys p, l and h are the
                // reference, lower and upper prices.
                if (numberOfRecords > 2) {
                    if (!hkStockInfoRecord[2].equals("")) {
                        JSONObject casJsonObj = new JSONObject(hkStockInfoRecord[2]);
                        String dataTimeStamp = casJsonObj.optString("t", "");
                        dataTimeStamp = Base93.getDecodeNumber(dataTimeStamp);
                        hkOthersInfo.casDataTimestamp = padTo6Digits(dataTimeStamp);
                        String orderImbDirection = casJsonObj.optString("d", "");
                        orderImbDirection = Base93.getDecodeNumber(orderImbDirection);
                        hkOthersInfo.casOrdImbDirection = orderImbDirection;

                        String orderImbQty = casJsonObj.optString("q", "");
                        orderImbQty = Base93.getDecodeNumber(orderImbQty);
                        hkOthersInfo.casOrdImbQty = FormatUtility.formatVolumeRowData(orderImbQty, type, subType);

                        String reffPrice = casJsonObj.optString("p", "");
                        reffPrice = Base93.getDecodeNumber(reffPrice);
                        hkOthersInfo.casReffPrice = FormatUtility.formatPrice(reffPrice, type, subType);

                        String lowerPrice = casJsonObj.optString("l", "");
                        lowerPrice = Base93.getDecodeNumber(lowerPrice);
                        hkOthersInfo.casLowerPrice = FormatUtility.formatPrice(lowerPrice, type, subType);

                        String upperPrice = casJsonObj.optString("h", "");
                        upperPrice = Base93.getDecodeNumber(upperPrice);
                        hkOthersInfo.casUpperPrice = FormatUtility.formatPrice(upperPrice, type, subType);
                    }
                }
            }
            // info is set whenever the payload is non-empty, even when no section produced data,
            // so callers get an HKOthersInfo with unset fields rather than null.
            hkStockInfoResponse.info = hkOthersInfo;
        }
        return hkStockInfoResponse;
    }

    /**
     * 個股資訊 parser
     */
    public static StockInfoResponse parseStockInfo(String sResponse, String tags) {
        StockInfoResponse resp = new StockInfoResponse();
        if (sResponse != null && sResponse.length() > 0) {
            String[] records = sResponse.split(Delimiters.RECORD_SEPARATOR);
            int rowCnt = records.length;
            if (rowCnt > 0) {
                ArrayList<StockInfoListItem> list = new ArrayList<StockInfoListItem>();
                for (int i = 0; i < rowCnt; i++) {
                    // The -1 limit keeps trailing empty columns, so each column still lines up
                    // with its tag. An empty column then yields no value for bk and hki, and an
                    // empty string for the plain tags.
                    String[] columns = records[i].split(Delimiters.FIELD_SEPARATOR, -1);
                    StockInfoListItem item = new StockInfoListItem();
                    if (tags != null && tags.length() > 0) {
                        // tags is a comma-separated list naming each column in order. Only as many
                        // columns as the shorter of tags and columns are read, so three tags with
                        // two columns skip the third tag. Without tags, each record still yields
                        // an empty item.
                        String[] stockInfoTag = tags.split(",");
                        int j = 0;
                        if (columns.length >= stockInfoTag.length) {
                            j = stockInfoTag.length;
                        } else {
                            j = columns.length;
                        }
                        for (int k = 0; k < j; k++) {
                            if (stockInfoTag[k].equals("bk")) {//Q_BLOCK_INFO
                                if (columns[k] != null && columns[k].length() > 0) {
                                    ArrayList<StockInfoItemBlock> blockList = new ArrayList<StockInfoItemBlock>();
                                    // The bk column is a comma list of entries, each split at its
                                    // first vertical bar into id and name. Empty entries are
                                    // skipped.
                                    String[] s = columns[k].split(",");
                                    for (int l = 0; l < s.length; l++) {
                                        StockInfoItemBlock subItem = new StockInfoItemBlock();
                                        if (s[l] != null && s[l].length() > 0) {
                                            subItem.id = s[l].substring(0, s[l].indexOf("|"));
                                            subItem.name = s[l].substring(s[l].indexOf("|") + 1);
                                            blockList.add(subItem);
                                        }
                                    }
                                    item.qBlockInfo = blockList;
                                }
                            } else if (stockInfoTag[k].equals("hki")) {//Q_HKT_FLAG
                                if (columns[k] != null && columns[k].length() > 0) {
                                    StockInfoItemHKI subItem = new StockInfoItemHKI();
                                    // The hki column gives the HGT flag first and the SGT flag
                                    // second; SGT is null when only one value is sent.
                                    String[] s = columns[k].split(",");
                                    subItem.HKI_HGT = s[0];
                                    subItem.HKI_SGT = s.length > 1 ? s[1] : null;
                                    item.qHKTFlag = subItem;
                                }
                            } else if (stockInfoTag[k].equals("su")) {//Q_Financing
                                // The su, bu, ac and hs columns are stored as raw strings, and
                                // unrecognised tags are ignored without error.
                                item.qFinancing = columns[k];
                            } else if (stockInfoTag[k].equals("bu")) {//Q_Margin
                                item.qMargin = columns[k];
                            } else if (stockInfoTag[k].equals("ac")) {//Q_AC
                                item.ac = columns[k];
                            } else if (stockInfoTag[k].equals("hs")) {//Q_HS
                                item.hs = columns[k];
                            }
                        }
                    }

                    list.add(item);
                }

                // list is null when the payload is empty; otherwise it holds one item per record,
                // in input order.
                resp.list = list;
            }
        }
        return resp;
    }

    /**
     * 選擇權列表 parser
     */
    public static OptionListResponse parseOptionList(String sResponse) {
        // Option list rows use the same quote pipeline as rankings, including remaining-day
        // calculation when endDate is present.
        OptionListResponse optionListResp = new OptionListResponse();
        if (sResponse != null && sResponse.length() > 0) {
            optionListResp.list = new ArrayList<QuoteItem>();
            parseQuoteItems(optionListResp.list, sResponse);
        }
        return optionListResp;
    }

    /**
     * 成交明細 parser
     */
    public static TickResponse parseTicks(String sResponse, String type, String subType) {
        // Produces one TickItem per record via fillTicks; tickItems stays null for empty input.
        TickResponse resp = new TickResponse();
        if (sResponse != null && sResponse.length() > 0) {
            fillTicks(resp, sResponse, type, subType);
        }
        return resp;
    }

    /**
     * 成交明細分析 parser
     */
    public static TickDetailResponse parseTickDetail(String sResponse, String type, String subType) {
        // Text form of tick detail. fillTickDetail expects a trade section and an optional tick
        // section, and links them into Data objects.
        TickDetailResponse resp = new TickDetailResponse();
        if (sResponse != null && sResponse.length() > 0) {
            fillTickDetail(resp, sResponse, type, subType);
        }
        return resp;
    }

    /**
     * L2 成交明細 (json) parser
     */
    public static L2TickResponse parseL2TicksJson(String sResponse, String type, String subType) {
        // Each record is a JSON object, which fillL2TicksJson turns into a five-column row ending
        // in the decoded index.
        L2TickResponse resp = new L2TickResponse();
        if (sResponse != null && sResponse.length() > 0) {
            fillL2TicksJson(resp, sResponse, type, subType);
        }
        return resp;
    }

    /**
     * Also one JSON object per record. fillL2Ticks produces six columns, with the index range
     * split into minimum and maximum.
     */
    public static L2TickResponse parseL2Ticks(String sResponse, String type, String subType) {
        L2TickResponse resp = new L2TickResponse();
        if (sResponse != null && sResponse.length() > 0) {
            fillL2Ticks(resp, sResponse, type, subType);
        }
        return resp;
    }

    /**
     * Produces one TickDetailItem per record; see fillL2TickDetailV2 for the key mapping.
     */
    public static L2TickDetailResponseV2 parseL2TickDetails(String sResponse, String type, String subType) {
        L2TickDetailResponseV2 resp = new L2TickDetailResponseV2();
        if (sResponse != null && sResponse.length() > 0) {
            fillL2TickDetailV2(resp, sResponse, type, subType);
        }
        return resp;
    }

    /**
     * Object form of parseL2Ticks, producing TickItem objects that carry the minimum and maximum
     * of the index range.
     */
    public static L2TickResponseV2 parseL2TicksV2(String sResponse, String type, String subType) {
        L2TickResponseV2 resp = new L2TickResponseV2();
        if (sResponse != null && sResponse.length() > 0) {
            fillL2TicksV2(resp, sResponse, type, subType);
        }
        return resp;
    }

    public static TradeDateResponse parseTradeDates(String sResponse) {
        TradeDateResponse resp = new TradeDateResponse();
        if (sResponse != null && sResponse.length() > 0) {
            try {
                // The whole payload is one JSON array. Any JSONException abandons the parse and
                // tradeDates stays null, because the list is assigned only after the loop
                // finishes; partial results are discarded.
                JSONArray jTradeDate = new JSONArray(sResponse);
                ArrayList<TradeDateModel> arylst = new ArrayList<TradeDateModel>();
                for (int i = 0; i < jTradeDate.length(); i++) {
                    JSONObject obj = jTradeDate.getJSONObject(i);
                    TradeDateModel model = new TradeDateModel();
                    JSONObject jDate = null;
                    // An entry is assigned to the first market key it has, checked in the order
                    // sh, sz, hk. An entry with none of these still adds a model whose market and
                    // lists stay unset.
                    if (obj.has("sh")) {
                        model.market = "sh";
                        jDate = obj.optJSONObject("sh");
                    } else if (obj.has("sz")) {
                        model.market = "sz";
                        jDate = obj.optJSONObject("sz");
                    } else if (obj.has("hk")) {
                        model.market = "hk";
                        jDate = obj.optJSONObject("hk");
                    }

                    if (jDate != null) {
                        // A missing or non-array wls, bls or pre6 key becomes an empty list.
                        // optString copies each element as a string, so a number in the array is
                        // stored as its string form.
                        JSONArray wlsAry = jDate.optJSONArray("wls");
                        ArrayList<String> wls = new ArrayList<>();
                        if (wlsAry != null) {
                            if (wlsAry.length() > 0) {
                                for (int j = 0; j < wlsAry.length(); j++) {
                                    wls.add(wlsAry.optString(j));
                                }
                            }
                        }

                        JSONArray blsAry = jDate.optJSONArray("bls");
                        ArrayList<String> bls = new ArrayList<>();
                        if (blsAry != null) {
                            if (blsAry.length() > 0) {
                                for (int j = 0; j < blsAry.length(); j++) {
                                    bls.add(blsAry.optString(j));
                                }
                            }
                        }


                        JSONArray pre4Ary = jDate.optJSONArray("pre6");
                        ArrayList<String> pre4 = new ArrayList<>();
                        if (pre4Ary != null) {
                            if (pre4Ary.length() > 0) {
                                for (int j = 0; j < pre4Ary.length(); j++) {
                                    pre4.add(pre4Ary.optString(j));
                                }
                            }
                        }

                        model.bls = bls;
                        model.wls = wls;
                        model.pre6 = pre4;
                    }
                    // A model is added for every array element, in order, so indices in tradeDates
                    // match the input array.
                    arylst.add(model);
                }
                resp.tradeDates = arylst;
            } catch (JSONException e) {
                L.printStackTrace(e);
            }
        }
        return resp;
    }

    /**
     * 成交明細分析 (json) parser
     */
    public static TickDetailResponse parseTickDetailJson(String sResponse, String type, String subType) {
        // JSON form of parseTickDetail, where each trade and tick row is a JSON object instead of
        // separated fields.
        TickDetailResponse resp = new TickDetailResponse();
        if (sResponse != null && sResponse.length() > 0) {
            fillTickDetailJson(resp, sResponse, type, subType);
        }
        return resp;
    }

    /**
     * Left-pads with zeros to at least six characters; longer strings are unchanged. For example,
     * 93000 gives 093000 and 1234567 stays as it is. A null argument throws NullPointerException.
     */
    private static String padTo6Digits(String txt) {
        String result = txt;
        while (result.length() < 6) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * Builds a six-column table with one row per JSON record: 0 flag f, 1 time t padded to eight
     * digits, 2 volume q, 3 price p, 4 and 5 the low and high ends of the i index range.
     */
    private static void fillL2Ticks(L2TickResponse response, String sResponse, String type, String subType) {
        String[] strs = sResponse.split(Delimiters.RECORD_SEPARATOR);
        if (strs == null) {
            return;
        }
        int rowCnt = strs.length;
        if (rowCnt > 0) {
            // 6個欄位
            response.tickItems = new String[rowCnt][6];
            for (int i = 0; i < rowCnt; i++) {
                try {
                    JSONObject obj = new JSONObject(strs[i]);
                    String[] s = new String[6];
                    int length;
                    // The number of filled columns follows the number of keys in the object,
                    // capped at six. An object with four keys fills only columns 0-3, even if i is
                    // among them.
                    if (obj.length() > 6) {
                        length = 6;
                    } else {
                        length = obj.length();
                    }
                    for (int j = 0; j < length; j++) {
                        // "i" holds the index range as "min|max"
                        String index = "0";
                        String indexMax = "0";
                        // For i of 12|15, index becomes 12 and indexMax becomes 15. Without a
                        // vertical bar, or when a part is missing or not a number, the value stays
                        // 0.
                        String strIndex = obj.optString("i");
                        if (!TextUtils.isEmpty(strIndex)) {
                            if (strIndex.contains("|")) {
                                String[] mIndexTemp = strIndex.split("\\|");
                                try {
                                    index = Long.parseLong(mIndexTemp[0]) + "";
                                } catch (Exception e) {
                                    L.printStackTrace(e);
                                }

                                try {
                                    indexMax = Long.parseLong(mIndexTemp[1]) + "";
                                } catch (Exception e) {
                                    L.printStackTrace(e);
                                }
                            }
                        }

                        if (j == 3) {  // 3 為成交價欄位
                            s[j] = Base93.getDecodeNumber(obj.optString("p"));
                            response.tickItems[i][j] = FormatUtility.formatPrice(s[j], type, subType);
                        } else if (j == 1) { // 1 為成交時間欄位
                            s[j] = Base93.getDecodeNumber(obj.optString("t"));
                            // Long.parseLong throws NumberFormatException on a non-numeric time.
                            // That is not a JSONException, so the catch below does not handle it
                            // and it leaves this method.
                            s[j] = String.format("%08d", Long.parseLong(s[j]));
                            response.tickItems[i][j] = s[j];
                        } else if (j == 0) { // 0 為內外盤及集合競價欄位
                            s[j] = obj.optString("f");
                            response.tickItems[i][j] = s[j];
                        } else if (j == 5) {
                            response.tickItems[i][j] = indexMax;
                        } else if (j == 2) {
                            s[j] = Base93.getDecodeNumber(obj.optString("q"));
                            response.tickItems[i][j] = FormatUtility.formatVolumeRowData(s[j], type, subType);
                        } else if (j == 4) {
                            response.tickItems[i][j] = index;
                        }
                    }
                } catch (JSONException e) {
                    // A record that is not valid JSON is logged and its row stays all null; later
                    // records still parse.
                    L.printStackTrace(e);
                }
            }
        }
    }

    @Deprecated
    private static void fillQuoteDetail(QuoteDetailResponse response, String sResponse, String type, String subType) {
        String[] strs = sResponse.split(Delimiters.RECORD_SEPARATOR);
        if (strs == null) {
            return;
        }
        int rowCnt = strs.length;
        if (rowCnt > 0) {
            response.tickItems = new String[rowCnt][7];
            for (int i = 0; i < rowCnt; i++) {
                String[] s = strs[i].split(Delimiters.FIELD_SEPARATOR);
                if (s != null) {
                    int length;
                    if (s.length > 7) {
                        length = 7;
                    } else {
                        length = s.length;
                    }
                    for (int j = 0; j < length; j++) {
                        // Each cell has its own try, so one bad cell is logged and left null while
                        // the rest of the row still fills.
                        try {
                            if ((j == 5) || (j == 2) || (j == 3)) {
                                s[j] = Base93.getDecodeNumber(s[j]);
                                response.tickItems[i][j] = FormatUtility.formatPrice(s[j], type, subType);
                            } else if (j == 1) {
                                s[j] = Base93.getDecodeNumber(s[j]);
                                s[j] = String.format("%08d", FormatUtility.formatStringToLong(s[j]));
                                response.tickItems[i][j] = s[j];
                            } else if (j == 0) {
                                response.tickItems[i][j] = s[j];
                            } else if (j == 6) { // 6 為 AMS
                                s[j] = Base93.getDecodeNumber(s[j]);
                                s[j] = AmsStatusUtil.formatStatus(s[j]);
                                response.tickItems[i][j] = s[j];
                            } else {
                                s[j] = Base93.getDecodeNumber(s[j]);
                                response.tickItems[i][j] = FormatUtility.formatVolumeRowData(s[j], type, subType);
                            }
                        } catch (Exception e) {
                            L.printStackTrace(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same seven-column layout as fillQuoteDetail, written into a TickItem. Columns 2, 3 and 5 all
     * call setTransactionPrice, so the highest-numbered of them present in a row is the value
     * kept. Column 4 is the only one that reaches setSingleVolume.
     */
    private static void fillTicks(TickResponse response, String sResponse, String type, String subType) {
        String[] strs = sResponse.split(Delimiters.RECORD_SEPARATOR);
        if (strs == null) {
            return;
        }
        int rowCnt = strs.length;
        if (rowCnt > 0) {
            response.tickItems = new ArrayList<>();
            for (int i = 0; i < rowCnt; i++) {
                TickItem item = new TickItem();
                String[] s = strs[i].split(Delimiters.FIELD_SEPARATOR);
                if (s != null) {
                    int length;
                    if (s.length > 7) {
                        length = 7;
                    } else {
                        length = s.length;
                    }
                    for (int j = 0; j < length; j++) {
                        try {
                            if (j == 5 || j == 2 || j == 3) {
                                item.setTransactionPrice(FormatUtility.formatPrice(Base93.getDecodeNumber(s[j]), type, subType));
                            } else if (j == 1) {
                                item.setTransactionTime(String.format("%08d", Long.parseLong(Base93.getDecodeNumber(s[j]))));
                            } else if (j == 0) {
                                item.setTransactionStatus(s[j]);
                            } else if (j == 6) { // 6 為 AMS
                                item.setAMSStatus(AmsStatusUtil.formatStatus(Base93.getDecodeNumber(s[j])));
                            } else {
                                item.setSingleVolume(FormatUtility.formatVolumeRowData(Base93.getDecodeNumber(s[j]), type, subType));
                            }
                        } catch (Exception e) {
                            // A failing cell is logged and skipped, and the item is still added,
                            // so the list holds one entry per record.
                            L.printStackTrace(e);
                        }
                    }
                    response.tickItems.add(item);
                }
            }
        }
    }

    /**
     * Expects section 0 of trade rows and an optional section 1 of tick rows, each row split into
     * at most six fields.
     */
    private static void fillTickDetail(TickDetailResponse response, String sResponse, String type, String subType) {
        String[] strs = sResponse.split(Delimiters.VALUE_SEPARATOR);
        if (strs == null) {
            return;
        }
        int valCnt = strs.length;
        if (valCnt > 0) {
            String[] tradeRows = null, tickRows = null;
            if (strs[0] != null) {
                tradeRows = strs[0].split(Delimiters.RECORD_SEPARATOR);
            }
            if (valCnt > 1) {
                if (strs[1] != null) {
                    tickRows = strs[1].split(Delimiters.RECORD_SEPARATOR);
                }
            }
            // Trade cells: 0 raw, 1 time padded to eight digits, 2 volume, 3 price, 4 and 5 copied
            // raw without decoding.
            if (tradeRows != null && tradeRows.length > 0) {
                response.trdItems = new String[tradeRows.length][6];
                for (int i = 0; i < tradeRows.length; i++) {
                    String[] s = tradeRows[i].split(Delimiters.FIELD_SEPARATOR);
                    if ((s != null) || (s.length > 0)) {
                        int length;
                        if (s.length > 6) {
                            length = 6;
                        } else {
                            length = s.length;
                        }
                        for (int j = 0; j < length; j++) {
                            if (j == 1) { //time
                                s[j] = Base93.getDecodeNumber(s[j]);
                                s[j] = String.format("%08d", FormatUtility.formatStringToLong(s[j]));
                                response.trdItems[i][j] = s[j];
                            } else if (j == 2) {
                                s[j] = Base93.getDecodeNumber(s[j]);
                                response.trdItems[i][j] = FormatUtility.formatVolumeRowData(s[j], type, subType);
                            } else if (j == 3) { //price
                                s[j] = Base93.getDecodeNumber(s[j]);
                                response.trdItems[i][j] = FormatUtility.formatPrice(s[j], type, subType);
                            } else {
                                response.trdItems[i][j] = s[j];
                            }
                        }
                    }
                }
            }

            // Tick cells follow the trade layout, except that cells 4 and 5 are Base93-decoded.
            if (tickRows != null && tickRows.length > 0) {
                response.tickItems = new String[tickRows.length][6];
                for (int i = 0; i < tickRows.length; i++) {
                    String[] s = tickRows[i].split(Delimiters.FIELD_SEPARATOR);
                    if ((s != null) || (s.length > 0)) {
                        int length;
                        if (s.length > 6) {
                            length = 6;
                        } else {
                            length = s.length;
                        }
                        for (int j = 0; j < length; j++) {
                            if (j == 3) { //price
                                s[j] = Base93.getDecodeNumber(s[j]);
                                response.tickItems[i][j] = FormatUtility.formatPrice(s[j], type, subType);
                            } else if (j == 1) { //time
                                s[j] = Base93.getDecodeNumber(s[j]);
                                s[j] = String.format("%08d", FormatUtility.formatStringToLong(s[j]));
                                response.tickItems[i][j] = s[j];
                            } else if (j == 0) {
                                response.tickItems[i][j] = s[j];
                            } else if (j == 2) {
                                s[j] = Base93.getDecodeNumber(s[j]);
                                response.tickItems[i][j] = FormatUtility.formatVolumeRowData(s[j], type, subType);
                            } else {
                                s[j] = Base93.getDecodeNumber(s[j]);
                                response.tickItems[i][j] = s[j];
                            }
                        }
                    }
                }
            }

            // One Data per trade row copies its status, time, number and price, plus column 5 as
            // the tag. Column 4 is not carried over.
            if (response.trdItems != null && response.trdItems.length > 0) {
                response.datas = new ArrayList<>();
                for (int i = 0; i < response.trdItems.length; i++) {
                    Data subItem = new Data();
                    List<DataItem> items = new ArrayList<>();
                    subItem.setStatus(response.trdItems[i][0]);
                    subItem.setTime(response.trdItems[i][1]);
                    subItem.setNumber(response.trdItems[i][2]);
                    subItem.setPrice(response.trdItems[i][3]);
                    subItem.setTag(response.trdItems[i][5]);
                    // Each trade gets fresh DataItems for every tick row, so 3 trades and 4 ticks
                    // give 3 Data objects of 4 items each. With only one tick row the condition
                    // fails and every item list is empty.
                    if (response.tickItems != null && response.tickItems.length > 1) {
                        for (int j = 0; j < response.tickItems.length; j++) {
                            DataItem item = new DataItem();
                            item.setStatus(response.tickItems[j][0]);
                            item.setTime(response.tickItems[j][1]);
                            item.setNumber(response.tickItems[j][2]);
                            item.setPrice(response.tickItems[j][3]);
                            item.setTag(response.tickItems[j][5]);
                            items.add(item);
                        }
                    }
                    subItem.setDataItem(items);

                    response.datas.add(subItem);
                }
            }
        }
    }

    /**
     * JSON counterpart of fillTickDetail. Keys f, t, q, p, tt and i fill columns 0-5 of each
     * six-cell row, and the rows are linked into Data objects the same way.
     */
    private static void fillTickDetailJson(TickDetailResponse response, String sResponse, String type, String subType) {
        String[] strs = sResponse.split(Delimiters.VALUE_SEPARATOR);
        if (strs == null) {
            return;
        }
        int valCnt = strs.length;
        if (valCnt > 0) {
            String[] tradeRows = null, tickRows = null;
            if (strs[0] != null) {
                tradeRows = strs[0].split(Delimiters.RECORD_SEPARATOR);
            }
            if (valCnt > 1) {
                if (strs[1] != null) {
                    tickRows = strs[1].split(Delimiters.RECORD_SEPARATOR);
                }
            }
            if (tradeRows != null && tradeRows.length > 0) {
                response.trdItems = new String[tradeRows.length][6];
                for (int i = 0; i < tradeRows.length; i++) {
                    String[] s = null;
                    try {
                        JSONObject obj = new JSONObject(tradeRows[i]);
                        s = new String[6];

                        // All six columns are attempted for each object, unlike the L2 parsers
                        // that cap by key count. A missing key gives an empty string from
                        // optString.
                        int length = 6;

                        for (int j = 0; j < length; j++) {
                            if (j == 3) { // 3 為成交價
                                s[j] = obj.optString("p");
                                s[j] = Base93.getDecodeNumber(s[j]);
                                response.trdItems[i][j] = FormatUtility.formatPrice(s[j], type, subType);
                            } else if (j == 1) { // 1 為成交時間
                                s[j] = obj.optString("t");
                                s[j] = Base93.getDecodeNumber(s[j]);
                                s[j] = String.format("%08d", FormatUtility.formatStringToLong(s[j]));
                                response.trdItems[i][j] = s[j];
                            } else if (j == 0) {
                                response.trdItems[i][j] = obj.optString("f");
                            } else if (j == 5) {
                                // In trade rows, i is stored raw; tick rows decode it.
                                s[j] = obj.optString("i");
                                response.trdItems[i][j] = s[j];
                            } else if (j == 2) { // 2 為成交量
                                // The quantity is decoded but not passed through
                                // formatVolumeRowData in either section, unlike the text form.
                                s[j] = obj.optString("q");
                                s[j] = Base93.getDecodeNumber(s[j]);
                                response.trdItems[i][j] = s[j];
                            } else if (j == 4) {
                                s[j] = obj.optString("tt");
                                response.trdItems[i][j] = s[j];
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed row is logged and left all null, and it still produces a
                        // Data entry below with null values.
                        L.printStackTrace(e);
                    }
                }
            }

            if (tickRows != null && tickRows.length > 0) {
                response.tickItems = new String[tickRows.length][6];
                for (int i = 0; i < tickRows.length; i++) {
                    String[] s = null;
                    try {
                        JSONObject obj = new JSONObject(tickRows[i]);
                        s = new String[6];

                        int length;
                        length = 6;

                        for (int j = 0; j < length; j++) {
                            if (j == 3) { // 3 為成交價
                                s[j] = obj.optString("p");
                                s[j] = Base93.getDecodeNumber(s[j]);
                                response.tickItems[i][j] = FormatUtility.formatPrice(s[j], type, subType);
                            } else if (j == 1) { // 1 為成交時間
                                s[j] = obj.optString("t");
                                s[j] = Base93.getDecodeNumber(s[j]);
                                s[j] = String.format("%08d", FormatUtility.formatStringToLong(s[j]));
                                response.tickItems[i][j] = s[j];
                            } else if (j == 0) {
                                response.tickItems[i][j] = obj.optString("f");
                            } else if (j == 5) {
                                s[j] = obj.optString("i");
                                s[j] = Base93.getDecodeNumber(s[j]);
                                response.tickItems[i][j] = s[j];
                            } else if (j == 2) { // 2 為成交量
                                s[j] = obj.optString("q");
                                s[j] = Base93.getDecodeNumber(s[j]);
                                response.tickItems[i][j] = s[j];
                            } else if (j == 4) {
                                s[j] = obj.optString("tt");
                                response.tickItems[i][j] = s[j];
                            }
                        }
                    } catch (JSONException e) {
                        L.printStackTrace(e);
                    }
                }
            }

            if (response.trdItems != null && response.trdItems.length > 0) {
                response.datas = new ArrayList<>();
                for (int i = 0; i < response.trdItems.length; i++) {
                    Data subItem = new Data();
                    List<DataItem> items = new ArrayList<>();
                    subItem.setStatus(response.trdItems[i][0]);
                    subItem.setTime(response.trdItems[i][1]);
                    subItem.setNumber(response.trdItems[i][2]);
                    subItem.setPrice(response.trdItems[i][3]);
                    subItem.setTag(response.trdItems[i][5]);
                    if (response.tickItems != null && response.tickItems.length > 1) {
                        for (int j = 0; j < response.tickItems.length; j++) {
                            DataItem item = new DataItem();
                            item.setStatus(response.tickItems[j][0]);
                            item.setTime(response.tickItems[j][1]);
                            item.setNumber(response.tickItems[j][2]);
                            item.setPrice(response.tickItems[j][3]);
                            item.setTag(response.tickItems[j][5]);
                            items.add(item);
                        }
                    }
                    subItem.setDataItem(items);

                    response.datas.add(subItem);
                }
            }
        }
    }

    /**
     * Five columns per JSON record: flag, time, volume, price and the decoded i. As in
     * fillL2Ticks, the number of keys caps how many columns are filled.
     */
    private static void fillL2TicksJson(L2TickResponse response, String sResponse, String type, String subType) {
        String[] strs = sResponse.split(Delimiters.RECORD_SEPARATOR);
        if (strs == null) {
            return;
        }
        int rowCnt = strs.length;
        if (rowCnt > 0) {
            // 5個欄位
            response.tickItems = new String[rowCnt][5];
            for (int i = 0; i < rowCnt; i++) {
                try {
                    JSONObject obj = new JSONObject(strs[i]);
                    String[] s = new String[5];
                    int length;
                    if (obj.length() > 5) {
                        length = 5;
                    } else {
                        length = obj.length();
                    }
                    for (int j = 0; j < length; j++) {
                        if (j == 3) {  // 3 為成交價欄位
                            s[j] = Base93.getDecodeNumber(obj.optString("p"));
                            response.tickItems[i][j] = FormatUtility.formatPrice(s[j], type, subType);
                        } else if (j == 1) { // 1 為成交時間欄位
                            s[j] = Base93.getDecodeNumber(obj.optString("t"));
                            // Time goes through FormatUtility.formatStringToLong here, not
                            // Long.parseLong, before eight-digit padding.
                            s[j] = String.format("%08d", FormatUtility.formatStringToLong(s[j]));
                            response.tickItems[i][j] = s[j];
                        } else if (j == 0) { // 0 為內外盤及集合競價欄位
                            s[j] = obj.optString("f");
                            response.tickItems[i][j] = s[j];
                        } else if (j == 2) {
                            s[j] = Base93.getDecodeNumber(obj.optString("q"));
                            response.tickItems[i][j] = FormatUtility.formatVolumeRowData(s[j], type, subType);
                        } else if (j == 4) {
                            s[j] = Base93.getDecodeNumber(obj.optString("i"));
                            response.tickItems[i][j] = s[j];
                        }
                    }
                } catch (JSONException e) {
                    L.printStackTrace(e);
                }
            }
        }
    }

    /**
     * One TickDetailItem per record, filled from f, t, q, p and i in that column order. The number
     * of keys in the object caps how many are filled.
     */
    private static void fillL2TickDetailV2(L2TickDetailResponseV2 response, String sResponse, String type, String subType) {
        String[] strs = sResponse.split(Delimiters.RECORD_SEPARATOR);
        if (strs == null) {
            return;
        }
        int rowCnt = strs.length;
        if (rowCnt > 0) {
            response.tickDetailItems = new ArrayList<>();
            for (int i = 0; i < rowCnt; i++) {
                TickDetailItem item = new TickDetailItem();
                try {
                    JSONObject obj = new JSONObject(strs[i]);
                    int length;
                    if (obj.length() > 5) {
                        length = 5;
                    } else {
                        length = obj.length();
                    }
                    for (int j = 0; j < length; j++) {
                        // f: flag
                        // p: price
                        // q: qty
                        // t: time
                        // i: index
                        if (j == 3) {  /* index: 3  for price */
                            item.setTransactionPrice(FormatUtility.formatPrice(Base93.getDecodeNumber(obj.optString("p")), type, subType));
                        } else if (j == 1) {  /* index: 1  for time */
                            // Long.parseLong on the decoded time throws NumberFormatException for
                            // non-numeric input, and the JSONException handler does not catch it.
                            item.setTransactionTime(String.format("%08d", Long.parseLong(Base93.getDecodeNumber(obj.optString("t")))));
                        } else if (j == 0) {  /* index: 0  for flag */
                            item.setTransactionStatus(obj.optString("f"));
                        } else if (j == 2) { /* index: 2  for qty */
                            item.setSingleVolume(FormatUtility.formatVolumeRowData(Base93.getDecodeNumber(obj.optString("q")), type, subType));
                        } else if (j == 4) {
                            item.setIndex(Base93.getDecodeNumber(obj.optString("i")));
                        }
                    }
                } catch (JSONException e) {
                    L.printStackTrace(e);
                }
                // A JSON error does not drop the item, so a malformed record appears as an empty
                // TickDetailItem in its position.
                response.tickDetailItems.add(item);
            }
        }
    }

    /**
     * TickItem version of fillL2Ticks. Columns 4 and 5 become the minimum and maximum of the i
     * index range, and time uses formatStringToLong.
     */
    private static void fillL2TicksV2(L2TickResponseV2 response, String sResponse, String type, String subType) {
        String[] strs = sResponse.split(Delimiters.RECORD_SEPARATOR);
        if (strs == null) {
            return;
        }
        int rowCnt = strs.length;
        if (rowCnt > 0) {
            response.tickItems = new ArrayList<>();
            for (int i = 0; i < rowCnt; i++) {
                TickItem item = new TickItem();
                try {
                    JSONObject obj = new JSONObject(strs[i]);
                    int length;
                    if (obj.length() > 6) {
                        length = 6;
                    } else {
                        length = obj.length();
                    }
                    for (int j = 0; j < length; j++) {
                        // "i" holds the index range as "min|max"
                        String index = "0";
                        String indexMax = "0";
                        String strIndex = obj.optString("i");
                        if (!TextUtils.isEmpty(strIndex)) {
                            if (strIndex.contains("|")) {
                                String[] mIndexTemp = strIndex.split("\\|");
                                try {
                                    index = "" + FormatUtility.formatStringToLong(mIndexTemp[0]);
                                } catch (Exception e) {
                                    L.printStackTrace(e);
                                }

                                try {
                                    indexMax = "" + FormatUtility.formatStringToLong(mIndexTemp[1]);
                                } catch (Exception e) {
                                    L.printStackTrace(e);
                                }
                            }
                        }

                        if (j == 3) {  // 3 為成交價欄位
                            item.setTransactionPrice(FormatUtility.formatPrice(Base93.getDecodeNumber(obj.optString("p")), type, subType));
                        } else if (j == 1) { // 1 為成交時間欄位
                            String time = Base93.getDecodeNumber(obj.optString("t"));
                            item.setTransactionTime(String.format("%08d", FormatUtility.formatStringToLong(time)));
                        } else if (j == 0) { // 0 為內外盤及集合競價欄位
                            item.setTransactionStatus(obj.optString("f"));
                        } else if (j == 5) {
                            item.setMaxValueOfIndexRange(indexMax);
                        } else if (j == 2) {
                            item.setSingleVolume(FormatUtility.formatVolumeRowData(Base93.getDecodeNumber(obj.optString("q")), type, subType));
                        } else if (j == 4) {
                            item.setMinValueOfIndexRange(index);
                        }
                    }
                } catch (JSONException e) {
                    L.printStackTrace(e);
                }
                // Items are added even after a JSON error, keeping positions aligned with the
                // input records.
                response.tickItems.add(item);
            }
        }
    }

    /**
     * Builds one QuoteItem per record and appends it, keeping any items already in the list.
     */
    private static void parseQuoteItems(ArrayList<QuoteItem> quoteItems, String sResponse) {
        String[] records = sResponse.split(Delimiters.RECORD_SEPARATOR);
        String[] fields;
        int recordcnt = records.length;

        if (recordcnt > 0) {
            for (String value : records) {
                QuoteItem quoteItem = new QuoteItem();
                fields = value.split(Delimiters.FIELD_SEPARATOR);
                // Field i is applied under quoteFieldNames[i], and fields beyond the name table
                // are dropped.
                for (int i = 0; i < fields.length; i++) {
                    if (i < quoteFieldNames.length) {
                        applyQuoteField(quoteFieldNames[i], quoteItem, fields[i]);
                    }
                }

                //計算剩餘天數
                if (!TextUtils.isEmpty(quoteItem.endDate)) {
                    AddValueParser.computeRemainDate(quoteItem);
                }

                initItem(quoteItem); //init item value
                prepareQuoteItem(quoteItem); //calculate quote column
                finishQuoteItem(quoteItem); //format
                filterQuoteColumns(quoteItem); //filter columns data

                quoteItems.add(quoteItem);
            }
        }
    }

    /**
     * Each record becomes a BrokerInfoItem whose state is the index of the value section it came
     * from. Three fields give id, corp and corporation, and any other non-zero count keeps only
     * field 0 as id. An item is added even when neither branch applies.
     */
    private static void parseBrokerInfos(ArrayList<BrokerInfoItem> itemList, String sResponse) {
        String[] strs = sResponse.split(Delimiters.VALUE_SEPARATOR);
        String[] record, field;
        for (int i = 0; i < strs.length; i++) {
            record = strs[i].split(Delimiters.RECORD_SEPARATOR);
            for (String value : record) {
                field = value.split(Delimiters.FIELD_SEPARATOR);
                BrokerInfoItem infoItem = new BrokerInfoItem();
                if (field.length == 3) {
                    infoItem.id = field[0];
                    infoItem.corp = field[1];
                    infoItem.corporation = field[2];
                    infoItem.state = i;
                } else if (field.length > 0) {
                    infoItem.id = field[0];
                    infoItem.state = i;
                }
                itemList.add(infoItem);
            }
        }
    }

    /**
     * Each record becomes one OrderQuantityItem built from its id=quantity fields, with pairs kept
     * in order across ID_ and QUANTITY_. A field without an equals sign, or with nothing after it,
     * is skipped.
     */
    private static void parseOrderQuantities(ArrayList<OrderQuantityItem> orderQuantities, ArrayList<OrderQuantityItem> orderQuantityList,
                                             ArrayList<OrderQuantityItem> sellOrderQuantityList, String sResponse) {
        String[] record, field;
        record = sResponse.split(Delimiters.RECORD_SEPARATOR);
        if (record.length > 0) {
            for (String s : record) {
                field = s.split(Delimiters.FIELD_SEPARATOR);
                OrderQuantityItem orderQuantityItem = new OrderQuantityItem();
                orderQuantityItem.ID_ = new ArrayList<>(field.length);
                orderQuantityItem.QUANTITY_ = new ArrayList<>(field.length);
                for (int i = 0; i < field.length; i++) {
                    if (!field[i].equals("")) {
                        String[] ID_QUANTITY = field[i].split("=");
                        if (ID_QUANTITY.length > 1 && ID_QUANTITY[1] != null) {
                            orderQuantityItem.ID_.add(ID_QUANTITY[0]);
                            orderQuantityItem.QUANTITY_.add(ID_QUANTITY[1]);
                        }
                    }
                }
                orderQuantities.add(orderQuantityItem);
            }
            // The first 10 records go to the third list, the rest to the second
            if (orderQuantities.size() > 0) {
                for (int i = 0; i < orderQuantities.size(); i++) {
                    if (i < 10) {
                        sellOrderQuantityList.add(orderQuantities.get(i));
                    } else {
                        orderQuantityList.add(orderQuantities.get(i));
                    }
                }
            }
        }

    }

    /**
     * Legacy sectioned quote layout; sections 0-3 match parseOptionQuoteRecord. For HK, sections 4
     * and 5 are the sell and buy broker queues and 6 holds buy/sell totals and averages. For other
     * markets, 4 is the order queue, 5 the totals and averages, and 6 the fund type. Section 7
     * sets the fund type for any market, and an empty market skips sections 4-6.
     */
    @Deprecated
    private static void parseLegacyQuoteRecord(ArrayList<QuoteItem> quoteItems, ArrayList<OrderQuantityItem> orderQuantityList,
                                               ArrayList<BrokerInfoItem> sellBrokerList, ArrayList<BrokerInfoItem> buyBrokerList,
                                               ArrayList<OrderQuantityItem> orderQuantityBuyList, ArrayList<OrderQuantityItem> orderQuantitySellList, String sResponse) {
        String[] values = sResponse.split(Delimiters.VALUE_SEPARATOR);

        for (int valuecnt = 0; valuecnt < values.length; valuecnt++) {
            switch (valuecnt) {
                // Index 0 = Quote
                case 0:
                    parseQuoteItems(quoteItems, values[0]);
                    break;
                // Index 1 = Trade Tick
                case 1: {
                    String[] tradeTickStr = values[1].split(Delimiters.RECORD_SEPARATOR);

                    int tradeTickRowCnt = tradeTickStr.length;
                    if (tradeTickRowCnt > 0) {
                        // Same trade tick handling as section 1 of parseOptionQuoteRecord,
                        // formatted with the first quote's market and subtype.
                        QuoteItem quoteItem = quoteItems.get(0);
                        quoteItem.tradeTick = new String[tradeTickRowCnt][5];
                        for (int i = 0; i < tradeTickRowCnt; i++) {
                            String[] s = tradeTickStr[i].split(Delimiters.FIELD_SEPARATOR);
                            int length = s.length;
                            if (length > 5) {
                                length = 5;
                            }

                            for (int j = 0; j < length; j++) {
                                if (j == 3) { //process price
                                    s[j] = Base93.getDecodeNumber(s[j]);
                                    quoteItem.tradeTick[i][j] = FormatUtility.formatPrice(s[j], quoteItem.market, quoteItem.subtype);
                                } else if (j == 1) {//Time
                                    s[j] = Base93.getDecodeNumber(s[j]);
                                    s[j] = String.format("%08d", FormatUtility.formatStringToLong(s[j]));
                                    quoteItem.tradeTick[i][j] = s[j];
                                } else if (j == 4) {
                                    s[j] = Base93.getDecodeNumber(s[j]);
                                    quoteItem.tradeTick[i][j] = AmsStatusUtil.formatStatus(s[j]);
                                } else if (j == 0) {
                                    quoteItem.tradeTick[i][j] = s[j];
                                } else if (j == 2) { //process volume
                                    s[j] = Base93.getDecodeNumber(s[j]);
                                    quoteItem.tradeTick[i][j] = FormatUtility.formatVolumeRowData(s[j], quoteItem.market, quoteItem.subtype);
                                } else {
                                    s[j] = Base93.getDecodeNumber(s[j]);
                                    quoteItem.tradeTick[i][j] = s[j];
                                }
                            }
                        }
                    }
                    break;
                }
                // Index 2 = Counter
                case 2:
                    if (values[2].trim().length() > 0) {
                        String[] s = values[2].split(Delimiters.FIELD_SEPARATOR);
                        QuoteItem quoteItem = quoteItems.get(0);
                        for (int i = 0; i < s.length; i++) {
                            setCountField(i, quoteItem, s[i]);
                        }
                    }
                    break;
                // Index 3 = contract info
                case 3:
                    if (values[3].trim().length() > 0) {
                        String[] s = values[3].split(Delimiters.FIELD_SEPARATOR);
                        QuoteItem quoteItem = quoteItems.get(0);
                        for (int i = 0; i < s.length; i++) {
                            setQuoteField(i, quoteItem, s[i]);
                        }
                    }

                    break;
                // index4. OrderQuantity
                case 4:
                    // Empty sections 4 and 5 are skipped before the market is read.
                    if (values[4] == null || values[4].length() <= 0) {
                        break;
                    }
                    QuoteItem quoteItem4 = quoteItems.get(0);
                    String market4 = quoteItem4.market;
                    if (!TextUtils.isEmpty(market4)) {
                        if (market4.equalsIgnoreCase("hk")) {
                            parseBrokerInfos(sellBrokerList, values[4]);
                        } else {
                            parseOrderQuantities(orderQuantityList, orderQuantityBuyList, orderQuantitySellList, values[4]);
                        }
                    }
                    break;

                // index5. BrokerInfo
                case 5:
                    if (values[5] == null || values[5].length() <= 0) {
                        break;
                    }
                    QuoteItem quoteItem5 = quoteItems.get(0);
                    String market5 = quoteItem5.market;
                    if (!TextUtils.isEmpty(market5)) {
                        if (market5.equalsIgnoreCase("hk")) {
                            parseBrokerInfos(buyBrokerList, values[5]);
                        } else {
                            // 買賣總量與均價
                            String[] s = values[5].split(Delimiters.FIELD_SEPARATOR);
                            for (int i = 0; i < s.length; i++) {
                                // Field 0 is sum sell and 1 sum buy, formatted as volume; 2 is
                                // average buy and 3 average sell, formatted as price. All use the
                                // quote's market and subtype, and extra fields are ignored.
                                if (i == 0) {
                                    quoteItem5.sumSell = Base93.getDecodeNumber(s[i]);
                                    quoteItem5.sumSell = FormatUtility.formatVolumeRowData(quoteItem5.sumSell, quoteItem5.market, quoteItem5.subtype);
                                } else if (i == 1) {
                                    quoteItem5.sumBuy = Base93.getDecodeNumber(s[i]);
                                    quoteItem5.sumBuy = FormatUtility.formatVolumeRowData(quoteItem5.sumBuy, quoteItem5.market, quoteItem5.subtype);
                                } else if (i == 2) {
                                    quoteItem5.averageBuy = Base93.getDecodeNumber(s[i]);
                                    quoteItem5.averageBuy = FormatUtility.formatPrice(quoteItem5.averageBuy, quoteItem5.market, quoteItem5.subtype);
                                } else if (i == 3) {
                                    quoteItem5.averageSell = Base93.getDecodeNumber(s[i]);
                                    quoteItem5.averageSell = FormatUtility.formatPrice(quoteItem5.averageSell, quoteItem5.market, quoteItem5.subtype);
                                }
                            }
                        }
                    }
                    break;

                // index6 BuySellAvg
                case 6:
                    QuoteItem quoteItem6 = quoteItems.get(0);
                    String market6 = quoteItem6.market;
                    if (!TextUtils.isEmpty(market6)) {
                        if (market6.equalsIgnoreCase("hk")) {
                            // For HK, section 6 uses the same four-field totals and averages
                            // mapping that non-HK responses carry in section 5.
                            String[] s = values[6].split(Delimiters.FIELD_SEPARATOR);
                            for (int i = 0; i < s.length; i++) {
                                if (i == 0) {
                                    quoteItem6.sumSell = Base93.getDecodeNumber(s[i]);
                                    quoteItem6.sumSell = FormatUtility.formatVolumeRowData(
                                            quoteItem6.sumSell, quoteItem6.market, quoteItem6.subtype);
                                } else if (i == 1) {
                                    quoteItem6.sumBuy = Base93.getDecodeNumber(s[i]);
                                    quoteItem6.sumBuy = FormatUtility.formatVolumeRowData(
                                            quoteItem6.sumBuy, quoteItem6.market, quoteItem6.subtype);
                                } else if (i == 2) {
                                    quoteItem6.averageBuy = Base93.getDecodeNumber(s[i]);
                                    quoteItem6.averageBuy = FormatUtility.formatPrice(
                                            quoteItem6.averageBuy, quoteItem6.market, quoteItem6.subtype);
                                } else if (i == 3) {
                                    quoteItem6.averageSell = Base93.getDecodeNumber(s[i]);
                                    quoteItem6.averageSell = FormatUtility.formatPrice(
                                            quoteItem6.averageSell, quoteItem6.market, quoteItem6.subtype);
                                }
                            }
                        } else {
                            // For non-HK markets, section 6 is the fund type, stored raw; a later
                            // section 7 overwrites it.
                            quoteItem6.fundType = values[6];
                        }
                    }
                    break;

                // Index 7 :fund
                case 7:
                    QuoteItem quoteItem7 = quoteItems.get(0);
                    // Section 7 is stored raw for every market, replacing any fund type set by
                    // section 6.
                    quoteItem7.fundType = values[7];
                    break;
                default:
                    break;
            }
        }
    }


}
