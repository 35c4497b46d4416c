/*
 * Holds a spacing size and a style code, both 0 unless a constructor sets them.
 */
package cn.com.ralvilix.widget;

public class Spacing {
    public int style = 0;
    public float size = 0.0f;

    public Spacing() {}
    public Spacing(float size) {
        this.size = size;
    }

    public Spacing(float size, int style) {
        this.style = style;
        this.size = size;
    }
}
