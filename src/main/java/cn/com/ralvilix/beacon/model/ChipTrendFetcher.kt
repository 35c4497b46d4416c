/*
 * Turns one response object into a chip trend result. As a BeaconRequest.ResultListener, it gets
 * the JSON text and reports tips, a ChipDistRange, a time string, the ChipDist parsed from the
 * same object, and the date list. Empty text, text that is not a JSON object, or a maxpercent that
 * is missing or not numeric each lead to a single onFailure call and no onResult.
 */
package cn.com.ralvilix.beacon.model

import com.talvirex.net.ErrorKind
import org.json.JSONException
import org.json.JSONObject

class ChipTrendFetcher(private val type:Int, private val listener:Listener):BeaconRequest.ResultListener{
    /**
     * type 0 selects "cmfb_pt"; any other value selects "cmfb_main".
     */
    val key:String = if(type == 0) "cmfb_pt" else "cmfb_main"

    override fun onNetError(netError: ErrorKind) {
        listener.onNetError(netError)
    }

    override fun onError(message: String) {
        listener.onFailure(message)
    }

    override fun onResult(json: String) {
        if(json.isEmpty()) {
            listener.onFailure("结果为空")
            return
        }
        val json = try {
            JSONObject(json)
        } catch (e: JSONException) {
            listener.onFailure("结果解析失败")
            return
        }
        // One object carries the range fields, the dates and the distribution that
        // ChipDist.parse reads.
        val time = json.optString("time", "")
        val tips = json.optString("tips", "")
        // A missing highprice or lowprice becomes NaN and is passed on without a check.
        val highPrice = json.optDouble("highprice")
        val lowPrice = json.optDouble("lowprice")
        // maxpercent is read as a string and then parsed, so "12.5" gives 12.5f, while "" or "abc"
        // reports a failure and returns early.
        val maxPercent = json.optString("maxpercent", "").toFloatOrNull() ?: run {
            listener.onFailure("结果解析失败")
            return
        }
        val dates = mutableListOf<String>()
        // Dates keep array order. An entry without Date adds "", and elements that are not objects
        // are skipped.
        json.optJSONArray("datelist").forEachJSONObject {
            val date = it.optString("Date", "")
            dates.add(date)
        }
        // The time field is passed as the listener's date argument.
        listener.onResult(tips, ChipDistRange(highPrice, lowPrice, maxPercent), time, ChipDist.parse(json), dates)
    }
    interface Listener{
        fun onResult(tips:String, range: ChipDistRange, date:String, dist: ChipDist, dates:List<String>)
        fun onFailure(message:String)
        fun onNetError(netError: ErrorKind)
    }
}
