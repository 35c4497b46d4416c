/*
 * One slice: title and value text shown in its legend row.
 */
package cn.com.ralvilix.hq.widget.chart.pie;

import cn.com.ralvilix.widget.Spacing;

public final class PieItem extends Spacing {
    public String title;
    public String value;
}
