/*
 * Shows a chip-distribution diagram for one stock and lets the user scrub through a list of dates
 * or play them back automatically. A subclass supplies the view model, and onCreate observes its
 * LiveData streams, so errors, tips, the diagram range, the date list and per-date data all update
 * the views. The date list sets up the seek bar and play button. A user drag or the 500 ms
 * playback ticker then sets `progress`, which refreshSelectedData turns into one date's data for
 * showData, a method subclasses extend. View lookups go through a per-view cache that is cleared
 * in onDestroyView.
 */
package cn.com.ralvilix.beacon.chip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import cn.com.ralvilix.beacon.BaseBeaconFragment
import cn.com.ralvilix.beacon.R
import cn.com.ralvilix.beacon.model.BeaconRequest
import cn.com.ralvilix.beacon.model.ChipDist
import cn.com.ralvilix.beacon.widget.StockPriceBar
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.interactive.InteractivePageHost
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.widget.InfoMsgViewStatic
import cn.com.ralvilix.widget.ProgressView

abstract class ChipDistFragment : BaseBeaconFragment(), SeekBar.OnSeekBarChangeListener {

    private lateinit var viewModel: ChipDistViewModel
    private lateinit var interactive: InteractivePageHost
    /**
     * Created lazily on first lookup and cleared with the view hierarchy, so views from an earlier
     * layout are never returned.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Returns the cached view, or looks it up in the current root view and caches it if found. It
     * returns null when the fragment has no view or the id is missing, and misses are not cached,
     * so a later call tries again.
     */
    fun findViewByIdCached(id: Int): View? {
        val cache = viewCache ?: hashMapOf<Int, View>().also { viewCache = it }
        return cache[id] ?: view?.findViewById<View>(id)?.also { cache[id] = it }
    }

    /**
     * Kept as one instance so that removeCallbacks cancels exactly the tick posted by
     * advanceProgress or onResume.
     */
    private val progressTicker = Runnable { advanceProgress() }
    private var playing = false
    private var progress = 0 // selected date index, advanced while playing

    /**
     * Called once from onCreate; every observer registered there uses the fragment as its
     * lifecycle owner.
     */
    abstract fun createViewModel(): ChipDistViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        interactive = Interactives.forFragment(this)
        viewModel = createViewModel()

        viewModel.errorLiveData.observe(this, Observer {
            if (it != null) interactive.showError(it)
        })

        viewModel.tipsLiveData.observe(this, Observer {
            // Null or empty tips hide the view entirely instead of leaving a blank line.
            if (it.isNullOrEmpty()) {
                val tips = findViewByIdCached(R.id.tips) as TextView
                tips.visibility = View.GONE
            } else {
                val tips = findViewByIdCached(R.id.tips) as TextView
                tips.visibility = View.VISIBLE
                tips.text = it
            }
        })

        viewModel.distRangeLiveData.observe(this, Observer {
            if (it != null) {
                val diagram = findViewByIdCached(R.id.chipDistDiagram) as ChipDistDiagramView
                diagram.range = it
            }
        })

        viewModel.dateListLiveData.observe(this, DatesObserver())

        viewModel.chipDistLiveData.observe(this, Observer {
            if (it != null) {
                showData(it)
            }
        })

