/*
 * Fetches chip distributions for a stock, keyed by time. fetch sends request 1100/63 with the
 * stock code and a key chosen by type, and it gets the JSON back through the BeaconRequest
 * listener methods. onResult parses a JSON array of objects into a time-to-ChipDist map, while
 * empty or unparsable text and request errors go to the listener's failure methods.
 */
package cn.com.ralvilix.beacon.model

import androidx.collection.ArrayMap
import com.talvirex.net.ErrorKind
import org.json.JSONArray
import org.json.JSONException

class ChipDataFetcher(private val type: Int, private val listener: Listener):BeaconRequest.ResultListener {
    /**
     * type 0 selects "cmfb_data"; any other value selects "cmfb_maindata".
     */
    private val key:String = if(type == 0) "cmfb_data" else "cmfb_maindata"

    fun fetch(stockCode:String){
        // Each call builds a new BeaconRequest with this fetcher as its listener, so overlapping
        // fetches each report to the same listener.
        BeaconRequest(this).send("1100", "63", mapOf("stkcode" to stockCode, "key" to key))
    }

    override fun onNetError(netError: ErrorKind) {
        listener.onChipDistNetError(netError)
    }

    override fun onError(message: String) {
        listener.onChipDistFailure(message)
    }

    override fun onResult(json: String) {
        if(json.isEmpty()){
            listener.onChipDistFailure("结果为空")
            return
        }
        val array = try {
            JSONArray(json)
        } catch (e: JSONException) {
            listener.onChipDistFailure("结果解析失败")
            return
        }
        // Elements that are not objects are skipped. optString gives "" for a missing time, so all
        // such elements share the key "". When a time repeats, the last element parsed wins.
        val distsByTime = ArrayMap<String, ChipDist>()
        array.forEachJSONObject {
            val time = it.optString("time")
            val dist = ChipDist.parse(it)
            if(time != null)
                distsByTime.put(time, dist)
        }
        listener.onData(distsByTime)
    }
    interface Listener{
        fun onData(data:ArrayMap<String, ChipDist>)
        fun onChipDistFailure(message: String)
        fun onChipDistNetError(netError: ErrorKind)
    }
}
