/*
 * Builds the home screen: a toolbar that fades in over the ad area as the page scrolls, header
 * buttons for search, messages and customer service, a gift button tied to unread messages, and
 * module floors that load lazily. Module links come from HomeTemplate. Scrolling and global layout
 * call loadNextSubFragment, which adds the next floor the factory can build, with a divider just
 * before it, once the preload zone reaches the container's bottom. Scroll changes also set each
 * floor's userVisibleHint, and each layout pass keeps the dividers in step. The message receiver
 * is registered in onResume and removed in onPause.
 */
package cn.com.ralvilix.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.com.ralvilix.MenuCallback
import cn.com.ralvilix.MessageRouter
import cn.com.ralvilix.ads.AdsFragment
import cn.com.ralvilix.ads.model.AdsModel
import cn.com.ralvilix.home.data.HomeTemplate
import cn.com.ralvilix.home.data.ModuleLink
import cn.com.ralvilix.home.data.SearchConfig
import cn.com.ralvilix.model.bulletin.MessageManager
import cn.com.ralvilix.navigation.openOnlineService
import cn.com.ralvilix.search.SearchLauncher
import cn.com.ralvilix.uac.reportException
import cn.com.ralvilix.util.TextViewUtils
import cn.com.ralvilix.widget.FullImageFloatingActionButton
import cn.com.ralvilix.widget.ThrottledClickListener

class HomeFragment : Fragment(), NestedScrollView.OnScrollChangeListener, SwipeRefreshLayout.OnRefreshListener {

    private val homeData = HomeTemplate()

