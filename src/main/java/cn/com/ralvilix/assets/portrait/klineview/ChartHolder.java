/*
 * Holds a KLineController reference that is set once at construction.
 */
package cn.com.ralvilix.assets.portrait.klineview;

public final class ChartHolder {

    KLineController chartState;

    ChartHolder(KLineController controller) {
        chartState = controller;
    }

}
