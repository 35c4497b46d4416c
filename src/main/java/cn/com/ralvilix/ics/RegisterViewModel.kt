/*
 * Holds IcsRegisterActivity's two channels: error text, and the company name paired with the
 * returned Specialist.
 */
package cn.com.ralvilix.ics

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.ics.notice.Specialist

class RegisterViewModel : ViewModel() {
    val nameLiveData = MutableLiveData<String>()
    val submitLiveData = MutableLiveData<Pair<String, Specialist>>()
}
