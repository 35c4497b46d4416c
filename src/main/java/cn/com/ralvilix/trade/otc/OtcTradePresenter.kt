/*
 * Drives the subscribe/purchase screen for one product code and relays results from several tasks
 * to the view callback. requestData checks the login state of two account pages, then starts the
 * buy-info, suitability and broker requests. The task callbacks publish results into LiveData
 * fields or forward messages to the view. Checkbox events then walk through the suitability items
 * and record per-item answered flags in answerStates. That array only exists after the suitability
 * list has loaded.
 */
package cn.com.ralvilix.trade.otc

import androidx.lifecycle.MutableLiveData
import cn.com.ralvilix.model.account.Account
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.store.LoginUtil
import cn.com.ralvilix.model.trade.otc.AnswerTask
import cn.com.ralvilix.model.trade.otc.OtcBroker
import cn.com.ralvilix.model.trade.otc.OtcBrokerModel
import cn.com.ralvilix.model.trade.otc.ProductBuyInfoTask
import cn.com.ralvilix.model.trade.otc.ProductBuySuitabilityTask
import cn.com.ralvilix.model.trade.otc.ProductBuyTask
import cn.com.ralvilix.trade.otc.OtcPurchaseView.OtcPurchaseCallback
import com.talvirex.net.ErrorKind

/**
 * 某一产品的认购/申购的交互
 */

