/*
 * Turns a ranking string into a BankuaiRankingResponse holding a list of RankingItem objects.
 * parseRankingWithFields splits the input into records and fields and assigns each field by
 * position to a name through setRankingField. It then runs computeDerivedFields on the raw strings
 * and calls formatPrices afterwards, an order the derived values rely on. parseBankRanking follows
 * the same path with the fixed bankFieldNames order, while other callers can pass their own field
 * list.
 */
package com.drateto.core.parser;

import com.drateto.core.RankingItem;
import com.drateto.core.response.BankuaiRankingResponse;
import com.drateto.core.util.FormatUtility;

import java.util.ArrayList;
import java.util.Collections;

public class BankuaiRankingParser {

    /**
     * Positional names for bank ranking records: field 0 is bankname, field 1 is BankID, and so
     * on. If a fresh RankingItem leaves its price, volume and share fields null or empty, these
     * names fill none of them. computeDerivedFields then sets lastPrice, change and every derived
     * rate and value to "0", with flag "!".
     */
    public static final String[] bankFieldNames = {"bankname", "BankID", "bankpercent", "bankup",
            "bankupname", "bankupid", "bankuuppercent", "bankuup"};

    /**
     * 以板塊欄位解析排行資料
     * @param rawData 原始資料
     * @return 排行資料
     */
    public static BankuaiRankingResponse parseBankRanking(String rawData) {
        return parseRankingWithFields(rawData, bankFieldNames);
    }

    public static BankuaiRankingResponse parseRankingWithFields(String rawData, String[] fieldNames) {
        // list is created before any check, so a null or empty rawData returns an empty list
        // rather than null.
        BankuaiRankingResponse val = new BankuaiRankingResponse();
        val.list = new ArrayList<>();
        if (rawData != null && rawData.length() != 0) {
            String[] pageResult = rawData.split(Delimiters.RECORD_SEPARATOR);

            if (pageResult.length > 0) {
                for (String oneRecord : pageResult) {
                    RankingItem item = new RankingItem();
                    String[] fields = oneRecord.split(Delimiters.FIELD_SEPARATOR);
                    for (int j = 0; j < fields.length; j++) {
                        // Fields past the end of fieldNames are skipped, and positions missing
                        // from a short record leave those members as they were.
                        if (j < fieldNames.length) {
                            setRankingField(fieldNames[j], item, fields[j]);
                        }
                    }
                    // 計算衍生欄位
                    computeDerivedFields(item);
                    // format價格
                    formatPrices(item);
                    // Each item is added only after computeDerivedFields has worked on the raw
                    // strings and formatPrices has rewritten the price fields, so derived values
                    // never see formatted prices.
                    val.list.add(item);
                }
            }
        }
        return val;
    }

