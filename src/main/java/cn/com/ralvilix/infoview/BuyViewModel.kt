/*
 * Sends a buy request built from a JSON object and publishes the outcome through two LiveData
 * fields: errorMessage for network or server failures and result for a reply. requestBuy takes the
 * site tag from the legacy page of LOGIN_TYPE_COMMON and gives WebBuyRequest three callbacks.
 * onBuyOk then turns the seven reply strings into a Result holding two JSON objects and an
 * optional PageJump.
 */
package cn.com.ralvilix.infoview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.infoview.request.WebBuyRequest
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.account.LoginType
import org.json.JSONObject

class BuyViewModel : ViewModel() {
    /**
     * jsonRet holds the mapped error code, the message and, when it parses, a data object;
     * jumpNext is an empty object when the reply's jump field is not valid JSON.
     */
    data class Result(
        val jsonRet: JSONObject,
        val jumpNext: JSONObject,
        val page: PageJump?
    )

    data class PageJump(
        val msg: String,
        val confirmBtn: String,
        val page: String
    )

    val errorMessage = MutableLiveData<String>()
    val result = MutableLiveData<Result>()

    fun requestBuy(jObj: JSONObject) {
        /**
         * The !! throws if AccountManager has no legacy page for LOGIN_TYPE_COMMON, so that
         * account must exist before a buy is requested.
         */
        val legacyPage = AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON)!!

        val siteTag = legacyPage.comUrl
        val info = jObj.optString("")

        /**
         * The request goes out only when the value read from jObj is non-empty and at most 520
         * characters long; any other value sets errorMessage and sends nothing.
         */
        if (info.isNotEmpty() && info.length <= 520) {
            WebBuyRequest({
                errorMessage.value = it.toString()
            }, {
                errorMessage.value = it
            }, { iserror, retmsg, callbackparam, isshow, confirmbtn, page, nativepagejump ->
                onBuyOk(iserror, retmsg, callbackparam, isshow, confirmbtn, page, nativepagejump)
            }).apply {

                val options = jObj.optString("")
                val btype = jObj.optString("btype")

                requestWebBuy(siteTag, options, btype)
            }
        } else {
            errorMessage.value = ""
        }
    }

    private fun onBuyOk(iserror: String, retmsg: String, callbackparam: String, isshow: String, confirmbtn: String, page: String, nativepagejump: String) {
        // "0" stays 0, "1" becomes -3, any other value is passed on as a number if it parses, else as text
        val errorCode = when (iserror) {
            "0" -> 0
            "1" -> -3
            else -> iserror.toIntOrNull() ?: iserror
        }

        val jsonRet = JSONObject().apply {
            put("errorCode", errorCode)
            put("errorMessage", retmsg)
            if (callbackparam.isNotEmpty()) {
                // runCatching drops a callbackparam that is not a JSON object, so jsonRet then has
                // no data key and the method still completes.
                runCatching { put("data", JSONObject(callbackparam)) }
            }
        }

        val jumpNext = runCatching {
            JSONObject(nativepagejump)
        }.getOrDefault(JSONObject())

        // A PageJump is built only when isshow is exactly "1"; any other value leaves page null in
        // the Result.
        val pageJump = if (isshow == "1") {
            PageJump(retmsg, confirmbtn, page)
        } else null

        result.value = Result(jsonRet, jumpNext, pageJump)
    }
}
