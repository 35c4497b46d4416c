/*
 * Static helpers that start FinanceActivity in a chosen section, or open a stock's detail page
 * from a report row. The finance entry points differ only in the extras they attach: none, a fixed
 * func, or a func plus a nested bundle carrying the list page index.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.hq.hs.finance.model.ReportField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.navigation.StockNavigator;

import java.util.EnumMap;

public final class FinanceNavigator {

    /**
     * 财务行情
     */
    public static void openFinance(Context context) {
        Intent intent = new Intent(context, FinanceActivity.class);
        context.startActivity(intent);
    }

    /**
     * 财务行情-公告发布
     */
    public static void startPublish(Context context) {
        Intent intent = new Intent(context, FinanceActivity.class);
        intent.putExtra("func", "publish");
        context.startActivity(intent);
    }

    /**
     * @param listPosition 列表页索引
     */
    public static void startFinanceSection(Context context, String func, int listPosition) {
        Intent intent = new Intent(context, FinanceActivity.class);
        intent.putExtra("func", func);
        Bundle bundle = new Bundle();
        bundle.putInt("listPager", listPosition);
        // The page index travels inside a nested Bundle under "bundle", not as a top-level extra.
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * A null row does nothing. Each field is copied only when present, so absent fields keep the
     * StockItem defaults.
     */
    public static void openStock(Context context, EnumMap<ReportField, Object> row) {
        if (row == null) {
            return;
        }
        StockItem stockItem = new StockItem();
        Object value = row.get(ReportField.StockName);
        if (value != null) stockItem.stockName = value.toString();
        value = row.get(ReportField.StockCode);
        if (value != null) stockItem.stockCode = value.toString();
        value = row.get(ReportField.ClassId);
        // The value's text is parsed, so 12 or "12" both give 12, while text such as "n/a" leaves
        // classId at its default.
        if (value != null) try {
            stockItem.classId = Integer.parseInt(value.toString());
        } catch (Exception ignore){}
        // The market id is stored as exchangeId and parsed the same way.
        value = row.get(ReportField.MarketId);
        if (value != null) try {
            stockItem.exchangeId = Integer.parseInt(value.toString());
        } catch (Exception ignore){}
        StockNavigator.openStockDetail(context, stockItem);
    }
}
