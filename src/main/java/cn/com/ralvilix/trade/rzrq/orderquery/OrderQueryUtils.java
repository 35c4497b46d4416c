/*
 * Static helpers that read columns out of a query row, format a Calendar as yyyyMMdd and turn rows
 * into StockItem objects.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery.QueryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class OrderQueryUtils {

    /**
     * Builds a new formatter per call, so no formatter state is shared; a null Calendar gives an
     * empty string.
     */
    public static String formatDate(Calendar cal) {
        if (cal == null) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Linear scan by enum identity where the first matching column wins. Returns "" for a null or
     * empty row, a null field or no match, but a matching column's mValue is returned as is, even
     * if null.
     */
    public static String getFieldValue(ArrayList<QueryItem> dataRow, TradeField queryField) {
        if (dataRow == null || dataRow.size() == 0 || queryField == null) {
            return "";
        }
        for (QueryItem column : dataRow) {
            if (column.field == queryField) {
                return column.mValue;
            }
        }
        return "";
    }

    /**
     * Same lookup as getFieldValue, but returns the column's key instead of its value.
     */
    public static String getFieldText(ArrayList<QueryItem> dataRow, TradeField queryField) {
        if (dataRow == null || dataRow.size() == 0 || queryField == null) {
            return "";
        }
        for (QueryItem column : dataRow) {
            if (column.field == queryField) {
                return column.key;
            }
        }
        return "";
    }

    /**
     * Creates one StockItem per row, in order, and returns an empty list for null input. EXCHID
     * and CLASSID are parsed only when non-empty; a non-numeric value such as "ab" prints a stack
     * trace and leaves that field at its StockItem default.
     */
    public static ArrayList<StockItem> toStockInfos(List<ArrayList<QueryItem>> data) {
        ArrayList<StockItem> stocks = new ArrayList<>();
        if (data == null) {
            return stocks;
        }
        for (int i = 0; i < data.size(); i++) {
            StockItem stockItem = new StockItem();
            stockItem.stockName = OrderQueryUtils.getFieldValue(data.get(i), TradeField.NAME);
            stockItem.stockCode = OrderQueryUtils.getFieldValue(data.get(i), TradeField.CODE);
            String exchId = OrderQueryUtils.getFieldValue(data.get(i), TradeField.EXCHID);
            if (exchId.length() > 0) {
                try {
                    stockItem.exchangeId = Integer.parseInt(exchId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String classId = OrderQueryUtils.getFieldValue(data.get(i), TradeField.CLASSID);
            if (classId.length() > 0) {
                try {
                    stockItem.classId = Integer.parseInt(classId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            stocks.add(stockItem);
        }

        return stocks;

    }
}
