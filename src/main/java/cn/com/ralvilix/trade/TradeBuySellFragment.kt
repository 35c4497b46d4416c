/*
 * Base buy and sell order screen that fixes the trade model to StockTrade(true) and shows the
 * default fund account on the form and in the confirmation. Its presenter finds the account
 * through AccountManager.getPage. If that account has available funds, onResume inflates the
 * fund-account stub and caches the default fund. buildConfirmFields later appends the cached fund
 * to the confirmation map. A bsFlag of 0 selects the buy wording, and any other value selects the
 * sell wording.
 */
package cn.com.ralvilix.trade

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import cn.com.ralvilix.model.account.Account
import cn.com.ralvilix.model.account.AccountInfo
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.trade.stock.BaseStockTrade
import cn.com.ralvilix.model.trade.stock.StockTrade
import cn.com.ralvilix.util.TradeTextUtils

abstract class TradeBuySellFragment(bsFlag: Int, creditTrade: Boolean) : TradeOrderBs5Fragment(bsFlag, creditTrade) {
    private var fundAccount: Account? = null
    final override fun createStockTrade(): BaseStockTrade = StockTrade(true)
    override fun createPresenter(): TradeOrderPresenter = object : TradeOrderPresenter(
        this@TradeBuySellFragment as TradeContract.TradeView,
        createStockTrade(),
        loginType,
        bsFlag,
        creditMode
    ) {
        override fun getLoginType(): AccountInfo? {
            return AccountManager.getPage(loginType)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSecuidSpinner()
    }

    override fun onResume() {
        super.onResume()
        val tradeLogin = (presenter as TradeOrderPresenter).getLoginType()
        if (tradeLogin != null && tradeLogin.hasAvailableFund()) {
            // A ViewStub leaves the view hierarchy once it is inflated. On later resumes
            // findViewById returns null, so the labels are filled only once.
            val stub = view!!.findViewById<ViewStub>(R.id.fundAccountStub)
            if (stub != null) {
                val view = stub.inflate()
                val fundAccountLabel = view.findViewById<TextView>(R.id.fundAccountLabel)
                val fundAccount = view.findViewById<TextView>(R.id.fundAccount)
                tradeLogin.defaultFund?.let { account ->
                    this@TradeBuySellFragment.fundAccount = account
                    fundAccountLabel.text = getString(if (bsFlag == 0) R.string.buy else R.string.sell) + "\n账户"
                    fundAccount.text = TradeTextUtils.formatDisplayName(account)
                }
            }
        }
    }

    final override fun buildConfirmFields(secuCode: String?): MutableMap<String, String> {
        return super.buildConfirmFields(secuCode).also {
            // Adds the account entry only when onResume cached a fund. Otherwise the base
            // confirmation fields are returned unchanged.
            fundAccount?.let { account ->
                it.put(getString(if (bsFlag == 0) R.string.buy else R.string.sell) + "账户", account.shownName)
            }
        }
    }
}
