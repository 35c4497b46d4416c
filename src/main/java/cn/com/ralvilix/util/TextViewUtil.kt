package cn.com.ralvilix.util

import android.view.View
import android.widget.TextView

/**
 * The unread badge of the tab pages' message buttons: hidden at 0, else the count, at most 99
 * (the rule of the older trade page's badge).
 */
object TextViewUtil {
    @JvmStatic
    fun showBadge(badge: TextView?, count: Int) {
        if (badge == null) return
        if (count <= 0) {
            badge.visibility = View.GONE
        } else {
            badge.visibility = View.VISIBLE
            badge.text = minOf(count, 99).toString()
        }
    }

    /** A value ("+1.2%", "-3", a status) as text, in the rise/fall colour of its sign. */
    @JvmStatic
    fun applyValue(view: TextView?, value: String?) {
        if (view == null) return
        view.text = value
        view.setColorByZdSign(value?.trimEnd('%') ?: "")
    }

    @JvmStatic
    fun setBadgeCount(badge: TextView?, count: Int) = showBadge(badge, count)
}
