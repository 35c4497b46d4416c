/*
 * Sends a cancel request for a T0 condition order and publishes the outcome through two LiveData
 * fields for the detail fragment to observe.
 */
package cn.com.ralvilix.quantitative.conorder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.model.account.AccountInfo
import cn.com.ralvilix.quantitative.conorder.request.ConditionT0CancelRequest

class ConditionT0CancelViewModel: ViewModel() {

    val errorMessage = MutableLiveData<String>()
    val cancelSuccess = MutableLiveData<String>()

    fun requestCancel(accountInfo: AccountInfo, contractId: String) {
        // Both failure callbacks write to errorMessage: the first one's argument goes through
        // toString and the second one's is used as is. Because setting value must happen on the
        // main thread, these callbacks have to run there.
        ConditionT0CancelRequest(
            {
                errorMessage.value = it.toString()
            },{
                errorMessage.value = it
            }, {
                cancelSuccess.value = it
            }).cancel(accountInfo, contractId)
    }

}
