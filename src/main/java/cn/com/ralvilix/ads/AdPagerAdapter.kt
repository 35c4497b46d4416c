/*
 * Backs a ViewPager with one ImageView per ad, built on demand from the current array. The
 * returned view is itself the page key, so isViewFromObject compares by identity. setAds replaces
 * the whole array and tells the pager to refresh.
 */
package cn.com.ralvilix.ads

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import cn.com.ralvilix.ads.model.AdItem
import cn.com.ralvilix.widget.ThrottledClickListener

class AdPagerAdapter(private val onClickListener: AdsListener) : PagerAdapter() {

    private var ads = emptyArray<AdItem>()

    override fun getCount(): Int = ads.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getItemPosition(obj: Any): Int {
        // Returns the index of the ad identical to obj, otherwise POSITION_NONE, which makes the
        // pager rebuild that page.
        ads.forEachIndexed { index, adItem ->
            if (adItem === obj) return index
        }
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ImageView(container.context)
        view.adjustViewBounds = true
        val ad = ads[position]
        view.setImageBitmap(ad.bitmap)
        // The ad is looked up again at click time, so the click reads the array that is current at
        // that moment.
        view.setOnClickListener(ThrottledClickListener { onClickListener.onClick(position, ads[position]) })

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    fun setAds(ads: Array<AdItem>) {
        this.ads = ads
        notifyDataSetChanged()
    }
}
