/*
 * Opens from a tapped notification carrying a parcelable notice under "MSG". It dispatches the
 * notice when present and finishes immediately.
 */
package cn.com.ralvilix.msgservice

import android.app.Activity
import android.os.Bundle

import cn.com.ralvilix.model.bulletin.PushNotice

class PushOnClickActivity : Activity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val msg = intent.getParcelableExtra<PushNotice>("MSG")
        if (msg != null) MessageClickDispatcher.dispatch(this, msg)

        finish()
    }

}
