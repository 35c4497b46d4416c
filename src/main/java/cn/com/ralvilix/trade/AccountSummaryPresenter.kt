/*
 * Backs an account summary screen. Fund query results arrive through orderListener and are wrapped
 * into FundItem lists on fundList, and failures are posted as text to errorMessage. The callbacks
 * netCb, messageCb and updater drive menuInfo. Tips loaded by AccountModify go straight to the
 * view. Construction registers the presenter with ListenerHub, whose onChanged clears the shared
 * first-load flag so that markFirstLoad reports true again.
 */
package cn.com.ralvilix.trade

import androidx.lifecycle.MutableLiveData
import cn.com.ralvilix.model.account.ListenerHub
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.trade.data.AccountModify
import cn.com.ralvilix.model.trade.data.OrderListener
import cn.com.ralvilix.model.trade.data.TradeField
import cn.com.ralvilix.util.msg
import com.talvirex.net.ErrorKind
import java.util.EnumMap

class AccountSummaryPresenter(
    private val view: OnQueryResultListener,
    val loginType: LoginType
) : ListenerHub.EmptyListener(), AccountModify.TipsListener {
    val errorMessage: MutableLiveData<String> = MutableLiveData()
    val fundList: MutableLiveData<List<FundItem>> = MutableLiveData()
    /**
     * Receives this presenter as its AccountModify.TipsListener.
     */
    val accountModel = AccountModify(this)
    val menuInfo: MutableLiveData<Pair<String, String>?> = MutableLiveData()
    val orderListener: OrderListener = FundQueryCallback(this)
    val netCb: (ErrorKind) -> Unit = ClearMenuOnNetError(this)
    val messageCb: (String) -> Unit = ClearMenuOnMessage(this)
    val updater: (String, String) -> Unit = MenuInfoUpdater(this)

    init {
        ListenerHub.addListener(this)
    }

    override fun onChanged() {
        loadedFlag = null
    }

    override fun onData(netError: ErrorKind) {
    }

    override fun onTipsLoaded(errorTips: String?, menuTitle: String?, menuSubtitle: String?, tipsList: java.util.ArrayList<AccountModify.TipsInfo>?) {
        view.onQueryResult(errorTips, menuTitle, menuSubtitle, tipsList)
    }

    override fun onError(errMsg: String) {
    }

    companion object {
        /**
         * Shared by every presenter instance; null means no load has been marked since the last
         * reset by onChanged.
         */
        private var loadedFlag: String? = null

        /** Returns true only on the first call after the flag was reset. */
        @JvmStatic
        fun markFirstLoad(): Boolean {
            return if (loadedFlag == null) {
                loadedFlag = "0"
                true
            } else {
                false
            }
        }
    }

    private class FundQueryCallback(private val presenter: AccountSummaryPresenter) :
        OrderListener {
        override fun onFail(errMsg: String) {
            // Assigning value directly needs these callbacks to run on the main thread, as
            // LiveData.setValue asserts.
            presenter.errorMessage.value = errMsg
        }

        override fun onResponse(netError: ErrorKind) {
            presenter.errorMessage.value = netError.msg()
        }

        override fun onOrders(list: List<EnumMap<TradeField, Any>>) {
            // Each row's field map is wrapped unchanged; an empty list still posts and replaces
            // any earlier funds.
            val funds = list.map {
                FundItem(it)
            }
            presenter.fundList.value = funds
        }
    }

    private class ClearMenuOnNetError(private val presenter: AccountSummaryPresenter) : (ErrorKind) -> Unit {
        override fun invoke(netError: ErrorKind) {
            // Both clearing callbacks ignore their argument and post null.
            presenter.menuInfo.value = null
        }
    }

    private class ClearMenuOnMessage(private val presenter: AccountSummaryPresenter) : (String) -> Unit {
        override fun invoke(message: String) {
            presenter.menuInfo.value = null
        }
    }

    private class MenuInfoUpdater(private val presenter: AccountSummaryPresenter) :
            (String, String) -> Unit {
        override fun invoke(title: String, subtitle: String) {
            // For example, ("", "x") posts null, while ("A", "") posts Pair("A", "").
            presenter.menuInfo.value = if (title.isNotEmpty()) Pair(title, subtitle) else null
        }
    }
}
