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
import com.talvirex.net.ErrorKind

/**
 * 某一产品的认购/申购的交互
 */

class OtcTradePresenter( internal val mView: OtcPurchaseCallback, internal val mCode: String,
                         internal val mIssueOrg: String, internal val mLoginType: LoginType,
                         internal val extraParam: String?) : ProductBuyInfoTask.BuyInfoListener,
        ProductBuyTask.BuyListener, ProductBuySuitabilityTask.SuitabilityListener, AnswerTask.AnswerListener,
        SuitabilityAdapter.ItemListener {

    internal val modelData = MutableLiveData<ProductBuyInfoTask>()
    internal val listData = MutableLiveData<ProductBuySuitabilityTask>()
    internal val brokerData = MutableLiveData<OtcBroker>()
    internal val infoModel = ProductBuyInfoTask(this)
    internal val listModel = ProductBuySuitabilityTask(this)
    private val answerModel = AnswerTask(this)
    internal var answerStates: BooleanArray? = null
    internal var verifyInput: Account? = null

    internal val orderModel = ProductBuyTask(this)

    val isModelLoaded: Boolean
        get() = modelData.value != null

    /**
     * Both the active page and the query page must exist and pass the login check, or nothing is
     * requested. Returns true only when buy info or the suitability list was requested.
     */
    fun requestData(input: Account?): Boolean {
        val activeEntity = AccountManager.getPage(mLoginType) ?: return false
        val pageQ = AccountManager.findPage(mLoginType) ?: return false
        val errMsg = LoginUtil.verifyLoginInfo(activeEntity.comUrl)
        if (!errMsg.isNullOrEmpty()) {
            mView.showError(errMsg)
            return false
        }
        val errMsg2 = LoginUtil.verifyLoginInfo(pageQ.comUrl)
        if (!errMsg2.isNullOrEmpty()) {
            mView.showError(errMsg2)
            return false
        }
        var model = false
        if (input != null) {
            verifyInput = input
            // Clearing the cached info first makes isModelLoaded false until the reply for this
            // account arrives, so the old info is not kept meanwhile.
            modelData.value = null
            infoModel.requestBuyInfo(mCode, activeEntity.buildFundUrl(input))
            model = true
        } else if (modelData.value == null) {
            infoModel.requestBuyInfo(mCode, activeEntity.comUrl)
            model = true
        }
        if (listData.value == null) {
            listModel.requestBuySuitability(mCode, mIssueOrg, pageQ.comUrl)
            model = true
        }
        // Brokers are requested on every call but do not affect the return value. A null reply
        // keeps the last broker data.
        OtcBrokerModel.requestBrokers(activeEntity.orgId) {
            if (it != null) {
                brokerData.value = it
            }
        }
        return model
    }

    override fun onAnswerChecked(index: Int, checked: Boolean) {
        // Items without a type are ignored.
        val type = listModel.getValue(index, "type") ?: return
        if (checked) {
            if (type == "answer" || type == "Q2") {
                showAnswer(index)
            } else if (type == "P" || type == "T" || type == "W") {
                val answer = listModel.getValue(index, "ans")
                if (answer.isEmpty()) {     // 无答案内容时直接视为已完成
                    setAnswered(index, true)
                } else {
                    val pageQ =
                        AccountManager.findPage(mLoginType) ?: return
                    // The answer request needs a valid login on the query page. If the check
                    // fails, the item stays unanswered.
                    val errMsg = LoginUtil.verifyLoginInfo(pageQ.comUrl)
                    if (!errMsg.isNullOrEmpty()) {
                        mView.showError(errMsg)
                    } else {
                        answerModel.requestAnswer(index, answer, pageQ.comUrl)
                    }
                }
            }   // 其他的理论不需处理
        } else if (type == "P" || type == "T" || type == "W") {
            // Unchecking resets only P, T and W items. Answer and Q2 items keep their state.
            setAnswered(index, false)
        }
    }

    internal fun setAnswered(index: Int, answered: Boolean) {
        // Before the suitability list has loaded, answerStates is null and the change is dropped.
        answerStates?.set(index, answered)
        mView.setLoading(answered)
    }

    override fun showAnswer(index: Int) {
        mView.showOrderDetail(listModel, index)
    }

    override fun onBuyInfoNetError(netError: ErrorKind) {
        mView.showToast(null)
    }

    override fun onBuyInfoError(errMsg: String) {
        mView.showToast(null)
    }

    override fun onLoaded(model: ProductBuyInfoTask) {
        modelData.value = model
    }

    override fun onBuySuitabilityNetError(netError: ErrorKind) {
        mView.showToast(null)
    }

    override fun onBuySuitabilityError(errMsg: String) {
        mView.showToast(errMsg)
    }

    override fun onLoaded(result: ProductBuySuitabilityTask) {
        // A new array of result.size entries replaces the old states, so every item starts
        // unanswered again after each suitability load.
        answerStates = BooleanArray(result.size)
        listData.value = result
    }

    override fun onNetError(netError: ErrorKind) {
        mView.showNetError(netError)
    }

    override fun onError(errMsg: String) {
        mView.showError(errMsg)
    }

    override fun onResult(index: Int) {
        setAnswered(index, true)
    }

    override fun onRedoRiskTest(title: String, message: String) {
        mView.showConfirm(title, message)
    }

    override fun onSuitabilityNetError(netError: ErrorKind) {
        mView.showNetError(netError)
    }

    override fun onSuitabilityError(errMsg: String) {
        mView.showError(errMsg)
    }

    override fun onItems(result: Array<ProductBuyTask.SuitabilityItem>) {
        mView.showProductList(result)
    }

    override fun onBuyNetError(netError: ErrorKind) {
        mView.showNetMessage(netError)
    }

    override fun onBuyError(errMsg: String) {
        mView.showWarning(errMsg)
    }

    override fun onBuySuccess(orderNo: String) {
        mView.showPrompt(orderNo)
    }
}
