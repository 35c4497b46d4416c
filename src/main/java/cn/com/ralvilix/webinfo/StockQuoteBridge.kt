/*
 * Answers a web page's request for stock quotes. start builds a bridge that turns the page's stock
 * list into a QuoteFieldsRequest, registers itself as the request's listener and loads it. On
 * completion, each returned row becomes a JSON object with price, change and a hex color chosen by
 * the sign of the change. The array goes back through the CompletionHandler. Malformed input
 * replies -3, a network failure -2, and other request errors -3 with their message.
 */
package cn.com.ralvilix.webinfo

import android.content.Context
import android.graphics.Color
import cn.com.ralvilix.model.hq.HqDataSource
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.QuoteFieldsRequest
import cn.com.ralvilix.model.store.Amount
import cn.com.ralvilix.util.Logger
import cn.com.ralvilix.util.getZdColor
import cn.com.ralvilix.webinfo.article.ArticleBridge
import cn.com.ralvilix.webinfo.article.WebInfoLogger
import com.talvirex.net.ErrorKind
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor is private; instances are created only through start, which keeps no reference.
 */
class StockQuoteBridge private constructor(context: Context, data: JSONObject, private val handler: wendu.dsbridge.CompletionHandler): HqDataSource.Listener {
    private val quoteRequest: QuoteFieldsRequest?
    private val upColor: Int
    private val downColor: Int
    private val flatColor: Int

    companion object {
        @JvmStatic
        fun start(context: Context, data: JSONObject, handler: wendu.dsbridge.CompletionHandler) {
            StockQuoteBridge(context, data, handler)
        }
    }

    init {
        WebInfoLogger.logData("getStockQuote", data)
        // Colors are resolved once per request for positive, negative and zero change.
        upColor = getZdColor(context, 1f)
        downColor = getZdColor(context, -1f)
        flatColor = getZdColor(context, 0f)

        val stocks = data.optJSONArray("stocks")
        if (stocks != null) {
            val codes = mutableListOf<String>()
            for(i in 0 until stocks.length()) {
                val item = stocks.getJSONObject(i)
                // Each entry becomes "code.market", so {"code":"600123","market":"2"} gives
                // "600123.2". A missing code or market throws JSONException out of the
                // constructor.
                codes.add("${item.getString("code")}.${item.get("market")}")
            }
            quoteRequest = QuoteFieldsRequest(arrayOf(QuoteField.ZJCJ, QuoteField.ZDF, QuoteField.ZRSP, QuoteField.ZHD), codes.toTypedArray()).apply {
                // The listener is set before reload so that completion callbacks reach this
                // instance.
                this.setListener(this@StockQuoteBridge)
                reload()
            }
        } else {
            quoteRequest = null
            Logger.w(javaClass.simpleName, "请求格式错误,应该是 {'stocks':[{'code'='600123', 'market'='2'}]}")
            ArticleBridge.replyError(handler, -3, "请求格式错误")
        }
    }

    override fun onNetError6(k: ErrorKind?) {
        ArticleBridge.replyError(handler, -2, "网络错误")
    }

    override fun onComplete() {
        val ret = JSONArray()
        // quoteRequest is non-null here because the listener is registered only in the branch that
        // builds it. Null rows are skipped.
        for(i in 0 until quoteRequest!!.count) {
            val row = quoteRequest.getRow(i)?:continue
            val item = JSONObject()
            item.put("code", row[QuoteField.CODE])
            item.put("market", row[QuoteField.EXCHID])
            item.put("classid", row[QuoteField.CLASSID])
            item.put("zhd", (row[QuoteField.ZHD] as Amount).toString())
            item.put("name", row[QuoteField.NAME])

            item.put("price", (row[QuoteField.ZJCJ] as Amount).toString())
            item.put("zdf", row[QuoteField.ZDF])

            val color = when {
                // The sign of ZDSYMBOL picks the color: positive gives up, negative gives down,
                // zero gives flat.
                row[QuoteField.ZDSYMBOL] as Int > 0 ->
                    upColor
                (row[QuoteField.ZDSYMBOL] as Int) < 0 ->
                    downColor
                else->flatColor
            }
            var red = Integer.toHexString(Color.red(color))
            var green = Integer.toHexString(Color.green(color))
            var blue = Integer.toHexString(Color.blue(color))

            // toHexString drops leading zeros, so each channel is padded to two digits: red 10,
            // green 0, blue 255 give "#0a00ff". Alpha is left out.
            if (red.length == 1) {
                red = "0$red"
            }
            if (green.length == 1) {
                green = "0$green"
            }
            if (blue.length == 1) {
                blue = "0$blue"
            }
            var colorhex = "#$red$green$blue"
            item.put("color", colorhex)

            ret.put(item)
        }
        ArticleBridge.replySuccess(handler, ret)
    }

    override fun onError8(s: String?) {
        ArticleBridge.replyError(handler, -3, s)
    }
}
