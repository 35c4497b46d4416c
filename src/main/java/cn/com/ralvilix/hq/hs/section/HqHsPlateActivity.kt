/*
 * Opens one plate page, chosen by the "func" extra, in a single container and titles the toolbar
 * to match. Callers use launch, which passes no func, or startActivity, which also forwards a
 * Bundle that becomes the fragment's arguments. onCreate reads the extra, adds the fragment once,
 * and then registers a callback that retitles the toolbar whenever a non-dialog fragment resumes.
 */
package cn.com.ralvilix.hq.hs.section

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.com.ralvilix.hq.SearchToolBarActivity
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.widget.CommonToolBar

class HqHsPlateActivity : SearchToolBarActivity() {
    private var toolBar: CommonToolBar? = null
    private var func: String? = null

    companion object {
        @JvmStatic
        fun launch(context: Context?) {
            startActivity(context, null, null)
        }

        fun startActivity(
            context: Context?,
            func: String?,
            bundle: Bundle?
        ) {
            val intent = Intent(context, HqHsPlateActivity::class.java)
            intent.putExtra("func", func)
            intent.putExtra("bundle", bundle)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity)
        toolBar = findViewById(R.id.toolbar)
        toolBar!!.showBackButton(true, backListener)
        addSearchButton(toolBar!!)
        func = intent.getStringExtra("func")
        // A missing extra defaults to "mainPage", so launch() and any caller without func get the
        // main page and its title.
        func?:let { func = "mainPage" }
        // On recreation the fragment manager restores the earlier fragment into the container, so
        // adding only when it is empty keeps a single instance.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            var fragment: Fragment? = when (func) {
                "mainPage" -> HqHsPlateMainFragment()
                "industryPlate" -> HqHsIndustryPlateDetailFragment()
                "sectionPlate" -> {
                    val fragment = HqHsSectionPlateDetailFragment()
                    fragment.arguments?.putBundle("index", intent.getBundleExtra("bundle"))
                    fragment
                }
                "conceptPlate" -> HqHsConceptPlateDetailFragment()
                else -> null
            }
            if(fragment != null) {
                // The whole extra Bundle becomes the arguments and replaces any set above. For
                // "sectionPlate" it carries the tab "index" that the detail fragment reads. An
                // unknown func leaves fragment null, so nothing is added.
                fragment.arguments = intent.getBundleExtra("bundle")
                supportFragmentManager.beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss()
            }
        }
        // Passing false as the last argument limits the callback to this manager's own fragments,
        // not their children. The title is picked from func, not from the fragment that resumed.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                //根据页面类型设置标题
                if (f !is DialogFragment) {
                    when(func) {
                        "mainPage" -> toolBar?.setTitle(getString(R.string.hq_hs_plate))
                        "industryPlate" -> toolBar?.setTitle(getString(R.string.hq_hs_industry_plate))
                        "sectionPlate" -> toolBar?.setTitle(getString(R.string.hq_hs_section_plate))
                        "conceptPlate" -> toolBar?.setTitle(getString(R.string.hq_hs_concept_plate))
                        else -> toolBar?.setTitle(R.string.hq_hs_plate)
                    }
                }
            }
        }, false)
    }


}
