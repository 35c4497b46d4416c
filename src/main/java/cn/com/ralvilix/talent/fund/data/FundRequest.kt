/*
 * Turns a network response into fund display data and reports the outcome to a Listener. A network
 * failure is passed straight to onNetError. onData reads the first record table and reports a
 * message if the table is missing, flagged as an error or has no rows. Otherwise it parses the
 * JSON string in its "jsonvalue" column into a title, a subtitle and a list of FundItem rows for
 * onFundData.
 */
package cn.com.ralvilix.talent.fund.data

import android.graphics.Color
import cn.com.ralvilix.util.forEachJSONObject
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable
import org.json.JSONObject

class FundRequest(
    private val listener: Listener
) : ResponseCallback {

    interface Listener {
        fun onNetError(netError: ErrorKind)
        fun onError(message: String)
        fun onFundData(title: String, subtitle: String, items: List<FundItem>)
    }

    override fun onError(token: String, netError: ErrorKind) {
        listener.onNetError(netError)
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        // Indexing an empty array throws; the catch reports "结果解析错误" (result parse error) and
        // stops before any other callback.
        val result = try {
            mrs[0]
        } catch (e: Exception) {
            listener.onError("结果解析错误")
            return
        }
        if (result.isError) {
            listener.onError(result.errMsg)
            return
        }

        if (result.rowCount == 0) {
            listener.onError("结果为空")
            return
        }

        // Only the "jsonvalue" string is read; its JSON carries "title", "subtitle" and the "data"
        // array.
        val jsonObject = JSONObject(result.getString("jsonvalue"))
        val items = ArrayList<FundItem>()
        // optJSONArray gives null for a missing or non-array "data", so the listener still gets
        // the title with an empty list.
        jsonObject.optJSONArray("data")?.forEachJSONObject {
            // optString returns "" for an absent key, and Color.parseColor throws on "" or on
            // unknown names, so such entries fall back to black.
            val labelColor = try {
                Color.parseColor(it.optString("labelcolor"))
            } catch (e: Exception) {
                Color.BLACK
            }
            val fundItem = FundItem(
                labelColor,
                it.optString("value1"),
                it.optString("value1title"),
                it.optString("value2"),
                it.optString("value2title"),
                it.optString("value2_rename"),
                it.optString("value2title_rename")
            )
            items.add(fundItem)
        }
        listener.onFundData(jsonObject.optString("title"), jsonObject.optString("subtitle"), items)
    }

    /**
     * Built only by onData; optString never yields null, so every string field is at worst "".
     * v2Shadow and v2TitleShadow hold "value2_rename" and "value2title_rename".
     */
    class FundItem(
        val labelColor: Int,
        val v1: String,
        val v1Title: String,
        val v2: String,
        val v2Title: String,
        val v2Shadow: String,
        val v2TitleShadow: String
    )

    companion object
}
