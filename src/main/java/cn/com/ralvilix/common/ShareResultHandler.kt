/*
 * Sends the outcome of a share back to the JavaScript caller as JSON: errorCode 0 with a data
 * object on success, otherwise the share error code.
 */
package cn.com.ralvilix.common

import android.view.View
import cn.com.ralvilix.share.ShareCallback
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

/**
 * 分享状态回调
 */
internal class ShareResultHandler(
    internal val view: View, internal val requestData: JSONObject, private val completionHandler: CompletionHandler
) : ShareCallback {
    override fun onSuccess() {
        val resultData = JSONObject()
        resultData.put("errorCode", 0)
        val data = JSONObject()
        val param = requestData.optString("param")
        // The caller's "param" is returned only when it is non-empty; data is still sent as an
        // empty object.
        if (param.isNotEmpty()) {
            data.put("param", param)
        }
        resultData.put("data", data)
        completionHandler.complete(resultData.toString())
    }

    override fun onError(error: Int, msg: String?) {
        val resultData = JSONObject()
        // The share error code is passed through as errorCode, and errorMessage is added only when
        // a message exists.
        resultData.put("errorCode", error)
        if (null != msg) {
            resultData.put("errorMessage", msg)
        }
        completionHandler.complete(resultData.toString())
    }
}
