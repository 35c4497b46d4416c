/*
 * Hosts the subscribed-video screen. onCreate sets up the layout, back button and title, then
 * starts the helper's login check. The helper's callbacks decide what follows: a selected customer
 * adds a MyVideoFragment to the container, and a failed login closes the activity.
 */
package cn.com.ralvilix.talent.video

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.talent.R
import cn.com.ralvilix.talent.TalentBaseHelper

class MyVideoActivity : BaseActivity() {

    private val listener = object : TalentBaseHelper(this) {
        override fun onCustomerSelected(custId: String, flag: Boolean) {
            addFragmentIfAbsent()
        }

        override fun onLoginFailed() {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.myvideo_list_activity)
        findViewById<View>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<TextView>(R.id.title).text = "我订阅的视频"
        // Runs after setContentView so the container exists before onCustomerSelected can add the
        // fragment.
        listener.checkLogin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the helper after the base class has seen them.
        listener.onActivityResult(requestCode, resultCode, data)
    }

    private fun addFragmentIfAbsent() {
        val containerId = R.id.container
        // This check keeps repeated customer selections, or a fragment the manager restored after
        // recreation, from adding a second fragment to the container.
        if (supportFragmentManager.findFragmentById(containerId) == null) {
            val fragment = MyVideoFragment()
            // commitAllowingStateLoss lets the add run even if the callback arrives after state
            // was saved, though the fragment is then not part of the saved state.
            supportFragmentManager.beginTransaction().add(containerId, fragment)
                .commitAllowingStateLoss()
        }
    }
}
