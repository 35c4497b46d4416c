/*
 * Shows the K-line style settings page: only the back button and title are set here, and the rest
 * of the page comes from its layout.
 */
package cn.com.ralvilix.hqchart.setting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.hqchart.R

class SettingKLineStyleActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_kline_style_activity)

        findViewById<View>(R.id.backBtn).setOnClickListener(backListener)

        val title = findViewById<TextView>(R.id.title)
        title.text = "K线样式设置"
    }
}
