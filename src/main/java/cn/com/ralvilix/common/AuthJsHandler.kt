/*
 * Bridges JavaScript calls made through dsbridge to three kinds of network request: partner
 * authorisation, loading an intercept-URL page, and fetching a trade token. Results reach the UI
 * through the MutableLiveData fields, while authorisation outcomes are also sent back to the
 * JavaScript caller as a JSON string carrying an errorCode. The caller must set id before
 * startAuth, requestInterceptUrl or onCode runs. startAuth must run before any auth callback,
 * because those callbacks read fromPage and authCompletionHandler. ExternalAuthCache links the two
 * flows: a successful authorisation from the login page is saved there, and requestInterceptUrl
 * reads it back as query parameters.
 */
package cn.com.ralvilix.common

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.infoview.request.ExternalAuthCache
import cn.com.ralvilix.infoview.request.ExternalAuthRequest
import cn.com.ralvilix.infoview.request.InfoItem
import cn.com.ralvilix.infoview.request.InfoListRequest
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.config.PhoneHolder
import cn.com.ralvilix.model.hq.HqRequestSender
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.trade.data.TokenRequester
import cn.com.ralvilix.util.msg
import cn.com.ralvilix.util.pairsToJson
import cn.com.ralvilix.wechat.WeChatAuthListener
import com.talvirex.net.ErrorKind
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

/**
 * 与dsbridge相关
 */
