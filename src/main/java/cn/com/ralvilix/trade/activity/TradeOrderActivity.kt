/*
 * Runs an order entry screen whose tab pair and order fragments depend on an order type read from
 * the launching intent, while the starting side comes from the intent or from saved state.
 * onCreate builds the tabs, or for side 2 a single fractional-sell layout with no tabs. Once login
 * has started, onResume creates and adds the first fragment and copies intent extras into its
 * arguments. Tab changes then swap between cached buy and sell fragments. A fragment's pick
 * request opens a selector chosen by order type and side, and onActivityResult hands the result
 * back to the current fragment or finishes the screen.
 */
package cn.com.ralvilix.trade.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.com.ralvilix.LoginRequiredActivity
import cn.com.ralvilix.model.trade.StockPosition
import cn.com.ralvilix.trade.KcbAhBuyFragment
import cn.com.ralvilix.trade.KcbAhSellFragment
import cn.com.ralvilix.trade.R
import cn.com.ralvilix.trade.TradeBuyFragment
import cn.com.ralvilix.trade.TradeOrderFragment
import cn.com.ralvilix.trade.TradeSellFragment
import cn.com.ralvilix.trade.hksc.HkscBuyFragment
import cn.com.ralvilix.trade.hksc.HkscOrderFragment
import cn.com.ralvilix.trade.hksc.HkscSellFractionFragment
import cn.com.ralvilix.trade.hksc.HkscSellLotFragment
import cn.com.ralvilix.trade.rzrq.CollateralBuyFragment
import cn.com.ralvilix.trade.rzrq.CollateralSellFragment
import cn.com.ralvilix.trade.rzrq.CollateralTransferInFragment
import cn.com.ralvilix.trade.rzrq.CollateralTransferOutFragment
import cn.com.ralvilix.trade.rzrq.CreditBuyFragment
import cn.com.ralvilix.trade.rzrq.CreditSellFragment
import cn.com.ralvilix.trade.sharetransfer.ShareTransferBuyFragment
import cn.com.ralvilix.trade.sharetransfer.ShareTransferData
import cn.com.ralvilix.trade.sharetransfer.ShareTransferOrderFragment
import cn.com.ralvilix.trade.sharetransfer.ShareTransferSelectListener
import cn.com.ralvilix.trade.sharetransfer.ShareTransferSellFragment
import cn.com.ralvilix.widget.SegmentTabs

import com.google.android.material.tabs.TabLayout

/**
 * 交易下单页面. 支持A股, 融资融券担保品, 融资融券, 担保品划转, 港股通, 股份转让, 科创板AH.
 * 根据下单类型和买卖方向切换下单页面
 */
