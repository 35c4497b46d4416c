/*
 * Provides a GradientDrawable that setCornerColor turns into a solid shape of one color with every
 * corner rounded.
 */
package cn.com.ralvilix.widget.drawable;

import android.graphics.drawable.GradientDrawable;

/**選中繪圖(圓角)
 */
public final class RoundCornerDrawable extends GradientDrawable {

    /**設定圓角半徑及顏色
     * @param color 傳入顏色*/
    public final void setCornerColor(int color) {
        // setCornerRadii takes an x and a y radius for each of the four corners, hence 8 values,
        // all 40 pixels here.
        float[] rids = new float[8];
        for(int i=0; i < rids.length; i++) {
            rids[i] = 40f;
        }
        this.setCornerRadii(rids);
        this.setColor(color);
    }
}
