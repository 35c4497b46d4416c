/*
 * Builds a vertical RecyclerView divider from a solid PaintDrawable in the theme's divider color.
 * Its intrinsic height is the divider dimension truncated to whole pixels, and
 * DividerItemDecoration uses that height as the line thickness.
 */
package cn.com.ralvilix.hq.widget

import android.content.Context
import android.graphics.drawable.PaintDrawable
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.util.ThemeUtils

fun createDivider(context: Context): RecyclerView.ItemDecoration {
    val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    val color = ThemeUtils.resolveColor(context, R.attr.global_divider_color)
    val size = context.resources.getDimension(R.dimen.global_divider_line)
    divider.setDrawable(PaintDrawable(color).apply {
        intrinsicHeight = size.toInt()
    })
    return divider
}
