/*
 * Receives the result of the Huawei token request and reports only failures. A zero code counts as
 * success and produces nothing here, because the token itself arrives later through
 * HwPushRevicer.onToken.
 */
package cn.com.ralvilix.msgservice

import cn.com.ralvilix.uac.reportEvent
import com.huawei.android.hms.agent.push.handler.GetTokenHandler

internal class HwPushBindCallback(private val pushId: String) : GetTokenHandler {

    override fun onResult(rtnCode: Int) {

        if (rtnCode != 0) {
            val event = mapOf(
                    "pushChannel" to "注册华为推送失败",
                    "pushId" to pushId,
                    "message" to rtnCode.toString())
            reportEvent("MsgService", event)
        }
    }
}
