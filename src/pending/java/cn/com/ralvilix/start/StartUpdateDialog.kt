package cn.com.ralvilix.start

import androidx.fragment.app.FragmentActivity
import cn.com.ralvilix.widget.AppUpdater

/**
 * Routes updater outcomes to the start host. "Later" records the version as ignored and continues,
 * "exit" closes the app, and "cancel" continues without recording.
 */
internal class StartUpdateDialog(private val startFragment: StartFragment, activity: FragmentActivity?, version: String?, accountName: String?) : cn.com.ralvilix.widget.AppUpdater(activity, version, accountName) {
    override fun onUpdateLater(newVersion: String) {
        val updateInfo = AppUpdater.UpdateInfo()
        updateInfo.ignoredVersion = newVersion
        cn.com.ralvilix.widget.AppUpdater.saveUpdateInfo(updateInfo)
        startFragment.mListener.proceedToMain()
    }

    override fun onUpdateExit(newVersion: String) {
        startFragment.mListener.exitApp()
    }

    override fun onUpdateCancelled(newVersion: String) {
        startFragment.mListener.proceedToMain()
    }
}
