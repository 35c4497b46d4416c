/*
 * Paints a filled oval of the given color and sets it as an ImageView's background.
 */
package cn.com.ralvilix.assets.portrait

import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.annotation.ColorInt

object PortraitPainter {
    /**
     * 设置画像背景填充
     * @param view 填充view
     * @param value 填充颜色
     */
    fun setCircleBackground(view: ImageView, @ColorInt value: Int) {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        // This sets only the drawable's intrinsic size, because a background is stretched to the
        // view's bounds.
        drawable.setSize(20, 20)
        drawable.setColor(value)//设置背景色
        view.background = drawable//设置背景
    }
}
