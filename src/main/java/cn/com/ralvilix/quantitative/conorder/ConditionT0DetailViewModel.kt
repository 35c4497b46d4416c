/*
 * Loads a T0 condition order's detail for an account and contract ID. It publishes either a field
 * map in detailLiveData or a message in errorMessage.
 */
package cn.com.ralvilix.quantitative.conorder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.model.account.AccountInfo
import cn.com.ralvilix.quantitative.conorder.request.ConditionT0DetailRequest

class ConditionT0DetailViewModel: ViewModel() {

    val errorMessage = MutableLiveData<String>()
    val detailLiveData = MutableLiveData<Map<String, String?>>()

    fun requestDetail(accountInfo: AccountInfo, contractId: String) {
        // Works like the cancel request: the first failure callback's argument is turned into
        // text, the second is used as is, and a success goes to onResult.
        ConditionT0DetailRequest(
            {
                errorMessage.value = it.toString()
            },{
                errorMessage.value = it
            }, ::onResult).loadDetail(accountInfo, contractId)
    }

    /**
     * The result's Map<String, String> is stored as Map<String, String?>, so readers get null for
     * keys that are missing.
     */
    private fun onResult(detail: Map<String, String>) {
        detailLiveData.value = detail
    }

}
