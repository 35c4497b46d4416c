/*
 * Shows the ads held by AdsModel in a banner pager with a circle indicator. The fragment advances
 * the pager every 8 seconds while it is resumed. It observes AdsModel from onViewCreated to
 * onDestroyView, and each notification reloads the adapter. onAttach must create the listener
 * before onViewCreated builds the adapter with it. onResume and onPause start and stop the pending
 * scroll.
 */
package cn.com.ralvilix.ads

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import cn.com.ralvilix.BaseFragment
import cn.com.ralvilix.ads.model.AdsModel
import cn.com.ralvilix.home.R
import cn.com.ralvilix.uac.Secured
import cn.com.ralvilix.widget.WrapAllContentHeightViewPager
import com.viewpagerindicator.CirclePageIndicator
import java.util.Observable
import java.util.Observer

@Secured(enabled = false)
class AdsFragment : BaseFragment(), ViewPager.OnPageChangeListener, Observer {

    private lateinit var mListener: AdsListener
    private lateinit var adapter: AdPagerAdapter
    // Moves the banner to the next ad, wrapping around after the last one
    private val autoScrollTask = Runnable {
        // The view is looked up when the task runs because the task may fire after the view has
        // gone, in which case nothing happens.
        val viewPager = view?.findViewById<WrapAllContentHeightViewPager>(R.id.viewPager)
        if (viewPager != null) {
            val nextItem = viewPager.currentItem + 1
            // With 3 ads on page 2, nextItem is 3, which is not below the count, so the pager
            // wraps to 0.
            viewPager.currentItem = if (nextItem >= adapter.count) 0 else nextItem
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = AdsListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ads_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This depends on mListener, which onAttach has already set.
        adapter = AdPagerAdapter(mListener)
        requireView().findViewById<WrapAllContentHeightViewPager>(R.id.viewPager).also {
            it.adapter = adapter
            it.addOnPageChangeListener(this)
        }

        requireView().findViewById<CirclePageIndicator>(R.id.pageIndicator).also {
            it.setViewPager(requireView().findViewById(R.id.viewPager))
        }

        // The view registers and then refreshes at once, so ads already in the model appear
        // without waiting for a notification.
        AdsModel.addObserver(this)
        updateAds()
    }

    override fun onStart() {
        super.onStart()
        // AdsModel is asked to load on every start, and the view refreshes through update() when
        // the model notifies its observers.
        AdsModel.loadAds(context!!)
    }

    override fun onResume() {
        super.onResume()
        scheduleAutoScroll()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<WrapAllContentHeightViewPager>(R.id.viewPager)
            .removeCallbacks(autoScrollTask)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Deregistering here stops updateAds from running without a view, because requireView
        // would throw in that state.
        AdsModel.deleteObserver(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Each page change, manual or automatic, restarts the countdown, and this is how
        // auto-scroll repeats. With one ad the page never changes, so it never fires again.
        scheduleAutoScroll()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    private fun scheduleAutoScroll() {
        // Updates that arrive while the fragment is paused post nothing.
        if (isResumed) {
            requireView().findViewById<WrapAllContentHeightViewPager>(R.id.viewPager).also {
                // Clearing the queued task first keeps at most one pending scroll.
                it.removeCallbacks(autoScrollTask)
                it.postDelayed(
                    autoScrollTask, 8_000
                )
            }
        }
    }

    override fun update(o: Observable, arg: Any?) {
        updateAds()
    }

    private fun updateAds() {
        AdsModel
            .displayableAds
            .also {
                // An empty result leaves the previous ads and indicator as they were.
                if (it.isEmpty())
                    return
                // Dots appear only for two or more ads. INVISIBLE still keeps the indicator's
                // space in the layout.
                if (it.size > 1) {
                    requireView().findViewById<CirclePageIndicator>(R.id.pageIndicator).also { pi ->
                        pi.visibility = View.VISIBLE
                    }
                } else {
                    requireView().findViewById<CirclePageIndicator>(R.id.pageIndicator).also { pi ->
                        pi.visibility = View.INVISIBLE
                    }
                }
                adapter.setAds(it)
                scheduleAutoScroll()
            }
    }

    companion object
}
