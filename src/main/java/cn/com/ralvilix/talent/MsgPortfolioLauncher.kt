/*
 * Opens EliconsActivity at TalentPage.MsgPortfolio; NEW_TASK lets it start from a non-Activity
 * context, and CLEAR_TOP reuses an existing instance by clearing the activities above it.
 */
package cn.com.ralvilix.talent

import android.content.Context
import android.content.Intent

internal object MsgPortfolioLauncher : Function2<Context, Map<String, String>?, Unit> {
    override fun invoke(context: Context, pathArgs: Map<String, String>?) {
        val intent = Intent(context, EliconsActivity::class.java)
        intent.putExtra("EliconsFunction", TalentPage.MsgPortfolio)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
    }
}
