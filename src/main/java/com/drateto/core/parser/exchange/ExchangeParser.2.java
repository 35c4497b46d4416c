package com.drateto.core.parser.exchange;

import android.text.TextUtils;

import com.drateto.core.QuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.response.CateSortingResponse;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.util.FormatUtility;
import com.drateto.core.util.TimeFormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeParser {

    /**
     * Sets the sign flag from the numeric value and stores the rate without its sign, at 2
     * decimals. For example, "-1.5" gives flag "-". Null or non-numeric input gives flag "!" and
     * rate "0.00".
     */
    private void setChangeFlagAndRate(String value, QuoteItem item) {

        try {
            float floatChange = Float.parseFloat(value);
            item.upDownFlag = floatChange == 0F ? "=" : floatChange > 0F? "+" : "-";
            item.changeRate = FormatUtility.removeChangeFlag(value);
            item.changeRate = FormatUtility.format(item.changeRate, 2);
        } catch (Exception ignored) {
            item.upDownFlag = "!";
            item.changeRate = "0.00";
        }
    }

    /**
     * Builds one QuoteItem per non-empty object in RespData. Returns null when the input is empty,
     * RespData is missing or empty, or any exception occurs. Objects with no fields are skipped.
     */
    private ArrayList<QuoteItem> parseItems(
            String json, String market) {

        try {
            if (TextUtils.isEmpty(json)) return null;
            ArrayList<QuoteItem> quoteItems;

            JSONObject jo = new JSONObject(json);
            JSONArray jaItems = jo.optJSONArray("RespData");
            if (jaItems == null || jaItems.length() == 0) return null;

            quoteItems = new ArrayList<>();
            for (int i = 0; i < jaItems.length(); i++) {
                JSONObject joItem = jaItems.optJSONObject(i);
                if (joItem == null) continue;
                JSONArray jaItemFields = joItem.names();
                if (jaItemFields == null || jaItemFields.length() == 0) continue;

                QuoteItem item = new QuoteItem();
                // Decimal places and volume unit are read before the key loop because every price
                // and volume case formats with them. Since the loop order of names() never matters
                // here, they must be set first.
                item.decimal = joItem.optString("XiaoShuWei");
                item.volumeUnit = joItem.optString("ChengJiaoLiangDanWei");
                item.buyPrices = new ArrayList<>();
                item.buyVolumes = new ArrayList<>();
                item.sellPrices = new ArrayList<>();
                item.sellVolumes = new ArrayList<>();
                // A level-N entry is inserted at index N-1, so the list must already hold the N-1
                // lower levels. If a level arrives before the ones below it, add() throws
                // IndexOutOfBoundsException and the outer catch makes the whole call return null.
                for (int j = 0; j < jaItemFields.length(); j++) {
                    String key = jaItemFields.optString(j);
                    String value;
                    if (TextUtils.isEmpty(key)) continue;
                    // Amount and volume keys are read with optLong, which drops any fraction and
                    // yields 0 when the value is missing or not numeric. The contains() test also
                    // matches ChengJiaoLiangDanWei, but no case uses that key.
                    if (key.contains("ChengJiaoE") || key.contains("ChengJiaoLiang"))
                        value = joItem.optLong(key) + "";
                    else
                        value = joItem.optString(key);
                    switch (key) {
                        // The id joins the code and the market with a dot, so "X" in market "fe"
                        // becomes "X.fe".
                        case "Obj":
                            item.id = value + "." + market;
                            item.market = market;
                            item.subtype = "";
                            break;
                        case "ShiJian":
                            // A timestamp is parsed only when it is a positive number. Otherwise
                            // datetime stays unset.
                            if (FormatUtility.formatStringToLong(value) > 0)
                                item.datetime = TimeFormatUtil.parseDateTime(value, "yyyyMMddHHmmss");
                            break;
                        case "ChengJiaoE":
                            item.amount = value;
                            break;
                        // Only fe and gi take their change rate from ZhangFu. The dce and zce
                        // markets use the settlement-based JieSuanZhangFu instead, and other
                        // markets get neither.
                        case "ZhangFu":
                            if ("fe".equals(market) || "gi".equals(market)) {
                                setChangeFlagAndRate(value, item);
                            }
                            break;
                        case "JieSuanZhangFu":
                            if ("dce".equals(market) || "zce".equals(market)) {
                                setChangeFlagAndRate(value, item);
                            }
                            break;
                        // Settlement-based change is used only for dce and zce. A "+" is prepended
                        // only when the value is above zero, so zero stays unsigned.
                        case "JieSuanZhangDie":
                            if ("dce".equals(market) || "zce".equals(market)) {
                                item.change = FormatUtility.formatExchangePrice(value, item.decimal);
                                if (FormatUtility.formatStringToFloat(item.change) > 0)
                                    item.change = "+" + item.change;
                            }
                            break;
                        // Plain change is used only for fe and gi, with the same "+" rule as the
                        // settlement case.
                        case "ZhangDie":
                            if ("fe".equals(market) || "gi".equals(market)) {
                                item.change = FormatUtility.formatExchangePrice(value, item.decimal);
                                if (FormatUtility.formatStringToFloat(item.change) > 0)
                                    item.change = "+" + item.change;
                            }
                            break;
                        case "ZuiDiJia":
                            item.lowPrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "ZuiGaoJia":
                            item.highPrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "ZuiXinJia":
                            item.lastPrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "ZhongWenJianCheng":
                            item.name = value;
                            break;
                        case "ChengJiaoLiang":
                            item.volume = FormatUtility.formatExchangeVolume(value, item.volumeUnit);
                            break;
                        case "ZuoShou":
                            item.preClosePrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "KaiPanJia":
                            item.openPrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "JunJia":
                            item.averageValue = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "ZhenFu":
                            item.amplitudeRate = value;
                            break;
                        // The sign is stripped before formatting, so this volume is always
                        // unsigned.
                        case "WaiPan":
                            item.buyVolume = FormatUtility.formatExchangeVolume(FormatUtility.removeChangeFlag(value), item.volumeUnit);
                            break;
                        case "NeiPan":
                            item.sellVolume = FormatUtility.formatExchangeVolume(FormatUtility.removeChangeFlag(value), item.volumeUnit);
                            break;
                        case "ChiCang":
                            item.openInterest = FormatUtility.formatExchangeVolume(value, item.volumeUnit);
                            break;
                        case "RiZeng":
                            item.position_chg = FormatUtility.formatExchangeVolume(value, item.volumeUnit);
                            break;
                        case "XianShou":
                            item.nowVolume = FormatUtility.formatExchangeVolume(value, item.volumeUnit);
                            break;
                        case "DieTing":
                            item.limitDown = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "ZhangTing":
                            item.limitUP = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        case "JieSuanJia":
                            item.settlement = FormatUtility.formatExchangePrice(value, item.decimal);
                            break;
                        // The previous settlement becomes the source pre-close price. The fallback
                        // after the loop fills it from ZuoShou only when this key gave nothing
                        // numeric, whatever the key order.
                        case "ZuoRiJieSuanJia":
                            item.preSettlement = FormatUtility.formatExchangePrice(value, item.decimal);
                            item.srcPreClosePrice = item.preSettlement;
                            break;
                        case "WeiBi":
                            item.orderRatio = value;
                            break;
                        case "WeiCha":
                            item.entrustDiff = value;
                            break;
                        case "ZengCang":
                            item.masukura = FormatUtility.formatExchangeVolume(value, item.volumeUnit);
                            break;
                        case "WeiTuoMaiRuJia1":
                            item.buyPrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            item.buyPrices.add(0, item.buyPrice);
                            break;
                        case "WeiTuoMaiRuJia2":
                            item.buyPrices.add(1, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiRuJia3":
                            item.buyPrices.add(2, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiRuJia4":
                            item.buyPrices.add(3, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiRuJia5":
                            item.buyPrices.add(4, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiRuLiang1":
                            item.buyVolumes.add(0, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiRuLiang2":
                            item.buyVolumes.add(1, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiRuLiang3":
                            item.buyVolumes.add(2, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiRuLiang4":
                            item.buyVolumes.add(3, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiRuLiang5":
                            item.buyVolumes.add(4, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiChuJia1":
                            item.sellPrice = FormatUtility.formatExchangePrice(value, item.decimal);
                            item.sellPrices.add(0, item.sellPrice);
                            break;
                        case "WeiTuoMaiChuJia2":
                            item.sellPrices.add(1, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiChuJia3":
                            item.sellPrices.add(2, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiChuJia4":
                            item.sellPrices.add(3, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiChuJia5":
                            item.sellPrices.add(4, FormatUtility.formatExchangePrice(value, item.decimal));
                            break;
                        case "WeiTuoMaiChuLiang1":
                            item.sellVolumes.add(0, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiChuLiang2":
                            item.sellVolumes.add(1, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiChuLiang3":
                            item.sellVolumes.add(2, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiChuLiang4":
                            item.sellVolumes.add(3, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                        case "WeiTuoMaiChuLiang5":
                            item.sellVolumes.add(4, FormatUtility.formatExchangeVolume(value, item.volumeUnit));
                            break;
                    }
                }
                if (!FormatUtility.couldNum(item.srcPreClosePrice))
                    item.srcPreClosePrice = item.preClosePrice;
                // A zero last price overrides any flag set from the change fields with "!".
                if (FormatUtility.isZero(item.lastPrice))
                    item.upDownFlag = "!";
                quoteItems.add(item);
            }
            return quoteItems;
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return null;
    }

    /**
     * Always returns a response. quoteItems is null on empty or unparseable input.
     */
    public QuoteResponse parseQuote(String json, String market) {

        QuoteResponse response = new QuoteResponse();
        response.quoteItems = parseItems(json, market);
        return response;
    }

    /**
     * The list and totalNumber are filled independently, so the list can be null while totalNumber
     * is set. A missing TotalCount yields "0".
     */
    public CateSortingResponse parseCateSorting(String json, String market) {

        CateSortingResponse response = new CateSortingResponse();
        response.list = parseItems(json, market);
        try {
            JSONObject jo = new JSONObject(json);
            response.totalNumber = String.valueOf(jo.optInt("TotalCount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
