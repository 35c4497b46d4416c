/*
 * Process-wide flags for the start checks: a forbidden prompt from the signature validator and
 * whether the root warning has been shown. checkSignature validates asynchronously. Its callback
 * stores the prompt and opens AppForbiddenActivity only if the root warning was marked shown and a
 * prompt exists.
 */
package cn.com.ralvilix.start

import android.content.Context
import android.content.Intent
import cn.com.ralvilix.AppForbiddenActivity
import cn.com.ralvilix.start.model.AppValidator
import cn.com.ralvilix.util.SigUtil

object StartGuard {
    private var forbiddenPrompt: String? = null
    private var rootWarningShown = false

    fun setForbiddenPrompt(prompt: String?) {
        forbiddenPrompt = prompt
    }

    fun isValid(): Boolean {
        return forbiddenPrompt == null
    }

    fun isRootWarningShown(): Boolean {
        return rootWarningShown
    }

    fun markRootWarningShown() {
        rootWarningShown = true
    }

    fun checkSignature(context: Context) {
        val appContext = context.applicationContext
        val md5Sign = SigUtil.getSig(context)
        AppValidator(md5Sign) { prompt ->
            setForbiddenPrompt(prompt)
            if (isRootWarningShown() && !isValid()) {
                launchForbiddenActivity(appContext)
            }
        }.sendValidate()
    }

    fun launchForbiddenActivity(context: Context) {
        val intent = Intent(context, AppForbiddenActivity::class.java)
        // NEW_TASK is required because the intent is started from the application context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("Prompt", forbiddenPrompt)
        context.startActivity(intent)
    }
}
