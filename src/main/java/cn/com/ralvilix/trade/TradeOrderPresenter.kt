/*
 * Runs the order screen's background refresh on top of StockTradePresenter and republishes quote
 * data through LiveData. The refresh is a cycle: requestRefresh starts tradeService and
 * onRefreshStart stops it. onRefreshEnd and onRequestError then start it again, as long as
 * requestRefresh's checks pass. Nothing is started while queryPending is false.
 */
package cn.com.ralvilix.trade

import androidx.lifecycle.MutableLiveData
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.store.LoginUtil
import cn.com.ralvilix.model.trade.TradeField
import cn.com.ralvilix.model.trade.stock.BaseStockTrade
import java.util.EnumMap

/**
 * 买卖委托请求实现类
 */
open class TradeOrderPresenter(view: TradeContract.TradeView, model: BaseStockTrade, loginType: LoginType, queryId: Int, queryPending: Boolean) : StockTradePresenter(view, model, loginType, queryId, queryPending) {
    val hqData = MutableLiveData<EnumMap<QuoteField, Any>>()
    private var resumeRefresh: Boolean = false

    /**
     * Stores the flag that requestRefresh passes to tradeService.start. When queryPending is set,
     * enabling it restarts the refresh at once, and disabling it clears the service's detail flag
     * instead.
     */
    fun updateResumeRefresh(enabled: Boolean) {
        resumeRefresh = enabled
        if (queryPending) {
            if (resumeRefresh) {
                requestRefresh(true)
            } else {
                tradeService.clearDetailFlag()
            }
        }
    }

    override fun checkAccountInfo(stockCode: String?, exchangeId: String?, market: String?, secuId: String?): Boolean {
        tradeService.stop()
        return super.checkAccountInfo(stockCode, exchangeId, market, secuId)
    }

    override fun onRefreshStart() {
        super.onRefreshStart()
        tradeService.stop()
    }

    override fun onRefreshEnd() {
        requestRefresh(true)
    }

    override fun onRequestError() {
        requestRefresh(true)
    }

    /**
     * Returns without starting when there is no login entity, or when LoginUtil reports a
     * non-empty message for its comUrl.
     */
    fun requestRefresh(autoChange: Boolean) {
        val tradeLoginEntity = getLoginType() ?: return
        val invalidMsg = LoginUtil.checkLoginInfo(tradeLoginEntity.comUrl)
        if (!invalidMsg.isNullOrEmpty())
            return

        if (queryPending) {
            tradeService.start(autoChange, resumeRefresh, tradeLoginEntity.comUrl)
        }
    }

    fun cancelRefresh() {
        tradeService.stop()
    }

    override fun onHqData(hq: EnumMap<QuoteField, Any>) {
        // LiveData.setValue must be called on the main thread, so onHqData has to be delivered
        // there.
        hqData.value = hq
    }

    override fun onHqResult(result: EnumMap<TradeField, String>) {
        super.onHqResult(result)
        requestRefresh(false)
    }
}
