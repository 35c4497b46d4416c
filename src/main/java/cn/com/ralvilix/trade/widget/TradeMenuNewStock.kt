package cn.com.ralvilix.trade.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.com.ralvilix.trade.R

/**
 * The trade menu's 新股申购 entry with the hint of today's new stocks; it uses the same style
 * attribute as TradeMainFuncItem.
 */
internal class TradeMenuNewStock(context: Context) :
    ConstraintLayout(context, null, R.attr.TradeMainFuncItemStyle) {

    private val newStockHintView: TextView

    init {
        // Same min-height copy as TradeMainFuncItem, so both item types measure alike.
        minHeight = minimumHeight
        LayoutInflater.from(context).inflate(R.layout.trade_menu_new_stock, this)
        newStockHintView = findViewById(R.id.newStockHint)
    }

    var newStockHint: CharSequence?
        get() = newStockHintView.text
        set(value) {
            newStockHintView.text = value
        }
}
