/*
 * Adds floor fragments one at a time into the scroll view's first child as the user nears its
 * bottom, and marks each floor visible or hidden by how it overlaps the viewport. Layout and
 * scroll callbacks both call loadNextFloor, but only while the owner is resumed. Each added floor
 * causes a new layout pass, so floors keep being added until the content reaches 1.2 screen
 * heights past the scroll position or the factory runs out. lastFloorIndex is saved through
 * onSaveInstanceState and read back from the constructor bundle.
 */
package cn.com.ralvilix.hq.util

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.uac.reportException

/** 滚动添加fragment 的辅助类
 * @param owner 生命周期持有者
 * @param fragmentManager fragment 管理器
 * @param scrollView 外层滚动布局
 * @param fragmentFactory fragment 工厂类，负责返回创建好的楼层 fragment
 * @param bundle 用于恢复当前楼层位置
 */
class ScrollAddFragmentHelper(
    private val owner: LifecycleOwner,
    private val fragmentManager: FragmentManager,
    private val scrollView: NestedScrollView,
    private val fragmentFactory: FloorFactory,
    bundle: Bundle?
) : ViewTreeObserver.OnGlobalLayoutListener, NestedScrollView.OnScrollChangeListener, LifecycleEventObserver {

    /** 当前添加到哪儿层 */
    private var lastFloorIndex: Int = -1

    /** Fragment外部是否可见 */
    var mUserVisibleHint = true

    /**
     * First child of the scroll view; floors are added into it by its id, and its bottom decides
     * whether another floor is needed.
     */
    private val contentView: View

    init {
        scrollView.setOnScrollChangeListener(this)
        contentView = scrollView.getChildAt(0)
        if (owner.lifecycle.currentState == Lifecycle.State.RESUMED) {
            contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
        }
        owner.lifecycle.addObserver(this)
        bundle?.let {
            lastFloorIndex = it.getInt("lastFloorIdx")
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // addObserver replays ON_RESUME when the owner is already resumed, so removing
                // first keeps the listener registered only once.
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
            }
            Lifecycle.Event.ON_PAUSE -> {
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            else -> {
            }
        }
    }

    override fun onGlobalLayout() {
        if (owner.lifecycle.currentState == Lifecycle.State.RESUMED)
            loadNextFloor()
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (owner.lifecycle.currentState == Lifecycle.State.RESUMED) {
            loadNextFloor()
            updateVisibleFloors()
        }
    }

    private fun loadNextFloor() {
        // Every index up to the factory count has already been tried.
        if (lastFloorIndex == fragmentFactory.getFragmentCount())
            return
        // Example: scrollY 300 and height 1000 give 1500, so a content bottom of 1400 loads
        // another floor and a bottom of 1600 does not.
        val preloadCheck = scrollView.scrollY + (scrollView.height * 1.2f).toInt()
        val contentViewCheckH = contentView.bottom
        if (contentViewCheckH < 0)
            return
        if (preloadCheck >= contentViewCheckH) {
            // Skips indices for which the factory returns null, reporting each one, and adds at
            // most one floor per call; if all the rest are null, the index ends equal to the
            // count.
            while (++lastFloorIndex < fragmentFactory.getFragmentCount()) {
                fragmentFactory.createFragment(lastFloorIndex)?.let {
                    attachFloor(it, lastFloorIndex)
                    return
                } ?: reportException("HomeFragment can't create fragment for $lastFloorIndex", null)
            }
        }
    }

    private fun attachFloor(fragment: Fragment, floorIndex: Int) {
        val args = fragment.arguments ?: Bundle().also { fragment.arguments = it }
        args.putString("Market", "HS")
        args.putInt("Floor", floorIndex)
        // commitNow adds the view synchronously, so the next layout pass already measures the new
        // floor.
        fragmentManager.beginTransaction()
            .add(contentView.id, fragment)
            .commitNow()
    }

    /** 更新楼层的可见性 */
    fun updateVisibleFloors() {
        // A floor counts as visible when its view overlaps the span from scrollY to scrollY plus
        // 1.2 heights and the host itself is marked visible.
        val visibleCheck = scrollView.scrollY + (scrollView.height * 1.2f)
        for (fragment in fragmentManager.fragments) {
            if (fragment !is BaseFloorFragment)
                continue
            val view = fragment.view ?: continue
            val fragmentVisible = view.bottom >= scrollView.scrollY &&
                    view.top <= visibleCheck && mUserVisibleHint
            if (fragment.userVisibleHint != fragmentVisible)
                fragment.userVisibleHint = fragmentVisible
        }
    }

    /** 保存楼层加载位置 */
    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("lastFloorIdx", lastFloorIndex)
    }

    /** fragment工厂类 */
    interface FloorFactory {
        /** 创建楼层 fragment */
        fun createFragment(floorIndex: Int): Fragment?

        /** fragment 数量 */
        fun getFragmentCount(): Int
    }
}
