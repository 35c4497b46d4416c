/*
 * Route handler that starts ConsultantMainActivity with funcType 0, copying the route argument
 * "uid" into a Bundle as "consultId" (null when absent) and attaching it as "functionArgs".
 */
package cn.com.ralvilix.talent

import android.content.Context
import android.content.Intent
import android.os.Bundle

internal object ConsultantLauncher : Function2<Context, Map<String, String?>, Unit> {
    override fun invoke(context: Context, pathArgs: Map<String, String?>) {
        val intent = Intent(context, ConsultantMainActivity::class.java)
        intent.putExtra("funcType", 0)
        val args = Bundle()
        args.putString("consultId", pathArgs["uid"])
        intent.putExtra("functionArgs", args)
        context.startActivity(intent)
    }
}
