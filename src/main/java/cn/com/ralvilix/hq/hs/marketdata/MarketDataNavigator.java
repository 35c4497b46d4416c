/*
 * Starts HqHsMarketDataActivity with a funcType extra and, depending on the method, an args bundle
 * holding a default range, an includeWkb flag or a sort field.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.model.hq.QuoteField;

public final class MarketDataNavigator {
    /**
     * 打开市场数据页面
     * @param context 上下文
     * @param funcType 功能类型
     * @param defaultRange 默认查询范围
     */
    public static void openWithRange(Context context, String funcType, String defaultRange) {
        Intent intent = new Intent(context, HqHsMarketDataActivity.class);
        intent.putExtra("funcType", funcType);
        // Null or empty ranges add no args bundle at all, so the activity receives only funcType.
        if (defaultRange != null && !defaultRange.isEmpty()) {
            Bundle args = new Bundle();
            args.putString("defaultRange", defaultRange);
            intent.putExtra("args", args);
        }
        // No new-task flag is added, so context should be an Activity.
        context.startActivity(intent);
    }

    /**
     * 打开市场数据页面
     * @param context 上下文
     * @param funcType 功能类型
     * @param includeWkb 是否包含wkb
     */
    public static void openWithWkb(Context context, String funcType, boolean includeWkb) {
        Intent intent = new Intent(context, HqHsMarketDataActivity.class);
        intent.putExtra("funcType", funcType);
        Bundle args = new Bundle();
        args.putBoolean("includeWkb", includeWkb);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }

    /**
     * 打开市场数据页面
     * @param context 上下文
     * @param funcType 功能类型
     * @param orderField 排序字段
     */
    public static void openWithOrder(Context context, String funcType, QuoteField orderField) {
        Intent intent = new Intent(context, HqHsMarketDataActivity.class);
        intent.putExtra("funcType", funcType);
        Bundle args = new Bundle();
        // QuoteField is an enum, as it keys EnumMaps in this package, so putSerializable accepts
        // it.
        args.putSerializable("orderField", orderField);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }
}
