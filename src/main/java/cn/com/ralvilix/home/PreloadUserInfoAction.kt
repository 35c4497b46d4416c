/*
 * Event-bus action that sends an upgrade query for the last logged-in account, discarding both its
 * error and data callbacks.
 */
package cn.com.ralvilix.home

import android.content.Context
import cn.com.ralvilix.home.data.UpgradeQuery
import cn.com.ralvilix.model.ParsedResponseHandler
import cn.com.ralvilix.model.account.LoginStore
import com.talvirex.net.ErrorKind

object PreloadUserInfoAction : (Context, Any?)->Unit {
    override fun invoke(context: Context, args: Any?) {
        // getLastAccount can return null; the safe call then passes a null account number to
        // queryUpgrades rather than skipping the query.
        val account = LoginStore.getLastAccount()
        // Only warms up the query; the results are ignored here.
        UpgradeQuery(object : ParsedResponseHandler.ParsedResponseListener {
            // Left empty, so a failed query is neither logged nor retried.
            override fun onError(s: String) {

            }

            override fun onData(netError: ErrorKind) {

            }
        }).queryUpgrades(account?.accountNo)
    }
}
