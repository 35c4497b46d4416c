/*
 * Builds the main trading screen and keeps it in step with the account's login state. onCreate
 * reads the login type from the arguments, falling back to the common type, and wires an
 * AccountSummaryPresenter whose LiveData fill the fund summary and show or hide the fortune-star
 * menu entry. Each onResume switches the status card by the common login type's page state,
 * rebuilds the menu only when the menu kind changes, and sends the fund, account-modify and
 * fortune-star requests for the current page. Account-modify results arrive in onQueryResult,
 * which may raise a confirm dialog; confirm codes 1 and 2 come back through onConfirm into the
 * menu click handler.
 */
package cn.com.ralvilix.trade

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.click.setSafeClickListener
import cn.com.ralvilix.fortune.fortunestar.data.MenuResultHandler
import cn.com.ralvilix.fortune.network.RequestSender
import cn.com.ralvilix.interactive.ConfirmDialogFragment
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.ipo.SubscriptionNoticeQuery
import cn.com.ralvilix.model.trade.data.AccountModify
import cn.com.ralvilix.model.trade.data.FundQueryRequest
import cn.com.ralvilix.trade.widget.TradeMainFuncItem
import cn.com.ralvilix.trade.widget.TradeMenuNewStock
import cn.com.ralvilix.uac.reportEvent
import cn.com.ralvilix.widget.AutoResizeTextView
import cn.com.ralvilix.widget.MessagePresenter
import cn.com.ralvilix.widget.PrimaryButton
import cn.com.ralvilix.widget.ThirdNoTextColorButton
import cn.com.ralvilix.widget.ThrottledClickListener
import com.viewpagerindicator.CirclePageIndicator

class TradeMainFragment : Fragment(), ConfirmDialogFragment.ConfirmCallback, OnQueryResultListener {
    companion object {
    }

    /**
     * Serves both confirm dialogs; the codes passed to showConfirmDialog (1 for logout, 2 for
     * account modify) are the ones onConfirm receives.
     */
    private val dialogManager = Interactives.forFragment(this)
    private lateinit var dialogHelper: MessagePresenter
    private lateinit var presenter : AccountSummaryPresenter
    private var tradeLoginType: LoginType? = null
    /**
     * Records which menu set is built: 0 before the first onResume, 1 for mainMenuItems, 2 for
     * wealthMenuItems. onResume compares against it so the list is rebuilt only when the kind
     * changes.
     */
    private var menuCount: Int = 0
    /**
     * These references point at views built in onResume, so async results (new-stock hint,
     * menuInfo) can update them without a rebuild; they stay null until the menu exists.
     */
    private var newStockMenu : TradeMenuNewStock? = null
    private var fortuneItem : TradeMainFuncItem? = null
    private var fortuneDivider : View?= null
    /**
     * Caches the styled phrase so a TradeMenuNewStock built after the notice query returns still
     * receives it.
     */
    private var newStockHint : CharSequence? = null

    private val stockNumModel = SubscriptionNoticeQuery(TwoStringCallback(::onQueryStockNumSuc))
    /**
     * Set in onPause and cleared in onResume; onQueryResult discards results while it is true.
     */
    private var paused = false
    private lateinit var listener: TradeMenuClickHandler
    private var fundHelper: NormalTradeAccountList? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created first because every button, menu item and onConfirm routes through it.
        listener = TradeMenuClickHandler(this)
        (activity as BaseActivity).addActivityResultListener(activityListener)
        val arg = arguments?.getSerializable("tradeType")

        // Any non-null argument is cast to LoginType; a missing one leaves the field null, and the
        // fallback below makes the !! on the presenter line non-throwing.
        arg?.run {
            tradeLoginType = arg as LoginType
        }
        if (null == tradeLoginType)
            tradeLoginType = LoginType.LOGIN_TYPE_COMMON

