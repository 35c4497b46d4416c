/*
 * Route handler that starts EliconsActivity with no extras, ignoring the path arguments entirely.
 */
package cn.com.ralvilix.talent

import android.content.Context
import android.content.Intent

internal object DefaultEliconsLauncher : Function2<Context, Map<String, String?>, Unit> {
    override fun invoke(context: Context, pathArgs: Map<String, String?>) {
        val intent = Intent(context, EliconsActivity::class.java)
        context.startActivity(intent)
    }
}
