/*
 * Runs the launch sequence: a start fragment, then either a first-launch guide or an optional ad
 * screen, while messages, push data and favorites preload. Each finished stage increments
 * launchStep, and checkLaunchComplete opens MainActivity once the count is exactly 4, or a
 * forbidden screen when StartGuard rejects the start. Callbacks from the fragments, dialogs and
 * loaders all feed this one counter, so a new stage must add its own increment or change the
 * target. Saved state is discarded, so a recreated activity restarts the flow.
 */
package cn.com.ralvilix

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.eventbus.EventBus
import cn.com.ralvilix.infoview.gotoTTLActivity
import cn.com.ralvilix.interactive.FuncSuppVerCheckDialog
import cn.com.ralvilix.model.ValueCallback
import cn.com.ralvilix.model.bulletin.MessageManager
import cn.com.ralvilix.model.bulletin.PushManager
import cn.com.ralvilix.model.watchlist.FavoriteStore
import cn.com.ralvilix.model.watchlist.StockItem
import cn.com.ralvilix.start.AdViewModel
import cn.com.ralvilix.start.GuildFragment
import cn.com.ralvilix.start.StartAdsFragment
import cn.com.ralvilix.start.StartFragment
import cn.com.ralvilix.start.StartGuard
import cn.com.ralvilix.start.model.AdItem
import cn.com.ralvilix.uac.Authenticated
import cn.com.ralvilix.uac.UacManager
import cn.com.ralvilix.uac.reportEvent
import cn.com.ralvilix.util.mapOfPairs

@Authenticated(enabled = false)
class StartActivity : AppCompatActivity(), FuncSuppVerCheckDialog.VersionCheckListener, cn.com.ralvilix.model.bulletin.NoticeCallback, cn.com.ralvilix.model.watchlist.QuoteDataListener, cn.com.ralvilix.start.GuildFragment.GuildListener, cn.com.ralvilix.start.StartAdsFragment.StartAdsListener, StartFragment.StartListener {

    /**
     * Set in onCreate when the guide version pref isn't "1"; it selects the guide branch in
     * proceedToMain.
     */
    private var isFirstLaunch = false
    /**
     * Counts finished launch stages; only the value 4 triggers the move onward. Example: with no
     * ad ready the observer counts 1, so three further counted events are needed.
     */
    private var launchStep = 0

    override fun onCreate(bundle: Bundle?) {
        // Passing null instead of bundle keeps the fragment manager from restoring old fragments.
        super.onCreate(null)
        supportFragmentManager.registerFragmentLifecycleCallbacks(UacManager, false)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(android.R.id.content, StartFragment())
        transaction.commitAllowingStateLoss()
        // The home-screen shortcut broadcast is sent once, guarded by this pref being unset.
        if (PrefStore.getString(PrefKey.SHORTCUT_CREATED) == null) {
            val shortcutIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            shortcutIntent.putExtra("duplicate", false)
            shortcutIntent.putExtra(
                "android.intent.extra.shortcut.NAME",
                packageManager.getApplicationLabel(applicationInfo).toString()
            )
            shortcutIntent.putExtra(
                "android.intent.extra.shortcut.ICON_RESOURCE",
                Intent.ShortcutIconResource.fromContext(applicationContext, cn.com.ralvilix.start.R.mipmap.logo)
            )
            val mainIntent = Intent(applicationContext, StartActivity::class.java)
            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", mainIntent)
            sendBroadcast(shortcutIntent)
            PrefStore.putString(PrefKey.SHORTCUT_CREATED, "1")
        }
        if ("1" != PrefStore.getString(PrefKey.GUIDE_VERSION)) {
            isFirstLaunch = true
        }

    }

    override fun onResume() {
        super.onResume()
        // Re-checks on resume, because some increments (ad not ready, ad click, dialog positive
        // button) don't run the check themselves.
        checkLaunchComplete()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing the bundle pairs with super.onCreate(null), so nothing is restored.
        outState.clear()
    }

