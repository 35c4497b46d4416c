/*
 * Shows the trading user's personal page and switches it between a logged-in view and a login or
 * unlock prompt. The lifecycle builds the pieces in order: onAttach creates the action handler,
 * onCreate restores the login type and creates the TradeLoginAction, the view methods bind each
 * entry to a MineActionHandler code, and onResume checks the login state again. The three
 * LoginStateListener callbacks share loginType and re-init the presenter with it. They either
 * insert the TradeStatusView prompt over a hidden customer area, or remove it and show the
 * customer number.
 */
package cn.com.ralvilix.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.MenuCallback
import cn.com.ralvilix.MenuClickListener
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.bulletin.MessageManager
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.config.UtidStore
import cn.com.ralvilix.trade.TradeLoginAction
import cn.com.ralvilix.trade.LoginStateChecker
import cn.com.ralvilix.trade.widget.TradeStatusView
import cn.com.ralvilix.util.TextViewUtils
import cn.com.ralvilix.util.TradeTextUtils
import cn.com.ralvilix.widget.ThrottledClickListener
import com.ralvilix.tradestatus.TradeStatusMonitor
import java.io.Serializable

class MineFragment : Fragment(), LoginStateChecker.LoginStateListener {

    private var mainListener: MenuCallback? = null
    /**
     * Null until saved state or a login callback supplies it; it is kept across recreation and
     * passed to every presenter init.
     */
    private var loginType: LoginType? = null
    private var tradePresenter: TradeLoginAction? = null
    private lateinit var mineActionHandler: MineActionHandler

    private var customerRootView: ViewGroup? = null
    private var tradeStatusFrame: FrameLayout? = null
    private var tradeStatusView: TradeStatusView? = null
    private lateinit var badgeView: TextView
    private lateinit var mCurCustNo: TextView

