/*
 * Holds the Level-2 permission state and mirrors it in PrefStore under two keys: the
 * exchids/expiry/token record and an activation status of -1, 0 or 1. checkPermission() answers
 * from this cache. When the expiry has passed, it starts activate(), whose StockHolder results
 * rewrite the cache through saveState(). startActiveMonitor() opens a Level2ActiveModel push
 * session, and its duplicate-login or kick-off replies downgrade the status. Every result is
 * forwarded to the single callback most recently given to checkPermission().
 */
package cn.com.ralvilix.l2perms.permission

import androidx.collection.ArraySet
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.config.PhoneHolder
import cn.com.ralvilix.model.config.UtidStore
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.model.notice.TradingTime
import cn.com.ralvilix.model.store.LoginUtil
import cn.com.ralvilix.uac.reportEvent
import cn.com.ralvilix.util.Logger
import com.talvirex.net.ErrorKind

/**
 * Caches Level-2 handicap permission state (authorized exchange IDs,
 * expiration date, activation token) in PrefStore, and initiates
 * the activation flow via [StockHolder].
 */
object Level2PermissionManager : Level2ActiveModel.ActiveModelListener, StockHolder.Listener {

    @JvmField
    var expireDate: String? = null
    @JvmField
    var exchids: Set<Int> = ArraySet<Int>()
    @JvmField
    var token: String? = null

    @JvmField
    var callback: Level2PermListener? = null

    private var activeStat = 0
    private var requesting = false
    private var activeModel: Level2ActiveModel? = null

    /**
     * Reloads the "ids::expiry::token" record only when it splits into exactly three parts. Pieces
     * of the id list that are not numbers are dropped, so "1|x|3::E::T" gives ids {1, 3}. An empty
     * id list gives an empty set.
     */
    init {
        val raw = PrefStore.getString(PrefKey.HQ_LEVEL2_PERMISSION)
        val parts = raw?.split("::")
        if (parts != null && parts.size == 3) {
            val ids = LinkedHashSet<Int>()
            for (idPart in parts[0].split('|')) {
                try {
                    ids.add(idPart.toInt())
                } catch (ignored: Exception) {
                }
            }
            exchids = ids
            expireDate = parts[1]
            token = parts[2]
        }

        val statusStr = PrefStore.getString(PrefKey.HQ_LEVEL2_STATUS)
        // A missing status, or any value other than "1" or "-1", counts as 0.
        activeStat = when (statusStr) {
            "1" -> 1
            "-1" -> -1
            else -> 0
        }
    }

    fun setActiveStat(value: Int) {
        activeStat = value
        PrefStore.putString(PrefKey.HQ_LEVEL2_STATUS, activeStat.toString())
    }

    /**
     * Returns 0 if the exchid is not cached or there is no token. Before expiry, it returns the
     * cached status. If expireDate is null or already passed, it starts a background activation
     * and returns 0. The listener is kept for all later callbacks.
     */
    fun checkPermission(exchid: Int, listener: Level2PermListener): Int {
        callback = listener
        if (!exchids.contains(exchid) || token == null) {
            return 0
        }
        expireDate?.let { expire ->
            val now = TradingTime.getServerTimeString()
            // Times are compared as strings, so server time and expireDate must share a format
            // that sorts chronologically.
            if (now.compareTo(expire) < 0) {
                return when (activeStat) {
                    -1 -> -1
                    1 -> 1
                    else -> 0
                }
            }
        }
        activate(-1)
        return 0
    }

    fun clearCallback() {
        callback = null
    }

