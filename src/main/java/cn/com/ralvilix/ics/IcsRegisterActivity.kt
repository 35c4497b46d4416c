/*
 * Sends an IcsRegister request on creation and shows the returned company name, together with the
 * specialist's name, phone and code. The query joins fixed parameters, the intent's reqparam, the
 * stored utid, the default soft name and, when known, the phone number. The callbacks of
 * SpecialistQueryHandler post into RegisterViewModel. The first two route text into nameLiveData,
 * which is shown as an error. The third posts the company name and specialist into submitLiveData
 * and records the utid. Both observers dismiss dialogs before updating. The OK button moves on to
 * IcsActivity.
 */
package cn.com.ralvilix.ics

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.ics.notice.RequestSender
import cn.com.ralvilix.ics.notice.Specialist
import cn.com.ralvilix.ics.notice.SpecialistQueryHandler
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.model.config.PhoneHolder
import cn.com.ralvilix.model.config.UtidStore
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.util.setStatusBarTransparent
import cn.com.ralvilix.widget.ThrottledClickListener

class IcsRegisterActivity : BaseActivity() {
    private val interactive = Interactives.forActivity(this)
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarTransparent()
        setContentView(R.layout.ics_register_activity)
        title = intent.getStringExtra("TITLE")
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<TextView>(R.id.okBtn).setOnClickListener(ThrottledClickListener(View.OnClickListener {
            // Replaces this screen with IcsActivity. Calling finish keeps back navigation from
            // returning here.
            openIcsActivity(this)
        }))
        val viewModel = RegisterViewModel()
        viewModel.nameLiveData.observe(this, object : Observer<Any?> {
            override fun onChanged(any: Any?) {
                interactive.dismissDialogs()
                any?.let {
                    interactive.showError(it as String?)
                }
            }
        })
        viewModel.submitLiveData.observe(this, object : Observer<Any?> {
            override fun onChanged(any: Any?) {
                interactive.dismissDialogs()
                any?.let {
                    // Unchecked casts: the pair holds the company name and the Specialist, as
                    // posted by the handler's third callback.
                    val item = it as Pair<*, *>
                    findViewById<TextView>(R.id.toolbarTitle).text = item.first as String
                    val specialist = item.second as Specialist
                    findViewById<TextView>(R.id.name).text = specialist.name
                    findViewById<TextView>(R.id.phone).text = specialist.phone
                    findViewById<TextView>(R.id.code).text = specialist.code
                }
            }
        })
        // If the extra is missing, StringBuilder appends the literal text null in its place.
        val param = intent.getStringExtra("reqparam")
        val utid = UtidStore.getUtid()
        // Without a utid, no request is sent and the fields stay unfilled.
        if (utid != null) {
            val handler = SpecialistQueryHandler(
                {  viewModel.nameLiveData.setValue(it.toString())},
                { viewModel.nameLiveData.setValue(it)},
                { companyName, specialist ->
                    viewModel.submitLiveData.setValue(Pair(companyName, specialist))
                    // The utid is stored under permission in the ics preferences only when a
                    // specialist arrives.
                    PrefStore.getPreferences("ics").putString("permission", UtidStore.getUtid())
                }
            )
            val softName = NoticeConfig.DEFAULT_VALUE
            val phoneNum = PhoneHolder.getPhoneNum()
            val stringBuilder = StringBuilder()
            // Parameter order is the fixed prefix, then reqparam, utid and soft_name, with
            // phone_num added only when a number is known.
            stringBuilder.append("tc_mfuncno=1900&tc_sfuncno=127&")
            stringBuilder.append(param)
            stringBuilder.append("&utid=")
            stringBuilder.append(utid)
            stringBuilder.append("&soft_name=")
            stringBuilder.append(softName)
            if (phoneNum != null) {
                stringBuilder.append("&phone_num=")
                stringBuilder.append(phoneNum)
            }
            RequestSender.send("IcsRegister", stringBuilder.toString(), handler)
        }
        interactive.showToastCode(null, 0)
    }
    
    private fun openIcsActivity(activity: IcsRegisterActivity) {
        activity.startActivity(Intent(activity, IcsActivity::class.java))
        activity.finish()
    }
}
