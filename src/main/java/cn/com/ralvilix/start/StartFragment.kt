/*
 * Start screen that drives StartController and maps its results to dialogs, a retry button or
 * navigation through the activity's StartListener. Each resume either shows the root warning or
 * starts loading. Retry messages show an error and reveal the retry button; a non-empty dialog
 * message is shown, while an empty one exits. Confirm dialogs are told apart by an integer id: 1
 * is the root warning and 3 the update prompt, while 2 is handled like 3 on confirm and like 1 on
 * cancel. During an update, a StartUpdateDialog receives activity and permission results.
 */
package cn.com.ralvilix.start

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.com.ralvilix.click.setSafeClickListener
import cn.com.ralvilix.interactive.ConfirmDialogFragment
import cn.com.ralvilix.interactive.InteractivePageHost
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.interactive.MessageDialogFragment
import cn.com.ralvilix.model.config.LoginConfig
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.environment.EnvironmentChecker
import cn.com.ralvilix.start.model.AsyncLoginCallback
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.widget.AppUpdater

class StartFragment : Fragment(), ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener, StartView {
    /**
     * Assigned in onAttach; the activity must implement StartListener, or attaching throws
     * ClassCastException.
     */
    internal lateinit var mListener: StartListener
    private var loginInfo: LoginConfig? = null
    /**
     * Created with this fragment as host, so controller callbacks reach refreshView and
     * onStartEvent.
     */
    private val controller = StartController(this)
    private var updateDialog: AppUpdater? = null
    private val dialogManager: InteractivePageHost = Interactives.forFragment(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mListener = context as StartListener
        } catch (e: Exception) {
            throw ClassCastException(context!!.toString() + " must implements StartListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observing with the fragment as lifecycle owner means messages arrive only while it is
        // started, when requireView has a view to return.
        controller.retryMessage.observe(this, Observer<String> { msg ->
            dialogManager.showError(msg)
            val btnRetry = requireView().findViewById<Button>(R.id.retryBtn)
            btnRetry.visibility = View.VISIBLE
        })
        controller.dialogMessage.observe(this, Observer<String> { _msg ->
            val msg = _msg as String?
            if (msg != null && msg.isNotEmpty()) {
                dialogManager.showToastWithTitle(null, msg, 1)
            } else {
                // An empty message, as StartController sends after detecting an emulator, closes
                // the app.
                mListener.exitApp()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.soft_start_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val versionName = requireView().findViewById<TextView>(R.id.versionName)
        versionName.text = NoticeConfig.noticeTitle
        val btnRetry = requireView().findViewById<Button>(R.id.retryBtn)
        // Retry does not reload: it requests an asynchronous login, starts the signature check and
        // moves on to the main screen.
        btnRetry.setSafeClickListener {
            AsyncLoginCallback().requestAsyncLogin()
            StartGuard.checkSignature(context!!)
            mListener.proceedToMain()
        }
        // retryColor[0] colours the text and outline in every state; prsBg, filled with
        // retryColor[1], is the only differing drawable, in the second state slot.
        val retryAttrs = intArrayOf(R.attr.start_retry_text_color, R.attr.global_text_color_primary)
        val retryColor = ThemeUtils.getAttrColors(context!!, retryAttrs)
        val btnTextColor = ThemeUtils.createColorStateList(
                retryColor[0],
                retryColor[0],
                retryColor[0],
                retryColor[0]
        )
        btnRetry.setTextColor(btnTextColor)
        val nmlBg = GradientDrawable()
        nmlBg.shape = GradientDrawable.RECTANGLE
        nmlBg.setStroke(2, retryColor[0])
        val prsBg = GradientDrawable()
        prsBg.shape = GradientDrawable.RECTANGLE
        prsBg.setColor(retryColor[1])
        val btnBg = ThemeUtils.createStateListDrawable(nmlBg, prsBg, nmlBg, nmlBg)
        btnRetry.setBackgroundDrawable(btnBg)
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume. A rooted device gets confirm dialog 1 instead of loading;
        // confirming it calls loadStartData and cancelling exits.
        if (EnvironmentChecker.isRooted()) {
            dialogManager.showConfirmDialog(
                    "安全提示",
                    "检测到您的手机系统已经ROOT，可能存在信息泄露的安全隐患，请确认后再继续操作。",
                    null, "退出", 1
            )
        } else {
            controller.loadStartData(context!!)
        }
    }

    override fun onPause() {
        super.onPause()
        dialogManager.dismissDialogs()
    }

    override fun getHostContext(): Context? {
        return context
    }

    override fun refreshView() {
        mListener.proceedToMain()
    }

    /**
     * If registTime equals the current version, the prompt is skipped; otherwise confirm dialog 3
     * shows serverTime as its text.
     */
    override fun onStartEvent(loginInfo: LoginConfig) {
        // Kept for onConfirm and onCancel, which read it with !!.
        this.loginInfo = loginInfo
        val smg = loginInfo.serverTime
        if (NoticeConfig.noticeTitle == loginInfo.registTime) {
            mListener.proceedToMain()
        } else {
            dialogManager.showConfirmDialog("升级提示", smg, "马上更新", "取消", 3)
        }
    }

    override fun onOkClicked(which: Int) {
        if (which == 1) {
            mListener.exitApp()
        }
    }

    override fun onConfirm(which: Int) {
        when (which) {
            1 -> controller.loadStartData(context!!)
            2, 3 -> {
                val activity = activity
                // Confirming builds the updater from the stored login's registTime and accountName
                // and starts its check.
                updateDialog = StartUpdateDialog(this, activity, loginInfo!!.registTime, loginInfo!!.accountName)
                updateDialog!!.checkUpdate()
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are forwarded only once an update flow has been created.
        if (updateDialog != null) {
            updateDialog!!.onActivityResult(requestCode, resultCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (updateDialog != null) {
            updateDialog!!.onRequestPermissionsResult(requestCode, grantResults)
        }
    }

    override fun onCancel(which: Int) {
        when (which) {
            1, 2 -> mListener.exitApp()
            // Cancelling saves registTime as the skipped version, which StartController compares
            // against on later logins.
            3 -> {
                val updateInfo = AppUpdater.UpdateInfo()
                updateInfo.data = loginInfo!!.registTime
                AppUpdater.saveUpdateInfo(updateInfo)
                mListener.proceedToMain()
            }
            else -> {
            }
        }
    }

    interface StartListener {
        fun proceedToMain()
        fun exitApp()
    }

    companion object {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
