/*
 * Route handler that starts PortfolioDetailActivity with funcType 0 and a "functionArgs" Bundle
 * whose "portid" is the route argument "zid", null when absent.
 */
package cn.com.ralvilix.talent

import android.content.Context
import android.content.Intent
import android.os.Bundle

internal object PortfolioDetailLauncher : Function2<Context, Map<String, String?>, Unit> {
    override fun invoke(context: Context, pathArgs: Map<String, String?>) {
        val intent = Intent(context, PortfolioDetailActivity::class.java)
        intent.putExtra("funcType", 0)
        val args = Bundle()
        args.putString("portid", pathArgs["zid"])
        intent.putExtra("functionArgs", args)
        context.startActivity(intent)
    }
}
