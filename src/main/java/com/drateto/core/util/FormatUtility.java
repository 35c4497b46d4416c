/*
 * Static helpers that turn numeric strings from quote data into display text: prices rounded to a
 * per-market number of decimals, change amounts and percentages, volumes and amounts shortened
 * with 万 or 亿, and a few conversions of yyyyMMdd and yyyyMMddHHmmss text. Input is read through
 * formatStringToFloat, Double, Int and Long, which treat empty text, "一" and "null" as zero and
 * log bad text and return zero; isZero and subtract build on them. Many display methods return the
 * placeholder "一" for missing or zero values. Decimal counts, scaling powers and volume units come
 * from MarketInfo, looked up by market and then by market plus subtype. The subtype entry usually
 * wins only when its value is positive. Every member is static and no state is shared between
 * calls.
 */
package com.drateto.core.util;

import android.text.TextUtils;

import com.drateto.core.MarketInfo;
import com.drateto.core.MarketInfoItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.disklrucache.L;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatUtility implements SseSerializable {
    /**
     * Several constants share one value: "1001" is held by BJA, SHENA1, HUA and GB_EXCHANGE, and
     * "1400" by ALL_INDEX and GB_INDEX. A comparison against any one of them also matches the
     * others.
     */
    public static final String BJA = "1001";
    public static final String BJB = "1002";
    public static final String BJXY = "1003";
    public static final String BJZS = "1004";//北交所指数
    public static final String BJCX = "1005";//北交所创新层
    public static final String BJJC = "1006";//北交所精选层
    public static final String ENTERPRISE = "1502";
    public static final String BOND_1311 = "1311";
    public static final String ALL_INDEX = "1400";
    public static final String FUND = "1100";
    public static final String ETF = "1120";
    public static final String LOF = "1110";
    public static final String CEF = "1140";
    public static final String FUNDA = "1131";
    public static final String FUNDB = "1132";
    public static final String DERIVATE = "1503"; // 衍生品
    public static final String BOND = "1300";
    public static final String WARRANT = "1500";
    public static final String MASTER = "1501";
    /**
     * SH1530 and UK1530 both hold "1530", and SH1540 and UK1540 both hold "1540".
     */
    public static final String SH1530 = "1530";   //基礎科技 上海交易所
    public static final String SH1540 = "1540";   //上交所债券正回购
    public static final String UK1530 = "1530";   //滬市基礎科技
    public static final String UK1540 = "1540";   //滬市債券正回購

    public static final String SHENA1 = "1001";
    public static final String SHENA2 = "1003";
    public static final String SHENA3 = "1004";
    public static final String SHENB = "1002";
    public static final String HUA = "1001";
    public static final String HUB = "1002";
    public static final String HK = "1010";
    public static final String OPTION = "3002";
    public static final String GB_INDEX = "1400";
    public static final String GB_EXCHANGE = "1001";
    public static final String KCB_SUBTYPE = "1006";//科创板

    /**
     * String.valueOf switches to scientific notation for magnitudes of 10^7 and above or below
     * 10^-3. In those cases the value is rewritten with six fixed decimals, so 12345678.0 becomes
     * "12345678.000000" rather than "1.2345678E7".
     */
    private static String doubleToPlainString(double d) {
        String result = String.valueOf(d);
        if (result.contains("E")) {
            result = format(d,6);
        }
        return result;
    }

    /**
     * Same rule as doubleToPlainString. A float is shown in scientific notation from 10^7 upward,
     * and format(float, int) widens it through its decimal text before fixing six decimals.
     */
    private static String floatToPlainString(float f) {
        String result = String.valueOf(f);
        if (result.contains("E")) {
            result = format(f,6);
        }
        return result;
    }

    /**
     * 計算後者減前者之差値
     * 需注意將"-"排除
     *
     * @param preVal  前者
     * @param postVal 後者
     */
    private static String absDifference(String preVal, String postVal) {
        // When either side reads as zero, including empty, "一" or unparsable text, the result is
        // "一". Otherwise the sign is dropped, so pre "10.5" and post "9.8" give "-0.7" and then
        // "0.7".
        String difference = "";
        if (isZero(preVal) || isZero(postVal)) {
            difference = "一";
        } else {
            difference = subtract(postVal, preVal).replace("-", "");
        }
        return difference;
    }

    public static String add(String augend, String addend) {
        // An empty side returns the other side as it is, so two empty inputs return addend.
        // Non-numeric text throws.
        if (TextUtils.isEmpty(augend)) {
            return addend;
        } else if (TextUtils.isEmpty(addend)) {
            return augend;
        }
        // BigDecimal keeps the larger scale of the two operands, so "1.50" plus "2" gives "3.50",
        // not "3.5".
        BigDecimal b1 = new BigDecimal(addend);
        BigDecimal b2 = new BigDecimal(augend);
        return b1.add(b2).toString();
    }

    /**
     * Parses yyyyMMdd text and lets Calendar add one day, so the last day of a month rolls into
     * the first day of the next month and the year can roll too. Text that fails to parse comes
     * back unchanged. Only ParseException is caught.
     */
    public static String addOneDay(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = sdf.parse(strDate);
            sdf = new SimpleDateFormat("yyyyMMdd");
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, 1);
            date = c.getTime();
            strDate = sdf.format(date);
        } catch (ParseException e) {
        }
        return strDate;
    }

    /**
     * 依據cfg_value的小數點位數來顯示該商品價格的小數點
     * 要在不失真的狀況下去四捨五入 使用 BigDecimal類別
     */
    public static String convertToSpecificDecimal(String val, int scale_) {
        // Empty input and any value that rounds to zero both give "一". For example, "0.004" at
        // scale 2 becomes "0.00", which is zero as a float.
        if (TextUtils.isEmpty(val))
            return "一";
        try {
            BigDecimal b1 = new BigDecimal(val);
            // HALF_UP on the exact decimal text, so "2.675" at scale 2 gives "2.68", with no
            // binary rounding error.
            BigDecimal b2 = b1.setScale(scale_, BigDecimal.ROUND_HALF_UP);
            if (b2.floatValue() == 0)
                return "一";
            return b2.toString();
        } catch (Exception e) {
            // Text BigDecimal rejects, such as "abc" or "1,000", is logged and returned as it came
            // in.
            L.printStackTrace(e);
            return val;
        }
    }

    /**
     * 檢驗是否為數字型態(double、float、int 等型態用此判斷即可)
     */
    public static boolean couldNum(String val) {
        // Float.parseFloat trims surrounding whitespace and also accepts forms such as "NaN",
        // "Infinity" and a trailing "f" or "d", so all of these count as numbers. A null value
        // throws inside the try and yields false.
        try {
            Float.parseFloat(val);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null when val is empty or when div reads as zero. A divisor that is empty, "一",
     * "null" or unparsable also reads as zero.
     */
    public static String divide(String val, String div, int digits) {
        if (TextUtils.isEmpty(val))
            return null;
        if (formatStringToFloat(div) == 0)
            return null;
        // These constructors sit outside the try. A val that is not decimal text throws
        // NumberFormatException to the caller.
        BigDecimal b1 = new BigDecimal(val);
        BigDecimal b2 = new BigDecimal(div);
        String quotient = null;
        try {
            // The quotient is rounded HALF_UP to digits decimals. "10" / "3" at 2 gives "3.33",
            // and "2" / "3" at 0 gives "1".
            quotient = b1.divide(b2, digits, BigDecimal.ROUND_HALF_UP).toString();
        }catch (Exception e){
            L.printStackTrace(e);
        }
        return quotient;
    }

    /**
     * Unparsable or empty text reads as 0, so format("abc", 2) gives "0.00".
     */
    public static String format(String value, int type) {
        double number = formatStringToDouble(value);
        return format(number, type);
    }

    /**
     * Types 1 to 6 give exactly that many decimals, and every other type, 99 and 0 included, gives
     * two. Grouping is turned off, so 12345.678 with type 2 gives "12345.68". getNumberInstance
     * follows the default locale, which also decides the decimal separator.
     */
    public static String format(double doubleValue, int type) {
        //不要使用千分位符號
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setGroupingUsed(false);
        switch (type) {
            case 1:
                nf.setMaximumFractionDigits(1);
                nf.setMinimumFractionDigits(1);
                nf.setRoundingMode(java.math.RoundingMode.HALF_UP);
                return nf.format(doubleValue);

            case 2:
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                nf.setRoundingMode(java.math.RoundingMode.HALF_UP);
                return nf.format(doubleValue);

            case 3:
                nf.setMaximumFractionDigits(3);
                nf.setMinimumFractionDigits(3);
                nf.setRoundingMode(java.math.RoundingMode.HALF_UP);
                return nf.format(doubleValue);

            case 4:
                nf.setMaximumFractionDigits(4);
                nf.setMinimumFractionDigits(4);
                nf.setRoundingMode(java.math.RoundingMode.HALF_UP);
                return nf.format(doubleValue);

            case 5:
                nf.setMaximumFractionDigits(5);
                nf.setMinimumFractionDigits(5);
                nf.setRoundingMode(java.math.RoundingMode.HALF_UP);
                return nf.format(doubleValue);

            case 6:
                nf.setMaximumFractionDigits(6);
                nf.setMinimumFractionDigits(6);
                nf.setRoundingMode(java.math.RoundingMode.HALF_UP);
                return nf.format(doubleValue);

            case 99:
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                nf.setRoundingMode(java.math.RoundingMode.HALF_UP);
                return nf.format(doubleValue);

            default:
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                nf.setRoundingMode(java.math.RoundingMode.HALF_UP);
                return nf.format(doubleValue);
        }
    }

    /**
     * Widening through String.valueOf keeps the float's short decimal text. That way 0.1f is
     * formatted as 0.1 and not as the longer double value 0.10000000149011612.
     */
    public static String format(float val, int digit) {
        return format(formatStringToDouble(String.valueOf(val)), digit);
    }

    /**
     * 將數字進行格式化處理
     * 先設定好最高或最低的邊界數字，在看該數字是在哪個邊界
     * 再來進行顯示的格式轉換
     *
     * @param sendValue 目前要進行換算的數字
     * @param peakValue 目前所有數字中的最高數字
     */
    public static String formatAccordMax(float sendValue, float peakValue) {
        // The unit and decimal count are chosen from peakValue, and only sendValue is scaled, so
        // every value in one set shares a scale. With peak 2.5e9 and send 1.234e9, the 10^9 branch
        // divides by 10^8 and gives "12.34亿". With peak 5e6 and send 1234567, the value is divided
        // by 10^4 to 123.4567 and shown with one decimal as "123.5万".
        if (sendValue == 0) {
            return "一";
        }
        // Type 99 gives two decimals in format, the same as its default case.
        if (peakValue >= 100000000000f) {//1,000億
            return new StringBuilder().append(format(sendValue / 100000000f, 99)).append("亿").toString();
        } else if (peakValue >= 10000000000f) {//100億-1,000億
            return new StringBuilder().append(format(sendValue / 100000000f, 1)).append("亿").toString();
        } else if (peakValue >= 1000000000f) {//10億-100億
            return new StringBuilder().append(format(sendValue / 100000000f, 2)).append("亿").toString();
        } else if (peakValue >= 100000000f) {//1億-10億
            return new StringBuilder().append(format(sendValue / 100000000f, 2)).append("亿").toString();
        } else if (peakValue >= 10000000f) {//1000萬-1億
            return new StringBuilder().append(format(sendValue / 10000f, 99)).append("万").toString();
        } else if (peakValue >= 1000000f) {//100萬-1000萬
            return new StringBuilder().append(format(sendValue / 10000f, 1)).append("万").toString();
        } else if (peakValue >= 100000f) {//10萬-100萬
            return new StringBuilder().append(format(sendValue / 10000f, 2)).append("万").toString();
        } else if (peakValue >= 10000f) {//1萬-10萬
            return new StringBuilder().append(format(sendValue / 10000f, 3)).append("万").toString();
        } else
        {//-1萬
            // Below 10^4 no unit is added and the value keeps two decimals.
            return format(sendValue,99);
        }
    }

    /**
     * Empty or null input gives null. Input that reads as zero, including unparsable text, gives
     * "0.00" before divide is reached. Any other value is divided by 100 at two decimals, so
     * "1234" gives "12.34".
     */
    public static String formatAddValueRate(String val) {
        String result = null;
        if (!TextUtils.isEmpty(val)) {
            if (formatStringToFloat(val) == 0) {
                return "0.00";
            }
            result = divide(val, "100", 2);
        }
        return result;
    }

    /**
     * 股票的金額用於RowData，成交額 換成中文的數字單位(只有兩個數字單位萬和億)
     */
    public static String formatAmount(String value) {
        // Rejects null, empty, "一" and any text starting with '0' such as "0" or "0.5". The helper
        // works only from the length of the text, so value is expected as a plain string of
        // integer digits.
        if (value != null && (value.length() > 0) && (value.indexOf('0') != 0) && !value.equals("一"))
            return formatChineseAmountWithValue(new StringBuilder(value));
        return "一";
    }
    /**
     * 股票的金額用於RowData，先取整數部分再換成中文單位
     */
    public static String formatAmountV2(String value) {
        // The value passes through a float and is cut at the decimal point, so the digits handed
        // on are those of the float value. For example, "123456789" becomes 1.23456792E8, then
        // "123456792.000000", then "123456792".
        if (value != null && value.length() > 0 && value.indexOf('0') != 0) {

            String newVal = floatToPlainString(formatStringToFloat(value));
            StringBuilder amount = null;
            if(!TextUtils.isEmpty(newVal)){
                if(newVal.contains(".")){
                    newVal = newVal.substring(0,newVal.indexOf("."));
                    amount = new StringBuilder(newVal);
                }else{
                    amount = new StringBuilder(value);
                }
            }else{
                amount = new StringBuilder();
            }
            return formatChineseAmountWithValue(amount);
        }
        return "一";
    }

    /**
     * 股票的金額用於RowData，先取整數部分再換成中文單位，保留負號
     */
    public static String formatAmountV3(String value) {
        // Same path as formatAmountV2, but a leading minus is set aside and put back in front of
        // the unit text. For example, "-25000" becomes "25000", then "2.500万", then "-2.500万".
        if (value != null && value.length() > 0 && value.indexOf('0') != 0) {

            String newVal = floatToPlainString(formatStringToFloat(value));
            StringBuilder amount = null;
            String preString = "";
            if(!TextUtils.isEmpty(newVal)){
                if(newVal.startsWith("-")){
                    newVal = newVal.substring(1, newVal.length());
                    preString = "-";
                }
                if(newVal.contains(".")){
                    newVal = newVal.substring(0,newVal.indexOf("."));
                    amount = new StringBuilder(newVal);
                }else{
                    amount = new StringBuilder(value);
                }
            }else{
                amount = new StringBuilder();
            }
            // The leading-'0' check looks only at the first character, so "-0.5" passes it. It
            // then reaches the helper as "0" and is returned as "0".
            return preString + formatChineseAmountWithValue(amount);
        }
        return "一";
    }

    /**
     * 依據cfg_value的小數點位數來顯示aveprice
     */
    public static String formatAveFormatPrice(String str, String market, String type) {
        // Markets "cff" and any for which ExchangeUtil.exchangeCode is true get the text back
        // untouched. Other null or zero inputs give "一".
        if (!TextUtils.isEmpty(market) && market.equals("cff"))
            return str;
        if (ExchangeUtil.exchangeCode(market))
            return str;
        if (str == null || isZero(str) || market == null || type == null) return "一";
        int suffixRetainLen = 0;
        MarketInfoItem item = MarketInfo.get(market);
        // The market entry sets the base decimal count. The market-plus-type entry replaces it
        // only when its own count is positive, so a zero there does not clear the market setting.
        if (item != null) suffixRetainLen = item.suffixRetainLen;
        item = MarketInfo.get(market + type);
        if (item != null) {
            if (item.suffixRetainLen > 0) {
                suffixRetainLen = item.suffixRetainLen;
            }
        }
        // A power of 0 means a divisor of 1, so only rounding happens. For example, "12.3456" with
        // two decimals gives "12.35".
        return formatPrice(str, 0, suffixRetainLen);
    }

    /**
     * 依據cfg_value的小數點位數來顯示avePrice
     */
    public static String formatAvePrice(String str, String market, String type) {
        // driftLen sets both the power of ten to divide by and the decimals kept. With driftLen 2,
        // the scaled integer "12345" becomes "123.45".
        if (!TextUtils.isEmpty(market) && market.equals("cff"))
            return str;
        if (ExchangeUtil.exchangeCode(market))
            return str;
        if (str == null || isZero(str) || market == null || type == null) return "一";
        int driftLen = 0;
        MarketInfoItem item = MarketInfo.get(market);
        if (item != null)
            driftLen = item.driftLen;
        item = MarketInfo.get(market + type);
        if (item != null) {
            if (item.driftLen > 0) {
                driftLen = item.driftLen;
            }
        }
        return formatPrice(str, driftLen, driftLen);
    }

    /**
     * 在倒數第四位前插入.，ex.20161224=2016.1224
     */
    public static String formatCR(String cr) {
        // The dot goes four characters from the end. Text of exactly four characters such as
        // "1224" becomes ".1224", and shorter text is returned as is.
        if (!TextUtils.isEmpty(cr) && cr.length() >= 4) {
            StringBuffer resultSB = new StringBuffer(cr);
            resultSB.insert(cr.length() - 4, ".");
            return resultSB.toString();
        }
        return cr;
    }

    /**
     * 期貨專用格式化，小數位數優先取market+subtype的設定，其次取market的設定
     */
    public static String formatCffPriceByMarketInfo(String value, String market, String subtype) {
        // Unlike the other lookups, the market-plus-subtype entry wins whenever it exists, even
        // with a zero decimal count. A count of zero rounds to an integer, so "12.6" gives "13".
        MarketInfoItem marketInfoItem = MarketInfo.get(market + subtype);
        if (marketInfoItem == null)
            marketInfoItem = MarketInfo.get(market);
        // With no entry at all, the value is not rounded. Zero still gives "一", and anything else
        // is returned unchanged.
        if (marketInfoItem == null) {
            float f = formatStringToFloat(value);
            if (f == 0)
                return "一";
            return value;
        }
        return convertToSpecificDecimal(value, marketInfoItem.suffixRetainLen);
    }

    /**
     * Empty text or text that reads as zero gives "一". Any other value is returned exactly as
     * given, with no unit or rounding.
     */
    public static String formatCffVolume(String value, String market, String subtype) {
        String data = "一";
        if(TextUtils.isEmpty(value)){
            return data;
        }
        float f = 0;
        try {
            f = formatStringToFloat(value);
        }catch (Exception e){
            L.printStackTrace(e);
            data = value;
            return data;
        }
        if (f == 0)
            return data;
        return value;
    }

    /**
     * rowData2出現紅色數字(漲跌額)
     * preVal現在價至
     * postVal前一日收盤價
     */
    public static String formatChange(String preVal, String postVal, QuoteItem quoteItem) {
        // For items where StockCatagoryUtil.isDaZhiHui is true, the absolute change is rounded to
        // quoteItem.decimal places. Other items go to the market-based overload.
        String difference = "";
        if (isZero(preVal) || isZero(postVal) || quoteItem == null) {
            return "一";
        }

        if (StockCatagoryUtil.isDaZhiHui(quoteItem)) {
            difference = subtract(postVal, preVal).replace("-", "");
            return formatExchangePrice(difference, quoteItem.decimal);
        } else {
            return formatChange(preVal, postVal, quoteItem.market, quoteItem.subtype);
        }
    }

    /**
     * rowData2出現紅色數字(漲跌額)
     * preVal現在價至
     * postVal前一日收盤價
     *
     * @param market  期貨
     */
    public static String formatChange(String preVal, String postVal, String market, String subtype) {
        // Both inputs are read as scaled integers. Each is rounded to the nearest whole number
        // before subtracting, and the absolute difference is then scaled down by 10^driftLen.
        if (isZero(preVal) || isZero(postVal) || market == null || subtype == null)
            return "一";

        int driftLen = 0;
        int suffixLen = 0;
        //市場設定
        MarketInfoItem value = MarketInfo.get(market);
        if (value != null) {
            driftLen = value.driftLen;
            suffixLen = value.suffixRetainLen;
        }
        //商品細項設定
        value = MarketInfo.get(market + subtype);
        if (value != null) {
            if (value.driftLen > 0)
                driftLen = value.driftLen;
            if (value.suffixRetainLen > 0)
                suffixLen = value.suffixRetainLen;
        }

        Float pre = formatStringToFloat(preVal);
        Float post = formatStringToFloat(postVal);
        // Example: pre "10250" and post "10100" give 150. With driftLen 2 and suffixLen 2,
        // formatPrice turns this into "1.50". A difference of 0 gives "一".
        int diff = Math.round(pre) - Math.round(post);


        String difference = Integer.toString(Math.abs(diff));
        return formatPrice(difference, driftLen, suffixLen);
    }

    /**
     * 保留兩位小數（四捨五入）
     */
    public static String formatChangeRate(String val) {
        // Rounds HALF_UP to two decimals on the exact text, so "1.005" gives "1.01". Empty input
        // gives null, and text BigDecimal rejects is returned unchanged.
        if (!TextUtils.isEmpty(val)) {
            try {
                return new BigDecimal(val).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            } catch (Exception e) {
                L.printStackTrace(e);
                return val;
            }
        }
        return null;
    }

    /**
     * 產生漲跌幅(%)
     * preVal現在價至
     * postVal前一日收盤價
     *
     * @param preVal 現價
     * @param postVal 前日收盤
     */
    public static String formatChangeRate(String preVal, String postVal) {
        // A lone "-" or "一" gives "一". Otherwise the rate is |post − pre| / pre × 100, so pre "10"
        // and post "11" give "10.00".
        if ((preVal.startsWith("-") || preVal.startsWith("一")) && preVal.length() < 2)
            return "一";
        String percent = "";
        if (isZero(preVal) || isZero(postVal)) {
            percent = "一";
        } else {
            String difference = subtract(postVal, preVal).replace("-", "");
            float d = formatStringToFloat(difference);
            float pre = formatStringToFloat(preVal);
            float rate = d / pre;

            // String.format with "%.2f" rounds the float rate to two decimals using the default
            // locale.
            percent = String.format("%.2f", rate * 100);
            int len = percent.indexOf(".");
            int digit = percent.length() - len - 1;
            if (digit < 2 && digit > 0) {
                percent = percent + "0"; //漲跌幅若為0.5則改為0.50
            } else if (digit <= 0 && digit >= 0) {
                percent = percent + ".00"; //無小數時補.00
            }
        }
        return percent;
    }


    /**
     * 產生漲跌幅(%)
     * preVal現在價至
     * postVal前一日收盤價
     *
     * @param preVal  現價
     * @param postVal 前日收盤
     * @param market  期貨
     */
    public static String formatChangeRate(String preVal, String postVal, String market, String subtype) {
        // Here postVal is used directly as the change, with no subtraction. For example, pre "20"
        // and post "0.5" give 0.5 / 20 × 100, which is "2.50". The sign of the result is kept.
        if (preVal != null && (preVal.startsWith("-") || preVal.startsWith("一")) && preVal.length() < 2)
            return "一";
        String percent = "一";
        if (preVal == null || postVal == null || market == null || subtype == null)
            return percent;
        //市場設定
        MarketInfo.get(market);
        //商品細項設定
        MarketInfo.get(market + subtype);


        float d = formatStringToFloat(postVal);
        float pre = formatStringToFloat(preVal);
        // A zero or unparsable preVal returns "一" before any division.
        if (pre == 0)
            return percent;
        float rate = d / pre;
        percent = String.format("%.2f", rate * 100);
        int len = percent.indexOf(".");
        int digit = percent.length() - len - 1;
        if (digit < 2 && digit > 0) {
            percent = percent + "0"; //漲跌幅若為0.5則改為0.50
        } else if (digit <= 0 && digit >= 0) {
            percent = percent + ".00"; //無小數時補.00
        }
        return percent;
    }

    /**
     * 加權指數Exchange的漲跌值計算
     * preVal現在價至
     * postVal前一日收盤價
     * decimal=小數位數
     * 需注意將"-"排除
     */
    public static String formatChangeV2(String preVal, String postVal, QuoteItem quoteItem) {
        // Items where StockCatagoryUtil.isDaZhiHui is true get the absolute change rounded to
        // quoteItem.decimal. Other items get the unrounded absolute difference from absDifference,
        // and zero on either side gives "一".
        String difference = "";
        if (isZero(preVal) || isZero(postVal) || quoteItem == null) {
            difference = "一";
        } else {
            if (StockCatagoryUtil.isDaZhiHui(quoteItem)) {
                difference = subtract(postVal, preVal).replace("-", "");
                return formatExchangePrice(difference, quoteItem.decimal);
            }
            difference = absDifference(preVal, postVal);
        }

        return difference;
    }

    /**
     * 股票的金額用於RowData，成交額 換成中文的數字單位(只有兩個數字單位萬和億)
     * 依位數截斷後加5再捨去末位，即四捨五入
     */
    public static String formatChineseAmountWithValue(StringBuilder builder) {
        // Only the length of builder is read, and the caller's builder is shortened in place. Each
        // branch keeps a set number of leading digits, adds 5 at the last one through
        // fourOutButFiveIn, drops that digit to round, and then places a decimal point and appends
        // 万 or 亿. Four digits or fewer pass through unchanged, because fourOutButFiveIn with 0
        // adds nothing.
        int len = builder.length();
        StringBuilder resultBuilder = null;
        String resultString;
        if (len <= 11) {
            if (len <= 10) {
                if (len <= 9) {
                    if (len <= 8) {
                        if (len <= 7) {
                            if (len <= 6) {
                                if (len <= 5) {
                                    if (len <= 4) {
                                        resultBuilder = fourOutButFiveIn(builder, 0);
                                    } else {
                                        // Five digits: all are kept, and one is dropped after
                                        // rounding. For example, "12345" becomes 12350, then
                                        // "1235", then "1.235万". A carry can add a digit: "99999"
                                        // becomes 100004, then "10000", then "10.000万".
                                        builder.setLength(len + 1 - 1);
                                        resultBuilder = fourOutButFiveIn(builder, 1);
                                        resultBuilder.setLength(resultBuilder.length() - 1);
                                        resultBuilder.insert(resultBuilder.length() - 3, ".");
                                        resultBuilder.append("万");
                                    }
                                } else {
                                    // Six digits: the first five are kept. For example, "123456"
                                    // becomes "12345", then 12350, then "1235", then "12.35万".
                                    builder.setLength(len + 1 - 2);
                                    resultBuilder = fourOutButFiveIn(builder, 1);
                                    resultBuilder.setLength(resultBuilder.length() - 1);
                                    resultBuilder.insert(resultBuilder.length() - 2, ".");
                                    resultBuilder.append("万");
                                }
                            } else {
                                // Seven digits: the first five are kept. For example, "1234567"
                                // becomes "1235" and then "123.5万".
                                builder.setLength(len + 1 - 3);
                                resultBuilder = fourOutButFiveIn(builder, 1);
                                resultBuilder.setLength(resultBuilder.length() - 1);
                                resultBuilder.insert(resultBuilder.length() - 1, ".");
                                resultBuilder.append("万");
                            }
                        } else {
                            // Eight digits: the first five are kept and no point is inserted. For
                            // example, "12345678" becomes "1235万".
                            builder.setLength(len + 1 - 4);
                            resultBuilder = fourOutButFiveIn(builder, 1);
                            resultBuilder.setLength(resultBuilder.length() - 1);
                            resultBuilder.append("万");

                        }
                    } else {
                        builder.setLength(len + 1 - 6);
                        resultBuilder = fourOutButFiveIn(builder, 1);
                        resultBuilder.setLength(resultBuilder.length() - 1);
                        resultBuilder.insert(resultBuilder.length() - 2, ".");
                        resultBuilder.append("亿");
                    }
                } else {
                    builder.setLength(len + 1 - 6);
                    resultBuilder = fourOutButFiveIn(builder, 1);
                    resultBuilder.setLength(resultBuilder.length() - 1);
                    resultBuilder.insert(resultBuilder.length() - 2, ".");
                    resultBuilder.append("亿");

                }
            } else {
                // Eleven digits: the first five are kept. For example, "12345678901" becomes
                // "1235" and then "123.5亿".
                builder.setLength(len + 1 - 7);
                resultBuilder = fourOutButFiveIn(builder, 1);
                resultBuilder.setLength(resultBuilder.length() - 1);
                resultBuilder.insert(resultBuilder.length() - 1, ".");
                resultBuilder.append("亿");
            }
        } else {
            // Twelve digits or more: all but the last seven are kept, so the result is a whole
            // count of 亿. For example, 13 digits "1234567890123" keep "123456", which becomes
            // 123461 and then "12346亿".
            builder.setLength(len + 1 - 8);
            resultBuilder = fourOutButFiveIn(builder, 1);
            resultBuilder.setLength(resultBuilder.length() - 1);
            resultBuilder.append("亿");
        }

        resultString = resultBuilder.toString();
        return resultString;
    }

    /**
     * 數量換成中文的數字單位(只有兩個數字單位萬和億)
     * 依位數截斷後加5再捨去末位，即四捨五入
     */
    public static String formatChineseUnitWithValue(StringBuilder builder) {
        // Same truncate, add 5 and drop method as formatChineseAmountWithValue, but with its own
        // digit counts per length. Nine digits still give 万, and 亿 starts at ten digits. The
        // caller's builder is shortened in place.
        int len = builder.length();
        StringBuilder resultBuilder = null;
        String resultString;
        if (len <= 11) {
            if (len <= 10) {
                if (len <= 9) {
                    if (len <= 8) {
                        if (len <= 7) {
                            if (len <= 6) {
                                if (len <= 5) {
                                    if (len <= 4) {
                                        resultBuilder = fourOutButFiveIn(builder, 0);
                                    } else {
                                        // Five digits: the first four are kept. For example,
                                        // "12345" becomes "1234", then 1239, then "123", then
                                        // "1.23万".
                                        builder.setLength(len + 1 - 2);
                                        resultBuilder = fourOutButFiveIn(builder, 1);
                                        resultBuilder.setLength(resultBuilder.length() - 1);
                                        resultBuilder.insert(resultBuilder.length() - 2, ".");
                                        resultBuilder.append("万");
                                    }
                                } else {
                                    builder.setLength(len + 1 - 2);
                                    resultBuilder = fourOutButFiveIn(builder, 1);
                                    resultBuilder.setLength(resultBuilder.length() - 1);
                                    resultBuilder.insert(resultBuilder.length() - 2, ".");
                                    resultBuilder.append("万");
                                }
                            } else {
                                // Seven digits give a whole number of 万. For example, "1234567"
                                // keeps "1234" and becomes "123万". Eight digits keep five and
                                // become "1235万".
                                builder.setLength(len + 1 - 4);
                                resultBuilder = fourOutButFiveIn(builder, 1);
                                resultBuilder.setLength(resultBuilder.length() - 1);
                                resultBuilder.append("万");
                            }
                        } else {
                            builder.setLength(len + 1 - 4);
                            resultBuilder = fourOutButFiveIn(builder, 1);
                            resultBuilder.setLength(resultBuilder.length() - 1);
                            resultBuilder.append("万");
                        }
                    } else {
                        // Nine digits keep six. For example, "123456789" becomes "12346万".
                        builder.setLength(len + 1 - 4);
                        resultBuilder = fourOutButFiveIn(builder, 1);
                        resultBuilder.setLength(resultBuilder.length() - 1);
                        resultBuilder.append("万");
                    }
                } else {
                    // Ten digits keep five. For example, "1234567890" becomes "1235" and then
                    // "12.35亿".
                    builder.setLength(len + 1 - 6);
                    resultBuilder = fourOutButFiveIn(builder, 1);
                    resultBuilder.setLength(resultBuilder.length() - 1);
                    resultBuilder.insert(resultBuilder.length() - 2, ".");
                    resultBuilder.append("亿");
                }
            } else {
                builder.setLength(len + 1 - 7);
                resultBuilder = fourOutButFiveIn(builder, 1);
                resultBuilder.setLength(resultBuilder.length() - 1);
                resultBuilder.insert(resultBuilder.length() - 1, ".");
                resultBuilder.append("亿");
            }
        } else {
            builder.setLength(len + 1 - 8);
            resultBuilder = fourOutButFiveIn(builder, 1);
            resultBuilder.setLength(resultBuilder.length() - 1);
            resultBuilder.append("亿");
        }
        resultString = resultBuilder.toString();
        return resultString;
    }

    /**
     * 指數的漲跌値計算
     * preVal現在價至
     * postVal前一日收盤價
     * 需注意將"-"排除
     */
    public static String formatDayChange(String preVal, String postVal) {
        // Returns the absolute difference at BigDecimal's natural scale. For example, "3050.12"
        // and "3000" give "-50.12" and then "50.12". Zero on either side gives "一".
        String difference = "";
        if (isZero(preVal) || isZero(postVal)) {
            difference = "一";
        } else {
            difference = subtract(postVal, preVal).replace("-", "");
        }
        return difference;
    }

    /**
     * 指數期貨的漲跌値計算
     * preVal現在價至
     * postVal前一日收盤價
     * 需注意將"-"排除
     */
    public static String formatDayChange(String preVal, String postVal, String market, String subtype) {
        // The decimal count comes from the market entry, and the market-plus-subtype entry
        // overrides it only when positive.
        if (isZero(preVal) || isZero(postVal) || market == null || subtype == null)
            return "一";
        int suffixLen = 0;
        //市場設定
        MarketInfoItem markeInfo = MarketInfo.get(market);
        //商品細項設定
        MarketInfoItem goodsInfo = MarketInfo.get(market + subtype);

        if (markeInfo != null) {
            suffixLen = markeInfo.suffixRetainLen;
        }

        if (goodsInfo != null) {
            if (goodsInfo.suffixRetainLen > 0)
                suffixLen = goodsInfo.suffixRetainLen;
        }
        String difference = subtract(postVal, preVal);
        // format only knows 1 to 6 decimals. A suffixLen of 0, or one above 6, falls to its
        // default of two. The sign is removed after formatting.
        difference = format(difference, suffixLen);
        difference = difference.replace("-", "");
        return difference;
    }

    /**
     * 指數的換手率，港股使用hs，其他使用流通股本
     */
    public static String formatDayChangeHand(String val, QuoteItem quoteItem) {
        // Hong Kong ("hk") items divide by quoteItem.hs. All others divide by circulatingShares.
        if (quoteItem == null || quoteItem.market == null) return "一";
        String hand = "";
        String dateStr = quoteItem.circulatingShares;
        if (quoteItem.market.equals("hk")) {
            dateStr = quoteItem.hs;
        }

        hand = formatDayChangeHand(val, dateStr, quoteItem.market, quoteItem.subtype);
        return hand;
    }

    /**
     * 指數的換手率計算
     */
    public static String formatDayChangeHand(String volumeVal, String circulatingVal,
                                             String market, String subtype) {
        // The subtype unit overrides the market unit only when it is above 1. Other lookups in
        // this class accept any positive value.
        if (isZero(volumeVal) || isZero(circulatingVal) || market == null || subtype == null)
            return "一";
        int unit = 1;

        //市場設定
        MarketInfoItem markeInfo = MarketInfo.get(market);
        //商品細項設定
        MarketInfoItem goodsInfo = MarketInfo.get(market + subtype);

        if (markeInfo != null) {
            unit = markeInfo.unit;
        }

        if (goodsInfo != null) {
            if (goodsInfo.unit > 1)
                unit = goodsInfo.unit;
        }

        // Example: volume "5000", base "1000000" and unit 100 give 5000 / 10^6 × 100 × 100, which
        // is "50.00". The sign is stripped before returning.
        float rate = (formatStringToFloat(volumeVal) / formatStringToFloat(circulatingVal)) * 100 * unit;
        String percent = String.format("%.2f", rate);
        int len = percent.indexOf(".");
        int l = percent.length() - len - 1;
        if (l < 2 && l > 0) {
            percent = percent + "0"; //若為45.9則改為45.90
        } else if (l <= 0 && l >= 0) {
            percent = percent + ".00"; //0.00
        }
        return percent.replace("-", "");
    }

    /**
     * 指數的紅色數字(漲跌幅)
     * preVal前一日收盤價
     * postVal現在價至
     * 需注意將"-"排除
     */
    public static String formatDayChangeRate(String preVal, String postVal) {

        // Both factors of 100 cancel, so the rate is (pre − post) / pre × 100 shown without sign.
        // For example, pre "100" and post "105" give "5.00".
        if (isZero(preVal) || isZero(postVal)) {

            return "一";
        }

        float diff = formatStringToFloat(subtract(preVal, postVal)) * 100;
        float prEvAl = formatStringToFloat(preVal) * 100;
        float rate = diff / prEvAl * 100;
        String percent = String.format("%.2f", rate);
        int len = percent.indexOf(".");
        int l = percent.length() - len - 1;
        if (l < 2 && l > 0) {
            percent = percent + "0"; //若為45.9則改為45.90
        } else if (l <= 0 && l >= 0) {
            percent = percent + ".00"; //0.00
        }
        return percent.replace("-", "");
    }

    /**
     * 指數期貨的紅色數字(漲跌幅)
     * preVal前一日收盤價
     * postVal現在價至
     * 需注意將"-"排除
     */
    public static String formatDayChangeRate(String preVal, String postVal, String market, String subtype) {
        // Computed in float as (post − pre) / pre × 100 and shown without sign. For example, pre
        // "200" and post "190" give "5.00".
        if (isZero(preVal) || isZero(postVal) || market == null || subtype == null)
            return "一";
        String percent = "";

        float rate = (formatStringToFloat(postVal) - formatStringToFloat(preVal)) / formatStringToFloat(preVal) * 100;
        percent = String.format("%.2f", rate);
        int len = percent.indexOf(".");
        int l = percent.length() - len - 1;
        if (l < 2 && l > 0) {
            percent = percent + "0"; //若為45.9則改為45.90
        } else if (l <= 0 && l >= 0) {
            percent = percent + ".00"; //0.00
        }
        return percent.replace("-", "");
    }

    /**
     * 有指定小數點顯示位數的計算
     */
    public static String formatExchangePrice(String value, String decimal) {
        // A decimal value that is empty or not an integer reads as 0. That means rounding to a
        // whole number, so "12.5" gives "13". A result that rounds to zero gives "一".
        int scale = formatStringToInt(decimal);
        return convertToSpecificDecimal(value, scale);
    }

    /**
     * 加權指數Exchange的成交量，除以單位後四捨五入取整
     *
     * @param volumeUnit 單位
     */
    public static String formatExchangeVolume(String value, String volumeUnit) {
        // Divides and rounds HALF_UP to a whole number. For example, "12350" / "100" gives "124".
        // An empty value, or a unit that reads as zero, gives null.
        return divide(value, volumeUnit, 0);
    }

    /**
     * 股數換成中文的數字單位(只有兩個數字單位萬和億)
     */
    public static String formatGu(String value) {
        // The rejection rule matches formatAmount except that "一" is not checked. That text
        // reaches fourOutButFiveIn, which reads it as 0 and returns "0".
        if (value != null && (value.length() > 0) && (value.indexOf('0') != 0))
            return formatChineseUnitWithValue(new StringBuilder(value));
        return "一";
    }

    /**
     * 有指定小數點顯示的計算
     */
    public static String formatPrice(String typeValue, int pow, int scale_) {
        // BigDecimal drops a leading '+', so it is restored here. For example, "+12345" with pow 2
        // and scale 2 gives "+123.45".
        String prefix = typeValue.contains("+") ? "+" : "";
        // If divide returns null, the concatenation makes "null" or "+null". Both read as 0 below,
        // so the method returns "一".
        typeValue = prefix + divide(typeValue, String.valueOf((int) Math.pow(10, pow)), scale_);
        float typeValueF = formatStringToFloat(typeValue);
        if (typeValueF == 0)
            return "一";
        return typeValue;
    }

    /**
     * 依據cfg_value的小數點位數來顯示該商品價格的小數點
     */
    public static String formatPrice(String str, String market, String type) {
        // Both drift length and decimal count come from the market entry. The market-plus-type
        // entry overrides each one separately when positive. For example, driftLen 3 and two
        // decimals turn "12345" into 12.345 and then "12.35".
        if (!TextUtils.isEmpty(market) && market.equals("cff"))
            return str;
        if (ExchangeUtil.exchangeCode(market))
            return str;
        if (str == null || isZero(str) || market == null || type == null) return "一";
        int driftLen = 0;
        int suffixRetainLen = 0;
        MarketInfoItem item = MarketInfo.get(market);
        if (item != null) {
            driftLen = item.driftLen;
            suffixRetainLen = item.suffixRetainLen;
        }
        item = MarketInfo.get(market + type);
        if (item != null) {
            if (item.driftLen > 0) {
                driftLen = item.driftLen;
            }
            if (item.suffixRetainLen > 0) {
                suffixRetainLen = item.suffixRetainLen;
            }
        }
        return formatPrice(str, driftLen, suffixRetainLen);
    }

    /**
     * Empty, "一" and "null" return 0 without logging. Any other text that does not parse is logged
     * and also gives 0, so zero and bad input look the same to callers.
     */
    public static double formatStringToDouble(String val) {
        double result = 0;
        try {
            if (zero(val)) return 0;
            result = Double.parseDouble(val);
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return result;
    }

    /**
     * Same rule as formatStringToDouble, but read as a float.
     */
    public static float formatStringToFloat(String val) {
        float result = 0;
        try {
            if (zero(val)) return 0;
            result = Float.parseFloat(val);
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return result;
    }

    /**
     * Integer.parseInt rejects decimals and values beyond int range. "12.5" therefore logs and
     * returns 0.
     */
    public static int formatStringToInt(String val) {
        int result = 0;
        try {
            if (zero(val)) return 0;
            result = Integer.parseInt(val);
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return result;
    }

    /**
     * Text outside long range, or with a decimal point, logs and returns 0.
     */
    public static long formatStringToLong(String val) {
        long result = 0;
        try {
            if (zero(val)) return 0;
            result = Long.parseLong(val);
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return result;
    }

    /**
     * 依照後綴的小數點位數，補零或四捨五入到指定位數
     */
    public static String formatSuffixLen(String data, int suffixRetainLen) {
        // Nothing changes when data is empty or suffixRetainLen is not positive.
        if (data != null && (data.length() > 0) && (suffixRetainLen > 0)) {
            StringBuilder stringBuilder = new StringBuilder(data);
            int indexOfDot = stringBuilder.indexOf(".");
            if (indexOfDot == -1) { //沒有小數點時補齊小數位
                stringBuilder.append(".");
                for (int i = 0; i < suffixRetainLen; i++) {
                    stringBuilder.append("0");
                }
            } else {
                // The count of digits after the dot decides the step. Longer fractions are
                // rounded: "1.23456" at 2 gives "1.23". Shorter ones are padded: "1.5" at 3 gives
                // "1.500". Text with no dot gets one added, so "12" gives "12.000".
                int lengthOfSuffix = stringBuilder.length() - indexOfDot - 1;
                if (lengthOfSuffix > suffixRetainLen) {
                    stringBuilder = fourOutButFiveInWithPoint(stringBuilder.toString(), suffixRetainLen);
                } else {
                    for (int i = 0, len = suffixRetainLen - lengthOfSuffix; i < len; i++) {
                        stringBuilder.append("0");
                    }
                }
            }
            data = stringBuilder.toString();
        }
        return data;
    }

    /**
     * 將yyyyMMddHHmmss時間字串轉為HHmm，秒數不為0時取下一分鐘
     */
    public static String formatToChartTime(String data) {
        // Text shorter than 12 characters comes back unchanged. Text of exactly 12 has no seconds,
        // which read as 0.
        if (!TextUtils.isEmpty(data)) {
            if (data.length() >= 12) {
                String second = data.substring(12);
                int integer = formatStringToInt(second);
                // SimpleDateFormat is lenient by default, so 60 seconds rolls into the next
                // minute, and if needed the next hour or day. A time part of 093015 becomes
                // 093060, then 093100, and the result is "0931".
                if (integer > 0) {
                    //秒數不等於0，取下一分鐘
                    data = data.substring(0, 12) + "60";
                    SimpleDateFormat transformer_ = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date tempDate = null;
                    try {
                        tempDate = transformer_.parse(data);
                        data = transformer_.format(tempDate);
                    } catch (ParseException e) {
                        L.printStackTrace(e);
                    }
                }
                // Characters 8 to 11 are the HHmm part.
                data = data.substring(8, 12);
            }
        }
        return data;
    }

    /**
     * Unlike convertToSpecificDecimal, empty input gives "0.00", and a result that rounds to zero
     * is kept. For example, "0.001" at 2 gives "0.00".
     */
    public static String formatToSpecificDecimal(String val, int scale_) {
        if (TextUtils.isEmpty(val))
            return "0.00";
        try {
            BigDecimal b1 = new BigDecimal(val);
            BigDecimal b2 = b1.setScale(scale_, BigDecimal.ROUND_HALF_UP);
            return b2.toString();
        } catch (Exception e) {
            L.printStackTrace(e);
            return val;
        }
    }

    /**
     * 將數字四捨五入取整後轉換為萬、億的單位
     * @param value    例：12502.58
     */
    public static String formatVolume(String value) {
        // Math.round rounds to the nearest long, with halves going up. The doc example 12502.58
        // becomes 12503, then "1250", then 1255, then "125", then "1.25万". A result of 0 gives
        // "一".
        if (value == null || (value.length() == 0) || value.equals("一"))
            return "一";
        double doubleValue = formatStringToDouble(value);
        long longValue = Math.round(doubleValue);
        if (longValue == 0)
            return "一";

        StringBuilder strBuilder = new StringBuilder("" + longValue);

        // The minus is split off so that only digits reach the length-based helper. For example,
        // "-12345.6" rounds to -12346 and becomes "-1.23万".
        if (strBuilder.charAt(0) == '-')
            return "-" + formatChineseUnitWithValue(new StringBuilder(strBuilder.substring(1)));
        return formatChineseUnitWithValue(strBuilder);
    }

    /**
     * market and subtype do not change the result.
     */
    public static String formatVolume(String value, String market, String subtype) {
        return formatVolume(value);
    }

    /**
     * 操盤專用 不要透過'萬'做單位顯示
     * ex:1萬顯示為10000
     */
    public static String formatVolumeK(String value, QuoteItem quoteItem) {
        // Items where StockCatagoryUtil.isDaZhiHui is true are rounded to quoteItem.decimal, and
        // empty text gives "一". Others are rounded to the market decimal count, with no 万 unit.
        if (StockCatagoryUtil.isDaZhiHui(quoteItem)) {
            if (TextUtils.isEmpty(value))
                return "一";
            return formatExchangePrice(value, quoteItem.decimal);
        } else return formatVolumeK(value, quoteItem.market, quoteItem.subtype);
    }


    /**
     * A decimal count of 0 still gives two decimals, because format has no case for 0. "10000"
     * comes out as "10000.00".
     */
    public static String formatVolumeK(String value, String market, String subType) {
        String result = "一";
        if (value != null && (value.length() > 0)
                && market != null && subType != null) {
            int suffixLen = 0;
            MarketInfoItem item = MarketInfo.get(market);
            if (item != null) {
                suffixLen = item.suffixRetainLen;
            }
            item = MarketInfo.get(market + subType);
            if (item != null) {
                if (item.suffixRetainLen > 0) {
                    suffixLen = item.suffixRetainLen;
                }
            }
            result = fourOutButFiveInWithPoint(value, suffixLen).toString();
            result = new StringBuilder(result).toString();
        }
        return result;
    }

    /**
     * 依據市場設定的單位換算成交量，保留兩位小數
     */
    public static String formatVolumeRowData(String str, String market, String type) {
        // The unit is taken from the market entry and overridden by the market-plus-type entry
        // when positive. With unit 100, "150000" gives "1500.00". With a unit of 0 or no entry,
        // the input is returned unchanged.
        float volumeF = formatStringToFloat(str);
        if (volumeF == 0 || market == null || type == null) return "一";
        int unit = 0;
        MarketInfoItem item = MarketInfo.get(market);
        if (item != null) unit = item.unit;
        item = MarketInfo.get(market + type);
        if (item != null) {
            if (item.unit > 0) {
                unit = item.unit;
            }
        }
        // Text that Float accepts but BigDecimal rejects, such as "1.5f", throws inside divide.
        // That case lands here and gives "一".
        try {
            if (unit > 0) {
                return divide(str, String.valueOf(unit), 2);
            }
        } catch (Exception e) {
            return "一";
        }
        return str;
    }

    /**
     * Adds 5 × 10^(appendString − 1) to the digits read as a long. With 1 this adds 5, and with 0
     * it adds (long) 0.5, which is 0. Text that is not a long reads as 0. The builder passed in is
     * left as it is and a new one is returned.
     */
    public static StringBuilder fourOutButFiveIn(StringBuilder stringBuilder, int appendString) {
        boolean mark = false;
        long length = 0;

        // 以0開頭時先補1，避免轉型時丟失前導零
        if (stringBuilder.toString().startsWith("0")) {
            // A leading '1' keeps leading zeros through the conversion to long, and it is removed
            // again below. For example, "0123" becomes "10123", then 10128, then "0128". A carry
            // into that guard digit can appear in the result: "0996" becomes 11001, which becomes
            // "1001".
            stringBuilder = new StringBuilder("1" + stringBuilder.toString());
            mark = true;
        }
        length = formatStringToLong(stringBuilder.toString());    //轉型別
        long combine = (long) (Math.pow(10, appendString - 1) * 5);
        long post = length + combine;
        stringBuilder = new StringBuilder(Long.toString(post));
        if (mark) {
            stringBuilder = new StringBuilder(stringBuilder.substring(1));
        }
        return stringBuilder;
    }

    /**
     * 四捨五入到指定的小數位數
     */
    public static StringBuilder fourOutButFiveInWithPoint(String src, int fractionDigits) {
        // Empty input gives an empty builder, and "∞" is returned as is.
        StringBuilder strBuilder = new StringBuilder();
        try {
            if (TextUtils.isEmpty(src)) {
                return strBuilder;
            }
            if ("∞".equals(src)) {
                return new StringBuilder(src);
            }
            // "一" is rounded as zero, so with three digits it becomes "0.000".
            if ("一".equals(src)) {
                src = "0";
            }
            // Passing the text through a double means unparsable text is rounded as 0. The
            // plain-string step guarantees a decimal point, so "3.14159" at 3 gives "3.142".
            src = doubleToPlainString(formatStringToDouble(src));
            if (src.contains(".")) {
                src = format(formatStringToDouble(src), fractionDigits);
                strBuilder = new StringBuilder(src);
            }
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        if (TextUtils.isEmpty(src)) {
            return strBuilder;
        }
        return new StringBuilder(src);
    }

    /**
     * 依市場代碼與商品代碼回傳小數保留位數
     */
    public static int getSuffixRetainLen(String market, String subtype) {
        // Returns 0 when either argument is null or no entry exists.
        int suffixLen = 0;
        if (market != null && subtype != null) {
            //市場設定
            MarketInfoItem marketInfo = MarketInfo.get(market);
            if (marketInfo != null)
                suffixLen = marketInfo.suffixRetainLen;
            //商品細項設定
            MarketInfoItem goodsInfo = MarketInfo.get(market + subtype);
            //商品細項有設定時優先
            if (goodsInfo != null && goodsInfo.suffixRetainLen > 0)
                suffixLen = goodsInfo.suffixRetainLen;
        }
        return suffixLen;
    }

    /**
     * Same lookup as getSuffixRetainLen, but it returns the drift length, meaning the power of ten
     * a raw price is scaled by.
     */
    public static int getSuffixRetainLen2(String market, String subtype) {
        int driftLen = 0;
        if (market != null && subtype != null) {
            //市場設定
            MarketInfoItem markeInfo = MarketInfo.get(market);
            if (markeInfo != null)
                driftLen = markeInfo.driftLen;
            //商品細項設定
            MarketInfoItem goodsInfo = MarketInfo.get(market + subtype);
            //商品細項有設定時優先
            if (goodsInfo != null && goodsInfo.driftLen > 0)
                driftLen = goodsInfo.driftLen;
        }
        return driftLen;
    }
    /**
     * 依市場代碼與商品代碼回傳成交量單位
     */
    public static String getVolumeUnit(String market, String subtype) {
        // Defaults to "1" when no entry exists. A market entry replaces that default even with 0,
        // and the subtype entry overrides only when positive.
        int driftLen = 1;
        //市場設定
        MarketInfoItem markeInfo = MarketInfo.get(market);
        if (markeInfo != null)
            driftLen = markeInfo.unit;
        //商品細項設定
        MarketInfoItem goodsInfo = MarketInfo.get(market + subtype);
        //商品細項有設定時優先
        if (goodsInfo != null && goodsInfo.unit > 0)
            driftLen = goodsInfo.unit;
        return String.valueOf(driftLen);
    }

    /**
     * 判斷字串是否為不為空並且不為無效值
     */
    public static boolean isOk(String val) {
        // Only these text patterns are checked, not whether the text is numeric. "-5" and "abc"
        // pass, while "1.5", "+" and the two sentinel strings do not.
        if (val == null || val.length() == 0) return false; //非無資料
        if (val.equals("-999999999")) return false; //非無效值(負數)
        if (val.equals("9999999999")) return false; //非無效值(正數)
        if (val.contains(".")) return false;
        //排除單一"-""+"之類的字串
        if (val.indexOf("-") == 0 || val.indexOf("+") == 0) {
            String check = val.substring(1);
            if (check == null || check.length() <= 0) {
                return false;
            }
        }
        return true;  //回傳正常值
    }

    public static boolean isOptionStock(String mSubtype) {
        // Matches text of exactly 11 characters that starts with "1000" and ends with ".sh", such
        // as "10001234.sh".
        if (!TextUtils.isEmpty(mSubtype) && mSubtype.startsWith("1000") && mSubtype.endsWith(".sh") && mSubtype.length() == 11)
            return true;
        else
            return false;
    }

    /**
     * True for empty, "一", "null" and unparsable text, and for numeric zero such as "0.00" or
     * "-0".
     */
    public static boolean isZero(String val) {
        return (formatStringToFloat(val) == 0);
    }

    /**
     * 判斷一個價錢字串是否為0，是的話回傳"一"，否則回傳依小數位數格式化後的字串
     */
    public static String keepdecimal(String val, String market, String type) {
        // Follows the same market and type lookup as formatAveFormatPrice, but a leading '+' in
        // the input is kept in the result.
        if (!TextUtils.isEmpty(market) && market.equals("cff"))
            return val;
        if (ExchangeUtil.exchangeCode(market))
            return val;
        if (val == null || isZero(val) || market == null || type == null) return "一";

        int suffixRetainLen = 0;
        MarketInfoItem item = MarketInfo.get(market);
        if (item != null) {
            suffixRetainLen = item.suffixRetainLen;
        }

        item = MarketInfo.get(market + type);
        if (item != null) {
            if (item.suffixRetainLen > 0) {
                suffixRetainLen = item.suffixRetainLen;
            }
        }

        String prefix = val.contains("+") ? "+" : "";
        String typeValue = convertToSpecificDecimal(val, suffixRetainLen);
        // If rounding gave "一", the text becomes "一" or "+一". Both read as 0, so the method
        // returns "一". For example, "+1.005" at 2 gives "+1.01", but "+0.004" gives "一".
        float typeValueF = formatStringToFloat(prefix + typeValue); //四捨五入後,會變成0.0,有浮點
        if (typeValueF == 0)
            return "一";

        typeValue = prefix + typeValue;
        return typeValue;
    }

    /**
     * 兩數相乘，任一為空值時回傳0
     */
    public static String multiply(String multiplicand, String multiplier) {
        // Only empty, "一" and "null" short-circuit to "0". Other non-numeric text throws from
        // BigDecimal. The scale is the sum of the operands' scales, so "1.5" × "2" gives "3.0".
        if (zero(multiplicand) || zero(multiplier)) return "0";

        BigDecimal b1 = new BigDecimal(multiplier);
        BigDecimal b2 = new BigDecimal(multiplicand);
        return b1.multiply(b2).toString();
    }

    /**
     * 去除空格以及開頭的+/-號
     * @param value 例如 "+1.03"
     */
    public static String removeChangeFlag(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        String newValue = null;
        try {
            // All spaces are removed, and then at most one leading sign. For example, " + 1.03"
            // becomes "+1.03" and then "1.03".
            newValue = value.replace(" ", "");
            if(newValue.startsWith("+") || newValue.startsWith("-")){
                newValue = newValue.substring(1, newValue.length());
            }
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return newValue;
    }

    /**
     * 以BigDecimal做減法，避免浮點誤差
     */
    public static float subtract(float val1, float val2) {
        // Float.toString gives the short decimal text, so 0.3f − 0.1f is computed as 0.3 − 0.1 =
        // 0.2 before turning back into a float.
        BigDecimal b1 = new BigDecimal(Float.toString(val1));
        BigDecimal b2 = new BigDecimal(Float.toString(val2));
        return b1.subtract(b2).floatValue();
    }

    /**
     * 以BigDecimal做字串減法，空值視為0
     */
    public static String subtract(String strMinterm, String strSubtrahend) {
        // Any side that reads as zero, including empty, "一" or unparsable text, becomes "0" so
        // that BigDecimal can take it. For example, "10.50" − "" gives "10.50", and "10.50" − "3"
        // gives "7.50".
        strMinterm = (formatStringToFloat(strMinterm) == 0) ? "0" : strMinterm;
        strSubtrahend = (formatStringToFloat(strSubtrahend) == 0) ? "0" : strSubtrahend;
        BigDecimal b1 = new BigDecimal(strMinterm);
        BigDecimal b2 = new BigDecimal(strSubtrahend);
        return b1.subtract(b2).toString();
    }

    public static boolean zero(String val) {
        // Only these three text forms count. Numeric zero such as "0" is left to isZero.
        return TextUtils.isEmpty(val) || "一".equals(val) || "null".equals(val);
    }
}
