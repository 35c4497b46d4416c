/*
 * Shows the K-line settings page and turns IndicatorSettingCallback events into navigation: each
 * callback starts another settings activity, and none of them changes a setting here.
 */
package cn.com.ralvilix.hqchart.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.hq.setting.IndicatorSettingCallback
import cn.com.ralvilix.hqchart.R
import cn.com.ralvilix.model.hq.detail.IndicatorType

class SettingKLineActivity: BaseActivity(), IndicatorSettingCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_kline_activity)

        findViewById<View>(R.id.backBtn).setOnClickListener(backListener)

        val title = findViewById<TextView>(R.id.title)
        title.text = "K线设置"
    }

    /**
     * Apply leads to the K-line style page.
     */
    override fun onApply() {
        startActivity(Intent(this, SettingKLineStyleActivity::class.java))
    }

    /**
     * Reset only opens the MA page, whose own menu is what restores MA defaults.
     */
    override fun onReset() {
        startActivity(Intent(this, SettingKLineMAActivity::class.java))
    }

    /**
     * Each chosen indicator opens the tech page for that type.
     */
    override fun onIndicatorSelected(type: IndicatorType) {
        val intent = Intent(this, SettingKLineTechActivity::class.java)
        // SettingKLineTechActivity casts this "kline" extra back to IndicatorType, so key and type
        // must match.
        intent.putExtra("kline", type)
        startActivity(intent)
    }
}
