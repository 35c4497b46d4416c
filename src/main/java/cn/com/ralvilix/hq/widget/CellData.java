/*
 * Plain mutable holder for one cell's name, numeric value and their colors.
 */
package cn.com.ralvilix.hq.widget;

public final class CellData {

    public String name;

    /**
     * 名字颜色
     */
    public int nameColor;

    public int value;

    public int valueColor;

    public int colorIndex;
}
