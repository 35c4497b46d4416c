/*
 * Turns broker records from a result into OtcBroker lists and keeps a per-org broker map cached as
 * JSON in PrefStore. requestBrokers loads that cache once on an IO coroutine, queues callers
 * arriving meanwhile, then on the main thread merges the cache and answers every queued caller.
 * handleResult drops an org's cached broker that a result no longer lists and saves the map again.
 */
package cn.com.ralvilix.model.trade.otc

import android.util.Log
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.ResultCallback
import cn.com.ralvilix.util.FileSaver
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.builtins.MapSerializer

class OtcBrokerModel(
    private val action: (List<OtcBroker>) -> Unit,
    netErrorAction: (ErrorKind) -> Unit,
    errorMsgAction: (String) -> Unit
) : ResultCallback(netErrorAction, errorMsgAction, true) {

    private data class PendingAction(val orgId: String, val action: (OtcBroker?) -> Unit)

    override fun handleResult(token: String, mrs: Array<RecordTable>) {
        val retList = ArrayList<OtcBroker>()
        /**
         * Only the first table is read, walking rows from the first until past the last.
         */
        mrs[0].moveFirst()
        while (!mrs[0].isAfterLast) {
            retList.add(OtcBroker(mrs[0].getString("brokername"), mrs[0].getString("brokerno")))
            mrs[0].moveNext()
        }
        /**
         * The org id is the token after its first 11 characters; a shorter token makes substring
         * throw.
         */
        val orgId = token.substring(11)
        val defaultBroker = brokersByOrg[orgId]
        /**
         * The cache is rewritten only after it has loaded and when the org has a cached broker
         * that is not in the returned list.
         */
        if (loadState == 2 && defaultBroker != null && !retList.contains(defaultBroker)) {
            brokersByOrg.remove(orgId)
            saveBrokersToCache()
        }
        action(retList)
    }

    companion object {
        private var loadState: Int = 0 // 0:初始状态，对cache文件内容尚未加载, 1:正在加载, 2:cache文件加载完成.
        private val pendingActions = ArrayList<PendingAction>()
        /**
         * Org id to broker; LinkedHashMap keeps insertion order, which the saved JSON follows.
         */
        val brokersByOrg: MutableMap<String, OtcBroker> = LinkedHashMap()
        val cacheKey = PrefKey.FieldKey(3, "OtcDefaultBroker")
        private val serialQueue = FileSaver()

        fun requestBrokers(orgId: String, action: (OtcBroker?) -> Unit) {
            if (loadState == 0) {
                loadState = 1
                pendingActions.add(PendingAction(orgId, action))
                // The preference read and decode run off the main thread; any failure is logged
                // and treated as no cache.
                GlobalScope.launch(Dispatchers.IO) {
                    val brokersCache: Map<String, OtcBroker>? = try {
                        val stored = PrefStore.getString(cacheKey)
                        if (stored != null) {
                            Json.decodeFromString(MapSerializer(String.serializer(), OtcBroker.serializer()), stored)
                        } else {
                            null
                        }
                    } catch (e: Throwable) {
                        Log.w("OtcBrokerModel", "OtcBrokerModel load error: ", e)
                        null
                    }
                    // loadState becomes 2 before the queued actions run, so an action calling
                    // requestBrokers again is answered at once rather than queued.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (brokersCache != null) {
                            brokersByOrg.putAll(brokersCache)
                        }
                        loadState = 2
                        pendingActions.forEach { it.action(brokersByOrg[it.orgId]) }
                        pendingActions.clear()
                    }
                }
            } else if (loadState == 1) {
                // load in progress
                pendingActions.add(PendingAction(orgId, action))
            } else if (loadState == 2) {
                // load completed
                action(brokersByOrg[orgId])
            }
        }

        fun saveBrokersToCache() {
            // The map is encoded now, so later edits to brokersByOrg do not change this write.
            val cacheData = Json.encodeToString(MapSerializer(String.serializer(), OtcBroker.serializer()), brokersByOrg)
            serialQueue.enqueue{PrefStore.putString(cacheKey, cacheData)}
        }
    }
}