    /**
     * Fills upDownnFlag, change and the ratio and value fields from raw numeric strings, and so
     * must run before formatPrices. A missing lastPrice short-circuits to lastPrice "0", change
     * "0" and flag "!"; otherwise a missing preClosePrice or price limit defaults to "0".
     */
    public static void computeDerivedFields(RankingItem item){
        if (item.lastPrice == null || item.lastPrice.length() == 0) {
            item.lastPrice = "0";
            item.upDownnFlag = "!";
            item.change = "0";
        } else {
            if (item.preClosePrice == null || item.preClosePrice.length() == 0) {
                item.preClosePrice = "0";
            }
            if(item.limitUP == null || item.limitUP.length() == 0) {
                item.limitUP = "0";
            }
            if(item.limitDown == null || item.limitDown.length() == 0) {
                item.limitDown = "0";
            }
            // change is the raw difference as long values; lastPrice "1050" and preClosePrice
            // "1000" give 50, which is stored below as "+50".
            long change = FormatUtility.formatStringToLong(item.lastPrice) - FormatUtility.formatStringToLong(item.preClosePrice);

            // Flag precedence: "*" when lastPrice equals limitUP as strings, then "/" for
            // limitDown, then "+" for a rise; otherwise "-", which also covers an unchanged price.
            if(item.lastPrice.equals(item.limitUP)) {
                item.upDownnFlag = "*";
            }
            else if(item.lastPrice.equals(item.limitDown)) {
                item.upDownnFlag = "/";
            }
            else if(change > 0){
                item.upDownnFlag = "+";
            }
            else {
                item.upDownnFlag = "-";
            }

            item.change = Long.toString(change);

            // Only rises get an explicit "+"; falls already carry the minus sign from
            // Long.toString.
            if(change > 0) {
                item.change = "+" + item.change;
            }
        }
        // A zero or missing preClosePrice gives changeRate "0" instead of a division.
        if (item.change == null || item.change.length() == 0 || item.preClosePrice == null || item.preClosePrice.length() == 0
                || FormatUtility.formatStringToDouble(item.preClosePrice) == 0) {
            item.changeRate = "0";
        }else{
            // A percentage with the sign dropped, because direction lives in upDownnFlag: change
            // -50 over preClosePrice 1000 gives -5.0, and "5.0" is passed to formatSuffixLen with
            // 2.
            double rate =   FormatUtility.formatStringToDouble(item.change) / FormatUtility.formatStringToDouble(item.preClosePrice)* 100;
            String value = Double.toString(rate < 0 ? rate*-1 : rate);
            item.changeRate = FormatUtility.formatSuffixLen(value, 2);
        }

        if (item.volume == null || item.volume.length() == 0 || item.circulatingShares == null || item.circulatingShares.length() == 0) {
            item.turnoverRate = "0";
        }else{
            // turnoverRate is the plain ratio volume / circulatingShares, not multiplied by 100.
            String value = Double.toString((FormatUtility.formatStringToDouble(item.volume) / FormatUtility.formatStringToDouble(item.circulatingShares)));
            item.turnoverRate = FormatUtility.formatSuffixLen(value, 2);
        }

        if (item.lastPrice == null || item.lastPrice.length() == 0 || item.receipts == null || item.receipts.length() == 0) {
            item.pe = "0";
        }else{
            // pe divides lastPrice by receipts; roe below divides lastPrice by netAsset. Each is
            // checked only for presence before dividing.
            String value = Double.toString((FormatUtility.formatStringToDouble(item.lastPrice) / FormatUtility.formatStringToDouble(item.receipts)));
            item.pe = FormatUtility.formatSuffixLen(value, 2);
        }

        if (item.lastPrice == null || item.lastPrice.length() == 0 || item.netAsset == null || item.netAsset.length() == 0) {
            item.roe = "0";
        }else{
            String value = Double.toString(FormatUtility.formatStringToDouble(item.lastPrice)/ FormatUtility.formatStringToDouble(item.netAsset));
            item.roe = FormatUtility.formatSuffixLen(value, 2);
        }

        if (item.lastPrice == null || item.lastPrice.length() == 0 || item.capitalization == null || item.capitalization.length() == 0) {
            item.totalValue = "0";
        }else{
            // totalValue and flowValue multiply the long value of lastPrice by capitalization or
            // by circulatingShares, so both stay whole numbers.
            item.totalValue = Long.toString( (FormatUtility.formatStringToLong(item.lastPrice) * FormatUtility.formatStringToLong(item.capitalization)));
        }

        if (item.lastPrice == null || item.lastPrice.length() == 0 || item.circulatingShares == null || item.circulatingShares.length() == 0) {
            item.flowValue = "0";
        }else{
            item.flowValue = Long.toString((FormatUtility.formatStringToLong(item.lastPrice) * FormatUtility.formatStringToLong(item.circulatingShares)));
        }

        if (item.preClosePrice == null || item.preClosePrice.length() == 0) {
            item.amplitudeRate = "0";
        }else{
            // amplitudeRate is (highPrice - lowPrice) / preClosePrice as a plain ratio, passed to
            // formatSuffixLen with 2.
            item.amplitudeRate = FormatUtility.formatSuffixLen(Double.toString((FormatUtility.formatStringToDouble(item.highPrice) - FormatUtility.formatStringToDouble(item.lowPrice)) / FormatUtility.formatStringToDouble(item.preClosePrice)), 2);
        }
    }

