/*
 * Turns an integer action code from the personal page into navigation. dispatchAction matches the
 * code against the companion constants and starts the matching screen or helper, using the context
 * and activity read from the fragment at construction. A code with no matching constant does
 * nothing.
 */
package cn.com.ralvilix.mine

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import cn.com.ralvilix.OpenAccountHelper
import cn.com.ralvilix.assets.AssetsNavigator
import cn.com.ralvilix.assets.AssetsPageType
import cn.com.ralvilix.ics.IcsActivity
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.l2perms.MineLevel2Activity
import cn.com.ralvilix.l2perms.PageType
import cn.com.ralvilix.navigation.openOnlineService
import cn.com.ralvilix.qr.CaptureActivity
import cn.com.ralvilix.setting.SettingActivity
import cn.com.ralvilix.talent.TalentIntents
import cn.com.ralvilix.talent.TalentPage

/**
 * Reads the fragment's activity and context once, when constructed, so it must be built after the
 * fragment is attached or both stay null.
 */
class MineActionHandler(fragment: Fragment) {
    private val activity = fragment.activity
    private val context: Context? = fragment.context

    fun dispatchAction(action: Int) {
        // Without a context nothing is launched; the activity may still be null and is passed as
        // is to the navigators.
        val ctx = context ?: return
        val activity = activity
        when (action) {
            ACTION_SETTING -> {
                val intent = Intent(ctx, SettingActivity::class.java)
                // SINGLE_TOP stops a settings screen that is already at the top of the task from
                // being stacked a second time.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context?.startActivity(intent)
            }
            ACTION_MY_ASSETS -> AssetsNavigator.startAssets(activity, AssetsPageType.Main)
            ACTION_MY_PORTRAIT -> AssetsNavigator.startFunction(activity, null, "main")
            ACTION_MY_TALENT -> TalentIntents.openEliconsPage(ctx, TalentPage.MyProfile)
            ACTION_MY_LEVEL2 -> MineLevel2Activity.start(activity, PageType.Main)
            ACTION_OPEN_ACCOUNT -> OpenAccountHelper().startOpenAccount(activity, Interactives.forActivity(activity))
            ACTION_MY_ICS -> ctx.startActivity(Intent(ctx, IcsActivity::class.java))
            ACTION_SCAN -> ctx.startActivity(Intent(ctx, CaptureActivity::class.java))
            ACTION_SERVICE -> ctx.openOnlineService()
        }
    }

    /**
     * Codes are compared only by value; the gaps between the groups have no meaning in this class.
     */
    companion object {
        const val ACTION_SETTING      = 0
        const val ACTION_OPEN_ACCOUNT = 1
        const val ACTION_MY_ASSETS    = 10
        const val ACTION_MY_PORTRAIT  = 11
        const val ACTION_MY_TALENT    = 12
        const val ACTION_MY_LEVEL2    = 13
        const val ACTION_MY_ICS       = 14
        const val ACTION_SCAN         = 20
        const val ACTION_SERVICE      = 30
    }
}
