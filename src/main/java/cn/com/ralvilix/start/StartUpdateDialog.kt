package cn.com.ralvilix.start

import androidx.fragment.app.FragmentActivity
import cn.com.ralvilix.widget.AppUpdater

/**
 * Routes updater outcomes to the start host. A failed update records the version as ignored and
 * continues, a cancelled forced update closes the app, and a cancelled one continues without
 * recording.
 */
internal class StartUpdateDialog(private val startFragment: StartFragment, activity: FragmentActivity?, version: String?, accountName: String?) : cn.com.ralvilix.widget.AppUpdater(activity, version, accountName) {
    override fun onUpdateFailed(newVersion: String) {
        val updateInfo = AppUpdater.UpdateInfo()
        updateInfo.data = newVersion
        cn.com.ralvilix.widget.AppUpdater.saveUpdateInfo(updateInfo)
        startFragment.mListener.proceedToMain()
    }

    override fun onForceUpdateCancelled(newVersion: String) {
        startFragment.mListener.exitApp()
    }

    override fun onUpdateCancelled(newVersion: String) {
        startFragment.mListener.proceedToMain()
    }
}
