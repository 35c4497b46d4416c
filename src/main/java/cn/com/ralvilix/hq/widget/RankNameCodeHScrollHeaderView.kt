/*
 * Rank list header whose column titles have fixed widths inside a horizontally scrolling row tied
 * to a ScrollSync. bindFields stores the sort field, direction and callback, rebuilds one TextView
 * per field inside srow, marks the sorted one, and then registers the scroll view with the sync
 * manager. A click runs onSortClicked, which updates the direction, moves the indicator and then
 * runs the callback. bindFields must run first, since only it sets the lateinit fields.
 */
package cn.com.ralvilix.hq.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.widget.ScrollSync
import cn.com.ralvilix.widget.SyncedHorizontalScrollView
import cn.com.ralvilix.widget.ThrottledClickListener

/** 排行的表头 */
class RankNameCodeHScrollHeaderView(context: Context) : LinearLayoutCompat(context){

    private lateinit var orderField: HeaderField
    private lateinit var orderType: SortDirection
    /**
     * Title that currently carries the sort indicator; updateSortIndicator clears its level before
     * moving it.
     */
    private var sortTitle: TextView? = null
    private lateinit var changeAction: (f: HeaderField, sd: SortDirection) -> Unit

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.hq_rank_header_hscroll_view, this)
    }

    /**
     * field将被添加到界面上
     * orderField界面上的排序项
     * orderType排序方式
     * @param scrollManager 多视图水平滚动同步管理类
     * @param fields column标题列表
     * @param orderField 选中排序的column
     * @param orderType 排序方式
     * @param changeAction 用户点击排序 回调
     */
    fun bindFields(
        scrollManager: ScrollSync,
        fields: Array<out HeaderField>,
        orderField: HeaderField,
        orderType: SortDirection,
        changeAction: (f: HeaderField, sd: SortDirection) -> Unit
    ) {
        this.orderField = orderField
        this.orderType = orderType
        this.changeAction = changeAction

        val textColor =
            ThemeUtils.resolveColor(context, R.attr.global_text_color_secondary)
        val textSize = context.resources.getDimension(R.dimen.global_textsize_secondary)

        // Cleared first, so binding again replaces the columns instead of appending to them.
        findViewById<LinearLayout>(R.id.srow).removeAllViews()
        fields.forEachIndexed { _, it ->
            val view = TextView(context).apply {
                // getColumnWidth returns a dimension resource id, turned into whole pixels here;
                // RankColumnItem, for example, gives R.dimen.sp_80.
                val width = context.resources.getDimensionPixelSize(it.getColumnWidth())
                layoutParams = ViewGroup.LayoutParams(
                    width,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                gravity = Gravity.RIGHT or Gravity.CENTER
                text = it.getTitle()
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                setTextColor(textColor)
                // Only sortable titles get the end drawable, whose level shows the direction, and
                // a throttled click listener.
                if (it.isSortable()) {
                    setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        AppCompatResources.getDrawable(
                            context,
                            ThemeUtils.resolveResourceId(context, R.attr.hqSortOrderDrawable)
                        ), null
                    )
                    background =
                        ThemeUtils.resolveDrawable(context, android.R.attr.selectableItemBackground)
                    val listener = HScrollSortClickListener(this, this@RankNameCodeHScrollHeaderView, it, textSize, textColor)
                    setOnClickListener(ThrottledClickListener(listener))
                }
                // Matched with equals; when several fields match, the last one wins.
                if (it == orderField) {
                    sortTitle = this
                }
            }
            findViewById<LinearLayout>(R.id.srow).addView(view)
        }
        // 如果有排序字段，则更新指示器
        sortTitle?.apply {
            // The sorted column must be sortable, since the indicator reads its end drawable.
            updateSortIndicator(this)
        }

        // Registers the header's scroll view with the sync manager and makes the manager its
        // scroll listener, so this row's horizontal scrolling is reported to that shared manager.
        scrollManager.addScrollView(findViewById(R.id.scrollView))
        findViewById<SyncedHorizontalScrollView>(R.id.scrollView).scrollListener = scrollManager
    }

    /**
     * Forwards a click on one title to onSortClicked, together with that title and its field.
     */
    private class HScrollSortClickListener(private val textView: TextView, private val headerView: RankNameCodeHScrollHeaderView, private val field: HeaderField, private val textSize: Float, private val color: Int
    ): View.OnClickListener {
        override fun onClick(view: View) {
            onSortClicked(headerView, textView, field)
        }

    }
    /** 更新排序指示 */
    private fun updateSortIndicator(textView: TextView) {
        sortTitle?.apply {
            compoundDrawables[2].level = 0
        }
        sortTitle = textView
        // Level 2 means ascending, 1 descending and 0 no sort; the previous title has just been
        // reset to 0.
        textView.compoundDrawables[2].level = when (orderType) {
            SortDirection.ASCEND -> 2
            SortDirection.DESCEND -> 1
            else -> 0
        }
    }

    companion object{
        /**
         * Example: sorted by A descending, a click on B gives B descending, another click on B
         * gives ascending, and a third gives descending again. The indicator is updated before
         * changeAction receives the new field and direction.
         */
        fun onSortClicked(headerView: RankNameCodeHScrollHeaderView, textView: TextView, field: HeaderField) {
            if (field.isSortable()) {
                headerView.orderType = when {
                    headerView.orderField != field -> {
                        headerView.orderField = field
                        SortDirection.DESCEND
                    }
                    headerView.orderType == SortDirection.DESCEND -> SortDirection.ASCEND
                    else -> SortDirection.DESCEND
                }
                headerView.updateSortIndicator(textView)
                headerView.changeAction(field, headerView.orderType)
            }
        }
    }
}
