/*
 * Looks up the legacy account page for a login type, checks its login info and starts an OTC
 * broker request. Results and errors come back through the OtcBrokerModel callbacks into the two
 * LiveData fields. requestBrokers returns false when there is no page or the login check reports
 * an error, and true once the request is sent.
 */
package cn.com.ralvilix.trade.otc

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.model.account.AccountInfo
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.store.LoginUtil
import cn.com.ralvilix.model.trade.otc.OtcBroker
import cn.com.ralvilix.model.trade.otc.OtcBrokerModel
import cn.com.ralvilix.model.trade.otc.OtcRequests

class BrokerViewModel: ViewModel() {

    var entity: AccountInfo? = null
    val brokersLiveData = MutableLiveData<List<OtcBroker>>()
    val errorLiveData = MutableLiveData<String>()

    fun requestBrokers(tradeLoginType: LoginType): Boolean {
        val entity = AccountManager.getLegacyPage(tradeLoginType) ?: return false

        // Kept so the fragment can key the chosen broker by this account's orgId.
        this.entity = entity

        val loginError = LoginUtil.verifyLoginInfo(entity.comUrl)
        if (loginError != null && loginError.isNotEmpty()) {
            errorLiveData.value = loginError
            return false
        }

        // One key per organisation, for example orgId 7 gives "OtcBrokers_7".
        val sortKey = "OtcBrokers_${entity.orgId}"
        val dataStr = "tc_mfuncno=1700&tc_sfuncno=20&oprusercode=wwyh&${entity.comUrl}"

        OtcRequests.request(sortKey, dataStr, repository)
        return true
    }


    /**
     * Both error callbacks end in errorLiveData: one turns an error object into a string, the
     * other passes the string through.
     */
    private val repository = OtcBrokerModel(
            { brokers -> brokersLiveData.value = brokers },
            { err -> errorLiveData.value = err.toString() },
            { errStr -> errorLiveData.value = errStr }
    )
}
