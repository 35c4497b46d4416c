/*
 * Plain holder for chart series; ProfitChartAdapter reads only labels and values from it.
 */
package cn.com.ralvilix.assets.widget;

public final class ProfitChartData {
    public String title;
    public String unit;
    public String[] labels;
    public float[] values;
    public String[] tooltips;
    public float[] extraValues;
    public String[] extraTooltips;
}
