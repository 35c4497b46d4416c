package cn.com.ralvilix.util;

/**
 * The value range of a chart axis, from lower to upper. The charts read the bounds under two
 * names: lower/upper and min/max.
 */
public final class Range<T> {
    public final T lower;
    public final T upper;
    public final T min;
    public final T max;

    public Range(T lower, T upper) {
        this.lower = lower;
        this.upper = upper;
        this.min = lower;
        this.max = upper;
    }
}
