/*
 * Plain holder for one column's labels, height value and colour.
 */
package cn.com.ralvilix.hq.widget.chart.column;

/**
 * 量柱数据项模型
 */
public final class ColumnItem {
    public String name;//主标签，文字
    public String tag;//辅标签，文字
    public float value;
    public int color;
}
