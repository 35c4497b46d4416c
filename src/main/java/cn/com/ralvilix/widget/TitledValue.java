/*
 * Plain holder for a titled integer value and the color it is shown with.
 */
package cn.com.ralvilix.widget;

/**
 * 有标题，有数值，带颜色
 */
public final class TitledValue {
    public String title;
    public int value;
    public int color;
}
