/*
 * Builds explicit Intents by class-name string for trade, quantitative and quote screens, and
 * starts them from the calling Activity. Every launcher except the last attaches a LoginType under
 * "loginType". That value is either passed in, read from AppSettings, or fixed to
 * LOGIN_TYPE_CREDIT, and each screen adds its own extras. Most launchers use
 * startActivityForResult with the shared REQUEST_TRADING code. The forced risk test tip uses its
 * own code, and the last two launchers use plain startActivity. Because targets are named only by
 * string, a moved or renamed target class is not caught at compile time; Android reports it with
 * ActivityNotFoundException when the launch runs.
 */
package cn.com.ralvilix.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.settings.AppSettings
import cn.com.ralvilix.model.trade.StockPosition
import cn.com.ralvilix.uac.UacManager

/**
 * Holds no mutable state, only the two request codes. Each launcher builds a fresh Intent, so
 * calls are independent and may come in any order.
 */
object ActivityLauncher {

    /**
     * Shared by every for-result launch except the forced risk test tip. A caller's
     * onActivityResult cannot tell those screens apart by this code alone.
     */
    private const val REQUEST_TRADING = 4
    /**
     * Used only by startForceRiskTestTip, so the caller can handle that screen's result separately
     * from the shared code.
     */
    private const val REQUEST_FORCE_RISK_TEST = 170