class TradeOrderActivity : LoginRequiredActivity(),
        TradeOrderFragment.InteractionListener,
        HkscOrderFragment.ShareholderSettingsListener,
        ShareTransferOrderFragment.FraListener,
        TabLayout.OnTabSelectedListener {

    companion object

    /**
     * Nothing happens here when an order completes; the screen closes only through onEntrustDone.
     */
    public override fun onOrderCompleted() {}

    private var tabLayout: TabLayout? = null
    /**
     * Side index and tab position: 0 is buy, 1 is sell, and any other value (such as 2) selects
     * the uncached fractional-sell fragment.
     */
    private var bsFlag = 0
    /**
     * Values 0 to 6 choose the tab labels and fragment classes; any other value gives no tabs and
     * no fragment.
     */
    private var orderType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            // Order type comes only from the intent, so it is re-read the same way after
            // recreation.
            orderType = it.getIntExtra("TradeOrderType", 0)
            bsFlag = it.getIntExtra("BsFlag", 0)
        }
        // Saved state overrides the intent's side, so after recreation the last selected tab is
        // restored.
        savedInstanceState?.let {
            bsFlag = it.getInt("BsFlag", 0)
        }

        // In this branch tabLayout stays null and no tab listener is registered, so the tab
        // callbacks below never run.
        if (bsFlag == 2) { //港股通卖出股份
            setContentView(R.layout.hksc_sell_fraction_activity)
            (findViewById<View>(R.id.title) as TextView).text = getString(R.string.sellFraction)
        } else {
            setContentView(R.layout.trade_order_activity)

            tabLayout = findViewById(R.id.tabLayout)
            when (orderType) {
                0, 5 -> { //A股 和 股份转让
                    // Types 0 and 5 share the plain buy/sell labels but create different fragments
                    // below.
                    SegmentTabs.setTabs(tabLayout!!, arrayOf(getString(R.string.buy), getString(R.string.sell)))
                }
                1 -> { //融资融券担保品
                    SegmentTabs.setTabs(tabLayout!!, arrayOf(getString(R.string.dbpBuy), getString(R.string.dbpSell)))
                }
                2 -> { //融资融券
                    SegmentTabs.setTabs(tabLayout!!, arrayOf(getString(R.string.rzBuy), getString(R.string.rqSell)))
                }
                3 -> { //担保品划转
                    SegmentTabs.setTabs(tabLayout!!, arrayOf(getString(R.string.collateralTransferIn), getString(R.string.collateralTransferOut)))
                }
                4 -> { //港股通
                    SegmentTabs.setTabs(tabLayout!!, arrayOf(getString(R.string.buy), getString(R.string.sellLot)))
                }
                6 -> { //科创板AH
                    SegmentTabs.populateTabs(
                        tabLayout,
                        arrayOf(getString(R.string.kcbAhBuy), getString(R.string.kcbAhSell)),
                        resources.getDimensionPixelSize(R.dimen.dp_15))
                }
                else -> {
                }
            }
            // The tab is selected before the listener is attached, so this first selection does
            // not reach onTabSelected; onResume adds the first fragment instead.
            tabLayout!!.getTabAt(bsFlag)?.select()
            tabLayout!!.addOnTabSelectedListener(this)
        }

        findViewById<View>(R.id.backBtn).setOnClickListener(backListener)
    }

    private var currentFragment: TradeOrderFragment<*>? = null
    override fun onResume() {
        super.onResume()
        // No fragment is created until login has started, and later resumes skip creation because
        // currentFragment is already set.
        if (!loginStarted) return

        if (currentFragment == null) {
            val current = createCurrentFragment()
            currentFragment = current
            // Arguments are not null because createCurrentFragment sets a Bundle on every fragment
            // it builds.
            val args = current!!.arguments!!
            // The funcArg extras are merged first, so the fixed keys written below replace any
            // entries with the same name from it.
            var param = intent.getBundleExtra("funcArg")
            if (param != null) {
                args.putAll(param)
            }
            args.putSerializable("loginType", loginType)
            args.putString("StockCode", intent.getStringExtra("StockCode"))
            args.putString("Exchid", intent.getStringExtra("Exchid"))
            args.putString("Market", intent.getStringExtra("Market"))
            args.putString("SecuId", intent.getStringExtra("SecuId"))
            args.putString("netaddr", intent.getStringExtra("netaddr"))
            // This add uses the asynchronous commit, while tab switches use commitNow.
            supportFragmentManager.beginTransaction().add(R.id.orderFrame, current).commit()
        }
    }

    //买卖切换时缓存已创建的页面
    private var buyFragment: TradeOrderFragment<*>? = null
    private var sellFragment: TradeOrderFragment<*>? = null
    /**
     * For side 0 or 1 this returns the cached fragment, or builds one with a loginType argument
     * and caches it on first use. Any other side gets a new fractional-sell fragment every time.
     * It returns null when the order type has no fragment for that side.
     */
    private fun createCurrentFragment(): TradeOrderFragment<*>? {
        when (bsFlag) {
            0 -> {
                if (null != buyFragment) {
                    return buyFragment
                }
                createBuyFragment()?.let { current ->
                    val args = Bundle()
                    args.putSerializable("loginType", loginType)
                    current.arguments = args
                    buyFragment = current
                    return buyFragment
                }
            }
            1 -> {
                if (null != sellFragment) {
                    return sellFragment
                }
                createSellFragment()?.let { current ->
                    val args = Bundle()
                    args.putSerializable("loginType", loginType)
                    current.arguments = args
                    sellFragment = current
                    return sellFragment
                }
            }
            else -> {
                //港股通卖零股
                return HkscSellFractionFragment().apply { arguments = Bundle().apply { putSerializable("loginType", loginType) } }
            }
        }
        return null
    }

    /**
     * Buy-side fragment for each order type; this is also the first tab's fragment, for example
     * the transfer-in fragment for type 3.
     */
    private fun createBuyFragment(): TradeOrderFragment<*>? {
        return when (orderType) {
            0 -> TradeBuyFragment()
            1 -> CollateralBuyFragment()
            2 -> CreditBuyFragment()
            3 -> CollateralTransferInFragment()
            4 -> HkscBuyFragment()
            5 -> ShareTransferBuyFragment()
            6 -> KcbAhBuyFragment()
            else -> null
        }
    }

    /**
     * Sell-side fragment for each order type, matching the second tab's label set in onCreate.
     */
    private fun createSellFragment(): TradeOrderFragment<*>? {
        return when (orderType) {
            0 -> TradeSellFragment()
            1 -> CollateralSellFragment()
            2 -> CreditSellFragment()
            3 -> CollateralTransferOutFragment()
            4 -> HkscSellLotFragment()
            5 -> ShareTransferSellFragment()
            6 -> KcbAhSellFragment()
            else -> null
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    /**
     * The tab position becomes the side. A fragment that was added earlier and then hidden is
     * shown again. A fragment built just now is not hidden, so it is added. For example, buy →
     * sell adds the sell fragment, and sell → buy shows the hidden buy fragment. commitNow applies
     * the swap before currentFragment is updated.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        bsFlag = tab.position
        val tradeOrderFragment = createCurrentFragment()
        tradeOrderFragment?.let {
            if (it.isHidden) {
                supportFragmentManager.beginTransaction().hide(currentFragment!!).show(it).commitNow()
            } else {
                supportFragmentManager.beginTransaction().hide(currentFragment!!).add(R.id.orderFrame, it).commitNow()
            }
        }
        // The fragment now on screen becomes the target of later stock selections in
        // onActivityResult.
        currentFragment = tradeOrderFragment
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing drops everything the superclass wrote into the bundle, so only BsFlag survives,
        // and onCreate reads it back.
        outState.clear()
        outState.putInt("BsFlag", bsFlag)
    }

    override fun goToShareholderSettings() {
        TradeNavigator.gotoHkscDefaultAccountSetting(this, loginType)
    }

    /**
     * The selector depends on the order type, and for types 2 and 3 also on the side. For example,
     * type 3 with bsFlag 1 opens the holdings selector with "credit", while with bsFlag 0 it opens
     * the transferable-holdings selector.
     */
    override fun onStockPickRequested() {
        when (orderType) {
            0 -> TradeNavigator.gotoHoldingStockSelect(this, loginType, "common")
            1 -> TradeNavigator.gotoHoldingStockSelect(this, loginType, "credit")
            2 -> {
                if (bsFlag == 0) {
                    TradeNavigator.gotoCreditTargetSelector(this)
                } else {
                    TradeNavigator.gotoRQTargetSelector(this)
                }
            }
            3 -> {
                if (bsFlag == 0) {
                    TradeNavigator.gotoTransferableHoldingStockSelect(this, loginType)
                } else {
                    TradeNavigator.gotoHoldingStockSelect(this, loginType, "credit")
                }
            }
            4 -> TradeNavigator.gotoHkscHoldingStockSelect(this, loginType)
            5 -> TradeNavigator.gotoShareTransferSelect(this, loginType)
            6 -> TradeNavigator.gotoHoldingStockSelect(this, loginType, "kcb")
        }
    }

    /**
     * Request 5 returns a StockPosition, 6 a stock code with its exchange, and 150 share-transfer
     * data. For each: cancel does nothing, OK forwards the pick to the current fragment, result
     * code 1 is passed to this screen's caller before finishing, and any other code just finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            5 -> {
                when (resultCode) {
                    Activity.RESULT_CANCELED -> return
                    Activity.RESULT_OK -> {
                        val position = data!!.getParcelableExtra<StockPosition>("Position")
                        currentFragment?.applyStockSelection(position)
                    }
                    1 -> {
                        setResult(resultCode)
                        finish()
                    }
                    else -> finish()
                }
            }
            6 -> {
                when (resultCode) {
                    Activity.RESULT_CANCELED -> return
                    Activity.RESULT_OK -> {
                        val stockCode = data!!.getStringExtra("StockCode")
                        val exchid = data.getStringExtra("Exchid")
                        currentFragment?.setStock(stockCode, exchid)
                    }
                    1 -> {
                        setResult(resultCode)
                        finish()
                    }
                    else -> finish()
                }
            }
            150 -> {
                when (resultCode) {
                    Activity.RESULT_CANCELED -> return
                    Activity.RESULT_OK -> {
                        // Only a current fragment that implements ShareTransferSelectListener
                        // receives this data; otherwise it is ignored.
                        val orderParam = data!!.getParcelableExtra<ShareTransferData>("orderparam")
                        (currentFragment as? ShareTransferSelectListener)?.onItemSelected(orderParam)
                    }
                    1 -> {
                        setResult(resultCode)
                        finish()
                    }
                    else -> finish()
                }
            }
        }
    }

    /**
     * A finished entrust closes the order screen.
     */
    override fun onEntrustDone() {
        finish()
    }
}
