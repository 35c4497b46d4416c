/*
 * Receives Huawei push callbacks; only the token callback acts, forwarding the token to
 * HwPushChannel.verifyRegId. The event, state and message callbacks do nothing, and messages are
 * reported as unhandled.
 */
package cn.com.ralvilix.msgservice

import android.content.Context
import android.os.Bundle

import com.huawei.hms.support.api.push.PushReceiver

class HwPushRevicer: PushReceiver() {

    override fun onToken(context: Context, token: String, extras: Bundle) {
        HwPushChannel.verifyRegId(token)
    }

    override fun onEvent(context: Context, event: Event, extras: Bundle) {

    }

    override fun onPushMsg(context: Context, msg: ByteArray, bundle: Bundle): Boolean {
        return false
    }

    override fun onPushState(context: Context, fastia: Boolean) {

    }

}
