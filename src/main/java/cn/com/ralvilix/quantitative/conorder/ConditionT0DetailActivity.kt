/*
 * Hosts ConditionT0DetailFragment, which receives the intent's extras once login has started.
 */
package cn.com.ralvilix.quantitative.conorder

import android.os.Bundle
import android.widget.ImageView
import cn.com.ralvilix.LoginRequiredActivity
import cn.com.ralvilix.quantitative.R

class ConditionT0DetailActivity : LoginRequiredActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null discards saved state, so no fragments are restored and onResume adds a
        // fresh one.
        super.onCreate(null)
        setContentView(R.layout.condition_t0_detail_activity)

        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)
    }

    override fun onResume() {
        super.onResume()

        // The container check stops repeated onResume calls from adding a second fragment.
        if (loginStarted && supportFragmentManager.findFragmentById(R.id.container) == null) {
            val f = ConditionT0DetailFragment()
            f.arguments = this.getIntent().getExtras()
            supportFragmentManager.beginTransaction().add(R.id.container, f).commitAllowingStateLoss()
        }
    }
}
