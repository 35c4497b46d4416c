/*
 * Opens from a tapped Huawei notification and parses its "payload" string into a notice. It
 * dispatches the notice only if parsing succeeds, then finishes at once without showing anything.
 */
package cn.com.ralvilix.msgservice

import android.app.Activity
import android.os.Bundle

import cn.com.ralvilix.model.bulletin.PushNotice

class HwPushOnClickActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.getStringExtra("payload")?.let {
            val msg = PushNotice.parse(it)
            if (msg != null)
                MessageClickDispatcher.dispatch(this, msg)
        }

        finish()
    }

}