    /**
     * Registered only between onResume and onPause; on a new message it reads the unread count
     * again for the badge and forwards position 3 to the host.
     */
    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action ?: return) {
                "cn.com.ralvilix.MESSAGE_RECEIVED_ACTION" -> {
                    TextViewUtils.showBadge(badgeView, MessageManager.countUnread())
                    mainListener!!.onPositionClick(3)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement MenuCallback fails the cast here, and the exception
            // is rethrown with the host named in its message.
            mainListener = context as MenuCallback?
        } catch (ex: ClassCastException) {
            throw ClassCastException("$context must implement MainFunctionListener")
        }
        // Created here so the handler reads an attached fragment's activity and context.
        mineActionHandler = MineActionHandler(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the value written by onSaveInstanceState under the same key; a missing
            // entry leaves loginType null.
            val lt = savedInstanceState.getSerializable("mTradeLoginType")
            if (lt != null) loginType = lt as LoginType
        }
        tradePresenter = TradeLoginAction()
        // The presenter exists before onCreateView, so the status view listeners created there can
        // call it; the host must be a BaseActivity, which also receives the presenter as an
        // activity-result listener.
        tradePresenter?.init(activity, loginType)
        (activity as BaseActivity).addActivityResultListener(tradePresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val contentView = inflater.inflate(R.layout.trade_mine_fragment, container, false)

        customerRootView = contentView.findViewById(R.id.customerRootView)

        tradeStatusFrame = contentView.findViewById(R.id.tradeStatusFrame)
        tradeStatusView = TradeStatusView(activity)
        tradeStatusView!!.setLoginLockBtnListener(object : ThrottledClickListener() {
            override fun dispatchClick(view: View) {
                tradePresenter?.onTradeLogin()
            }
        })
        tradeStatusView!!.setOpenAccountListener(object : ThrottledClickListener() {
            override fun dispatchClick(view: View) {
                mineActionHandler.dispatchAction(MineActionHandler.ACTION_OPEN_ACCOUNT)
            }
        })

        // Logging out clears stored accounts, shows the session-expired prompt for the current
        // login type and stops the timeout callback attached in onResume.
        contentView.findViewById<TextView>(R.id.quitBtn).setOnClickListener(object: ThrottledClickListener() {
            override fun dispatchClick(view: View) {
                AccountManager.clearAll()
                onSessionExpired(loginType)
                TradeStatusMonitor.detachCallback()
            }
        })

        mCurCustNo = contentView.findViewById(R.id.custNo)
        val title = contentView.findViewById<TextView>(R.id.title)
        val settingBtn = contentView.findViewById<View>(R.id.settings)
        val messageLayout = contentView.findViewById<View>(R.id.message)
        badgeView = messageLayout.findViewById(R.id.badge)
        title.text = "我的"

        messageLayout.setOnClickListener(MenuClickListener(mainListener!!, 2))
        bindAction(settingBtn, MineActionHandler.ACTION_SETTING)

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each entry click is routed through MineActionHandler.dispatchAction with its own code.
        bindAction(
            requireView().findViewById(R.id.myAssets),
            MineActionHandler.ACTION_MY_ASSETS
        )
        bindAction(
            requireView().findViewById(R.id.myPortrait),
            MineActionHandler.ACTION_MY_PORTRAIT
        )
        bindAction(
            requireView().findViewById(R.id.myTalent),
            MineActionHandler.ACTION_MY_TALENT
        )
        bindAction(
            requireView().findViewById(R.id.myLevel2),
            MineActionHandler.ACTION_MY_LEVEL2
        )
        bindAction(
            requireView().findViewById(R.id.ics),
            MineActionHandler.ACTION_MY_ICS
        )
        bindAction(
            requireView().findViewById(R.id.scan),
            MineActionHandler.ACTION_SCAN
        )
        bindAction(
            requireView().findViewById(R.id.service),
            MineActionHandler.ACTION_SERVICE
        )
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(context!!).registerReceiver(
            messageReceiver,
            IntentFilter("cn.com.ralvilix.MESSAGE_RECEIVED_ACTION")
        )
        // The badge is refreshed on every resume because broadcasts sent while paused are not
        // received.
        TextViewUtils.showBadge(badgeView, MessageManager.countUnread())

        // The checker gets this fragment as its listener. A timeout callback is attached only when
        // checkLoginState returns true, and a timeout then switches the page to the blocked state
        // with the current login type.
        val loginStateChecker = LoginStateChecker(this)
        if (loginStateChecker.checkLoginState()) {
            TradeStatusMonitor.attachCallback(object : TradeStatusMonitor.TimeoutCallback {
                override fun onTimeout() {
                    onAccountBlocked(loginType)
                }
            })
        }

        // The ICS entry is shown only when the stored permission matches the current utid
        val utid = PrefStore.getPreferences("ics").getString("permission", null)
        // A missing stored value hides the entry, even if getUtid also returns null.
        val icsPerm = utid != null && utid == UtidStore.getUtid()

        val icsLayout = requireView().findViewById<LinearLayout>(R.id.ics)
        icsLayout.visibility = if (icsPerm) View.VISIBLE else View.GONE
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume, so the receiver and the timeout callback stay active only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(messageReceiver)
        TradeStatusMonitor.detachCallback()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks the host to refresh, then unregisters the presenter that onCreate registered.
        mainListener!!.refresh()
        (activity as BaseActivity).removeActivityResultListener(tradePresenter)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("mTradeLoginType", loginType as Serializable?)
    }

    /**
     * Shows the unlock prompt with status code 1 and hides the customer area; INVISIBLE keeps its
     * layout space, unlike GONE.
     */
    override fun onAccountBlocked(loginType: LoginType?) {
        this.loginType = loginType
        tradePresenter?.init(activity, this.loginType)
        refreshStatusView()
        tradeStatusView!!.updateStatus(
            1,
            getString(R.string.newstockUnlockTip),
            getString(R.string.newstockUnlockBtn),
            true
        )
        customerRootView!!.visibility = View.INVISIBLE
    }

    /**
     * LOGIN_TYPE_COMMON selects the regular login texts, and any other type, including null,
     * selects the smt texts; the prompt uses status code 0.
     */
    override fun onSessionExpired(loginType: LoginType?) {
        this.loginType = loginType
        tradePresenter?.init(activity, this.loginType)
        refreshStatusView()
        tradeStatusView!!.updateStatus(
            0,
            getString(if (loginType == LoginType.LOGIN_TYPE_COMMON) R.string.tradeMainLoginTip else R.string.smtTradeMainLoginTip),
            getString(if (loginType == LoginType.LOGIN_TYPE_COMMON) R.string.tradeMainLoginBtn else R.string.smtTradeMainLoginBtn),
            true
        )
        customerRootView!!.visibility = View.INVISIBLE
    }

    override fun onLoginSuccess(loginType: LoginType) {
        this.loginType = loginType
        tradePresenter?.init(activity, this.loginType)
        // Removing the prompt does nothing when it is not in the frame; then this login type's
        // customer id is shown through maskIfEnabled and the customer area becomes visible.
        tradeStatusFrame!!.removeView(tradeStatusView)
        val accountInfo = AccountManager.getAccountInfo(loginType)
        mCurCustNo.text = TradeTextUtils.maskIfEnabled(accountInfo.custId)
        customerRootView!!.visibility = View.VISIBLE
    }

    private fun refreshStatusView() {
        // Does nothing before onCreateView has created both views.
        if (tradeStatusFrame != null && tradeStatusView != null) {
            // The view is detached first because addView fails for a child that already has a
            // parent, which happens on a second blocked or expired callback.
            tradeStatusFrame!!.removeView(tradeStatusView)
            // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the frame's
            // unconstrained height without the prompt; the prompt then gets that exact height at
            // full width, so a frame measuring 320 px yields a prompt 320 px tall.
            tradeStatusFrame!!.measure(0, 0)
            val height = tradeStatusFrame!!.measuredHeight
            val tempParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
            tradeStatusView!!.layoutParams = tempParams
            tradeStatusFrame!!.addView(tradeStatusView)
        }
    }

    /**
     * Attaches a ThrottledClickListener that sends actionType to the handler created in onAttach.
     */
    private fun bindAction(view: View, actionType: Int) {
        view.setOnClickListener(object : ThrottledClickListener() {
            override fun dispatchClick(view: View) {
                mineActionHandler.dispatchAction(actionType)
            }
        })
    }
}