    override fun proceedToMain() {
        if (isFirstLaunch) {
            //展示引导页
            cn.com.ralvilix.start.GuildPagerAdapter.preloadImages(this, object : ValueCallback<Void?> {
                override fun onResult(obj: Void?) {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(android.R.id.content, GuildFragment())
                    transaction.commitAllowingStateLoss()
                    PrefStore.putString(PrefKey.GUIDE_VERSION, "1")
                    preloadServices(this@StartActivity)
                    AdViewModel().adLoader.loadAds()
                }
            })
        } else {
            val adViewModel =
                ViewModelProviders.of(this@StartActivity).get(AdViewModel::class.java)
            // The observer fires on each adReady change: true shows the ad fragment, while false
            // counts the ad stage as done; both paths start preloading.
            adViewModel.adReady.observe(this, object : Observer<Boolean?> {
                override fun onChanged(t: Boolean?) {
                    if (t!!) {
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.replace(android.R.id.content, StartAdsFragment())
                        transaction.commitAllowingStateLoss()
                    } else {
                        launchStep++
                    }
                    preloadServices(this@StartActivity)
                }
            })
            adViewModel.adLoader.loadAds()
        }
    }

    override fun onFinished() {
        launchStep++
        checkLaunchComplete()
    }

    override fun onDataLoaded(stocks: ArrayList<StockItem>) {

        launchStep++
        checkLaunchComplete()
    }

    override fun onGuideFinished() {
        launchStep++
        checkLaunchComplete()
    }

    override fun onAdFinished() {
        launchStep++
        checkLaunchComplete()
    }

    override fun onAdSkip(ad: AdItem) {
        // Falls back to the ad id when the title is empty, e.g. id 7 gives "启动页_7".
        val pageName =
            "启动页_" + (ad.ttl.title.takeIf { it.isNotEmpty() } ?: ad.id.toString())
        reportEvent("common_Element_Click", mapOfPairs("pageName" to pageName, "elementName" to "跳过"))
        launchStep++
        checkLaunchComplete()
    }

    override fun onAdClick(ad: AdItem) {
        // A non-empty minimum version is checked first; if it is unsupported, the dialog buttons
        // with code 1 decide the step instead.
        if (!ad.lowestSupportVersion.isEmpty()) {
            //检查app版本是否够用
            if (!FuncSuppVerCheckDialog.checkSupportedWithCode(this, ad.lowestSupportVersion, 1)) {
                return
            }
        }
        val pageName = "启动页_${ad.ttl.title.takeIf { it.isNotEmpty() } ?: ad.id.toString()}"
        reportEvent(
            "common_Element_Click",
            mapOfPairs(
                "pageName" to pageName,
                "elementName" to "启动页页面上其他区域"
            )
        )
        // The step counts only when gotoTTLActivity reports that it opened something; the check
        // then waits for onResume.
        if (gotoTTLActivity(ad.ttl)) {
            launchStep++
        }
    }

    private fun checkLaunchComplete() {
        // Equality, not >=, so the launch fires once, at exactly 4.
        if (launchStep == 4) {
            if (StartGuard.isValid()) {
                StartGuard.markRootWarningShown()
                startMainActivity()
                finish()
            } else {
                StartGuard.launchForbiddenActivity(this)
            }
        }
    }

    override fun exitApp() {
        finish()
        // Kills the whole process after finishing, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    override fun onPositiveClick(which: Int) {
        // Code 1 matches the check from onAdClick; the positive button counts the step without
        // checking, leaving that to onResume.
        if (which == 1) {
            launchStep++
        }
    }

    override fun onNegativeClick(which: Int) {
        // The negative button for code 1 finishes the ad stage through onAdFinished.
        if (which == 1) {
            onAdFinished()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only while StartFragment is the content fragment.
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
        if (fragment is StartFragment)
            fragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
        if (fragment is StartFragment)
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun startMainActivity() {
        val intent = Intent()
        // MainActivity is named by a string rather than a class reference and started in a new
        // task.
        intent.setClassName(this, "cn.com.ralvilix.MainActivity")
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onBackPressed() {
        // Back on the guide counts as finishing it instead of leaving the screen.
        if (supportFragmentManager.findFragmentById(android.R.id.content) is GuildFragment) {
            onGuideFinished()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Starts the background loads. The activity is passed to each loader and implements the
         * notice and quote listener interfaces, so callbacks such as onDataLoaded feed launchStep.
         */
        private fun preloadServices(activity: StartActivity) {
            EventBus.dispatch(activity, "PreloadBeforeMainActivity")
            MessageManager.loadMessages(activity, activity)
            PushManager.load(activity, activity)
            FavoriteStore.getInstance().load("default", activity)
        }
    }

}
