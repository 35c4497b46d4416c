/*
 * Hosts ZxgTableFragment in a landscape-only page. A portrait start finishes at once. Otherwise
 * the page hides the system UI and creates an AutoRotate watcher, enabled in onResume and disabled
 * in onPause, so it fires only while the page is in the foreground. As the ListCallback, the page
 * opens the detail page at the chosen index when a list loads, and ignores list changes.
 */
package cn.com.ralvilix.hq

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import cn.com.ralvilix.hq.zxg.ZxgTableFragment
import cn.com.ralvilix.model.hq.StockItem
import cn.com.ralvilix.navigation.StockNavigator
import cn.com.ralvilix.util.AutoRotate
import java.util.ArrayList

/**
 * 自选股表格详情页面。
 */
class ZxgTableActivity : ThemeActivity(), ListCallback {

    private var orientationWatcher: AutoRotate? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val resources = getResources()
        // This check comes before setContentView, so a portrait start closes without inflating the
        // layout or adding the fragment.
        if (resources!!.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish()
            return
        }
        hideSystemUiInLandscape()
        // Close this landscape page and switch back to portrait when the watcher fires
        orientationWatcher = AutoRotate(this) {
            finish()
            this@ZxgTableActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        setContentView(R.layout.sort_list_activity)

        // The fragment is added only on a fresh start. After recreation, the fragment manager
        // restores it, and adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            val fragment = ZxgTableFragment()
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit()
        }
    }

    override fun onResume() {
        super.onResume()
        if (orientationWatcher != null) {
            orientationWatcher!!.enable()
        }
    }

    override fun onPause() {
        super.onPause()
        if (orientationWatcher != null) {
            // The watcher is disabled through its listener here, while onResume enables it through
            // the watcher itself.
            orientationWatcher!!.listener.disable()
        }
    }

    override fun onListLoaded(index: Int, listItem: ArrayList<StockItem>) {
        StockNavigator.openStockDetailAt(this, index, listItem)
    }

    override fun onListChanged(listItem: ArrayList<StockItem>) {
    }
}