        // A non-null update continues playback while `playing` is set, which covers togglePlay
        // having requested data instead of advancing. Otherwise it redraws the currently selected
        // date.
        viewModel.dateCountLiveData.observe(this, Observer {
            if (it != null) {
                if (playing) {
                    advanceProgress()
                } else {
                    refreshSelectedData()
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.chip_dist_trends_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // stkCode and exchangeId come from the base fragment and are read here, after the view
        // exists.
        val priceBar = findViewByIdCached(R.id.stockPriceBar) as StockPriceBar
        priceBar.setStock(stkCode, exchangeId)
        val seekBar = findViewByIdCached(R.id.seekBar) as SeekBar
        // Runs when either edge moved. Posting waits until layout finishes, so the thumb
        // bounds reflect the new width.
        seekBar.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (left != oldLeft || right != oldRight) {
                (findViewByIdCached(R.id.seekBar) as SeekBar).post(Runnable { positionDateLabel() })
            }
        }
        // The date marker and label stay hidden until DatesObserver receives a date list.
        val dateTrack = findViewByIdCached(R.id.chipDistSelectDateTrack) as ImageView
        dateTrack.visibility = View.INVISIBLE
        val dateLabel = findViewByIdCached(R.id.chipDistSelectDate) as TextView
        dateLabel.visibility = View.INVISIBLE
        val tipInfo = findViewByIdCached(R.id.tipInfo) as InfoMsgViewStatic
        tipInfo.setInfoKey("dtcj_cmfb_qs")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs after onCreate, so viewModel is already initialised when its fetcher is read.
        super.onActivityCreated(savedInstanceState)
        val fetcher = viewModel.tipsFetcher
        BeaconRequest(fetcher).send("1100", "63", mapOf("stkcode" to stkCode, "key" to fetcher.key))
    }

    override fun onResume() {
        super.onResume()
        // Prices are queried only while this page is the one the user sees.
        if (userVisibleHint) {
            val priceBar = findViewByIdCached(R.id.stockPriceBar) as StockPriceBar
            priceBar.startQuery()
        }
        // Restarts a playback that onPause interrupted. If no chip data exists yet, nothing is
        // posted and dateCountLiveData's observer resumes playback instead.
        if (playing && viewModel.hasChipData()) {
            view?.postDelayed(progressTicker, 500)
        }
    }

    /**
     * This can run before the view exists, so the lookups cast to nullable types and act only when
     * a price bar is found.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            val priceBar = findViewByIdCached(R.id.stockPriceBar) as StockPriceBar?
            priceBar?.startQuery()
        } else {
            val priceBar = findViewByIdCached(R.id.stockPriceBar) as StockPriceBar?
            priceBar?.stopQuery()
            if (playing) stopPlaying()
        }
    }

    /**
     * Cancels the pending tick but leaves `playing` set, so onResume can pick playback up again.
     */
    override fun onPause() {
        super.onPause()
        view?.removeCallbacks(progressTicker)
        val priceBar = findViewByIdCached(R.id.stockPriceBar) as StockPriceBar
        priceBar.stopQuery()
    }

    /**
     * Keeps `progress` unchanged, so the next play continues from the current date.
     */
    private fun stopPlaying() {
        playing = false
        val playButton = findViewByIdCached(R.id.chipDistPlay) as ImageView
        playButton.setImageResource(R.drawable.chip_dist_play)
        view?.removeCallbacks(progressTicker)
    }

    /**
     * One playback step moves the thumb to `progress`, shows that date, then schedules the next
     * step 500 ms later. With 3 dates (max 2), starting from 0, the steps show 0, 1 and 2, then
     * stop. Setting seekBar.progress here reaches onProgressChanged with fromUser false, which
     * only updates the label.
     */
    private fun advanceProgress() {
        val seekBar = findViewByIdCached(R.id.seekBar) as SeekBar
        seekBar.progress = progress
        refreshSelectedData()
        if (progress < (findViewByIdCached(R.id.seekBar) as SeekBar).max) {
            progress++
            view?.postDelayed(progressTicker, 500)
        } else {
            // Playback ends with `progress` equal to max, which togglePlay checks in order to
            // restart from 0.
            playing = false
            (findViewByIdCached(R.id.chipDistPlay) as ImageView).setImageResource(R.drawable.chip_dist_play)
        }
    }

    private fun refreshSelectedData() {
        // getOrNull turns an index outside the date list, such as one before any dates load, into
        // null, and showData renders null as an empty state.
        val chipDist = viewModel.dateList.getOrNull(progress)?.run {
            viewModel.getChipDist(this)
        }
        showData(chipDist)
    }

    /**
     * A null argument resets the earnings bar to 0 and blanks its text. Overrides call super first
     * and then fill or clear their own fields.
     */
    protected open fun showData(chipDist: ChipDist?) {
        if (chipDist != null) {
            val earningPercent = chipDist.earningPercent
            val earningProgress = findViewByIdCached(R.id.earningPercentProgress) as ProgressView
            earningProgress.setProgress(earningPercent)
            val earningValue = findViewByIdCached(R.id.earningPercentValue) as TextView
            // earningPercent is formatted as a fraction, so 0.1234 shows as "12.34%".
            earningValue.text = String.format("%.2f%%", earningPercent * 100)
        } else {
            val earningProgress = findViewByIdCached(R.id.earningPercentProgress) as ProgressView
            earningProgress.setProgress(0f)
            val earningValue = findViewByIdCached(R.id.earningPercentValue) as TextView
            earningValue.text = ""
        }
        val diagram = findViewByIdCached(R.id.chipDistDiagram) as ChipDistDiagramView
        diagram.data = chipDist
    }

    private fun positionDateLabel() {
        val margin = ThemeUtils.dpToPx(context!!, 12F).toInt()
        val seekBar = findViewByIdCached(R.id.seekBar) as SeekBar
        // Adds paddingLeft to the thumb drawable's left bound to get the x position used for both
        // the marker and the label.
        val thumbCenterX = seekBar.paddingLeft + seekBar.thumb.bounds.left

        val dateTrack = findViewByIdCached(R.id.chipDistSelectDateTrack) as ImageView
        val layoutParams = dateTrack.layoutParams as ConstraintLayout.LayoutParams
        // Subtracting half the marker's width centres the marker on that x.
        layoutParams.leftMargin = thumbCenterX - dateTrack.width / 2

        val dateLabel = findViewByIdCached(R.id.chipDistSelectDate) as TextView
        val layoutParams2 = dateLabel.layoutParams as ConstraintLayout.LayoutParams
        // For a 1000 px seek bar, a thumb x of 100, a 36 px margin and a 200 px label, rightMargin
        // is 1000 - max(136, 200) = 800. The label width decides the margin until thumb x plus the
        // margin exceeds it.
        layoutParams2.rightMargin = seekBar.width - Math.max(thumbCenterX + margin, dateLabel.width)
        dateTrack.requestLayout()
    }

    /**
     * This fires both for drags and for progress set in code (DatesObserver, advanceProgress), so
     * the label follows the thumb either way. Only user moves change the selection.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        positionDateLabel()
        val dateLabel = findViewByIdCached(R.id.chipDistSelectDate) as TextView
        dateLabel.text = viewModel.dateList.get(progress)
        if (fromUser) {
            if (playing) {
                stopPlaying()
            }
            // Copies the user's index into the field that refreshSelectedData and playback read.
            this.progress = progress
            if (viewModel.hasChipData()) {
                refreshSelectedData()
            } else {
                // Without chip data, the selection is only recorded here; the dateCountLiveData
                // observer redraws it once an update arrives.
                viewModel.requestChipDist(stkCode)
            }
        }
    }

    private fun togglePlay() {
        if (!playing) {
            playing = true
            val playButton = findViewByIdCached(R.id.chipDistPlay) as ImageView
            playButton.setImageResource(R.drawable.chip_dist_pause)
            val seekBar = findViewByIdCached(R.id.seekBar) as SeekBar
            // restart from the first date once the end has been reached
            if (progress == seekBar.max) {
                progress = 0
            }
            // If data is still missing it is requested and `playing` stays true, so the
            // dateCountLiveData observer starts advancing when data arrives.
            if (viewModel.hasChipData()) {
                advanceProgress()
            } else {
                viewModel.requestChipDist(stkCode)
            }
        } else {
            stopPlaying()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    /**
     * The play button and seek bar are wired up only once a non-null date list arrives.
     */
    private inner class DatesObserver : Observer<List<String>?> {
        override fun onChanged(data: List<String>?) {
            if (data != null) {
                val playButton = findViewByIdCached(R.id.chipDistPlay) as ImageView
                playButton.setOnClickListener {
                    togglePlay()
                }
                val lastDate = findViewByIdCached(R.id.chipDistLastDate) as TextView
                lastDate.text = data.last()
                val seekBar = findViewByIdCached(R.id.seekBar) as SeekBar
                // The listener is attached before max and progress are set, so those calls can
                // reach onProgressChanged and fill the date label.
                seekBar.setOnSeekBarChangeListener(this@ChipDistFragment)
                // The thumb spans indices 0 to size - 1. With 20 dates, max is 19, and the thumb
                // starts on the last, most recent entry.
                seekBar.setMax(data.size - 1)
                seekBar.progress = seekBar.max
                val dateTrack = findViewByIdCached(R.id.chipDistSelectDateTrack) as ImageView
                dateTrack.visibility = View.VISIBLE
                val dateLabel = findViewByIdCached(R.id.chipDistSelectDate) as TextView
                dateLabel.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Open so subclasses can drop extra cached state along with the view lookups.
     */
    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Views in the cache belong to the destroyed hierarchy, so they must not be reused after
        // onCreateView inflates a new one.
        clearViewCache()
    }

}
