/*
 * Value checks: a float is finite within ±100000000, and NaN fails; a long is valid when
 * non-negative.
 */
package cn.com.ralvilix.hq.widget.kline;

final class ValueUtil {

    private static float maxAbsValue = 100000000;

    static boolean isFiniteValue(float v) {
        return Math.abs(v) <= maxAbsValue;
    }

    static boolean isValidValue(long v) {
        return v >= 0;
    }


}
