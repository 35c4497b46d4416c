/*
 * Holds the period parameters for the chart indicators and the five moving-average lines, plus the
 * selected indicator, the price adjustment and the candle style. Each indicator's periods live in
 * their own array field, picked by IndicatorType in the four switch methods, so setPeriods,
 * resetPeriods, getPeriods and getPeriodRanges must list the same cases. A new indicator array is
 * stored only after isInRanges checks it against the matching RANGES table, while the
 * moving-average arrays have their own length-five check. Fields start out pointing at the DEFAULT
 * arrays themselves, so callers copy an array before changing it.
 */
package cn.com.ralvilix.hq.setting;

import cn.com.ralvilix.model.hq.detail.CandleStyle;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;

/**
 * K线界面的指标参数设置
 */
public class IndicatorSettings {
    /**
     * Index i here pairs with DEFAULT_MA_ENABLED[i], so by default only the first three lines (5,
     * 10, 30) are on.
     */
    public final static int[] DEFAULT_MA_PERIODS = {5, 10, 30, 60, 120};
    public final static boolean[] DEFAULT_MA_ENABLED = {true, true, true, false, false};
    public final static int[] DEFAULT_VMA_PERIODS = {5, 10};
    public final static int[] DEFAULT_MACD_PERIODS = {12, 26, 9};
    public final static int[] DEFAULT_KDJ_PERIODS = {9, 3, 3};
    public final static int[] DEFAULT_RSI_PERIODS = {6, 12, 24};
    public final static int[] DEFAULT_WR_PERIODS = {10, 6};
    public final static int[] DEFAULT_BOLL_PERIODS = {20};
    public final static int[] DEFAULT_DMA_PERIODS = {10, 50, 10};
    public final static int[] DEFAULT_AROON_PERIODS = {20};
    public final static int[] DEFAULT_CCI_PERIODS = {14};
    public final static int[] DEFAULT_SAR_PERIODS = {2, 2};

    /**
     * Each table holds one inclusive {min, max} pair per period, in the same order and count as
     * the matching DEFAULT array; isInRanges rejects an array of a different length, so a table
     * and its defaults must change together.
     */
    public final static int[][] VMA_RANGES = {{1, 200}, {1, 200}};
    public final static int[][] MACD_RANGES = {{2, 200},{2, 200},{2, 200}};
    public final static int[][] KDJ_RANGES = {{2,60},{2, 250},{2,100}};
    public final static int[][] RSI_RANGES = {{2,100},{2,100},{2,100}};
    public final static int[][] WR_RANGES = {{2,100},{2,100}};
    public final static int[][] BOLL_RANGES = {{2,120}};
    public final static int[][] DMA_RANGES = {{2,60},{2,250},{2,100}};
    public final static int[][] AROON_RANGES = {{1,300}};
    public final static int[][] CCI_RANGES = {{2,100}};
    public final static int[][] SAR_RANGES = {{1,120},{1,120}};

    /**
     * These start as references to the DEFAULT arrays, not copies; writing into one in place would
     * also change the defaults used by later resets and by other instances.
     */
    public int[] maPeriods = DEFAULT_MA_PERIODS;
    public boolean[] maEnabled = DEFAULT_MA_ENABLED;
    private int[] vmaPeriods = DEFAULT_VMA_PERIODS;
    private int[] macdPeriods = DEFAULT_MACD_PERIODS;
    private int[] kdjPeriods = DEFAULT_KDJ_PERIODS;
    private int[] rsiPeriods = DEFAULT_RSI_PERIODS;
    private int[] wrPeriods = DEFAULT_WR_PERIODS;
    private int[] bollPeriods = DEFAULT_BOLL_PERIODS;
    private int[] dmaPeriods = DEFAULT_DMA_PERIODS;
    private int[] aroonPeriods = DEFAULT_AROON_PERIODS;
    private int[] cciPeriods = DEFAULT_CCI_PERIODS;
    private int[] sarPeriods = DEFAULT_SAR_PERIODS;

    public IndicatorType selectedIndicator = IndicatorType.VMA;
    public PriceAdjust priceAdjustType = PriceAdjust.NOFQ;
    public CandleStyle klineStyle = CandleStyle.SOLID;  // K线风格

    //TODO: 在新增或修改指标时，必须检查
    public final void setPeriods(IndicatorType indicatorType, int[] newValue) {
        // Input that fails the range check is dropped without notice and the old periods stay. For
        // example, MACD {12, 1, 9} fails because 1 is below MACD_RANGES[1][0] = 2. A type with no
        // case changes nothing.
        switch (indicatorType) {
            case VMA:
                if (isInRanges(VMA_RANGES, newValue)) {
                    vmaPeriods = newValue;
                }
                break;
            case MACD:
                if (isInRanges(MACD_RANGES, newValue)) {
                    macdPeriods = newValue;
                }
                break;
            case RSI:
                if (isInRanges(RSI_RANGES, newValue)) {
                    rsiPeriods = newValue;
                }
                break;
            case KDJ:
                if (isInRanges(KDJ_RANGES, newValue)) {
                    kdjPeriods = newValue;
                }
                break;
            case WR:
                if (isInRanges(WR_RANGES, newValue)) {
                    wrPeriods = newValue;
                }
                break;
            case BOLL:
                if (isInRanges(BOLL_RANGES, newValue)) {
                    bollPeriods = newValue;
                }
                break;
            case DMA:
                if (isInRanges(DMA_RANGES, newValue)) {
                    dmaPeriods = newValue;
                }
                break;
            case AROON:
                if (isInRanges(AROON_RANGES, newValue)) {
                    aroonPeriods = newValue;
                }
                break;
            case CCI:
                if (isInRanges(CCI_RANGES, newValue)) {
                    cciPeriods = newValue;
                }
                break;
            case SAR:
                if (isInRanges(SAR_RANGES, newValue)) {
                    sarPeriods = newValue;
                }
                break;
        }
    }

