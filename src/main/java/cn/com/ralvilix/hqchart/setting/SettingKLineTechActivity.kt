/*
 * Shows the settings of one indicator, whose IndicatorType arrives in the "kline" extra and is
 * handed to KLineTechSettingFragment through its arguments under the same key. The fragment is
 * created only when none is found in the container, so after recreation the restored one is
 * reused. The title shows the enum name, and the restore-defaults menu calls resetPeriods for that
 * type, then refreshes the fragment.
 */
package cn.com.ralvilix.hqchart.setting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.hq.setting.IndicatorSettingStore
import cn.com.ralvilix.hq.setting.KLineTechSettingFragment
import cn.com.ralvilix.hqchart.R
import cn.com.ralvilix.model.hq.detail.IndicatorType
import cn.com.ralvilix.widget.ThrottledClickListener

class SettingKLineTechActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_kline_tech_activity)

        // Throws if the "kline" extra is missing or not a IndicatorType, so every launcher must
        // pass it.
        val type = intent.getSerializableExtra("kline") as IndicatorType

        // as? yields null when the container is empty or holds another fragment type, and a new
        // fragment is then added.
        var fragment = supportFragmentManager.findFragmentById(R.id.container) as? KLineTechSettingFragment
        if (fragment == null) {
            fragment = KLineTechSettingFragment()

            val args = Bundle()
            args.putSerializable("kline", type)
            fragment.arguments = args
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        }

        findViewById<View>(R.id.backBtn).setOnClickListener(backListener)

        val title = findViewById<TextView>(R.id.title)
        title.text = type.name

        val menu = findViewById<TextView>(R.id.menu)
        menu.text = "恢复默认"
        menu.setOnClickListener(ThrottledClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                IndicatorSettingStore.getSettings().resetPeriods(type)
                // fragment is non-null here, set either by the lookup or by the branch above.
                fragment!!.refresh()
            }
        }))
    }
}
