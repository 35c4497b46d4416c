/*
 * Two candle styles, HOLLOW and SOLID, carrying no other data.
 */
package cn.com.ralvilix.model.hq.detail;

public enum CandleStyle {
    HOLLOW,
    SOLID;

    CandleStyle() {
    }
}
