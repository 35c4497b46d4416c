/*
 * Ignores both its arguments, resets PortfolioCache, then purges storage through a newly created
 * ConsultSubmitter.
 */
package cn.com.ralvilix.talent

import android.content.Context
import cn.com.ralvilix.talent.consult.ConsultSubmitter
import cn.com.ralvilix.talent.consult.PortfolioCache

internal object AccountPurgeHandler : Function2<Context, Any?, Unit> {
    override fun invoke(context: Context, arg: Any?) {
        PortfolioCache.reset()
        ConsultSubmitter().purgeStorage()
    }
}
