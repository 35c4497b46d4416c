/*
 * Picks a rise/fall text colour from the sign of a number, with the scheme chosen by TradeCache's
 * current pageNo: state 1 gives red for positive values and green for negative ones, and state 2
 * the reverse.
 */
package cn.com.ralvilix.trade.format;

import cn.com.ralvilix.model.theme.StockColors;
import cn.com.ralvilix.model.trade.config.TradeCache;

public final class ColorUtils {
    // 按文本数值的正负返回颜色, 无法解析时按0处理
    public static int colorForText(String value) {
        float number = 0;
        try {
            number = Float.valueOf(value);
        } catch (Exception ignore) {
        }

        return colorForValue(number);
    }

    // 按数值的正负和颜色方案返回颜色, 为0时返回0
    public static int colorForValue(float number) {
        // Zero, NaN, or any state other than 1 or 2 returns 0.
        int state = TradeCache.getState().pageNo;
        if (number > 0) {
            if (state == 1) {
                return StockColors.RED;
            }
            if (state == 2) {
                return StockColors.GREEN;
            }
        } else if (number < 0) {
            if (state == 1) {
                return StockColors.GREEN;
            }
            if (state == 2) {
                return StockColors.RED;
            }
        }
        return 0;
    }
}
