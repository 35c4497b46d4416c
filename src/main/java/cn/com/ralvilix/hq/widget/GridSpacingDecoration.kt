package cn.com.ralvilix.hq.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(spacing: Int) : RecyclerView.ItemDecoration() {
    private val initialMargin = spacing
    private var padding = initialMargin

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Spacing to the left of each item (3 columns)
        outRect.left = padding
        // Spacing below every item
        outRect.bottom = initialMargin
        // NO_POSITION is -1, and -1 % 3 is -1 in Kotlin, so such a view keeps its left spacing.
        val position = parent.getChildLayoutPosition(view)
        // If first column, remove left padding
        if (position % 3 == 0) {
            outRect.left = 0
        }
    }
}
