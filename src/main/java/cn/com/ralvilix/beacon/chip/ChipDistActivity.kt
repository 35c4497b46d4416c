/*
 * Sets up a chip distribution screen for one stock, taking the stock name, code, exchange id and
 * class id from the launching intent's extras. The name fills the title. All four values are
 * copied into a Bundle under new keys and passed to ChipDistPagerAdapter, which supplies the
 * ViewPager pages and the tab views. The TabLayout is linked to the pager first; only after that
 * are the adapter's custom tab views placed on its tabs. The notes and search buttons are wrapped
 * in ThrottledClickListener and call the companion helpers.
 */
package cn.com.ralvilix.beacon.chip

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.beacon.BeaconSearchActivity
import cn.com.ralvilix.beacon.LinkLauncher
import cn.com.ralvilix.beacon.R
import cn.com.ralvilix.widget.ThrottledClickListener
import com.google.android.material.tabs.TabLayout

class ChipDistActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chip_dist_activity)
        // May be null when the extra is absent; it is used both for the title and again for the
        // pager bundle.
        val stkName = intent.getStringExtra("StockName")

        val backBtn = findViewById<View?>(R.id.backBtn)
        backBtn?.setOnClickListener(backListener)

        val titleTv = findViewById<TextView?>(R.id.titleTv)
        titleTv?.text = resources.getString(R.string.chipDistTitle, stkName)
        val rightBtn = findViewById<ImageView>(R.id.rightBtn)
        rightBtn.setOnClickListener(ThrottledClickListener(View.OnClickListener {
            showNotes(this)
        }))
        val searchBtn = findViewById<ImageView>(R.id.search)
        searchBtn.setOnClickListener(ThrottledClickListener(View.OnClickListener {
            openSearch(this)
        }))

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // The adapter reads these lowercase keys, which differ from the intent extra names they
        // are copied from.
        val bundle = Bundle()
        bundle.putString("stkCode", intent.getStringExtra("StockCode"))
        bundle.putString("exchId", intent.getStringExtra("ExchId"))
        bundle.putString("stkName", intent.getStringExtra("StockName"))
        bundle.putString("classId", intent.getStringExtra("ClassId"))
        val adapter = ChipDistPagerAdapter(supportFragmentManager, this, bundle)
        viewPager.adapter = adapter
        // Keeps one page on each side of the current page alive instead of recreating it when the
        // user swipes.
        viewPager.offscreenPageLimit = 1

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // setupWithViewPager creates one tab per adapter page, so tabCount below matches the page
        // count.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.tabMode = TabLayout.MODE_FIXED
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            val view = adapter.getTabView(i)
            // getTabAt is non-null here because i stays within 0 until tabCount.
            tab!!.customView = view
            // The pager opens on page 0, so the first custom tab view is marked selected to match
            // it.
            if (i == 0) view.isSelected = true
        }
    }

    companion object {
        fun openSearch(activity: ChipDistActivity) {
            // Passes this screen to BeaconSearchActivity.startSearch with the fixed mode value 1.
            BeaconSearchActivity.startSearch(activity, 1)
        }

        fun showNotes(activity: ChipDistActivity) {
            LinkLauncher.launch(activity, activity.getString(R.string.chipDistNotes), "dtcj_cmfb_desc")
        }
    }
}
