/*
 * Adjusts candlestick prices for ex-rights events. The float methods adjust one bar's open, high,
 * low and close against OHLCSubR records. OHLCSubAfter and OHLCSubAgo copy a whole list of
 * OHLCItem bars, build records from FQItem entries, and rewrite the copied prices as strings. Both
 * paths use the same pair of formulas: forward multiplies by 1 + c + e and adds b - d*e, while
 * reverse subtracts b - d*e and divides by 1 + c + e, so each undoes the other. List results are
 * rounded by roundPrices, and the caller's bars are left unchanged.
 */
package com.drateto.core.parser;

import com.drateto.core.OHLCItem;
import com.drateto.core.response.OHLCSubR;
import com.drateto.core.util.FormatUtility;
import com.drateto.core.util.SseSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OHLCSub implements SseSerializable {

    public static float[] OHLCSubLastAfter(long datetime, float openPrice, float highPrice, float lowPrice, float closePrice, ArrayList<OHLCSubR> subItems) {
        float[] mOHLCData = new float[4];

        mOHLCData[0] = openPrice;
        mOHLCData[1] = highPrice;
        mOHLCData[2] = lowPrice;
        mOHLCData[3] = closePrice;

        // k becomes the index of the first record dated after datetime; everything from k on is
        // treated as later, so records are expected in ascending date order.
        int k = -1;
        for(int i = 0; i < subItems.size(); i++){
            if(datetime < Long.valueOf(subItems.get(i).a)){
                k = i;
                break;
            }
        }

        // k becomes the count of later records. Example: with 5 records and the first later one at
        // index 3, k = 2 and the loop applies records 2, 1, 0; with no later record, k = 0 and all
        // five apply; if the first record is already later, k = 5 and none apply.
        if(k != -1){
            k = subItems.size() - k;
        }else{
            k = 0;
        }

        // Records are applied newest first, each on the result of the previous one.
        for (int i = (subItems.size()-1)-k; i >= 0; i--) {
            mOHLCData = forwardAdjust(mOHLCData, subItems.get(i));
        }


        return mOHLCData;

    }

    public static float[] OHLCSubLastAgo(long datetime, float openPrice, float highPrice, float lowPrice, float closePrice, ArrayList<OHLCSubR> subItems){
        float[] mOHLCData = new float[4];

        mOHLCData[0] = openPrice;
        mOHLCData[1] = highPrice;
        mOHLCData[2] = lowPrice;
        mOHLCData[3] = closePrice;

        int k = -1;
        for(int i = 0; i < subItems.size(); i++){
            if(datetime < Long.valueOf(subItems.get(i).a)){
                k = i;
                break;
            }
        }

        // Only records dated after datetime are reversed, oldest first; with none later the bar
        // comes back unchanged.
        if(k != -1){
            for (int i = k+0; i < subItems.size(); i++) {
                mOHLCData = reverseAdjust(mOHLCData, subItems.get(i));
            }
        }


        return mOHLCData;
    }


    /**
     * 前复权
     * @param OHLC
     * @param adjustItem
     * @return
     */
    private static float[] forwardAdjust(float[] OHLC, OHLCSubR adjustItem){

        // Example with c = 0.1, e = 0, b = 0.5 and d = 0: an open of 10 becomes 10 * 1.1 + 0.5 =
        // 11.5.
        float open = (OHLC[0]*(1+Float.valueOf(adjustItem.c)+Float.valueOf(adjustItem.e)))  + Float.valueOf(adjustItem.b) - (Float.valueOf(adjustItem.d) * (Float.valueOf(adjustItem.e)));
        float high = (OHLC[1]*(1+Float.valueOf(adjustItem.c)+Float.valueOf(adjustItem.e))) + Float.valueOf(adjustItem.b) - (Float.valueOf(adjustItem.d) * (Float.valueOf(adjustItem.e)));
        float low = (OHLC[2]*(1+Float.valueOf(adjustItem.c)+Float.valueOf(adjustItem.e))) + Float.valueOf(adjustItem.b) - (Float.valueOf(adjustItem.d) * (Float.valueOf(adjustItem.e)));
        float close = (OHLC[3]*(1+Float.valueOf(adjustItem.c)+Float.valueOf(adjustItem.e))) + Float.valueOf(adjustItem.b) - (Float.valueOf(adjustItem.d) * (Float.valueOf(adjustItem.e)));

        // The passed array is overwritten and returned; both callers pass their own fresh array.
        OHLC[0] = open;
        OHLC[1] = high;
        OHLC[2] = low;
        OHLC[3] = close;

        return OHLC;
    }

    private static float[] reverseAdjust(float[] OHLC, OHLCSubR adjustItem){

        // Inverse of forwardAdjust: with the same record, (11.5 - 0.5) / 1.1 gives back 10.
        float open = (OHLC[0] - (Float.valueOf(adjustItem.b) - (Float.valueOf(adjustItem.d) * (Float.valueOf(adjustItem.e)))))
                / (1+Float.valueOf(adjustItem.c)+Float.valueOf(adjustItem.e));
        float high = (OHLC[1] - (Float.valueOf(adjustItem.b) - (Float.valueOf(adjustItem.d) * (Float.valueOf(adjustItem.e)))))
                / (1+Float.valueOf(adjustItem.c)+Float.valueOf(adjustItem.e));
        float low = (OHLC[2] - (Float.valueOf(adjustItem.b) - (Float.valueOf(adjustItem.d) * (Float.valueOf(adjustItem.e)))))
                / (1+Float.valueOf(adjustItem.c)+Float.valueOf(adjustItem.e));
        float close = (OHLC[3] - (Float.valueOf(adjustItem.b) - (Float.valueOf(adjustItem.d) * (Float.valueOf(adjustItem.e)))))
                / (1+Float.valueOf(adjustItem.c)+Float.valueOf(adjustItem.e));

        OHLC[0] = open;
        OHLC[1] = high;
        OHLC[2] = low;
        OHLC[3] = close;

        return OHLC;
    }


    //String parse

    public static CopyOnWriteArrayList<OHLCItem> OHLCSubAfter(CopyOnWriteArrayList<OHLCItem> ohlcArray, List<FQItem> items,
                                                              String market, String code){

        CopyOnWriteArrayList<OHLCItem> result = new CopyOnWriteArrayList<>();

        for(int i = 0; i < ohlcArray.size(); i++){

            // Each bar is copied field by field into a new OHLCItem, so the caller's items keep
            // their prices.
            OHLCItem item = new OHLCItem();
           
            item.openPrice = ohlcArray.get(i).openPrice;
            item.highPrice = ohlcArray.get(i).highPrice;
            item.lowPrice = ohlcArray.get(i).lowPrice;
            item.closePrice = ohlcArray.get(i).closePrice;
            item.datetime = ohlcArray.get(i).datetime;
            item.tradeVolume = ohlcArray.get(i).tradeVolume;
            item.averagePrice = ohlcArray.get(i).averagePrice;
            item.change = ohlcArray.get(i).change;
            item.changeRate = ohlcArray.get(i).changeRate;

            item.reference_price = ohlcArray.get(i).reference_price;
            item.transaction_price = ohlcArray.get(i).transaction_price;
            item.time = ohlcArray.get(i).time;


            // The adjustment records are rebuilt for every bar from the same FQItem list.
            CopyOnWriteArrayList<OHLCSubR> OHLCSubR = buildAdjustRecords(items);

            // Every record dated on or before the bar's datetime is applied, newest first;
            // Long.valueOf throws NumberFormatException unless both dates are integer strings.
            for(int j = OHLCSubR.size() - 1; j >= 0; j--){

                String datetime = OHLCSubR.get(j).a;
                if(Long.valueOf(item.datetime) >= Long.valueOf(datetime)){

                    item.openPrice = forwardPriceString(item.openPrice, OHLCSubR.get(j), market, code);
                    item.highPrice = forwardPriceString(item.highPrice, OHLCSubR.get(j), market, code);
                    item.lowPrice = forwardPriceString(item.lowPrice, OHLCSubR.get(j), market, code);
                    item.closePrice = forwardPriceString(item.closePrice, OHLCSubR.get(j), market, code);

                    // reference_price gets the same adjustment as the four prices so it stays
                    // comparable with them.
                    item.reference_price = forwardPriceString(item.reference_price, OHLCSubR.get(j), market, code);

                }
            }

            roundPrices(market, code, item);
            result.add(item);
        }

        return result;
    }

    public static CopyOnWriteArrayList<OHLCItem> OHLCSubAgo(CopyOnWriteArrayList<OHLCItem> ohlcArray, List<FQItem> items,
                                                            String market, String code) {

        if(ohlcArray != null && ohlcArray.size() > 0) {

            // The last bar's datetime bounds the reversal: a record is applied to a bar only if it
            // is dated after that bar and no later than the last bar.
            String datetime = ohlcArray.get(ohlcArray.size() - 1).datetime;

            CopyOnWriteArrayList<OHLCItem> result = new CopyOnWriteArrayList<>();

            for (int i = 0; i < ohlcArray.size(); i++) {


                OHLCItem item = new OHLCItem();
               
                item.openPrice = ohlcArray.get(i).openPrice;
                item.highPrice = ohlcArray.get(i).highPrice;
                item.lowPrice = ohlcArray.get(i).lowPrice;
                item.closePrice = ohlcArray.get(i).closePrice;
                item.datetime = ohlcArray.get(i).datetime;
                item.tradeVolume = ohlcArray.get(i).tradeVolume;
                item.averagePrice = ohlcArray.get(i).averagePrice;
                item.change = ohlcArray.get(i).change;
                item.changeRate = ohlcArray.get(i).changeRate;

                item.reference_price = ohlcArray.get(i).reference_price;
                item.transaction_price = ohlcArray.get(i).transaction_price;
                item.time = ohlcArray.get(i).time;


                CopyOnWriteArrayList<OHLCSubR> OHLCSubR = buildAdjustRecords(items);

                for (int j = 0; j < OHLCSubR.size(); j++) {

                    String date = OHLCSubR.get(j).a;
                    // Example: with bars dated 1, 2 and 3 and a record dated 2, only bar 1 is
                    // reversed; a record dated 4 affects no bar.
                    if (Long.valueOf(item.datetime) < Long.valueOf(date) && Long.valueOf(datetime) >= Long.valueOf(date)) {
                        item.openPrice = reversePriceString(item.openPrice, OHLCSubR.get(j), market, code);
                        item.highPrice = reversePriceString(item.highPrice, OHLCSubR.get(j), market, code);
                        item.lowPrice = reversePriceString(item.lowPrice, OHLCSubR.get(j), market, code);
                        item.closePrice = reversePriceString(item.closePrice, OHLCSubR.get(j), market, code);

                        item.reference_price = reversePriceString(item.reference_price, OHLCSubR.get(j), market, code);
                    }

                }

                roundPrices(market, code, item);
                result.add(item);
            }

            return result;
        }else{
            // Null or empty input is returned as it is, so a null list stays null.
            return ohlcArray;
        }


    }

    /**
     * 去权处理
     */
    private static String reversePriceString(String price, OHLCSubR OHLCSubR,
                                             String market, String code){
        double mPrice = FormatUtility.formatStringToDouble(price);
        double mBonusAmount = FormatUtility.formatStringToDouble(OHLCSubR.b);
        double mAllotmentPrice = FormatUtility.formatStringToDouble(OHLCSubR.d);
        double mAllotmentProportion = FormatUtility.formatStringToDouble(OHLCSubR.e);

        // Removes the cash part b - d*e first, then divides by the share multiplier 1 + c + e in
        // double precision; the result stays unrounded until roundPrices runs.
        double allPrice = mPrice - (mBonusAmount - mAllotmentPrice * mAllotmentProportion);

        mPrice = allPrice
                / (1 + FormatUtility.formatStringToDouble(OHLCSubR.c) + mAllotmentProportion);

        return String.valueOf(mPrice);
    }

    /**
     * 除权转换函数
     * @param OHLCSubRs
     * @return
     */
    private static CopyOnWriteArrayList<OHLCSubR> buildAdjustRecords(List<FQItem> OHLCSubRs){

        CopyOnWriteArrayList<OHLCSubR> list = new CopyOnWriteArrayList<>();

        // Null or empty input yields an empty list, so callers apply no adjustment.
        if(OHLCSubRs == null || OHLCSubRs.size() == 0)
            return list;

        for(int i = 0; i < OHLCSubRs.size(); i++){
            OHLCSubR item = new OHLCSubR();

            // Field a carries the record date that both list methods compare with bar datetimes.
            item.a = OHLCSubRs.get(i).dateTime;
            item.b = OHLCSubRs.get(i).bonusAmount != null ? OHLCSubRs.get(i).bonusAmount : "0";
            // c is the sum of the bonus and increase proportions, so 0.5 and 0.25 give 0.75; a
            // missing value in any field counts as 0.
            item.c = String.valueOf(Float.parseFloat(OHLCSubRs.get(i).bonusProportion != null ? OHLCSubRs.get(i).bonusProportion : "0") +
                    Float.parseFloat(OHLCSubRs.get(i).increaseProportion != null ? OHLCSubRs.get(i).increaseProportion : "0"));
            item.d = OHLCSubRs.get(i).allotmentPrice != null ? OHLCSubRs.get(i).allotmentPrice : "0";
            item.e = OHLCSubRs.get(i).allotmentProportion != null ? OHLCSubRs.get(i).allotmentProportion : "0";

            list.add(item);
        }
        
        return list;
    }

    private static void roundPrices(String market, String code, OHLCItem item){

        // All five prices are formatted to the digit count that FormatUtility.getSuffixRetainLen
        // returns for the market and code.
        final int sufLen = FormatUtility.getSuffixRetainLen(market, code);

        item.openPrice = FormatUtility.format(item.openPrice, sufLen);
        item.lowPrice = FormatUtility.format(item.lowPrice, sufLen);
        item.highPrice = FormatUtility.format(item.highPrice, sufLen);
        item.closePrice = FormatUtility.format(item.closePrice, sufLen);

        //乘除后revPrice会变化 必须要一起处理
        item.reference_price = FormatUtility.format(item.reference_price, sufLen);

    }

    private static String forwardPriceString(String price, OHLCSubR OHLCSubR,
                                             String market, String code){
        double mPrice = FormatUtility.formatStringToDouble(price);
        double mBonusAmount = FormatUtility.formatStringToDouble(OHLCSubR.b);
        double mAllotmentPrice = FormatUtility.formatStringToDouble(OHLCSubR.d);
        double mAllotmentProportion = FormatUtility.formatStringToDouble(OHLCSubR.e);
        // Multiplies by 1 + c + e and then adds b - d*e; the returned string is unrounded, so
        // callers pass the item through roundPrices afterwards.
        double allPrice = mPrice * (1 + FormatUtility.formatStringToDouble(OHLCSubR.c) + mAllotmentProportion)
                + mBonusAmount - (mAllotmentPrice * mAllotmentProportion);

        return String.valueOf(allPrice);
    }

	
}
