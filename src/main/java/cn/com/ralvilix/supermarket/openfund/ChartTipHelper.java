package cn.com.ralvilix.supermarket.openfund;

/**
 * The chart page's tip shown when a fund has no NAV rows for the chosen period: refresh redraws it.
 */
public interface ChartTipHelper {
    void refresh();
}
