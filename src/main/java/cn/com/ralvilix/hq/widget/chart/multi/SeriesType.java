/*
 * Integer codes for the line and column series kinds that the adapter methods take as seriesType.
 */
package cn.com.ralvilix.hq.widget.chart.multi;

public final class SeriesType {

    public static final int LINE;
    public static final int COLUMN;

    private static final int[] ALL_TYPES;

    static {
        LINE = 1;
        COLUMN = 2;

        ALL_TYPES = new int[] {
                LINE, COLUMN
        };
    }

    public static int[] getAll() {
        // Returns a copy so callers cannot change the shared array.
        return ALL_TYPES.clone();
    }

    /**
     * do not allow instantiation
     */
    protected SeriesType() {}
}
