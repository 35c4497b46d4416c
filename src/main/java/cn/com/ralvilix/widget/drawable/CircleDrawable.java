/*
 * Provides a GradientDrawable that setCircleColor turns into a filled oval of one color with a 20
 * by 20 pixel intrinsic size.
 */
package cn.com.ralvilix.widget.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * Circle繪圖
 */
public final class CircleDrawable extends GradientDrawable {
    /**設定更新顏色及大小
     * @param color 顏色*/
    public final void setCircleColor(int color) {
        //設定繪圖類型=1Circle.
        this.setShape(GradientDrawable.OVAL);
        this.setColor(color);
        //設定繪圖初始大小.
        this.setSize(20, 20);
    }
}