    /**
     * The same Activity supplies the package context and receives the result. If netAddr is null,
     * the "netaddr" key is still put, holding null.
     */
    @JvmStatic
    fun startEContractCheck(context: Activity, loginType: LoginType, ofCode: String, netAddr: String?) {
        // apply fills in the Intent and let passes the finished Intent to the launch call, so all
        // extras are set before the activity starts.
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.EContractCheckActivity")
            putExtra("loginType", loginType)
            putExtra("ofCode", ofCode)
            putExtra("netaddr", netAddr)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startCashProduct(context: Activity, loginType: LoginType, function: Int) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.CashProductActivity")
            putExtra("loginType", loginType)
            putExtra("CashProductFunction", function)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    /**
     * Unlike most launchers here, the login type is not a parameter. It is read from AppSettings
     * when the method runs, so it reflects the stored setting at that moment.
     */
    @JvmStatic
    fun startNewStockSgOrder(context: Activity) {
        val loginType = AppSettings.getLoginType()
        val activity = context

        Intent().apply {
            setClassName(activity, "cn.com.ralvilix.trade.activity.NewStockSgOrderActivity")
            // The "shengoutype" extra is fixed at 2; callers cannot choose another value through
            // this method.
            putExtra("shengoutype", 2)
            putExtra("loginType", loginType)
        }.let { activity.startActivityForResult(it, REQUEST_TRADING) }
    }

    /**
     * Only the exact, case-sensitive string "repay" selects the repayment screen, and that screen
     * gets no "Function" extra. Any other value opens PledgeLoanActivity with pageType forwarded
     * unchanged as "Function".
     */
    @JvmStatic
    fun startPledgeLoan(context: Activity, loginType: LoginType, pageType: String) {
        if (pageType == "repay") {
            Intent().apply {
                setClassName(context, "cn.com.ralvilix.trade.activity.PledgeLoanRepayActivity")
                putExtra("loginType", loginType)
            }.let { context.startActivityForResult(it, REQUEST_TRADING) }
        } else {
            Intent().apply {
                setClassName(context, "cn.com.ralvilix.trade.activity.PledgeLoanActivity")
                putExtra("loginType", loginType)
                putExtra("Function", pageType)
            }.let { context.startActivityForResult(it, REQUEST_TRADING) }
        }
    }

    /**
     * Product code, address and UAC parameters travel inside a nested Bundle under
     * "OpenFundFunctionArgs" rather than as top-level extras. The target must unpack that bundle
     * to read them, and null arguments become null entries.
     */
    @JvmStatic
    fun startOpenFund(context: Activity, loginType: LoginType, openFundFunction: String?, prdCode: String?, netAddr: String?, purchaseUacParam: HashMap<String, String>?) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.OpenFundActivity")
            putExtra("loginType", loginType)
            putExtra("openFundFunction", openFundFunction)
            val bundle = Bundle()
            bundle.putString("prdcode", prdCode)
            bundle.putString("netaddr", netAddr)
            // HashMap implements Serializable, so it can be stored directly; a null map is stored
            // as a null value.
            bundle.putSerializable("purchaseUacParam", purchaseUacParam)
            putExtra("OpenFundFunctionArgs", bundle)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startOtc(context: Activity, loginType: LoginType, otcFunction: String?) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.OtcActivity")
            putExtra("loginType", loginType)
            putExtra("OtcFunction", otcFunction)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    /**
     * Opens the same OtcActivity as startOtc but pins "OtcFunction" to "productInfo". It passes
     * the product code inside an "OtcFunctionArgs" bundle, following the nested layout of
     * startOpenFund.
     */
    @JvmStatic
    fun startOtcProductInfo(context: Activity, loginType: LoginType, prdCode: String) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.OtcActivity")
            putExtra("loginType", loginType)
            putExtra("OtcFunction", "productInfo")
            val bundle = Bundle()
            bundle.putString("prdcode", prdCode)
            putExtra("OtcFunctionArgs", bundle)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startTtl(context: Activity, loginType: LoginType, type: String) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.TtlActivity")
            putExtra("loginType", loginType)
            putExtra("Function", type)
            // The cast selects the Bundle overload of putExtra, which a bare null would leave
            // ambiguous. The result is an explicit "FunctionArgs" entry holding null.
            putExtra("FunctionArgs", null as Bundle?)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    /**
     * Unlike startTtl, this launcher puts no "FunctionArgs" key at all, so the key is absent
     * rather than null.
     */
    @JvmStatic
    fun startJzl(context: Activity, loginType: LoginType, type: String) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.JzlActivity")
            putExtra("loginType", loginType)
            putExtra("Function", type)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startRrtb(context: Activity, loginType: LoginType, function: String?) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.RRTBActivity")
            putExtra("loginType", loginType)
            putExtra("Function", function)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    /**
     * Uses REQUEST_FORCE_RISK_TEST instead of REQUEST_TRADING. Its target class sits directly in
     * the trade package, not in trade.activity.
     */
    @JvmStatic
    fun startForceRiskTestTip(context: Activity, loginType: LoginType) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.ForceRiskTestTipActivity")
            putExtra("loginType", loginType)
        }.let { context.startActivityForResult(it, REQUEST_FORCE_RISK_TEST) }
    }

    @JvmStatic
    fun startTradePage(context: Activity, loginType: LoginType, pageType: String) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.TradePageActivity")
            putExtra("loginType", loginType)
            putExtra("pageType", pageType)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startCommonOtherQuery(context: Activity, loginType: LoginType) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.CommonOtherQueryActivity")
            putExtra("loginType", loginType)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startRzrqOtherQuery(context: Activity, loginType: LoginType) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.RzrqOtherQueryActivity")
            putExtra("loginType", loginType)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startMyAssets(context: Activity, loginType: LoginType) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.MyAssetsActivity")
            putExtra("loginType", loginType)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startMoneyTransfer(context: Activity, loginType: LoginType, funcType: Int) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.MoneyTransferActivity")
            putExtra("loginType", loginType)
            putExtra("funcType", funcType)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startLof(context: Activity, loginType: LoginType) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.LofActivity")
            putExtra("loginType", loginType)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startHksc(context: Activity, loginType: LoginType) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.HkscActivity")
            putExtra("loginType", loginType)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startTradePref(context: Activity, loginType: LoginType) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.TradePrefActivity")
            putExtra("loginType", loginType)
            // Assigning flags replaces any flags set earlier rather than adding to them.
            // FLAG_ACTIVITY_SINGLE_TOP stops Android from creating a second instance when
            // TradePrefActivity is already on top of the task.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startTradeBusiness(context: Activity, loginType: LoginType) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.business.TradeBusinessActivity")
            putExtra("loginType", loginType)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startNetworkVoting(context: Activity, loginType: LoginType) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.NetworkVotingActivity")
            putExtra("loginType", loginType)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startShareTransfer(context: Activity, loginType: LoginType) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.ShareTransferActivity")
            putExtra("loginType", loginType)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startOtherOrder(context: Activity, loginType: LoginType, function: String?) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.OtherOrderActivity")
            putExtra("loginType", loginType)
            putExtra("Function", function)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startNewStockMenu(context: Activity, loginType: LoginType) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.NewStockMenuActivity")
            putExtra("loginType", loginType)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    /**
     * Always launches under LOGIN_TYPE_CREDIT, whatever login the caller is using. "BsFlag" is 0
     * when isBuy is true and 1 otherwise; for example, isBuy=false gives BsFlag 1.
     */
    @JvmStatic
    fun startCreditTradeOrder(context: Activity, stockPosition: StockPosition?, isBuy: Boolean) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.TradeOrderActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT)
            putExtra("TradeOrderType", 1)
            putExtra("BsFlag", if (isBuy) 0 else 1)
            putExtra("StockCode", stockPosition?.stockCode)
            // holdFlag is sent as its string form under "Exchid", whereas the repay launchers
            // below receive Exchid directly as a String.
            putExtra("Exchid", stockPosition?.holdFlag.toString())
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    /**
     * Matches startCreditTradeOrder extra for extra, except that "TradeOrderType" is 2 instead of
     * 1. Both open TradeOrderActivity, so that value is the only difference between the two
     * launches.
     */
    @JvmStatic
    fun startCreditTradeOrderAlt(context: Activity, stockPosition: StockPosition?, isBuy: Boolean) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.TradeOrderActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT)
            putExtra("TradeOrderType", 2)
            putExtra("BsFlag", if (isBuy) 0 else 1)
            putExtra("StockCode", stockPosition?.stockCode)
            putExtra("Exchid", stockPosition?.holdFlag.toString())
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    /**
     * Stock code and Exchid arrive as plain, possibly null strings rather than through a
     * StockPosition; nulls become null extras.
     */
    @JvmStatic
    fun startCreditRepayMoneySell(context: Activity, stockCode: String?, exchid: String?) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.CreditRepayMoneySellActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT)
            putExtra("StockCode", stockCode)
            putExtra("Exchid", exchid)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    /**
     * Here isBuy sets "TradeOrderType" (0 when true, 1 otherwise) rather than "BsFlag" as in the
     * trade-order launchers.
     */
    @JvmStatic
    fun startCreditRepayStock(context: Activity, stockCode: String?, exchid: String?, isBuy: Boolean) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.CreditRepayStockActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT)
            putExtra("TradeOrderType", if (isBuy) 0 else 1)
            putExtra("StockCode", stockCode)
            putExtra("Exchid", exchid)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    /**
     * This launcher and the five that follow take no login type parameter. Each hard-codes
     * LOGIN_TYPE_CREDIT and adds no other extras.
     */
    @JvmStatic
    fun startCreditRepayMoneyDirectly(context: Activity) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.CreditRepayMoneyDirectlyActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startLimitAdjust(context: Activity) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.LimitAdjustActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startRzrqRepayPrior(context: Activity) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.RzrqRepayPriorActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startRzrqBusiness(context: Activity) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.RzrqBusinessActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startTradeContractExt(context: Activity) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.TradeContractExtActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startRzrqMyAssets(context: Activity) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.RzrqMyAssestActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startModifyPass(context: Activity, loginType: LoginType, type: String) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.ModifyPassActivity")
            putExtra("loginType", loginType)
            putExtra("passType", type)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    /**
     * A third TradeOrderActivity variant under credit login, with "TradeOrderType" 3 and "BsFlag"
     * fixed at 0. Unlike the position-based variants, it sends no StockCode or Exchid extras.
     */
    @JvmStatic
    fun startTradeOrderType3(context: Activity) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.TradeOrderActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT)
            putExtra("TradeOrderType", 3)
            putExtra("BsFlag", 0)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    @JvmStatic
    fun startRiskTestResult(context: Activity, loginType: LoginType) {
        Intent().apply {
            setClassName(context, "cn.com.ralvilix.trade.activity.RiskTestResultActivity")
            putExtra("loginType", loginType)
        }.let { context.startActivityForResult(it, REQUEST_TRADING) }
    }

    /**
     * Launched with startActivity, so no result returns to the caller. The UAC event is reported
     * only after the launch call returns, so if startActivity throws, nothing is reported. A null
     * arriveFrom goes into the map as a null value.
     */
    @JvmStatic
    fun startConditionMenu(activity: Activity, loginType: LoginType, pageId: String?, arriveFrom: String?) {
        Intent().apply {
            setClassName(activity, "cn.com.ralvilix.quantitative.ConditionMenuActivity")
            putExtra("loginType", loginType)
            // The cast selects the Parcelable overload of putExtra; the "stockItem" key is present
            // but holds null.
            putExtra("stockItem", null as Parcelable?)
            putExtra("pageid", pageId)
        }.let { activity.startActivity(it) }
        UacManager.reportEvent("conditionSheet_ViewHomePage", hashMapOf("arriveFrom" to arriveFrom))
    }

    /**
     * Sets no login type or other extras and, like startConditionMenu, expects no result.
     */
    @JvmStatic
    fun startNGridFirst(activity: Activity) {
        Intent().apply {
            setClassName(activity, "cn.com.ralvilix.hq.detail.ngrid.NGridFirstActivity")
        }.let { activity.startActivity(it) }
    }
}