    private lateinit var adsView: View
    private lateinit var statementView: View
    private val searchHintViewModel = SearchHintViewModel()
    private lateinit var searchView: TextView
    /**
     * Filled when the fragment is constructed, calling loadModules first if modules is null. It
     * requires modules to be non-null afterwards, or construction throws.
     */
    private val subFuncList: ArrayList<ModuleLink> = homeData.let {
        if (it.modules == null) {
            it.loadModules()
        }
        it.modules!!
    }
    private lateinit var listener: MenuCallback
    /**
     * Index of the last module link tried. Starting at -1 makes the first increment reach 0. Once
     * it equals subFuncList.size, every link has been tried and loading stops.
     */
    private var lastFuncIdx = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement MenuCallback, because the message receiver later calls
        // listener.onPositionClick(3).
        listener = context as? MenuCallback
                ?: throw ClassCastException(context.toString() +
                        " must implement MainFunctionListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        // The background is mutated before its alpha is changed, so other users of the same
        // drawable are not affected. Alpha 0 starts the toolbar fully transparent over the ads.
        val drawable = toolbar.background.mutate()
        drawable.alpha = 0

        adsView = view.findViewById<View>(R.id.ads)

        statementView = view.findViewById<View>(R.id.statementFragment)
        val statementDivider = requireView().findViewById<View>(R.id.statementDivider)
        statementDivider.visibility = statementView.visibility

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(this)

        // This listener drives both syncDividers and loadNextSubFragment, so floors keep loading
        // as added views change the container's height. It is removed in onDestroyView.
        requireView().findViewById<LinearLayout>(R.id.container).viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        searchView = view.findViewById<TextView>(R.id.stockCodeEt)
        searchView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
            // Uses the latest search config if the query has delivered one. Otherwise every
            // argument passed on is null.
            val config = searchHintViewModel.resultLive.value
            SearchLauncher.launchSearchActivity(
                    context,
                    config?.pattern,
                    config?.type,
                    config?.searchable,
                    config?.display)
            HomeClickTracker.reportClick("1", "head", "head", "1", "搜索", "1", "1", "1", "搜索")
        }))

        searchHintViewModel.startQuery()
        // Only non-empty display text replaces the hint, so an empty or null result keeps the
        // layout's own text.
        searchHintViewModel.resultLive.observe(this, androidx.lifecycle.Observer {
            val hint = (it as SearchConfig?)?.display
            if (hint != null && hint.isNotEmpty()) {
                searchView.text = hint
            }
        })

        requireView().findViewById<View>(R.id.message).setOnClickListener(ThrottledClickListener(View.OnClickListener {
            context?.let {
                MessageRouter.openMessageCenter(it)
            }
            HomeClickTracker.reportClick("1", "head", "head", "2", "消息", "1", "1", "2", "消息中心")
        }))

        requireView().findViewById<ImageView>(R.id.customerService).setOnClickListener(ThrottledClickListener(View.OnClickListener {
            context?.let {
                it.openOnlineService()
            }
            HomeClickTracker.reportClick("1", "head", "head", "3", "客服", "1", "1", "3", "在线客服")
        }))

        requireView().findViewById<FullImageFloatingActionButton>(R.id.gift).setOnClickListener(ThrottledClickListener(View.OnClickListener {
            MessageRouter.openMessageCenterTab(context!!)
        }))
        requireView().findViewById<ImageView>(R.id.closeGift).setOnClickListener(ThrottledClickListener(View.OnClickListener {
            dismissGift()
        }))
    }

    override fun onResume() {
        super.onResume()
        // The receiver is live only while the fragment is resumed. Reading the unread count here
        // covers messages that arrived while it was paused.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context!!).registerReceiver(messageReceiver, IntentFilter("cn.com.ralvilix.MESSAGE_RECEIVED_ACTION"))
        val label = requireView().findViewById<TextView>(R.id.badge)
        TextViewUtils.showBadge(label, MessageManager.countUnread())
        updateGiftVisibility()
    }

    override fun onPause() {
        super.onPause()
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context!!).unregisterReceiver(messageReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<LinearLayout>(R.id.container).viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    override fun onRefresh() {
        // Reloads the ads with true, then calls refresh on every floor that is a
        // BaseHomeSubFragment.
        val adsFragment = childFragmentManager.findFragmentById(R.id.ads) as AdsFragment
        AdsModel.loadAds(adsFragment.context!!, true)
        for (fragment in childFragmentManager.fragments) {
            if (fragment is BaseHomeSubFragment) {
                fragment.refresh()
            }
        }
        // The spinner is cleared after 300 ms whether or not loading has finished. The view is
        // looked up again because it may be gone by then.
        view?.postDelayed({
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.let {
                it.isRefreshing = false
            }
        }, 300)
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val adsHeight = adsView.height
        val toolbarHeight = requireView().findViewById<Toolbar>(R.id.toolbar).height
        if (scrollY > 0) {
            val distanceShowToolbar = (adsHeight - toolbarHeight).toFloat()
            // Worked example: ads 600 px and toolbar 100 px give a distance of 500. At scrollY 250
            // the alpha is 1 - 0.5 = 0.5, which is 127. From scrollY 500 on, max clamps to 0, so
            // the alpha is 1 and the background is fully opaque (255).
            val alpha = 1.0f - Math.max((distanceShowToolbar - scrollY) / distanceShowToolbar, 0.0f)
            requireView().findViewById<Toolbar>(R.id.toolbar).background.alpha = (255 * alpha).toInt()
        } else {
            requireView().findViewById<Toolbar>(R.id.toolbar).background.alpha = 0
        }
        if (isResumed) {
            loadNextSubFragment()
            val factor = 1.2f
            // Preload zone bottom: scrollY plus 1.2 view heights. For example, scrollY 1000 with
            // height 2000 gives 3400.
            val preloadValue = requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollY + requireView().findViewById<NestedScrollView>(R.id.scrollView).height * factor
            for (fragment in childFragmentManager.fragments) {
                if (fragment is BaseHomeSubFragment) {
                    fragment.view?.let { c ->
                        val idx = requireView().findViewById<LinearLayout>(R.id.container).indexOfChild(c)
                        // The child just before a floor is the divider that addSubFragment
                        // inserted for it.
                        val parent = requireView().findViewById<LinearLayout>(R.id.container).getChildAt(idx - 1)
                        // A floor counts as visible when its bottom is not above the scroll top
                        // and its divider's top lies within the preload zone.
                        val visible = if (c.bottom >= requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollY) parent.top <= preloadValue else false
                        // Assigned only on a change, so the setter runs only on transitions.
                        if (fragment.userVisibleHint != visible) {
                            fragment.userVisibleHint = visible
                        }
                    }
                }
            }
        }
    }

    // Adds the next sub fragment once the preload area reaches the end of the container.
    private fun loadNextSubFragment() {
        if (lastFuncIdx == subFuncList.size) return
        // A pixel offset despite its name, using the same 1.2-height preload zone as
        // onScrollChange.
        val visibleIdx = requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollY + (requireView().findViewById<NestedScrollView>(R.id.scrollView).height * 1.2f).toInt()
        val containerHeight = requireView().findViewById<LinearLayout>(R.id.container).bottom
        if (containerHeight < 0) return
        if (visibleIdx >= containerHeight) {
            // Skips links the factory cannot build, reporting each one, and adds at most one
            // fragment per call; later layout passes add the rest. Example: for links [A, X, B]
            // where X cannot be built, the first call adds A at index 0, and the next call reports
            // X and adds B at index 2.
            while (true) {
                lastFuncIdx++
                if (lastFuncIdx >= subFuncList.size) break
                val link = subFuncList[lastFuncIdx]
                val fragment = HomeFragmentFactory.createFragment(link.type)
                if (fragment != null) {
                    addSubFragment(fragment, link)
                    return
                }
                reportException("HomeFragment can't create fragment for ${link.type}", null)
            }
        }
    }

    private fun addSubFragment(fragment: Fragment, link: ModuleLink) {
        // Inflated with the container as parent only for layout params, and not attached yet.
        val divider = layoutInflater.inflate(
                R.layout.home_divider_bar,
                requireView().findViewById<LinearLayout?>(R.id.container),
                false)
        divider.visibility = View.GONE

        val args = Bundle()
        args.putString("prop", link.linkUrl)
        val templateId = homeData.getModuleId().toString()
        // Zone id is the module index plus 101. For example, the first module (index 0) gets
        // "101".
        val zoneId = (lastFuncIdx + 101).toString()
        val floorInfo = StringTriple(templateId, zoneId, link.type)
        args.putParcelable("floorInfo", floorInfo)
        fragment.arguments = args
        // commitNow attaches the fragment's view at once, so indexOfChild below can find it.
        childFragmentManager.beginTransaction()
                .add(R.id.container, fragment, link.type)
                .commitNow()
        // The fragment's view goes after the previous floor's, so the divider is put just before
        // it, where index-1 lookups find it. It stays hidden until the fragment's visibility is known.
        val container = requireView().findViewById<LinearLayout>(R.id.container)
        container.addView(divider, container.indexOfChild(fragment.view))
        // The divider copies the floor's visibility, or stays GONE if the floor has no view.
        divider.visibility = fragment.view?.visibility ?: View.GONE
    }

    private fun updateGiftVisibility() {
        // Shown together with its close button only while MessageManager.hasUnreadZxhdMessage
        // reports true.
        if (MessageManager.hasUnreadZxhdMessage()) {
            requireView().findViewById<ImageView>(R.id.closeGift).visibility = View.VISIBLE
            requireView().findViewById<FullImageFloatingActionButton>(R.id.gift).show()
        } else {
            requireView().findViewById<ImageView>(R.id.closeGift).visibility = View.GONE
            requireView().findViewById<FullImageFloatingActionButton>(R.id.gift).hide()
        }
    }

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "cn.com.ralvilix.MESSAGE_RECEIVED_ACTION" -> {
                    val label = requireView().findViewById<TextView>(R.id.badge)
                    TextViewUtils.showBadge(label, MessageManager.countUnread())
                    // On each received message this also calls the host's onPositionClick(3),
                    // after the badge count is updated.
                    listener.onPositionClick(3)
                    updateGiftVisibility()
                }
            }
        }
    }

    private fun dismissGift() {
        requireView().findViewById<ImageView>(R.id.closeGift).visibility = View.GONE
        requireView().findViewById<FullImageFloatingActionButton>(R.id.gift).hide()
        // Marks the flagged messages read and recounts the badge. Gift visibility is next
        // reevaluated by updateGiftVisibility on resume or on the next broadcast.
        MessageManager.markFlaggedAsRead()
        val label = requireView().findViewById<TextView>(R.id.badge)
        TextViewUtils.showBadge(label, MessageManager.countUnread())
    }

    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layout passes while not resumed neither sync dividers nor load floors.
            if (isResumed) {
                syncDividers()
                loadNextSubFragment()
            }
        }
    }

    // Each sub fragment's divider follows its visibility and hides while the sub fragment has no height.
    private fun syncDividers() {
        val statementDivider = requireView().findViewById<View>(R.id.statementDivider)
        // The statement divider is resynced on every layout pass, not only in onViewCreated.
        statementDivider.visibility = statementView.visibility
        for (fragment in childFragmentManager.fragments) {
            val subFragment = fragment as? BaseHomeSubFragment
            subFragment?.view?.let {
                val container = requireView().findViewById<LinearLayout>(R.id.container)
                // If the floor view is not in the container, the index is out of range and
                // getChildAt gives null, which the safe calls below allow for.
                val divider = container.getChildAt(container.indexOfChild(it) - 1)
                if (it.height == 0) {
                    divider?.visibility = View.GONE
                } else {
                    divider?.visibility = it.visibility
                }
            }
        }
    }

}
