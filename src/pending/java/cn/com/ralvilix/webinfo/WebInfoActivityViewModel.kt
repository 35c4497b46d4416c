/*
 * Connects a web page's JavaScript calls to native behaviour for a news/info screen. Every
 * @JavascriptInterface method logs its JSON argument through WebLogger, then does one of three
 * things: posts the data to a LiveData the hosting screen observes, passes it to CollectionManager
 * with the page's CompletionHandler so the page gets an answer, or starts a quote request.
 * getStockQuote builds a StockListModel and keeps it in pendingRequests until its
 * StockQuoteCallback fires, then replies with a JSON array of quote fields. Adding to the
 * collection while logged out becomes a PendingAction for the screen instead.
 */
package cn.com.ralvilix.webinfo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import android.webkit.JavascriptInterface

import cn.com.ralvilix.model.quote.ListModel
import cn.com.ralvilix.model.quote.RequestBatch
import cn.com.ralvilix.model.quote.RequestItem
import cn.com.ralvilix.model.quote.StockItem
import cn.com.ralvilix.model.quote.StockListModel
import cn.com.ralvilix.model.user.UserInfo
import cn.com.ralvilix.model.util.DigitsFloat
import cn.com.ralvilix.util.ColorUtil
import cn.com.ralvilix.util.LogHelper
import cn.com.ralvilix.webinfo.data.CollectionManager
import cn.com.ralvilix.webinfo.data.WebLogger
import com.talvirex.net.ErrorKind
import wendu.dsbridge.CompletionHandler

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class WebInfoActivityViewModel : ViewModel(), RequestBatch.RequestBatchListener {

    /**
     * These LiveData fields are only updated with postValue rather than setValue, so bridge calls
     * need not run on the main thread.
     */
    internal val stockItemLiveData = MutableLiveData<StockItem>()
    internal val pendingActionLiveData = MutableLiveData<PendingAction>()
    internal val titleLiveData = MutableLiveData<String>()
    internal val shareDataLiveData = MutableLiveData<JSONObject>()
    internal val acquisitionLiveData = MutableLiveData<JSONObject>()
    internal val homeFlagLiveData = MutableLiveData<Int>()
    private val collectionManager = CollectionManager()
    /**
     * The batch starts with no items and reports to this object; only its onStockItem results
     * reach the screen, through stockItemLiveData.
     */
    private val quoteManager = RequestBatch(arrayOf(), this)
    /**
     * Holds each in-flight quote model while it loads; every StockQuoteCallback path removes its
     * model again.
     */
    private val pendingRequests = ArrayList<StockListModel>()

    @JavascriptInterface
    fun gotoQuoteDetail(data: JSONObject) {
        WebLogger.log("gotoQuoteDetail", data)
        val code = data.optString("code")
        val market = data.optInt("market")
        data.optInt("classid")
        // Market is read as an int and passed on as text; for example {"code":"600123","market":2}
        // opens ("600123", "2"), and a missing market becomes "0".
        quoteManager.open(code, market.toString())
    }

    @JavascriptInterface
    fun addCollectionNews(data: JSONObject, handler: CompletionHandler) {
        WebLogger.log("addCollectionNews", data)
        // getPhoneNum() is force-unwrapped here, so a logged-in state must come with a phone
        // number.
        if (UserInfo.isLoggedIn()) {
            CollectionManager.addNews(UserInfo.getPhoneNum()!!, data, handler)
        } else {
            // Type 0 marks a deferred add-to-collection; the handler travels with the action, so
            // whoever observes pendingActionLiveData can still answer the page.
            val action = PendingAction()
            action.data = data
            action.type = 0
            action.callbackHandler = handler
            pendingActionLiveData.postValue(action)
        }
    }

    @JavascriptInterface
    fun deleteCollectionNews(data: JSONObject, handler: CompletionHandler) {
        WebLogger.log("deleteCollectionNews", data)
        if (UserInfo.isLoggedIn()) {
            CollectionManager.deleteNews(UserInfo.getPhoneNum()!!, data, handler)
        } else {
            // Unlike adding, deleting while logged out is not deferred; the page gets an immediate
            // login-required reply.
            CollectionManager.loginRequired(handler)
        }
    }

    @JavascriptInterface
    fun getMyCollectionNews(data: JSONObject, handler: CompletionHandler) {
        WebLogger.log("getMyCollectionNews", data)
        collectionManager.getMyNews(handler)
    }

    @JavascriptInterface
    fun updateNewsBrowserLike(data: JSONObject, handler: CompletionHandler) {
        WebLogger.log("updateNewsBrowserLike", data)
        // The phone number is passed through even when null, which leaves the logged-out case to
        // CollectionManager.
        collectionManager.updateBrowserLike(UserInfo.getPhoneNum(), data, handler)
    }

    @JavascriptInterface
    fun getNewsLikeMark(data: JSONObject, handler: CompletionHandler) {
        WebLogger.log("getNewsLikeMark", data)
        CollectionManager.getLikeMark(data, handler)
    }

    @JavascriptInterface
    fun getNewsBrowserLikeCount(data: JSONObject, handler: CompletionHandler) {
        WebLogger.log("getNewsBrowserLikeCount", data)
        collectionManager.getBrowserLikeCount(data, handler)
    }

    @JavascriptInterface
    fun getCollectionNewsMark(data: JSONObject, handler: CompletionHandler) {
        WebLogger.log("getCollectionNewsMark", data)
        CollectionManager.getNewsMark(data, handler)
    }

    @JavascriptInterface
    fun getStockCollectionInfo(data: JSONObject, handler: CompletionHandler) {
        WebLogger.log("getStockCollectionInfo", data)
        collectionManager.getStockInfo(data, handler)
    }

    @JavascriptInterface
    fun setDataAcquisition(data: JSONObject) {
        WebLogger.log("setDataAcquisition", data)
        acquisitionLiveData.postValue(data)
    }

    @JavascriptInterface
    fun getStockQuote(data: JSONObject, handler: CompletionHandler) {
        WebLogger.log("getStockQuote", data)
        // Without a "stocks" array only a warning is logged, and the handler is never called.
        data.optJSONArray("stocks")?.let {
            // 请求数据
            val codes = ArrayList<String>()
            for (i in 0 until it.length()) {
                val item = it.getJSONObject(i)
                // Builds "code.market" keys, e.g. code "600123" and market 2 give "600123.2";
                // getString and get throw JSONException if an entry lacks either key.
                codes.add(item.getString("code") + "." + item.get("market"))
            }
            val fields = arrayOf(RequestItem.ZJCJ, RequestItem.ZDF, RequestItem.ZRSP, RequestItem.ZHD)
            val model = StockListModel(fields, codes.toTypedArray())
            // The callback is set before load() so completion reaches this handler; the model is
            // kept in pendingRequests until the callback removes it.
            model.setCallback(StockQuoteCallback(model, handler))
            model.load()
            pendingRequests.add(model)
        } ?: let {
            // 格式不对
            LogHelper.warn(this.javaClass.simpleName, "请求格式错误,应该是 {'stocks':[{'code'='600123', 'market'='2'}]}")
        }
    }

    @JavascriptInterface
    fun setNavigationTitle(data: JSONObject) {
        WebLogger.log("setNavigationTitle", data)
        titleLiveData.postValue(data.optString("title"))
        // A missing "ishome" posts 0.
        homeFlagLiveData.postValue(data.optInt("ishome", 0))
    }

    @JavascriptInterface
    fun shareUrl(data: JSONObject) {
        WebLogger.log("shareUrl", data)
        shareDataLiveData.postValue(data)
    }

    /**
     * Errors from the batch are not forwarded to the page or the screen.
     */
    override fun onRequestError(errorMsg: String) {
    }

    override fun onNetError(netError: ErrorKind) {
    }

    override fun onStockItem(item: StockItem) {
        stockItemLiveData.postValue(item)
    }

    inner class StockQuoteCallback(private val model: StockListModel, private val callbackHandler: CompletionHandler) : ListModel.Callback {

        override fun onError(message: String?) {
            pendingRequests.remove(model)
            // -3 carries the server's message, while -2 below is the fixed network-error reply.
            CollectionManager.fail(callbackHandler, -3, message)
        }

        override fun onNetworkError(error: ErrorKind?) {
            pendingRequests.remove(model)
            CollectionManager.fail(callbackHandler, -2, "网络错误")
        }

        override fun onSuccess() {
            pendingRequests.remove(model)
            // 返回数据
            val array = JSONArray()
            for (i in 0 until model.count) {
                // Rows whose map is null are skipped, so the array can be shorter than
                // model.count.
                model.getItemMap(i)?.let {
                    val item = JSONObject()
                    item.put("code", it[RequestItem.CODE])
                    item.put("market", it[RequestItem.EXCHID])
                    item.put("classid", it[RequestItem.CLASSID])
                    // The casts assume ZHD and ZJCJ hold DigitsFloat values; a missing or
                    // different value throws instead of being written.
                    item.put("zhd", (it[RequestItem.ZHD] as DigitsFloat).toString())
                    item.put("name", it[RequestItem.NAME])
                    item.put("price", (it[RequestItem.ZJCJ] as DigitsFloat).toString())
                    item.put("zdf", it[RequestItem.ZDF])
                    // The colour is worked out from the row's ZDF change, so the page can show it
                    // without deciding up or down itself.
                    item.put("color", ColorUtil.toColor(ColorUtil.changeOf(it, RequestItem.ZDF)))
                    array.put(item)
                }
            }
            CollectionManager.success(callbackHandler, array)
        }
    }
}
