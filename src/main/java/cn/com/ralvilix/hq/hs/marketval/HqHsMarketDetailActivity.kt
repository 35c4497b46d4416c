/*
 * Hosts one valuation-distribution fragment, chosen by the "func" intent extra, and keeps the
 * toolbar title in step with it. onCreate sets up the toolbar, reads the type (PB when the extra
 * is absent) and an optional "defaultRange", and adds HqHsMarketPBAndPEDistributionFragment to
 * R.id.container only when none is there yet. A fragment lifecycle callback then retitles the
 * toolbar from the stored marketType whenever a non-dialog fragment resumes.
 */
package cn.com.ralvilix.hq.hs.marketval

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.com.ralvilix.hq.SearchToolBarActivity
import cn.com.ralvilix.hq.hs.marketval.trend.ValuationType
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.widget.CommonToolBar

class  HqHsMarketDetailActivity : SearchToolBarActivity() {

    var toolBar: CommonToolBar? = null
    var marketType : ValuationType? = null
    private var defaultRange: String? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.common_activity)

        // The PE title set here applies to both types at first; the lifecycle callback below
        // replaces it once the fragment resumes.
        toolBar = findViewById<CommonToolBar>(cn.com.ralvilix.global.R.id.toolbar).apply {
            showBackButton(true, backListener)
            setTitle(getString(R.string.hq_hs_pe_distribution))
        }.also {
            addSearchButton(it)
        }

        marketType = intent.getSerializableExtra("func") as ValuationType? ?: ValuationType.PB
        // A missing range becomes "", so the fragment always receives a non-null string.
        defaultRange = intent.getStringExtra("defaultRange") ?: ""

        // After recreation the restored fragment is already in the container, so adding again
        // would stack a duplicate.
        if (null == supportFragmentManager.findFragmentById(R.id.container)) {
            val fragment = when(marketType) {
                ValuationType.PB -> HqHsMarketPBAndPEDistributionFragment.newInstance(ValuationType.PB, defaultRange)
                ValuationType.PE -> HqHsMarketPBAndPEDistributionFragment.newInstance(ValuationType.PE, defaultRange)
                else -> null
            }
            // A null from the when above means no fragment is added.
            fragment?.run { supportFragmentManager.beginTransaction().add(R.id.container, this).commitAllowingStateLoss() }
        }
        // 观察当前展示在activity里的fragment，并设置title
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // Dialogs shown over the screen also resume, and returning here keeps the title
                // unchanged for them.
                if (f is DialogFragment) return
                when (marketType) {
                    ValuationType.PB -> toolBar?.setTitle(getString(R.string.hq_hs_pb_distribution))
                    ValuationType.PE -> toolBar?.setTitle(getString(R.string.hq_hs_pe_distribution))
                    else -> toolBar?.setTitle(R.string.hq_hs_plate)
                }
            }
        }, false)
    }

    companion object
}