        presenter = AccountSummaryPresenter(this, tradeLoginType!!)
        // On an error the summary is redrawn with a null fund list. These observers use
        // requireView(); LiveData delivers only once this owner is started, which is after
        // onViewCreated.
        presenter.errorMessage.observe(this, Observer<String> {
            val statusSummaryView = requireView().findViewById<TradeAccountStatusSummary>(R.id.tradeStatusAccountSummary)
            val page = AccountManager.getPage(tradeLoginType)
            statusSummaryView.updateFunds(null, page)
        })
        presenter.fundList.observe(this, Observer { fundList ->
            val page = AccountManager.getPage(tradeLoginType)
            val statusSummaryView = requireView().findViewById<TradeAccountStatusSummary>(R.id.tradeStatusAccountSummary)
            statusSummaryView.updateFunds(fundList, page)
        })
        // Before the menu is built, both fortune fields are null, so these safe calls do nothing.
        presenter.menuInfo.observe(this, Observer<Pair<String, String>?> { info ->
            if (null == info) {
                fortuneDivider?.visibility = View.GONE
                fortuneItem?.visibility = View.GONE
                return@Observer
            }
            fortuneDivider?.visibility = View.VISIBLE
            fortuneItem?.run {
                name = info.first
                hint = info.second
                visibility = View.VISIBLE
            }
        })
        dialogHelper = MessagePresenter(dialogManager)
        fundHelper = NormalTradeAccountList()
        activityListener.init(activity, tradeLoginType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.trade_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusSummaryView = view.findViewById<TradeAccountStatusSummary>(R.id.tradeStatusAccountSummary)

        statusSummaryView.setLoginLockBtnListener(object : ThrottledClickListener() {
            override fun dispatchClick(v: View) {
                activityListener.onTradeLogin()
            }
        })
        statusSummaryView.setOpenAccountListener(object : ThrottledClickListener() {
            override fun dispatchClick(v: View) {
                listener.onMenuClick("clickOpenAccount", null)
            }
        })
        // A tapped fund opens the account list for that fund id under the current login type.
        statusSummaryView.setOnFundClickAction { fundId: String ->
            fundHelper?.showAccountList(this@TradeMainFragment, tradeLoginType, fundId)
        }
        statusSummaryView.onClickHintListener = object : FundPagerAdapter.PageListener {

        }

        view.findViewById<TextView>(R.id.buyBtn).run {
            this.setSafeClickListener {
                listener.onMenuClick("clickBuy", null)
            }
        }
        view.findViewById<TextView>(R.id.sellBtn).run {
            this.setSafeClickListener {
                listener.onMenuClick("clickSell", null)
            }
        }
        // This button sends the "clickCancel" action to the click handler.
        view.findViewById<TextView>(R.id.queryBtn).run {
            this.setSafeClickListener {
                listener.onMenuClick("clickCancel", null)
            }
        }

        view.findViewById<ThirdNoTextColorButton>(R.id.logoutTradeBtn).run {
            this.setSafeClickListener {
                showLogoutConfirm()
            }
        }
        view.findViewById<LinearLayout>(R.id.tipBack).run {
            this.setSafeClickListener {
                listener.onMenuClick("clickModifyAccount", null)
            }
        }

        // Always queries with the common login type, whatever tradeLoginType is; the result
        // arrives in onQueryStockNumSuc.
        stockNumModel.queryNotice(LoginType.LOGIN_TYPE_COMMON)
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // The layout follows the common login type's state even when this fragment was opened with
        // another type. A state outside 1 to 4 matches no branch and leaves the views as they
        // were.
        val status = AccountManager.getPageState(LoginType.LOGIN_TYPE_COMMON)
        when(status) {
            1, 2 -> {//未登录
                val statusSummaryView = requireView().findViewById<TradeAccountStatusSummary>(R.id.tradeStatusAccountSummary)
                statusSummaryView.findViewById<AutoResizeTextView>(R.id.tradeStatusTip).run {
                    text = statusSummaryView.context.getString(R.string.tradeMainLoginTip)
                }
                statusSummaryView.findViewById<PrimaryButton>(R.id.tradeLoginButton).run {
                    text = statusSummaryView.context.getString(R.string.tradeMainLoginBtn)
                }
                statusSummaryView.findViewById<AutoResizeTextView>(R.id.openAccount).run {
                    visibility = View.VISIBLE
                }
                statusSummaryView.findViewById<ViewPager>(R.id.fundViewPager).run {
                    visibility = View.GONE
                }
                statusSummaryView.findViewById<CirclePageIndicator>(R.id.pageIndicator).run {
                    visibility = View.GONE
                }
                statusSummaryView.findViewById<CardView>(R.id.tradeStatusView).run {
                    visibility = View.VISIBLE
                }

                requireView().findViewById<LinearLayout>(R.id.tipBack).run {
                    visibility = View.GONE
                }
                requireView().findViewById<ThirdNoTextColorButton>(R.id.logoutTradeBtn).run {
                    visibility = View.GONE
                }
                reportEvent("spHomePage_PageView", mapOf(
                        "pageName" to "普通交易首页",
                        "loginStatus" to "未登录"
                ))
            }
            3 -> {//锁屏
                // Any ConfirmDialogFragment still held, such as the logout or modify-account
                // confirm, is dismissed before the unlock prompt is shown.
                val fragmentManager = fragmentManager!!
                for (frag in fragmentManager.fragments) {
                    if(frag is ConfirmDialogFragment) frag.dismiss()
                }
                val statusSummaryView = requireView().findViewById<TradeAccountStatusSummary>(R.id.tradeStatusAccountSummary)
                statusSummaryView.findViewById<AutoResizeTextView>(R.id.tradeStatusTip).run {
                    text = statusSummaryView.context.getString(R.string.newstockUnlockTip)
                }
                statusSummaryView.findViewById<PrimaryButton>(R.id.tradeLoginButton).run {
                    text = statusSummaryView.context.getString(R.string.newstockUnlockBtn)
                }
                statusSummaryView.findViewById<AutoResizeTextView>(R.id.openAccount).run {
                    // INVISIBLE here, unlike GONE, keeps the open-account view's space in the
                    // card.
                    visibility = View.INVISIBLE
                }
                statusSummaryView.findViewById<ViewPager>(R.id.fundViewPager).run {
                    visibility = View.GONE
                }
                statusSummaryView.findViewById<CirclePageIndicator>(R.id.pageIndicator).run {
                    visibility = View.GONE
                }
                statusSummaryView.findViewById<CardView>(R.id.tradeStatusView).run {
                    visibility = View.VISIBLE
                }

                requireView().findViewById<LinearLayout>(R.id.tipBack).run {
                    visibility = View.GONE
                }
                reportEvent("spHomePage_PageView", mapOf(
                        "pageName" to "普通交易首页",
                        "loginStatus" to "锁屏"
                ))
            }
            // The account type falls back to a generic label when there is no default fund, and
            // the account number is then null.
            4 -> {//已登录
                val statusSummaryView = requireView().findViewById<TradeAccountStatusSummary>(R.id.tradeStatusAccountSummary)
                statusSummaryView.findViewById<ViewPager>(R.id.fundViewPager).run {
                    visibility = View.VISIBLE
                }
                statusSummaryView.findViewById<CirclePageIndicator>(R.id.pageIndicator).run {
                    visibility = View.VISIBLE
                }
                statusSummaryView.findViewById<CardView>(R.id.tradeStatusView).run {
                    visibility = View.GONE
                }

                requireView().findViewById<ThirdNoTextColorButton>(R.id.logoutTradeBtn).run {
                    visibility =  View.VISIBLE
                }
                val page = AccountManager.getPage(tradeLoginType)
                val cvb = page.defaultFund
                reportEvent("spHomePage_PageView", mapOf(
                        "pageName" to "普通交易首页",
                        "loginStatus" to "登录",
                        "accountType" to (if (cvb != null) cvb.kindLabel else "账户"),
                        "accountNo" to cvb?.fundAccount
                ))
            }
        }
        // The menu kind is 2 when the default fund is a rich account and 1 otherwise. Example: the
        // first resume has menuCount 0, so the main list is built and menuCount becomes 1; if the
        // default fund later becomes a rich account, 2 differs from 1 and the wealth list replaces
        // it.
        var menuToCreate = 1
        val page = AccountManager.getPage(tradeLoginType)
        val defaultFund = page?.defaultFund
        val menuList = if (defaultFund != null && defaultFund.isRichAccount) {
            menuToCreate = 2
            TradeMenuConfig.wealthMenuItems
        } else {
            TradeMenuConfig.mainMenuItems
        }

        if (menuCount != menuToCreate) {//只有类型变化时，批量添加所有菜单项
            menuCount = menuToCreate
            val menuLayout = requireView().findViewById<LinearLayout>(R.id.menuLinearLayout)
            menuLayout.removeAllViews()
            // Holds the separator to add before the next real item. An empty-action entry adds no
            // view, only a pending bar; otherwise a thin line precedes every item except the first
            // unless a bar is already pending. Example: [A, "", B, C] lays out as A, bar, B, line,
            // C.
            var divider : View?= null
            menuList.forEachIndexed { index, item ->
                var itemView : View
                if (item.action.isEmpty()) {
                    divider = layoutInflater.inflate(R.layout.trade_menu_divider_bar, menuLayout, false)
                    return@forEachIndexed
                } else {
                    if (null == divider && index > 0) {
                        divider = layoutInflater.inflate(R.layout.trade_menu_divider_line, menuLayout, false)
                    }
                    // The new-stock item takes the cached hint if the notice query has already
                    // returned, and is kept so a later result can reach it.
                    if (item.action == "clickNewStock") {
                        itemView = TradeMenuNewStock(context!!).apply {
                            this@TradeMainFragment.newStockHint?.let { newStockHint = it }
                        }
                        newStockMenu = itemView
                    } else if(item.action == "clickFortuneStar") {
                        itemView = TradeMainFuncItem(context!!)
                        fortuneDivider = divider?.apply { visibility = View.GONE }
                        fortuneItem = itemView.apply { visibility = View.GONE }
                    } else {
                        itemView = TradeMainFuncItem(context!!).apply {
                            name = item.name
                            hint = item.subtitle
                        }
                    }
                }
                divider?.let {
                    menuLayout.addView(it)
                }
                menuLayout.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The page is looked up at click time, so a click uses the account state current
                // then, not the state at build time.
                itemView.setSafeClickListener {
                    listener.onMenuClick(item.action, AccountManager.getPage(tradeLoginType))
                }
                // Reset so the next item decides its own separator.
                divider = null
            }
        } else {//类型未变时，只隐藏财富星菜单项及其分隔线
            fortuneDivider?.visibility = View.GONE
            fortuneItem?.visibility = View.GONE
        }

        // No request is sent when there is no page for the presenter's login type. Fund summary
        // and account-modify queries run only in state 4; the fortune-star menu request runs
        // whenever a page exists, with fixed function numbers followed by the handler entity's
        // comUrl.
        AccountManager.findPage(presenter.loginType)?.run {
            if (AccountManager.getPageState(LoginType.LOGIN_TYPE_COMMON) == 4) {
                val cb = presenter.orderListener
                FundQueryRequest(cb).queryFundSummary(this)
                presenter.accountModel.modifyAccount(this)
            }
            val handler = MenuResultHandler(this, presenter.netCb, presenter.messageCb, presenter.updater)
            val parmStr = "tc_mfuncno=2000&tc_sfuncno=16&${handler.entity.comUrl}"
            RequestSender.send("FortuneStarMenu", parmStr, handler)
        }

        // The tip bar is hidden on every resume and reappears only when onQueryResult receives
        // non-empty tips.
        val tipBack = requireView().findViewById<LinearLayout>(R.id.tipBack)
        tipBack.visibility =  View.GONE
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as BaseActivity).removeActivityResultListener(activityListener)
    }

    /**
     * Initialized during construction, before onCreate uses it, even though it is declared below
     * that method.
     */
    private val activityListener = TradeLoginAction()

    /**
     * After logout confirmation the root view is scrolled back to the top; the cast requires the
     * root to be a ScrollView.
     */
    override fun onConfirm(code: Int) {
        when (code) {
            1 -> {//确认退出交易
                listener.onMenuClick("onTradeLogout", null)
                (view as ScrollView).smoothScrollTo(0, 0)
            }
            2 -> {//去规范账户信息
                listener.onMenuClick("clickModifyAccount", null)
            }
        }
    }

    override fun onCancel(code: Int) {
    }

    /**
     * The tip bar shows whenever tips is non-empty and keeps listTips as its tag. The dialog needs
     * both title and content and appears only when AccountSummaryPresenter.markFirstLoad() returns
     * true. Example: tips "x" with a null title shows the bar but no dialog.
     */
    override fun onQueryResult(tips: String?, tile: String?, content: String?, listTips: ArrayList<AccountModify.TipsInfo>?) {
        if (paused) return

        val msgTips = tips
        val tipBack = requireView().findViewById<LinearLayout>(R.id.tipBack)
        if (TextUtils.isEmpty(msgTips)) {
            tipBack.visibility = View.GONE
        } else {
            tipBack.visibility = View.VISIBLE
            tipBack.tag = listTips
            val tipView = requireView().findViewById<TextView>(R.id.tipText)
            tipView.text = msgTips
        }

        if (TextUtils.isEmpty(tile) || TextUtils.isEmpty(content)) {
            return
        }

        if (AccountSummaryPresenter.markFirstLoad()) {
            dialogManager!!.showConfirmDialog(tile, content!!, "去规范", "知道了", 2)
        }
    }

    /**
     * A message-only confirm with code 1; the null title and button labels are left to
     * showConfirmDialog's handling.
     */
    private fun showLogoutConfirm() = dialogManager!!.showConfirmDialog(null, "您是否要退出交易?", null, null, 1)

    private fun onQueryStockNumSuc(phrase: String?, hintNum: String?) {
        // Returns early when the activity is gone or finishing, because the span size comes from
        // resources, or when either string is null.
        if (activity == null || activity!!.isFinishing || phrase == null || hintNum == null) {
            return
        }

        val newPhrase = SpannableStringBuilder(phrase)
        val pos = phrase.indexOf(hintNum)
        // A number found anywhere, index 0 included, is enlarged. No match (-1) leaves the
        // phrase plain. For phrase "New 3 today" and hintNum "3", pos is 4
        // and the span covers [4, 5).
        if (pos >= 0)
            newPhrase.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.global_textsize_number_secondary)),
                    pos,
                    pos + hintNum.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // Stored first so a new-stock item built later picks it up, then pushed to the existing
        // item if there is one.
        newStockHint = newPhrase
        newStockMenu?.newStockHint = newStockHint
    }
}
