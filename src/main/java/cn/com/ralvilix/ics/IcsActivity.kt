/*
 * Shows a stock's floor page: TemplateViewModel loads a template whose funcList names the floors,
 * and floors are appended to the container one fragment at a time. The ready observer, every
 * scroll change and a global layout listener attached while resumed all call loadNextFloor, so the
 * layout pass after one floor is added triggers the check for the next. Scrolling also switches
 * each floor fragment's user-visible hint on or off. A non-null error message hides the content
 * and offers a retry that reloads the template.
 */
package cn.com.ralvilix.ics

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.hq.StockDetailListActivity
import cn.com.ralvilix.hq.detail.DetailPageType
import cn.com.ralvilix.hq.detail.news.OnNewsClickListener
import cn.com.ralvilix.ics.notice.ItemTag
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.model.hq.detail.AnnouncementItem
import cn.com.ralvilix.uac.reportException
import cn.com.ralvilix.util.setStatusBarTransparent

class IcsActivity : BaseActivity(), NestedScrollView.OnScrollChangeListener, OnNewsClickListener {
    /**
     * Index into funcList of the last floor handled. -1 means none yet, and a value above
     * funcList.size means the bottom tip is already added.
     */
    private var lastFloorIndex: Int = -1
    /**
     * Together with pendingLayout, this attaches the layout listener only in the foreground.
     * LiveData can deliver ready after onStart but before onResume, and in that case onResume
     * attaches the listener instead.
     */
    private var resumed = false
    private var pendingLayout = false
    private val viewModel: TemplateViewModel = TemplateViewModel()
    /**
     * Re-running loadNextFloor on each layout pass chains floors until the container reaches past
     * the viewport threshold.
     */
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            loadNextFloor()
        }
    }
    private val interactive = Interactives.forActivity(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Restored so that numbering and loading continue after recreation instead of
            // restarting at -1.
            lastFloorIndex = savedInstanceState.getInt("lastFuncIdx")
        }
        setStatusBarTransparent()
        setContentView(R.layout.ics_activity)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(this)
        viewModel.message.observe(this, ErrorObserver())
        viewModel.ready.observe(this, Observer<Boolean> {
            if (it != null) {
                // Tells onResume that the template is loaded and that the listener must be
                // attached.
                pendingLayout = true
                interactive.hideRetry()
                interactive.hideNoData()
                val scrollView = findViewById<NestedScrollView>(R.id.scrollView)
                scrollView.visibility = View.VISIBLE
                title = viewModel.stockItem.stockName
                val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
                toolbarTitle.text = title
                if (resumed) {
                    val container = findViewById<LinearLayout>(R.id.container)
                    container.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                    // Called once directly, because the listener fires only on a later layout
                    // pass.
                    loadNextFloor()
                }
            }
        })
        viewModel.loadTemplate()
        interactive.showNoDataText(findViewById<FrameLayout>(R.id.rootPage), null)
    }
    
    override fun onResume() {
        super.onResume()
        resumed = true
        if (pendingLayout) {
            val container = findViewById<LinearLayout>(R.id.container)
            container.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        val container = findViewById<LinearLayout>(R.id.container)
        // Detached so that layout passes while paused add no floors.
        container.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("lastFuncIdx", lastFloorIndex)
        super.onSaveInstanceState(outState)
    }

    inner class ErrorObserver : Observer<Any?> {
        override fun onChanged(any: Any?) {
            if(any != null) {
                interactive.hideRetry()
                // The message is cast to String?, and the retry button repeats the same load
                // sequence as onCreate.
                interactive.showError(any as String?)
                findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
                interactive.showRetry(findViewById<FrameLayout>(R.id.rootPage), null, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        interactive.hideNoData()
                        viewModel.loadTemplate()
                        interactive.showNoDataText(findViewById<FrameLayout>(R.id.rootPage), null)
                    }
                })
            }
        }
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        loadNextFloor()
        // Floors within 1.2 screen heights of the viewport count as visible
        val bottom = findViewById<NestedScrollView>(R.id.scrollView).scrollY + findViewById<NestedScrollView>(R.id.scrollView).height * 1.2f
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is BaseIcsFragment) {
                val fragmentView = fragment.getView()
                if (fragmentView != null) {
                    // Example: scrollY 500 and height 1000 give a window from 500 to 1700. A floor
                    // spanning 1600 to 2400 counts as visible; one starting at 1800 does not.
                    val isVisible = fragmentView.bottom >= findViewById<NestedScrollView>(R.id.scrollView).scrollY && fragmentView.top <= bottom
                    // The hint is set only when it changes, so unchanged floors get no call.
                    if (fragment.getUserVisibleHint() != isVisible) {
                        fragment.setUserVisibleHint(isVisible)
                    }
                }
            }
        }
    }

    // Adds the next floor once the scrolled area reaches the bottom of the container;
    // after the last floor a bottom tip is appended.
    private fun loadNextFloor() {
        // This is reached only after the loop below runs past the last entry. The tip is added
        // once and the index is pushed beyond size, so later calls return at the next check. With
        // three entries, index 3 adds the tip and becomes 4.
        if (lastFloorIndex == viewModel.funcList.size) {
            val itemTag = ItemTag()
            itemTag.type = "bottomTip"
            addFloor(IcsMainTipFloor(), itemTag)
            lastFloorIndex++
        }
        if (lastFloorIndex > viewModel.funcList.size) {
            return
        }
        val scrollView = findViewById<NestedScrollView>(R.id.scrollView)
        // Example: scrollY 0 and height 1000 give an offset of 1200. A container bottom of 800
        // loads another floor; a bottom of 1500 does not.
        val offset = scrollView.scrollY + (scrollView.height * 1.2f).toInt()
        val bottom = findViewById<LinearLayout>(R.id.container).bottom
        // A negative bottom is treated as not yet laid out, and nothing loads.
        if (bottom < 0) {
            return
        }
        if (offset >= bottom) {
            // Steps past types the factory cannot build, reporting each one, until one floor is
            // added or the list runs out. Running out adds no tip here; the next call adds it.
            do {
                lastFloorIndex++
                if (lastFloorIndex >= viewModel.funcList.size) {
                    return
                }
                val funcTag = viewModel.funcList[lastFloorIndex] as ItemTag
                val funcType = funcTag.type
                val floor = FloorFragmentFactory.createFragment(funcType) ?: run {
                    reportException("IcsActivity can't create fragment for " + funcTag.type, null)
                    null
                }
                if(floor != null) {
                    addFloor(floor, funcTag)
                    break
                }
            } while (true)
        }
    }

    private fun addFloor(fragment: Fragment, tag: ItemTag) {
        // The floor number is the index plus 101: the first floor (index 0) is 101, and the tip
        // after three floors is 104.
        val floorInfo = FloorInfo(
            viewModel.templateId,
            (lastFloorIndex + 101).toString(),
            tag.type)
        val args = Bundle()
        args.putString("prop", tag.label)
        args.putParcelable("floorInfo", floorInfo)
        args.putParcelable("Specialist", viewModel.specialist)
        args.putParcelable("StockItem", viewModel.stockItem)
        fragment.arguments = args
        // commitNow attaches the fragment synchronously, and the following requestLayout calls
        // schedule the pass that fires layoutListener. The fragment tag is the floor type.
        supportFragmentManager.beginTransaction().add(R.id.container, fragment, tag.type).commitNow()
        val container = findViewById<LinearLayout>(R.id.container)
        container.parent.requestLayout()
        container.requestLayout()
    }

    override fun onNewsClick(pageType: DetailPageType, position: Int, list: ArrayList<AnnouncementItem>) {
        StockDetailListActivity.start(this, pageType, position, list)
    }
}
