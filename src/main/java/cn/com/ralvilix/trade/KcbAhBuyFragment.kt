/*
 * Buy screen that narrows the inherited buy flow to the single order type BUY_H3M and adds two
 * quote hints. createPresenter builds an anonymous TradeOrderPresenter that finds the account
 * through AccountManager.getPage. That presenter offers only BUY_H3M. onViewCreated reveals the
 * hint labels and relabels the submit button. updateQuote lets the base class handle the quote
 * first, then fills the after-hours buy and sell volume hints from the same map.
 */
package cn.com.ralvilix.trade

import android.os.Bundle
import android.view.View
import cn.com.ralvilix.model.account.AccountInfo
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.trade.stock.OrderType
import cn.com.ralvilix.model.trade.stock.StandardOrderType
import cn.com.ralvilix.util.formatField
import java.util.EnumMap

class KcbAhBuyFragment : TradeBuyFragment() {
    override fun createPresenter(): TradeOrderPresenter = object : TradeOrderPresenter(
        this as TradeContract.TradeView,
        createStockTrade(),
        loginType,
        bsFlag,
        creditMode
    ) {
        override fun getLoginType(): AccountInfo? {
            return AccountManager.getPage(loginType)
        }

        // The market argument is ignored, so every security code gets the same one-entry list, and
        // the default type matches it.
        override fun getTypesForCode(market: String): Array<OrderType> {
            return arrayOf<OrderType>(StandardOrderType.BUY_H3M)
        }

        override fun getDefaultType(): OrderType = StandardOrderType.BUY_H3M
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the two hint labels that updateQuote fills from each quote update.
        orderTypeHintLeft.visibility = View.VISIBLE
        orderTypeHintRight.visibility = View.VISIBLE
        submitButton.setText(R.string.kcbAhBuy)
    }

    override fun updateQuote(hq: EnumMap<QuoteField, Any?>) {
        super.updateQuote(hq)
        // formatField reads each field from the quote map on every update, so the hints follow the
        // latest quote.
        orderTypeHintLeft.text = "盘后买量" + formatField(hq, QuoteField.KCAH_BL1)
        orderTypeHintRight.text = "盘后卖量" + formatField(hq, QuoteField.KCAH_SL1)
    }

    override fun getTitleResId(): Int {
        return R.string.kcbAhBuy
    }
}