class OtcTradePresenter(@JvmField internal val view: OtcPurchaseCallback, @JvmField internal val mCode: String,
                         @JvmField internal val issueOrgNo: String, @JvmField internal val loginType: LoginType,
                         @JvmField internal val extraParams: String?) : ProductBuyInfoTask.BuyInfoListener,
        ProductBuyTask.BuyListener, ProductBuySuitabilityTask.BuySuitabilityListener, AnswerTask.AnswerListener,
        ProductBuyAdapter.ItemListener {

    /**
     * A null value means buy info is not loaded for the current account, and isModelLoaded reads
     * it that way.
     */
    @JvmField internal val modelData = MutableLiveData<ProductBuyInfoTask>()
    @JvmField internal val suitabilityData = MutableLiveData<ProductBuySuitabilityTask>()
    @JvmField internal val brokerData = MutableLiveData<OtcBroker>()
    @JvmField internal val productInfo = ProductBuyInfoTask(this)
    @JvmField internal val suitabilityTask = ProductBuySuitabilityTask(this)
    private val answerModel = AnswerTask(this)
    /**
     * Null until the suitability list loads; it then holds one false-initialised flag per
     * suitability item.
     */
    @JvmField internal var answerStates: BooleanArray? = null
    @JvmField internal var selectedAccount: Account? = null

    @JvmField internal val buyTask = ProductBuyTask(this)

    val isModelLoaded: Boolean
        get() = modelData.value != null

    /**
     * Returns true if at least one buy-info or suitability request was started. It returns false
     * early when either page is missing or fails login verification, and the broker request alone
     * does not count.
     */
    fun requestData(input: Account?): Boolean {
        val activeEntity = AccountManager.getPage(loginType) ?: return false
        val pageQ = AccountManager.findPage(loginType) ?: return false
        val errMsg = LoginUtil.verifyLoginInfo(activeEntity.comUrl)
        if (!errMsg.isNullOrEmpty()) {
            view.showError(errMsg)
            return false
        }
        val errMsg2 = LoginUtil.verifyLoginInfo(pageQ.comUrl)
        if (!errMsg2.isNullOrEmpty()) {
            view.showError(errMsg2)
            return false
        }
        var model = false
        if (input != null) {
            selectedAccount = input
            // Cleared before the new request so isModelLoaded stays false until onLoaded delivers
            // data for the newly selected account.
            modelData.value = null
            productInfo.requestBuyInfo(mCode, activeEntity.buildFundUrl(input))
            model = true
        } else if (modelData.value == null) {
            // With no account passed, buy info is fetched only once, so repeated calls with null
            // do not refetch.
            productInfo.requestBuyInfo(mCode, activeEntity.comUrl)
            model = true
        }
        // The suitability list is fetched at most once per presenter unless an earlier request
        // never succeeded.
        if (suitabilityData.value == null) {
            suitabilityTask.requestBuySuitability(mCode, issueOrgNo, pageQ.comUrl)
            model = true
        }
        // Runs on every call, and a null result is ignored, so the last broker list that loaded
        // stays published.
        OtcBrokerModel.requestBrokers(activeEntity.orgId) {
            if (it != null) {
                brokerData.value = it
            }
        }
        return model
    }

    override fun onAnswerChecked(index: Int, checked: Boolean) {
        // Items with no type value are ignored for both checking and unchecking.
        val type = suitabilityTask.getValue(index, "type") ?: return
        if (checked) {
            if (type == "answer" || type == "Q2") {
                showAnswer(index)
            } else if (type == "P" || type == "T" || type == "W") {
                val answer = suitabilityTask.getValue(index, "ans")
                if (answer.isEmpty()) {     // 无答案内容时直接视为已完成
                    setAnswered(index, true)
                } else {
                    // The answer request uses the page found by findPage, which is the same page
                    // requestData uses for suitability.
                    val pageQ =
                        AccountManager.findPage(loginType) ?: return
                    val errMsg = LoginUtil.verifyLoginInfo(pageQ.comUrl)
                    if (!errMsg.isNullOrEmpty()) {
                        view.showError(errMsg)
                    } else {
                        answerModel.requestAnswer(index, answer, pageQ.comUrl)
                    }
                }
            }   // 其他的理论不需处理
        } else if (type == "P" || type == "T" || type == "W") {
            setAnswered(index, false)
        }
    }

    fun setAnswered(index: Int, answered: Boolean) {
        // Before the suitability list loads this stores nothing but still calls setLoading. An
        // index beyond the array size throws.
        answerStates?.set(index, answered)
        view.setLoading(answered)
    }

    override fun showAnswer(index: Int) {
        view.showOrderDetail(suitabilityTask, index)
    }

    /**
     * A null message is passed to the toast for network failures, while server errors pass their
     * text.
     */
    override fun onBuyInfoNetError(netError: ErrorKind) {
        view.showToast(null)
    }

    override fun onBuyInfoError(errMsg: String) {
        view.showToast(errMsg)
    }

    override fun onLoaded(model: ProductBuyInfoTask) {
        modelData.value = model
    }

    override fun onBuySuitabilityNetError(netError: ErrorKind) {
        view.showToast(null)
    }

    override fun onBuySuitabilityError(errMsg: String) {
        view.showToast(errMsg)
    }

    /**
     * Overload chosen by parameter type, so buy-info and suitability loads arrive through separate
     * onLoaded methods.
     */
    override fun onLoaded(result: ProductBuySuitabilityTask) {
        // Every reload allocates a fresh all-false array, so earlier answered flags are discarded.
        answerStates = BooleanArray(result.size())
        suitabilityData.value = result
    }

    override fun onNetError(netError: ErrorKind) {
        view.showNetError(netError)
    }

    override fun onError(errMsg: String) {
        view.showError(errMsg)
    }

    /**
     * Called back by AnswerTask once requestAnswer succeeds, so the item is marked answered.
     */
    override fun onResult(index: Int) {
        setAnswered(index, true)
    }

    override fun onRedoRiskTest(title: String, message: String) {
        view.showConfirm(title, message)
    }

    override fun onSuitabilityNetError(netError: ErrorKind) {
        view.showNetError(netError)
    }

    override fun onSuitabilityError(errMsg: String) {
        view.showError(errMsg)
    }

    override fun onItems(result: Array<ProductBuyTask.SuitabilityItem>) {
        view.showProductList(result)
    }

    override fun onBuyNetError(netError: ErrorKind) {
        view.showNetMessage(netError)
    }

    override fun onBuyError(errMsg: String) {
        view.showWarning(errMsg)
    }

    override fun onBuySuccess(orderNo: String) {
        view.showPrompt(orderNo)
    }
}