    fun activate(activeType: Int) {
        val utid = UtidStore.getUtid()
        if (utid == null || utid.isEmpty()) {
            callback?.onWarning("utid wrong: $utid")
            return
        }
        val phone = PhoneHolder.getPhoneNum()
        if (!LoginUtil.isMobileNumber(phone)) {
            callback?.onWarning("phone num wrong: $phone")
            return
        }
        // Only one StockHolder request runs at a time. Every StockHolder.Listener callback clears
        // this flag again.
        if (!requesting) {
            val holder = StockHolder(this)
            val app = NoticeConfig.DEFAULT_VALUE
            val market = NoticeConfig.noticeTitle
            // An activeType of -1 sends no type.
            val typeStr: String? = if (activeType != -1) activeType.toString() else null
            holder.requestActivation(app, market, utid, phone, typeStr)
            requesting = true
        }
    }

    // --- StockHolder.Listener ---

    override fun onActiveResult(newExchids: Set<Int>, newExpireDate: String, newToken: String) {
        val now = TradingTime.getServerTimeString()
        requesting = false
        if (now.compareTo(newExpireDate) < 0) {
            saveState(newExchids, newExpireDate, newToken)
        } else {
            val map = HashMap<String, String>()
            map["l2_expire_data"] = newExpireDate
            map["l2_current_server_time"] = TradingTime.getServerTimeString()
            reportEvent("l2per_expiredata_error", map)
            // An already expired reply is reported and stored with no ids and an empty token.
            // saveState still sets the status to 1.
            saveState(emptySet(), newExpireDate, "")
        }
        callback?.onExchids(exchids)
    }

    override fun onNotActivated() {
        requesting = false
        callback?.onActivated()
    }

    override fun onNetError(netError: ErrorKind) {
        requesting = false
        callback?.onNetError(netError)
    }

    override fun onWarning(msg: String) {
        requesting = false
        callback?.onWarning(msg)
    }

    // --- Active monitoring ---

    fun startActiveMonitor() {
        // Monitoring needs status 1, a non-empty utid, a valid mobile number and a token. Without
        // status 1, a warning is logged. The other failures return silently.
        if (activeStat != 1) {
            Logger.w("Level2PermissionManager", "startActiveMonitor when activeStat=${activeStat}")
            return
        }

        val utid = UtidStore.getUtid()
        if (utid == null || utid.isEmpty()) {
            return
        }

        val phone = PhoneHolder.getPhoneNum()
        if (!LoginUtil.isMobileNumber(phone)) {
            return
        }

        val tkn = token ?: return

        // One model is reused so that its pending or active task stops duplicate sessions for the
        // same phone.
        if (activeModel == null) {
            activeModel = Level2ActiveModel(this)
        }
        val model = activeModel!!
        val app = NoticeConfig.DEFAULT_VALUE
        val market = NoticeConfig.noticeTitle
        model.activate(app, market, utid, phone, tkn)
    }

    override fun onDuplicateLogin(msg: String) {
        saveState(emptySet(), "", "")
        // This must follow saveState, which sets the status to 1.
        setActiveStat(0)
        callback?.onForcedLogout(msg)
    }

    override fun onKickedOff() {
        Logger.i("Level2PermissionManager", "Kicked Off!")
        // With status -1, checkPermission returns -1 until expiry, and startActiveMonitor refuses
        // to start.
        setActiveStat(-1)
        callback?.onKickedOff()
    }

    // --- Internal helpers ---

    fun saveState(newExchids: Set<Int>, newExpireDate: String, newToken: String) {
        exchids = newExchids
        expireDate = newExpireDate
        token = newToken
        // Produces the format init parses back. An expiry or token containing "::" would not
        // reload.
        val encoded = newExchids.joinToString("|") + "::" + expireDate + "::" + token
        PrefStore.putString(PrefKey.HQ_LEVEL2_PERMISSION, encoded)
        setActiveStat(1)
    }

    /**
     * Unlike saveState, this removes both PrefStore entries and leaves the status at 0.
     */
    fun purge() {
        exchids = emptySet()
        expireDate = null
        token = null
        activeStat = 0
        PrefStore.putString(PrefKey.HQ_LEVEL2_PERMISSION, null)
        PrefStore.putString(PrefKey.HQ_LEVEL2_STATUS, null)
    }
}
