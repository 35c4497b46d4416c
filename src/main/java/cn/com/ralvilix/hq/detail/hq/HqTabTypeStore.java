/*
 * Keeps the chosen chart tab and the minute K-line period in static fields, and loads each lazily
 * from PrefStore by enum name. A stored name that matches no constant is ignored and the default
 * is used instead: Minutes for the tab, MIN15 for the period.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.util.Log;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.hq.detail.KlinePeriod;

/**
 * 行情图表 Tab 类型存储管理类，管理分时图/K 线图的选择状态。
 * <p>
 * 存储用户上次选择的 Tab 类型并持久化，同时管理 K 线分钟周期类型。
 */
public final class HqTabTypeStore {
    static ChartPeriod tabType;
    static KlinePeriod klineCycle;

    /**
     * 获取当前 Tab 类型。
     * 读取持久化值，如果未设置或无效则默认为分时。
     */
    public static ChartPeriod getTabType() {
        if (tabType==null) {
            String szType= PrefStore.getString(PrefKey.STOCK_TAB_TYPE);
            if (szType!=null) {
                try {
                    // valueOf throws for an unknown name; the exception is swallowed so the
                    // Minutes default below applies.
                    tabType=ChartPeriod.valueOf(szType);
                } catch (Exception ex) {

                }
            }
        }
        if (tabType==null) {
            //默认分时
            tabType=ChartPeriod.Minutes;
        }
        return tabType;
    }

    /**
     * 获取当前 K 线周期。
     * 仅在 Tab 类型为 KLineMinutes 时有效，读取上次存储的值，默认 15 分钟。
     */
    public static KlinePeriod getKLineCycle() {
        // For any other tab this returns null without reading or caching the stored period.
        if (getTabType()!=ChartPeriod.KLineMinutes) {
            return null;
        }
        if (klineCycle==null) {
            String szCycle= PrefStore.getString(PrefKey.STOCK_TAB_KLINE_MINUTES);
            if (szCycle!=null) {
                try {
                    klineCycle=KlinePeriod.valueOf(szCycle);
                } catch (Exception ex) {
                    Log.w("LocalHqTabType","KLineCycleType is not valid: " + szCycle);
                }
            }
        }
        if (klineCycle==null) {
            klineCycle=KlinePeriod.MIN15;
        }
        return klineCycle;
    }

    /**
     * 设置当前 Tab 类型，非空时持久化。
     *
     * @param type 要设置的图表类型
     */
    public static void setTabType(ChartPeriod type) {
        // Null clears the cache but leaves the stored value, so the next getTabType reloads it
        // from PrefStore.
        tabType=type;
        if (tabType!=null) {
            PrefStore.putString(PrefKey.STOCK_TAB_TYPE,tabType.name());
        }
    }
}
