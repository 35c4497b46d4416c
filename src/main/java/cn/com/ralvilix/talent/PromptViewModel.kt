/*
 * ViewModel that serves as the VideoInfoRequest callback and publishes each prompt it receives to
 * promptData, which EliconsMyProfileFragment observes.
 */
package cn.com.ralvilix.talent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.talent.video.data.VideoInfoRequest

class PromptViewModel : ViewModel(), VideoInfoRequest.VideoInfoCallback {
    val promptData = MutableLiveData<String>()

    override fun onInfoResult(prompt: String) {
        // LiveData's setValue must run on the main thread, so onInfoResult has to be called there.
        promptData.value = prompt
    }
}
