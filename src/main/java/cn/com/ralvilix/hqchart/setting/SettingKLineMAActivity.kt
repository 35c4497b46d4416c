/*
 * Shows the MA settings page, with its content fragment in R.id.fragment and a restore-defaults
 * menu in the title bar. A click on the menu goes through a ThrottledClickListener, writes the
 * defaults to the shared IndicatorSettingStore settings, and then lets the fragment redraw from
 * them.
 */
package cn.com.ralvilix.hqchart.setting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.hq.setting.IndicatorSettingStore
import cn.com.ralvilix.hq.setting.Refreshable
import cn.com.ralvilix.hqchart.R
import cn.com.ralvilix.widget.ThrottledClickListener

class SettingKLineMAActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_kline_ma_activity)

        findViewById<View>(R.id.backBtn).setOnClickListener(backListener)

        val title = findViewById<TextView>(R.id.title)
        title.text = "MA均线"

        val menu = findViewById<TextView>(R.id.menu)
        menu.text = "恢复默认"
        menu.setOnClickListener(ThrottledClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Restores the default MA periods and switches before the screen is refreshed.
                IndicatorSettingStore.getSettings().resetMaDefaults()
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment)
                // If the fragment is missing or not Refreshable, the defaults are still stored but
                // nothing is refreshed.
                if (fragment is Refreshable) {
                    fragment.refresh()
                }
            }
        }))
    }
}
