/*
 * Turns a JSON array of sector-ranking records into a BankuaisortingResponse whose list holds one
 * Bankuaisorting per element, in array order. Several string fields are rounded to two decimals
 * through FormatUtility, long counters become strings, and the code field s gets the ssbk value
 * and an underscore put in front of it. Price, volume and the ggzf value are then formatted using
 * the exchange and subtype strings read from the same record. A JSONException stops the loop, but
 * beans already added are still returned.
 */
package com.drateto.core.parser;

import com.drateto.core.disklrucache.L;
import com.drateto.core.response.Bankuaisorting;
import com.drateto.core.response.BankuaisortingResponse;
import com.drateto.core.util.FormatUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankuaisortingParser {

    public static BankuaisortingResponse parseBankuaisorting(String content) {
        BankuaisortingResponse response = new BankuaisortingResponse();
        List<Bankuaisorting> list = new ArrayList<Bankuaisorting>();
        try {
            // If content is not a JSON array the constructor throws at once and the response comes
            // back with an empty list, not null.
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                Bankuaisorting bean = new Bankuaisorting();
                JSONObject js = (JSONObject) jsonArray.get(i);

                bean.s = js.optString("s");
                bean.jzf = FormatUtility.formatToSpecificDecimal(js.optString("jzf"), 2);
                bean.n = js.optString("n");
                bean.zdjs = js.optString("zdjs");
                bean.hsl = FormatUtility.formatToSpecificDecimal(js.optString("hsl"), 2);
                bean.qzf = FormatUtility.formatToSpecificDecimal(js.optString("qzf"), 2);
                bean.lzg = js.optString("lzg");
                bean.lzgn = js.optString("lzgn");

                bean.ggzfb = FormatUtility.formatToSpecificDecimal(js.optString("ggzfb"), 2);
                // optLong yields 0 for a missing or non-numeric key, so absent counters become "0"
                // rather than an empty string.
                bean.netCapitalInflow = String.valueOf(js.optLong("zlzjjlr"));
                bean.ssbk = js.optString("ssbk");
                bean.zlzjlr = String.valueOf(js.optLong("zlzjlr"));
                bean.zlzjlc = String.valueOf(js.optLong("zlzjlc"));
                bean.zlzjjlr5 = String.valueOf(js.optLong("zlzjjlr5"));
                bean.zlzjjlr10 = String.valueOf(js.optLong("zlzjjlr10"));
                bean.hot = js.optString("hot");
                bean.present = String.valueOf(js.optLong("xcjl"));
                bean.totalHand = String.valueOf(js.optLong("zcjl"));
                //代码前加上所属板块
                bean.s = bean.ssbk + "_" + bean.s;
                bean.zcje = String.valueOf(js.optLong("zcje"));

                String lzgj = js.optString("lzgj");
                String spf = js.optString("lzgsb");
                String exchange = js.optString("lzgex");
                // The digit count comes from the record's own exchange and subtype and is used
                // only for ggzf below.
                int exDigit = FormatUtility.getSuffixRetainLen(exchange, spf);
                // 如果ggzf = 0,我们这边显示 0, 其它的话保留小数点后几位显示
                try {
                    // getDouble throws when ggzf is missing or not numeric; the empty catch then
                    // leaves bean.ggzf unset. A value of exactly zero is shown as "0" instead of
                    // being padded to exDigit decimals.
                    double ggzf = js.getDouble("ggzf");
                    bean.ggzf = ggzf == 0 ? "0" : FormatUtility.format(ggzf, exDigit);
                } catch (Exception e) {
                }

                bean.lzgj = FormatUtility.formatPrice(lzgj, exchange, spf);
                //按市场信息格式化成交量
                bean.present = FormatUtility.formatVolumeRowData(bean.present, exchange, spf);
                bean.totalHand = FormatUtility.formatVolumeRowData(bean.totalHand, exchange, spf);
                list.add(bean);
            }
        } catch (JSONException e) {
            // A malformed element ends the whole loop; beans already added to the list are kept in
            // the response.
            L.printStackTrace(e);
        }
        response.list = list;
        return response;
    }
}
