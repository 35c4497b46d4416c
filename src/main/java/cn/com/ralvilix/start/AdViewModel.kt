/*
 * Wraps a StartAdsModel whose ready callback writes into adReady, so observers of that LiveData
 * learn when the ad is ready.
 */
package cn.com.ralvilix.start

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.start.model.StartAdsModel

internal class AdViewModel : ViewModel() {
    val adReady = MutableLiveData<Boolean>()
    @JvmField
    val adLoader = StartAdsModel(this::onAdReady)

    private fun onAdReady(ready: Boolean) {
        adReady.value = ready
    }
}
