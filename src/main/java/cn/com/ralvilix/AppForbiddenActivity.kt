/*
 * Shows the launching intent's "Prompt" extra in a message dialog and, once the user confirms it
 * through the MessageResultListener callback, closes every activity of the task and kills the
 * process.
 */
package cn.com.ralvilix

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.View
import android.view.WindowManager
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.interactive.MessageDialogFragment

class AppForbiddenActivity : BaseActivity(), MessageDialogFragment.MessageResultListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lollipop and later lay the content under a transparent status bar; KitKat only gets a
        // translucent one, and older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val intent = intent
        Interactives.forActivity(this).showMessage(null, intent.getStringExtra("Prompt"), 0)
    }

    override fun onOkClicked(requestId: Int) {
        // Runs for any requestId; activities are finished before the process is killed.
        finishAffinity()
        Process.killProcess(Process.myPid())
    }
}