    //TODO: 在新增或修改指标时，必须检查
    public final void resetPeriods(IndicatorType indicatorType) {
        // Puts back the shared DEFAULT array reference rather than a copy.
        switch (indicatorType) {
            case VMA:
                vmaPeriods = DEFAULT_VMA_PERIODS;
                break;
            case MACD:
                macdPeriods = DEFAULT_MACD_PERIODS;
                break;
            case RSI:
                rsiPeriods = DEFAULT_RSI_PERIODS;
                break;
            case KDJ:
                kdjPeriods = DEFAULT_KDJ_PERIODS;
                break;
            case WR:
                wrPeriods = DEFAULT_WR_PERIODS;
                break;
            case BOLL:
                bollPeriods = DEFAULT_BOLL_PERIODS;
                break;
            case DMA:
                dmaPeriods = DEFAULT_DMA_PERIODS;
                break;
            case AROON:
                aroonPeriods = DEFAULT_AROON_PERIODS;
                break;
            case CCI:
                cciPeriods = DEFAULT_CCI_PERIODS;
                break;
            case SAR:
                sarPeriods = DEFAULT_SAR_PERIODS;
                break;
        }
    }

    //TODO: 在新增或修改指标时，必须检查
    public final int[] getPeriods(IndicatorType indicatorType) {
        // Returns the stored array itself; callers that edit values copy it and pass the copy to
        // setPeriods. A type with no case gets null.
        switch (indicatorType) {
            case VMA:
                return vmaPeriods;
            case MACD:
                return macdPeriods;
            case RSI:
                return rsiPeriods;
            case KDJ:
                return kdjPeriods;
            case WR:
                return wrPeriods;
            case BOLL:
                return bollPeriods;
            case DMA:
                return dmaPeriods;
            case AROON:
                return aroonPeriods;
            case CCI:
                return cciPeriods;
            case SAR:
                return sarPeriods;
        }
        return null;
    }

    //TODO: 在新增或修改指标时，必须检查
    public static int[][] getPeriodRanges(IndicatorType indicatorType) {
        // Returns the static table, or null for a type with no case; callers read ranges[i][0] as
        // the minimum and ranges[i][1] as the maximum of period i.
        switch (indicatorType) {
            case VMA:
                return VMA_RANGES;
            case MACD:
                return MACD_RANGES;
            case RSI:
                return RSI_RANGES;
            case KDJ:
                return KDJ_RANGES;
            case WR:
                return WR_RANGES;
            case BOLL:
                return BOLL_RANGES;
            case DMA:
                return DMA_RANGES;
            case AROON:
                return AROON_RANGES;
            case CCI:
                return CCI_RANGES;
            case SAR:
                return SAR_RANGES;
        }
        return null;
    }

    // 获取所有开启的均线参数
    public final int[] getEnabledPeriods() {
        // Flags are counted first so the result is sized exactly; with the defaults three flags
        // are true and the result is {5, 10, 30}.
        int count = 0;
        for (boolean enabled : this.maEnabled) {
            if (enabled) {
                count++;
            }
        }
        int[] periods = new int[count];
        int dstIndex = 0;
        // Reads maPeriods at the same index as maEnabled, which relies on the setters keeping both
        // arrays at length five.
        for (int i = 0; i < this.maEnabled.length; i++) {
            if (this.maEnabled[i]) {
                periods[dstIndex] = this.maPeriods[i];
                dstIndex++;
            }
        }
        return periods;
    }

    /**
     * Resets flags and periods together so they stay paired by index.
     */
    public final void resetMaDefaults() {
        this.maPeriods = DEFAULT_MA_PERIODS;
        this.maEnabled = DEFAULT_MA_ENABLED;
    }

    public final boolean setMaEnabled(boolean[] newValue) {
        // Exactly five flags are needed to match the five periods; null or any other length
        // returns false and keeps the old flags.
        if (newValue == null || newValue.length != 5) {
            return false;
        }
        this.maEnabled = newValue;
        return true;
    }

    public final boolean setMaPeriods(int[] newValue) {
        // Every period must lie in 1..200. For example, {5, 10, 0, 60, 120} returns false because
        // of the 0, and maPeriods is left unchanged.
        if (newValue == null || newValue.length != 5) {
            return false;
        }

        for (int i : newValue) {
            if (i <= 0 || i > 200) {
                return false;
            }
        }

        this.maPeriods = newValue;
        return true;
    }

    /**
     * Compares values[i] against rangeses[i] with both ends inclusive. Null arrays, differing
     * lengths, or a pair without exactly two entries all fail. For example, WR {10, 6} against
     * {{2,100},{2,100}} passes, while {1, 6} fails at index 0.
     */
    private static boolean isInRanges(int[][] rangeses, int[] values) {
        if (values == null || rangeses == null || values.length != rangeses.length) {
            return false;
        }

        for (int i = 0, valuesLength = values.length; i < valuesLength; i++) {
            int value = values[i];
            int[] ranges = rangeses[i];
            if (ranges == null || ranges.length != 2 || value < ranges[0] || value > ranges[1]) {
                return false;
            }
        }
        return true;
    }
}
