/*
 * Parses order-book level text into OrderQuantityItem objects, each holding parallel ID_ and
 * QUANTITY_ lists built from key=value pairs. parseQuantityResponse reads records split by the
 * shared record and field separators, then divides them by position into sell and buy lists.
 * parseQuantityItems and parseQuantityItemsAlt read brace-wrapped, comma-separated records and run
 * the same steps as each other. In all three methods a value goes through
 * FormatUtility.formatVolumeRowData only when both subType and market are non-empty; otherwise it
 * is stored as received.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.OrderQuantityItem;
import com.drateto.core.response.OrderQuantityResponse;
import com.drateto.core.util.FormatUtility;

import java.util.ArrayList;

/**
 * 解析委買委賣檔位資料
 */

public class OrderQuantityParser {


    /**
     * 解析委買委賣檔位資料，前10筆歸入賣方，其餘歸入買方。
     *
     * @return 回傳OrderQuantityResponse
     */
    public static OrderQuantityResponse parseQuantityResponse(String data, String subType, String market) {

        // Empty input returns this response without assigning list, buyList or sellList, so
        // callers must not assume those lists exist.
        OrderQuantityResponse quantityResponse = new OrderQuantityResponse();

        if (data == null || data.length() == 0)
            return quantityResponse;
        // String.split takes a regex, so the separator constants are matched as patterns, and
        // trailing empty records are dropped.
        String[] singleQuantity = data.split(Delimiters.RECORD_SEPARATOR);
        if (singleQuantity.length > 0) {
            OrderQuantityItem quantityItem = null;
            String singleQuantityitem[] = null;
            String quantityPro[] = null;
            quantityResponse.list = new ArrayList<OrderQuantityItem>();
            quantityResponse.buyList = new ArrayList<OrderQuantityItem>();
            quantityResponse.sellList = new ArrayList<OrderQuantityItem>();
            for (String singleAssetQuantity : singleQuantity) {
                quantityItem = new OrderQuantityItem();
                singleQuantityitem = singleAssetQuantity.split(Delimiters.FIELD_SEPARATOR);
                quantityItem.ID_ = new ArrayList<String>(singleQuantityitem.length);
                quantityItem.QUANTITY_ = new ArrayList<String>(singleQuantityitem.length);
                for (int j = 0; j < singleQuantityitem.length; j++) {
                    // Blank fields, such as those left by adjacent separators, are skipped.
                    if (!singleQuantityitem[j].equals("")) {
                        quantityPro = singleQuantityitem[j].split("=");
                        // Split drops trailing empty strings, so "A=" yields one element and is
                        // skipped, while "A=B=C" keeps only A and B. ID_ and QUANTITY_ always grow
                        // together, which keeps their indexes paired.
                        if (quantityPro.length > 1 && quantityPro[1] != null) {
                            quantityItem.ID_.add(quantityPro[0]);
                            if (!TextUtils.isEmpty(subType) && !TextUtils.isEmpty(market)) {
                                quantityItem.QUANTITY_.add(FormatUtility.formatVolumeRowData(quantityPro[1], subType, market));
                            } else {
                                quantityItem.QUANTITY_.add(quantityPro[1]);
                            }
                        }
                    }
                }
                // A record with no valid pair is still added, so list keeps one entry per record.
                quantityResponse.list.add(quantityItem);
            }
            if (quantityResponse.list.size() > 0) {
                // Position alone decides the side. With 15 records, indexes 0 to 9 go to sellList
                // and 10 to 14 go to buyList; with 10 or fewer records, buyList stays empty. Both
                // side lists hold the same item objects as list.
                int middle = quantityResponse.list.size();
                for (int i = 0; i < middle; i++) {
                    if (i < 10) { // 前10筆歸入賣方
                        quantityResponse.sellList.add(quantityResponse.list.get(i));
                    } else {
                        quantityResponse.buyList.add(quantityResponse.list.get(i));
                    }
                }
            }
        }

        return quantityResponse;
    }

    /**
     * 解析以{}包住的明細資料。
     *
     * @return ArrayList<OrderQuantityItem>
     */

