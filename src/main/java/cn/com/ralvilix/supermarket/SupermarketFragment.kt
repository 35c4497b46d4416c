/*
 * Hosts the wealth-management home screen. It wires the message badge, the multi-account button,
 * the search bar, the shortcut panel, ads, and the hot-product and fund entries, and it embeds a
 * SupermarketHotShortFragment in the container. The host activity must implement MenuCallback,
 * which is checked in onAttach and later used for message navigation. Between onResume and onPause
 * the fragment holds a local broadcast receiver that refreshes the unread badge. When the account
 * manager has a trade page, it also holds a TradeStatusMonitor timeout callback that refreshes the
 * child fragment and closes the account dialog. View clicks land in onClick and shortcut names in
 * accept, which route to ProductRouter, TradeAccountListDialog or HomeButtonRouter.
 */
package cn.com.ralvilix.supermarket

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.com.ralvilix.FirstPageItem
import cn.com.ralvilix.MenuCallback
import cn.com.ralvilix.MenuClickListener
import cn.com.ralvilix.infoview.InfoViewLauncher
import cn.com.ralvilix.infoview.TitleTextLink
import cn.com.ralvilix.infoview.TitleTextLinkActivity
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.bulletin.MessageManager
import cn.com.ralvilix.model.settings.AppSettings
import cn.com.ralvilix.supermarket.widget.SupermarketAdsView
import cn.com.ralvilix.trade.TradeAccountListDialog
import cn.com.ralvilix.util.TextViewUtils
import cn.com.ralvilix.widget.InfoMsgViewStatic
import cn.com.ralvilix.widget.SearchBar
import cn.com.ralvilix.widget.ShortcutPanel
import cn.com.ralvilix.widget.StringCallback
import cn.com.ralvilix.widget.ThrottledClickListener
import cn.com.ralvilix.widget.firstnews.HomeFirstNews

import com.ralvilix.tradestatus.LoginStateChecker
import com.ralvilix.tradestatus.TradeStatusLauncher
import com.ralvilix.tradestatus.TradeStatusMonitor

