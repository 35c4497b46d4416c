/*
 * Picks the drawer for an indicator type: VMA, MACD and SAR get their own subclasses, while null
 * or any other type gets the base line drawer.
 */
package cn.com.ralvilix.hq.widget.kline;

import cn.com.ralvilix.model.hq.detail.IndicatorType;

final class IndicatorFactory {

    public static IndicatorDrawer create(IndicatorType type){
        if (type != null) {
            switch (type) {
                case VMA:
                    return new VmaDrawer();
                case MACD:
                    return new MacdDrawer();
                case SAR:
                    return new SarDrawer();
            }
        }

        return new IndicatorDrawer();
    }

}