internal class AuthJsHandler : ViewModel(),
        ExternalAuthRequest.AuthCallback,
        InfoListRequest.ListCallback,
        WeChatAuthListener,
        TokenRequester.TokenListener {

    /**
     * Registered with this handler as its list callback; InterceptUrlRequest passes it to
     * HqRequestSender, so page data comes back through onListLoaded.
     */
    internal val interceptUrlRequester = InfoListRequest(this)
    private val tradeRequester = TokenRequester(this)

    /**
     * A null value means "clear the error"; onError posts null for code -2.
     */
    internal val errorData = MutableLiveData<String?>()
    internal val titleData = MutableLiveData<String?>()
    internal val urlData = MutableLiveData<String?>()
    internal val interceptUrlItemsData = MutableLiveData<ArrayList<InfoItem>?>()

    /**
     * Assigned only in startAuth, so reading it in onAuthSuccess before startAuth has run throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var fromPage: String// 本页为login页面时为login
    internal val tokenData = MutableLiveData<String>()//交易token

    override fun onNetError(netError: ErrorKind) {
        errorData.value = netError.toString()
    }

    override fun showError(errMsg: String) {
        errorData.value = errMsg
    }

    override fun onTokenReceived(token: String) {
        tokenData.value = token
    }


    override fun onNetError4(error: ErrorKind) {
        errorData.value = error.msg()
    }

    override fun onErrorMsg(errMsg: String) {
        errorData.value = errMsg
    }

    override fun onListLoaded(
        url: String,
        title: String,
        thirdParty: String,
        externalParam: String,
        expireDate: String,
        interceptUrlItems: ArrayList<InfoItem>
    ) {
        titleData.value = title
        urlData.value = url
        interceptUrlItemsData.value = interceptUrlItems
        // The partner authorisation is cached on every page load, whereas onAuthSuccess caches it
        // only when fromPage is "login".
        ExternalAuthCache.save(id, thirdParty, externalParam, expireDate)
    }

    /**
     * Whatever the incoming code, the JavaScript side always receives errorCode -1; only the
     * LiveData text depends on it, e.g. code 500 with msg "busy" posts "busy(500)".
     */
    override fun onError(code: Int, msg: String?) {
        if (code == -2) {
            errorData.value = null
        } else {
            errorData.value = "$msg($code)"
        }
        val resultJson = JSONObject()
        resultJson.put("errorCode", -1)
        resultJson.put("errorMessage", msg)
        authCompletionHandler.complete(resultJson.toString())
    }

    /**
     * Starts a second authorisation request that sends the received code under "jsonStr", so its
     * outcome returns through the same auth callbacks and completion handler that startAuth set
     * up.
     */
    override fun onCode(code: String) {
        val externalAuthRequest = ExternalAuthRequest(this)
        externalAuthRequest.requestAuth(id, "jsonStr", code)
    }

    /**
     * Set by startAuth and shared by every auth callback; if a second startAuth runs before a
     * reply arrives, that reply goes to the newer handler.
     */
    internal lateinit var authCompletionHandler: CompletionHandler
    /**
     * Has to be set by the owner before any request, because every request path reads it.
     */
    internal lateinit var id: String
    fun startAuth(context: Context, data: JSONObject, handler: CompletionHandler) {
        fromPage = data.optString("fromPage")
        authCompletionHandler = handler
        // The handler and fromPage are stored before the request is sent, so they are ready when
        // the asynchronous reply arrives; fromPage becomes "" when the JSON has no such key.
        ExternalAuthRequest(this).requestAuth(id, "mbn", PhoneHolder.getPhoneNum())
    }

    override fun onNetError5(error: ErrorKind) {
        errorData.value = error.toString()
        val resultJson = JSONObject()
        // Network failures report errorCode -2, which lets the JavaScript side tell them apart
        // from server messages, which report -1.
        resultJson.put("errorCode", -2)
        resultJson.put("errorMessage", error.msg())
        authCompletionHandler.complete(resultJson.toString())
    }

    override fun onErrorMsg2(errMsg: String) {
        errorData.value = errMsg
        val resultJson = JSONObject()
        resultJson.put("errorCode", -1)
        resultJson.put("errorMessage", errMsg)
        authCompletionHandler.complete(resultJson.toString())
    }

    override fun onAuthSuccess(
        title: String,
        thirdParty: String,
        externalParam: String,
        expireDate: String
    ) {
        val resultJson = JSONObject()
        resultJson.put("errorCode", 0)
        // The partner name itself becomes a key, e.g. thirdParty "wx" and externalParam "k1" give
        // data with fromPage and "wx" mapped to "k1".
        val data = pairsToJson("fromPage" to fromPage, thirdParty to externalParam)
        resultJson.put("data", data)
        // The reply goes to JavaScript before the title is posted and before anything is cached.
        authCompletionHandler.complete(resultJson.toString())
        titleData.value = title
        if (fromPage == "login") {
            ExternalAuthCache.save(id, thirdParty, externalParam, expireDate)
        }
    }

    /**
     * Asks for the page of id with its intercept rules, sending the partner authorisation that
     * ExternalAuthCache still holds for it ("thirdparty:externalparam").
     */
    fun requestInterceptUrl(extraParam: String?) {
        // Expired entries are purged first, so a stale authorisation is never read on the next
        // line.
        ExternalAuthCache.removeExpired()
        val saved = PrefStore.getString(ExternalAuthCache.entryKeyPrefix.childFieldKey(id))
        // A stored "wx:k1" splits into "wx" and "k1"; with no entry both are null and the
        // parameters are left out; a value without ':' gives the whole string for both, since
        // substringBefore and substringAfter return the input when the delimiter is missing.
        InterceptUrlRequest(this, id, extraParam)(saved?.substringBefore(':'), saved?.substringAfter(':'))
    }

    fun requestTrade(tradeFixedParam: String, version: String) {
        val mobile = PhoneHolder.getPhoneNum()
        // The token arrives asynchronously in onTokenReceived and is posted to tokenData.
        tradeRequester.requestToken(tradeFixedParam, version, mobile, NoticeConfig.DEFAULT_VALUE)
    }

    /**
     * A function object, so one call both builds the query string and sends it.
     */
    private class InterceptUrlRequest(
        private val authHandler: AuthJsHandler,
        private val urlId: String,
        private val extraParam: String?
    ) : (String?, String?) -> Unit {

        override fun invoke(thirdParty: String?, externalParam: String?) {
            val requester = authHandler.interceptUrlRequester
            val requestUrl = StringBuilder()
            // urlId is appended as given, not as key=value; extraParam "a=1", thirdParty "wx" and
            // externalParam "k1" give
            // "tc_mfuncno=1500&tc_sfuncno=7&<urlId>&a=1&thirdparty=wx&externalparam=k1".
            requestUrl.append("tc_mfuncno=1500&tc_sfuncno=7&").append(urlId)
            if (!extraParam.isNullOrEmpty()) {
                requestUrl.append("&").append(extraParam)
            }
            if (thirdParty != null) {
                requestUrl.append("&thirdparty=").append(thirdParty)
            }
            if (externalParam != null) {
                requestUrl.append("&externalparam=").append(externalParam)
            }
            val url = requestUrl.toString()
            // The reply goes to the shared interceptUrlRequester, which calls back onListLoaded or
            // the error callbacks of the owning handler.
            HqRequestSender.send("interceptUrl", url, requester)
        }
    }
}
