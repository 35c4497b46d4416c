/*
 * Static helpers that build explicit intents for this feature's search, detail and common screens
 * and start them from the given context; the extra keys written here must match what each target
 * screen reads.
 */
package cn.com.ralvilix.hq.detail.ngrid;

import android.content.Context;
import android.content.Intent;

import cn.com.ralvilix.model.hq.StockItem;

public final class NGridNavigator {

    /**
     * 打开N-GRID搜索页
     */
    public static void openSearch(Context context, boolean canChangeLoginType) {
        Intent intent = new Intent(context, NGridSearchActivity.class);
        intent.putExtra("canChangeLoginType", canChangeLoginType);
        context.startActivity(intent);
    }

    public static void openDetail(Context context, StockItem item, boolean canChangeLoginType) {
        Intent intent = new Intent(context, NGridDetailActivity.class);
        intent.putExtra("stockItem", item);
        intent.putExtra("canChangeLoginType", canChangeLoginType);
        // CLEAR_TOP removes any activities above an existing detail screen in the task rather than
        // stacking a second detail screen on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openCommon(Context context, String func) {
        Intent intent = new Intent(context, NGridCommonActivity.class);
        intent.putExtra("func", func);
        context.startActivity(intent);
    }
}