    /**
     * Maps one field name to its RankingItem member. Names match only with exact case (for example
     * "limitUp" fills limitUP), and unknown names are ignored.
     */
    public static void setRankingField(String key, RankingItem item, String value) {

        if (key.equals("status")) {
            item.status = value;

        } else if (key.equals("BankID")) {
            item.bankid = value;

        } else if (key.equals("bankname")) {
            item.bankname = value;

        } else if (key.equals("bankupname")) {
            item.bankupname = value;

        } else if (key.equals("bankupid")) {
            item.bankupid = value;

        } else if (key.equals("bankup")) {
            item.bankup = value;

        } else if (key.equals("bankpercent")) {
            item.bankpercent = value;

        } else if (key.equals("bankuuppercent")) {
            item.bankuuppercent = value;

        } else if (key.equals("bankuup")) {
            item.bankuup = value;

        } else if (key.equals("datetime")) {
            item.datetime = value;

        } else if (key.equals("pinyin")) {
            item.pinyin = value;

        } else if (key.equals("hkType")) {
            // "hkType" fills market, which formatPrices uses together with subtype.
            item.market = value;

        }  else if (key.equals("subtype")) {
            item.subtype = value;

        } else if (key.equals("lastPrice")) {
            item.lastPrice = value;

        } else if (key.equals("highPrice")) {
            item.highPrice = value;

        } else if (key.equals("lowPrice")) {
            item.lowPrice = value;

        } else if (key.equals("openPrice")) {
            item.openPrice = value;

        } else if (key.equals("preClosePrice")) {
            item.preClosePrice = value;

        } else if (key.equals("changeRate")) {
            item.changeRate = value;

        } else if (key.equals("volume")) {
            item.volume = value;

        } else if (key.equals("nowVolume")) {
            item.nowVolume = value;

        }  else if (key.equals("turnoverRate")) {
            item.turnoverRate = value;

        } else if (key.equals("limitUp")) {
            item.limitUP = value;

        } else if (key.equals("limitDown")) {
            item.limitDown = value;

        } else if (key.equals("averageValue")) {
            item.averageValue = value;

        }  else if (key.equals("change")) {
            item.change = value;

        } else if (key.equals("amount")) {
            item.amount = value;

        }  else if (key.equals("volumeRatio")) {
            item.volumeRatio = value;

        } else if (key.equals("buyPrice")) {
            item.buyPrice = value;

        } else if (key.equals("sellPrice")) {
            item.sellPrice = value;

        } else if (key.equals("buyVolume")) {
            item.buyVolume = value;

        } else if (key.equals("sellVolume")) {
            item.sellVolume = value;

        } else if (key.equals("totalVolume")) {
            // "totalVolume" and "flowVolume" fill totalValue and flowValue. Inside
            // parseRankingWithFields, these, along with change, changeRate, turnoverRate, PE, ROE
            // and amplitudeRate, are overwritten on each item by computeDerivedFields.
            item.totalValue = value;

        } else if (key.equals("flowVolume")) {
            item.flowValue = value;

        }  else if (key.equals("netAsset")) {
            item.netAsset = value;

        } else if (key.equals("PE")) {
            item.pe = value;

        } else if (key.equals("ROE")) {
            item.roe = value;

        }  else if (key.equals("capitalization")) {
            item.capitalization = value;

        } else if (key.equals("circulatingShares")) {
            item.circulatingShares = value;

        }else if (key.equals("buyPrices")) {
            //支援多檔買賣價
            item.buyPrices = new ArrayList<>();
            // Comma-separated depth lists become new lists that replace any earlier ones;
            // String.split drops trailing empty entries.
            String[] pLists = value.split(",");
            Collections.addAll(item.buyPrices, pLists);

        }else if (key.equals("buyVolumes")) {
            //支援多檔買賣量
            item.buyVolumes = new ArrayList<>();
            String[] vLists = value.split(",");
            Collections.addAll(item.buyVolumes, vLists);

        }else if (key.equals("sellPrices")) {
            //支援多檔買賣價
            item.sellPrices = new ArrayList<>();
            String[] pLists = value.split(",");
            Collections.addAll(item.sellPrices, pLists);

        }else if (key.equals("sellVolumes")) {
            //支援多檔買賣量
            item.sellVolumes = new ArrayList<>();
            String[] vLists = value.split(",");
            Collections.addAll(item.sellVolumes, vLists);

        } else if (key.equals("amplitudeRate")) {
            item.amplitudeRate = value;

        }  else if (key.equals("receipts")) {
            item.receipts = value;

        }
    }

    /**
     * Rewrites each price field and each buyPrices or sellPrices element in place, using
     * item.market and item.subtype. Volumes and the volume lists are left as received. change is
     * formatted too, after any "+" has already been added.
     */
    public static void formatPrices(RankingItem item){
        item.change = FormatUtility.formatPrice(item.change, item.market, item.subtype);
        item.lastPrice = FormatUtility.formatPrice(item.lastPrice, item.market, item.subtype);
        item.highPrice = FormatUtility.formatPrice(item.highPrice, item.market, item.subtype);
        item.lowPrice = FormatUtility.formatPrice(item.lowPrice, item.market, item.subtype);
        item.openPrice = FormatUtility.formatPrice(item.openPrice, item.market, item.subtype);
        item.preClosePrice = FormatUtility.formatPrice(item.preClosePrice, item.market, item.subtype);
        item.limitUP = FormatUtility.formatPrice(item.limitUP, item.market, item.subtype);
        item.limitDown = FormatUtility.formatPrice(item.limitDown, item.market, item.subtype);
        item.averageValue = FormatUtility.formatPrice(item.averageValue, item.market, item.subtype);
        item.buyPrice = FormatUtility.formatPrice(item.buyPrice, item.market, item.subtype);
        item.sellPrice = FormatUtility.formatPrice(item.sellPrice, item.market, item.subtype);
        if (item.buyPrices != null && item.buyPrices.size() > 0) {
            for (int i = 0; i < item.buyPrices.size(); i++) {
                item.buyPrices.set(i, FormatUtility.formatPrice(item.buyPrices.get(i), item.market, item.subtype));
            }
        }

        if (item.sellPrices != null && item.sellPrices.size() > 0) {
            for (int i = 0; i < item.sellPrices.size(); i++) {
                item.sellPrices.set(i, FormatUtility.formatPrice(item.sellPrices.get(i), item.market, item.subtype));
            }
        }
    }
}