    public static ArrayList<OrderQuantityItem> parseQuantityItems(String data, String subType, String market) {

        // Returns null for empty input, unlike parseQuantityResponse, which returns an empty
        // response object.
        if (data == null || data.length() == 0)
            return null;
        // 假設資料進來是這樣 {ID0=Bid1,Price=11.8000,Quantity=56} .....
        String[] singleQuantity = data.split("\\{");
        ArrayList<OrderQuantityItem> quantityItems = new ArrayList<OrderQuantityItem>();
        if (singleQuantity.length > 0) {
            OrderQuantityItem quantityItem = null;
            String[] singleQuantityitem = null;
            String[] quantityPro = null;
            for (int i = 0; i < singleQuantity.length; i++) {
                if (singleQuantity[i].equals("["))
                    continue;
                else {
                    // 為了要拿出ID0=Bid1 Price=11.8000 Quantity=56}
                    singleQuantityitem = singleQuantity[i].split(",");
                    // Splitting "A=1,B=2}," by comma drops the trailing empty string, leaving
                    // "A=1" and "B=2}", whose closing brace is stripped below.
                    quantityItem = new OrderQuantityItem();
                    quantityItem.ID_ = new ArrayList<String>(singleQuantityitem.length);
                    quantityItem.QUANTITY_ = new ArrayList<String>(singleQuantityitem.length);
                    for (int j = 0; j < singleQuantityitem.length; j++) {
                        if (!singleQuantityitem[j].equals("")) {
                            quantityPro = singleQuantityitem[j].split("=");
                            if (quantityPro.length > 1 && quantityPro[1] != null) {

                                // 拿出ID0 Quantity等等
                                quantityItem.ID_.add(quantityPro[0]);

                                // 拿出11.8000 56
                                if (quantityPro[1].endsWith("}")) {
                                    //這端處理有可能會爆掉要注意
                                    quantityPro[1] = quantityPro[1].split("\\}")[0];
                                } else if (quantityPro[1].endsWith("}]")) {
                                    // The last record's value ends in "}]", as in "4}]", and
                                    // splitting on "}" keeps "4".
                                    quantityPro[1] = quantityPro[1].split("\\}")[0];
                                }
                                if (!TextUtils.isEmpty(subType) && !TextUtils.isEmpty(market)) {
                                    quantityItem.QUANTITY_.add(FormatUtility.formatVolumeRowData(quantityPro[1], subType, market));
                                } else {
                                    quantityItem.QUANTITY_.add(quantityPro[1]);
                                }
                            }
                        }
                    }
                    // A piece without any key=value pair adds no item; for example, input that
                    // starts with "{" yields an empty first piece, which is dropped here.
                    if (quantityItem.ID_ != null && quantityItem.ID_.size() > 0) {
                        quantityItems.add(quantityItem);
                    }
                }
            }
        }
        return quantityItems;
    }

    /**
     * 解析以{}包住的明細資料。
     *
     * @return ArrayList<OrderQuantityItem>
     */

    public static ArrayList<OrderQuantityItem> parseQuantityItemsAlt(String data, String subType, String market) {

        // Runs the same steps as parseQuantityItems and returns the same result for the same
        // input.
        if (data == null || data.length() == 0)
            return null;
        // 假設資料進來是這樣 {ID0=Bid1,Price=11.8000,Quantity=56} .....
        String[] singleQuantity = data.split("\\{");
        ArrayList<OrderQuantityItem> quantityItems = new ArrayList<OrderQuantityItem>();
        if (singleQuantity.length > 0) {
            OrderQuantityItem quantityItem = null;
            String[] singleQuantityitem = null;
            String[] quantityPro = null;
            for (int i = 0; i < singleQuantity.length; i++) {
                if (singleQuantity[i].equals("["))
                    continue;
                else {
                    // 為了要拿出ID0=Bid1 Price=11.8000 Quantity=56}
                    singleQuantityitem = singleQuantity[i].split(",");
                    quantityItem = new OrderQuantityItem();
                    quantityItem.ID_ = new ArrayList<String>(singleQuantityitem.length);
                    quantityItem.QUANTITY_ = new ArrayList<String>(singleQuantityitem.length);
                    for (int j = 0; j < singleQuantityitem.length; j++) {
                        if (!singleQuantityitem[j].equals("")) {
                            quantityPro = singleQuantityitem[j].split("=");
                            if (quantityPro.length > 1 && quantityPro[1] != null) {

                                // 拿出ID0 Quantity等等
                                quantityItem.ID_.add(quantityPro[0]);

                                // 拿出11.8000 56
                                if (quantityPro[1].endsWith("}")) {
                                    //這端處理有可能會爆掉要注意
                                    quantityPro[1] = quantityPro[1].split("\\}")[0];
                                } else if (quantityPro[1].endsWith("}]")) {
                                    quantityPro[1] = quantityPro[1].split("\\}")[0];
                                }
                                if (!TextUtils.isEmpty(subType) && !TextUtils.isEmpty(market)) {
                                    quantityItem.QUANTITY_.add(FormatUtility.formatVolumeRowData(quantityPro[1], subType, market));
                                } else {
                                    quantityItem.QUANTITY_.add(quantityPro[1]);
                                }
                            }
                        }
                    }
                    if (quantityItem.ID_ != null && quantityItem.ID_.size() > 0) {
                        quantityItems.add(quantityItem);
                    }
                }
            }
        }
        return quantityItems;
    }
}