class SupermarketFragment : Fragment(), View.OnClickListener, StringCallback {
    /**
     * Built in onAttach and handed to the ads view in onViewCreated, so taps on ads and news items
     * are routed through it.
     */
    private var firstNewsListener: HomeFirstNews.OnNewsClickListener? = null
    private var mainFunctionListener: MenuCallback? = null
    private var badgeView: TextView? = null
    /**
     * Eight entries shown in the shortcut panel in this order; the titles and icons are derived
     * from this array, and its size sets the length of the flag array.
     */
    private val shortcutItems = arrayOf(
        FirstPageItem.OPEN_FUND,
        FirstPageItem.CURRENT_WMP,
        FirstPageItem.FIXED_TERM_WMP,
        FirstPageItem.HI_END_WMP,
        FirstPageItem.WM_FINANCING,
        FirstPageItem.PRECIOUS_METAL,
        FirstPageItem.WM_TRADING_RECORD,
        FirstPageItem.MY_WEALTH
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement MenuCallback; any other host fails here with a RuntimeException,
        // before the later unwraps of mainFunctionListener.
        if (context is MenuCallback) {
            mainFunctionListener = context
        } else {
            throw RuntimeException("$context must implement MainFunctionListener")
        }
        this.firstNewsListener = HomeFirstNews.OnNewsClickListener { item ->
            val contextHolder = FragmentContextHolder(this)
            // The context is read at tap time; if the fragment is no longer attached it is null,
            // and the tap is ignored.
            contextHolder.context?.let {
                // A null or empty type opens TitleTextLinkActivity directly with TITLE and LINK
                // extras; any other type goes to InfoViewLauncher together with the item's
                // content.
                if(null == item.type || item.type.isEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("TITLE", item.barTitle)
                    bundle.putString("LINK", item.url)
                    val intent = Intent(it, TitleTextLinkActivity::class.java)
                    intent.putExtras(bundle)
                    // With CLEAR_TOP, if the link activity is already running in the task, the
                    // activities above it are closed instead of another instance being stacked.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    it.startActivity(intent)
                } else {
                    val textLink = TitleTextLink()
                    textLink.content = item.content
                    textLink.link = item.url
                    textLink.title = item.barTitle
                    textLink.type = item.type
                    InfoViewLauncher.openLink(it, textLink)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.supermarket_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.message)
            .setOnClickListener(MenuClickListener(mainFunctionListener!!, 2))
        // The badge is looked up inside the message view, as that view's child R.id.badge.
        badgeView = view.findViewById<View>(R.id.message).findViewById(R.id.badge)
        // Clicks on multiAccount and search pass through ThrottledClickListener before reaching
        // onClick; the other clickable views call onClick directly.
        view.findViewById<TextView>(R.id.multiAccount).setOnClickListener(ThrottledClickListener(this))
        view.findViewById<SearchBar>(R.id.search).setOnClickListener(ThrottledClickListener(this))
        view.findViewById<ShortcutPanel>(R.id.shortcutPanel).setOnClickShortCutItemListener(this)
        // The flags array holds one false entry per shortcut item (8 here), matching the title and
        // icon arrays by index.
        view.findViewById<ShortcutPanel>(R.id.shortcutPanel).setItems(FirstPageItem.titlesOf(shortcutItems),
            FirstPageItem.iconsOf(shortcutItems),
            BooleanArray(shortcutItems.size))
        // The fortune bubble starts hidden each time the view is created; accept hides it again
        // for FUND_MANAGE.
        view.findViewById<ImageView>(R.id.fortuneBubble).visibility = View.GONE
        view.findViewById<SupermarketAdsView>(R.id.ads).setHomeFirstNewsListener(firstNewsListener)
        view.findViewById<RelativeLayout>(R.id.hotProduct).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.stockFundBigData).setOnClickListener(this)
        view.findViewById<InfoMsgViewStatic>(R.id.tip).setInfoKey("financial_homepage_bottom")
        // On recreation the child fragment manager restores the previous child into the container,
        // so adding only when the container is empty avoids a second copy.
        if (null == childFragmentManager.findFragmentById(R.id.container)) {
            val fragment = SupermarketHotShortFragment.newInstance()
            childFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        }
    }

    /**
     * The same tag is used when showing the account dialog and when the timeout callback looks the
     * dialog up to dismiss it.
     */
    private val accountListTag = "accountlist"

    /**
     * Runs the child's onResume again so its resume work repeats; it is called on trade timeout
     * and on account-dialog events, and it does nothing when the container is empty.
     */
    fun refreshChildFragment() {
        val childFragment = childFragmentManager.findFragmentById(R.id.container)
        if(null != childFragment) {
            childFragment.onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so badge updates arrive only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(messageReceiver, IntentFilter("cn.com.ralvilix.MESSAGE_RECEIVED_ACTION"))
        // Recounting on every resume covers any messages broadcast while the fragment was paused.
        TextViewUtils.showBadge(badgeView, MessageManager.countUnread())
        val loginType = AppSettings.getLoginType()
        // INVISIBLE rather than GONE keeps the multi-account button's layout space when it is
        // hidden.
        if(LoginStateChecker.shouldUnlock(loginType)) {
            requireView().findViewById<TextView>(R.id.multiAccount).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.multiAccount).visibility = View.INVISIBLE
        }
        requireView().findViewById<SupermarketAdsView>(R.id.ads).refresh()
        // The timeout callback is attached only when the account manager has a page for the
        // current login type, and it is detached in onPause.
        if(AccountManager.hasPage(getTradeLoginType())) {
            TradeStatusMonitor.attachCallback(object :TradeStatusMonitor.TimeoutCallback{
                override fun onTimeout() {
                    refreshChildFragment()
                    requireView().findViewById<TextView>(R.id.multiAccount).visibility = View.INVISIBLE
                    // The dialog is found by accountListTag because onClick showed it on
                    // childFragmentManager under that tag.
                    val childFragment = childFragmentManager.findFragmentByTag(accountListTag)
                    if(null != childFragment && childFragment is TradeAccountListDialog) {
                        childFragment.dismiss()
                    }
                }
            })
        }
    }

    override fun onPause() {
        super.onPause()
        // Detached here so trade timeouts no longer reach this fragment once it is paused.
        TradeStatusMonitor.detachCallback()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(messageReceiver)
    }

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A null action returns at once; only the message-received action registered in
            // onResume is handled.
            when (intent.action ?: return) {
                "cn.com.ralvilix.MESSAGE_RECEIVED_ACTION" -> {
                    TextViewUtils.showBadge(badgeView, MessageManager.countUnread())
                    // After the badge is refreshed, the host callback receives position 3.
                    mainFunctionListener!!.onPositionClick(3)
                }
            }
        }
    }

    /**
     * Observes the dialog's add-account event and launches the trade login for the current login
     * type from the host activity.
     */
    private class TradeLoginObserver(private val fragment: SupermarketFragment) : Observer<Any?> {
        override fun onChanged(o: Any?) {
            val loginParam = ""
            TradeStatusLauncher.launch(fragment.activity, getTradeLoginType(), loginParam)
        }
    }

    /**
     * This observer and ChildFragmentRefreshOnDismissObserver both only refresh the child
     * fragment; they are attached to different dialog events.
     */
    private class ChildFragmentRefreshObserver(private val fragment: SupermarketFragment) : Observer<Any?> {
        override fun onChanged(o: Any?) {
            fragment.refreshChildFragment()
        }
    }

    private class ChildFragmentRefreshOnDismissObserver(private val fragment: SupermarketFragment)
        : Observer<Any?> {
        override fun onChanged(o: Any?) {
            fragment.refreshChildFragment()
        }
    }

    override fun onClick(view: View) {
        // Each branch compares the clicked view against a fresh lookup by id; a view that matches
        // none of them is ignored.
        if (view == requireView().findViewById<SearchBar>(R.id.search)) {
            ProductRouter.openSearch(FragmentContextHolder(this).context, 3)
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.hotProduct)) {
            ProductRouter.openHotProducts(FragmentContextHolder(this).context)
        } else if (view == requireView()
                .findViewById<View>(R.id.stockFundBigData)
        ) {
            ProductRouter.openFundHomePage(FragmentContextHolder(this).context, "理财首页")
        } else if (view == requireView().findViewById<View>(R.id.multiAccount)) {
            // The dialog is shown on childFragmentManager under accountListTag so that the trade
            // timeout callback can find and dismiss it.
            val accountListDialog =TradeAccountListDialog.showDialog(childFragmentManager, accountListTag, true, true, "理财首页多账户")
            // The observers use this fragment as their lifecycle owner, so they stop with it; each
            // click registers a new set on the new dialog's events.
            accountListDialog.addAccountEvent.observe(this, TradeLoginObserver(this))
            accountListDialog.accountChangedEvent.observe(this, ChildFragmentRefreshObserver(this))
            accountListDialog.accountEmptyEvent.observe(this, ChildFragmentRefreshOnDismissObserver(this))
        }
    }

    /**
     * Called by the shortcut panel with the tapped item's title; every name is forwarded to
     * HomeButtonRouter.
     */
    override fun accept(itemName: String) {
        // Tapping the FUND_MANAGE item hides the bubble and stores the click through
        // FortuneBubbleStore.
        if (itemName == FirstPageItem.FUND_MANAGE.title) {
            requireView().findViewById<ImageView>(R.id.fortuneBubble).visibility = View.GONE
            FortuneBubbleStore.markBubbleClicked()
        }
        HomeButtonRouter.dispatchButton(itemName, activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Reads the login type from AppSettings on every call, so onResume and TradeLoginObserver
         * see the current value.
         */
        fun getTradeLoginType(): LoginType {
            return AppSettings.getLoginType()
        }
    }
}
