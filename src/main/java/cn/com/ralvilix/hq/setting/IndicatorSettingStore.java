/*
 * Keeps one process-wide IndicatorSettings, loaded lazily from PrefStore under HQ_KLINE_SETTING,
 * or built fresh when nothing is stored. After loading, and again before each save, the periods of
 * ten indicator types are pushed into their IndicatorType through buildCode. Callers edit the
 * object returned by getSettings and then call save, which writes that same object back.
 */
package cn.com.ralvilix.hq.setting;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.hq.detail.IndicatorType;

public final class IndicatorSettingStore {

    /**
     * Shared cache, null until the first getSettings call; save only ever persists this instance.
     */
    private static IndicatorSettings settings;

    /**
     * 行情图表界面设置指标数据
     *
     * @return 本地保存内容/或新建
     */
    public static IndicatorSettings getSettings() {
        // Later calls return the cached object without reading PrefStore again.
        if (settings != null) {
            return settings;
        }

        // The null argument is passed through as is; a null result, meaning no stored value, leads
        // to the defaults below.
        settings = PrefStore.getObject(PrefKey.HQ_KLINE_SETTING, null, IndicatorSettings.class);
        if (settings == null) {
            // 默认值
            settings = new IndicatorSettings();
        }

        // The periods are applied on first load so that the IndicatorType values match the stored
        // settings before any chart uses them.
        applyToIndicators();
        return settings;
    }

    /**
     * Calling this before any getSettings does nothing, because nothing has been loaded to save.
     */
    public static void save() {
        if (settings == null) {
            return;
        }

        // Edited periods are pushed into the indicators first, so the running charts match what is
        // about to be stored.
        applyToIndicators();

        PrefStore.putObject(PrefKey.HQ_KLINE_SETTING,
                null, settings);
    }

    /**
     * 将保存的信息，应用到指标对象
     */
    private static void applyToIndicators() {
        // These are the same ten types whose periods IndicatorSettingSerializer writes.
        IndicatorType.VMA.buildCode(settings.getPeriods(IndicatorType.VMA));
        IndicatorType.MACD.buildCode(settings.getPeriods(IndicatorType.MACD));
        IndicatorType.KDJ.buildCode(settings.getPeriods(IndicatorType.KDJ));
        IndicatorType.RSI.buildCode(settings.getPeriods(IndicatorType.RSI));
        IndicatorType.WR.buildCode(settings.getPeriods(IndicatorType.WR));
        IndicatorType.BOLL.buildCode(settings.getPeriods(IndicatorType.BOLL));
        IndicatorType.DMA.buildCode(settings.getPeriods(IndicatorType.DMA));
        IndicatorType.AROON.buildCode(settings.getPeriods(IndicatorType.AROON));
        IndicatorType.CCI.buildCode(settings.getPeriods(IndicatorType.CCI));
        IndicatorType.SAR.buildCode(settings.getPeriods(IndicatorType.SAR));
    }

}
