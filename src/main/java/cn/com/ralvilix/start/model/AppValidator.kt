/*
 * Sends a signed validation request built from device, notice and login fields, then reports the
 * outcome through the action callback. sendValidate starts a round, and the reply comes back in
 * onData or onError. A clean first record calls action with null, and errcode "999" calls it with
 * that record's first string. Any other reply or network error schedules sendValidate again after
 * retryDelay through the handler. Retries therefore repeat until one of those two outcomes
 * arrives.
 */
package cn.com.ralvilix.start.model

import android.os.Handler
import cn.com.ralvilix.model.config.PhoneHolder
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.model.notice.PhoneInfo
import cn.com.ralvilix.model.store.LoginUtil
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

class AppValidator(
    private val sig: String,
    private val action: (error: String?) -> Unit
) : ResponseCallback {

    /**
     * Created with no arguments, so it is bound to the constructing thread's Looper; retries run
     * on that thread, and construction on a thread without a Looper throws.
     */
    private val handler: Handler = Handler()

    fun sendValidate() {
        LoginRequestSender.send("AsyncAppValidate", buildRequestUrl(sig), this)
    }


    private fun buildRequestUrl(sig: String): String {
        return "tc_mfuncno=2000" +
                "&tc_sfuncno=22" +
                "&device_name=${PhoneInfo.brand}" +
                "&os=${PhoneInfo.model}" +
                "&os_version=${PhoneInfo.osVersion}" +
                "&soft_name=${NoticeConfig.DEFAULT_VALUE}" +
                "&soft_version=${NoticeConfig.noticeTitle}" +
                PhoneInfo.buildQueryParams() +
                "&sig=$sig" +
                "&testflag=${if (NoticeConfig.noticeShown) 0 else 1}" +
                "&yk_flag=${if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) 1 else 0}"

    }


    companion object {
        /**
         * Lives in the companion, so it is shared by every instance: a fixed 60-second wait
         * between attempts, with no cap on how many.
         */
        private var retryDelay: Long = 60000L
    }

    override fun onData(token: String, mrs: Array<out RecordTable>) {
        if (mrs.isNotEmpty()) {
            val record = mrs[0]
            if (!record.isError) {
                action(null)
                return
            } else if (record.getString("errcode") == "999") {
                action(record.firstString)
                return
            }
        }
        // Any other outcome: try again after the retry delay
        handler.postDelayed({
            sendValidate()
        }, retryDelay)
    }

    override fun onError(token: String, netError: ErrorKind) {
        handler.postDelayed({
            sendValidate()
        }, retryDelay)
    }

}
