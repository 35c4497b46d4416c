/*
 * Opens EliconsActivity at TalentPage.MsgPov, with the same flags as MsgPortfolioLauncher; the
 * path arguments are never read.
 */
package cn.com.ralvilix.talent

import android.content.Context
import android.content.Intent

internal object MsgPovLauncher : Function2<Context, Map<String, String>?, Unit> {
    override fun invoke(context: Context, pathArgs: Map<String, String>?) {
        val intent = Intent(context, EliconsActivity::class.java)
        intent.putExtra("EliconsFunction", TalentPage.MsgPov)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
    }
}
