/*
 * Text view that acts as a subscribe toggle. Assigning subscribed reruns update, which switches
 * the background drawable, the label and the text colour between the two states.
 */
package cn.com.ralvilix.talent.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import cn.com.ralvilix.talent.R

class SubscribeButton @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var subscribed : Boolean = false
        set(value) {
            field = value
            update()
        }

    private fun update() {
        if (subscribed) {
            setBackgroundResource(R.drawable.talent_subscribed_bg)
            text = "已订阅"
            setTextColor(Color.parseColor("#373D57"))
        } else {
            setBackgroundResource(R.drawable.talent_unsubscribed_bg)
            text = "+订阅"
            setTextColor(Color.WHITE)
        }
    }

    init {
        // Applies the unsubscribed look at construction, because the setter does not run for the
        // initial false value.
        update()
    }
}
