/*
 * Loads stock positions for the account mapped from a LoginType and publishes them, or an error
 * message, through two LiveData fields. loadStockList checks the account, remembers tradeType and
 * starts a PositionQuery. The query reports back through the Callback methods, and onPositions
 * reads the remembered tradeType to decide on filtering. A second load before the first reply
 * therefore changes how that first reply is filtered.
 */
package cn.com.ralvilix.trade

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.model.StockMarketType
import cn.com.ralvilix.model.account.AccountInfo
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.hq.MarketBoard
import cn.com.ralvilix.model.store.LoginUtil
import cn.com.ralvilix.model.trade.StockPosition
import cn.com.ralvilix.trade.data.PositionQuery
import com.talvirex.net.ErrorKind
import java.util.EnumSet

/**
 * Loads stock positions for an account; tradeType selects the market
 * filter used for the query.
 */
open class StockListViewModel : ViewModel(), PositionQuery.Callback {

    private var tradeType: Int = 0

    /**
     * Returns false with no LiveData update when no account resolves, and false after posting the
     * message when verification fails; otherwise returns true once the switch below has run.
     */
    fun loadStockList(loginType: LoginType, tradeType: Int): Boolean {
        val loginInfo = resolveAccount(loginType) ?: return false
        val errMsg = LoginUtil.verifyLoginInfo(loginInfo.comUrl)
        if (!errMsg.isNullOrEmpty()) {
            onError(errMsg)
            return false
        }
        this.tradeType = tradeType

        // 0 queries all positions; 1 the four SH/SZ A and B markets; 2 HGT and SGT; 3 SANBAN_A and
        // SANBAN_B; 4 SH_A limited to the KCB and KCB_CDR boards. Any other value issues no query
        // but still returns true.
        when (this.tradeType) {
            0 -> stockLoader.queryPositions(loginInfo)

            1 -> stockLoader.queryWithFilters(loginInfo,
                EnumSet.of(StockMarketType.SH_A, StockMarketType.SH_B, StockMarketType.SZ_A, StockMarketType.SZ_B), null)

            2 -> stockLoader.queryWithFilters(loginInfo, EnumSet.of(StockMarketType.HGT, StockMarketType.SGT), null)

            3 -> stockLoader.queryWithFilters(loginInfo, EnumSet.of(StockMarketType.SANBAN_A, StockMarketType.SANBAN_B), null)

            4 -> stockLoader.queryWithFilters(loginInfo, EnumSet.of(StockMarketType.SH_A), EnumSet.of(MarketBoard.KCB, MarketBoard.KCB_CDR))
        }
        return true
    }

    @JvmField internal val stockListLiveData = MutableLiveData<List<StockPosition>>()
    @JvmField internal val errorLiveData = MutableLiveData<String>()

    private val stockLoader = PositionQuery(this)

    /**
     * Override point for subclasses to map LoginType to AccountInfo.
     */
    open fun resolveAccount(loginType: LoginType): AccountInfo? {
        return AccountManager.getLegacyPage(loginType)
    }

    override fun onResponse(netError: ErrorKind) {
        // Posts an empty message whatever ErrorKind arrives.
        errorLiveData.value = ""
    }

    override fun onError(errMsg: String) {
        errorLiveData.value = errMsg
    }

    /**
     * For tradeType 1, positions whose stock code starts with "519" are dropped.
     */
    override fun onPositions(positions: ArrayList<StockPosition>) {
        when (tradeType) {
            1 -> {
                // Example: codes 519001 and 600000 give a list holding only 600000.
                val filtered = ArrayList<StockPosition>()
                for (pos in positions) {
                    if (!pos.stockCode.startsWith("519"))
                        filtered.add(pos)
                }
                stockListLiveData.value = filtered
            }
            // For tradeType values outside 0 to 4, stockListLiveData is left unchanged.
            0, 2, 3, 4 -> { stockListLiveData.value = positions }
        }
    }
}
