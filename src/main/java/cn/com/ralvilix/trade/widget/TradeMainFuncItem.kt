/*
 * A menu row that inflates its layout into itself and shows a name and a hint. Both can come from
 * XML attributes or be set in code. The hint view is hidden whenever the hint is null or empty, so
 * rows without a hint collapse to the name alone.
 */
package cn.com.ralvilix.trade.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.com.ralvilix.trade.R

class TradeMainFuncItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs, R.attr.TradeMainFuncItemStyle) {

    private val nameView: TextView
    private val hintView: TextView

    init {
        minHeight = minimumHeight
        LayoutInflater.from(context).inflate(R.layout.trade_main_func_item, this)
        nameView = findViewById(R.id.name)
        hintView = findViewById(R.id.hint)

        // Attributes are read only after both child views are found, because the name and hint
        // setters write straight into them. The TypedArray is recycled once both values are
        // copied.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.TradeMainFuncItem,
            R.attr.TradeMainFuncItemStyle,
            0
        ).also {
            name = it.getString(R.styleable.TradeMainFuncItem_name)
            hint = it.getString(R.styleable.TradeMainFuncItem_android_hint)
        }.recycle()
    }

    var name: CharSequence?
        get() = nameView.text
        set(value) {
            nameView.text = value
        }

    var hint: CharSequence?
        get() = hintView.text
        set(value) {
            hintView.text = value
            // GONE rather than INVISIBLE, so an empty hint takes no space in the row.
            hintView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
}
