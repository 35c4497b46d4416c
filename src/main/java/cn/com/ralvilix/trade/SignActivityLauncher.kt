/*
 * Packs the sign-flow inputs into an Intent for CommonSignActivity and starts it for a result, so
 * the caller receives the outcome in onActivityResult under requestCode.
 */
package cn.com.ralvilix.trade

import android.app.Activity
import android.content.Intent
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.trade.base.TradeTip
import org.json.JSONObject

/**
 * Utility for launching the common sign activity.
 */
object SignActivityLauncher {

    @JvmStatic
    fun startSign(
        context: Activity,
        loginType: LoginType,
        stepList: ArrayList<TradeTip>,
        requestCode: Int,
        trusted: Boolean,
        bizId: String?,
        params: JSONObject?
    ) {
        val intent = Intent(context, CommonSignActivity::class.java).apply {
            putExtra("loginType", loginType)
            putExtra("signlist", stepList)
            // The trusted flag travels under the key canBack, and params is sent as its JSON text,
            // or as null when params is null.
            putExtra("canBack", trusted)
            putExtra("uacparam", params?.toString())
            putExtra("uacEventId", bizId)
        }
        context.startActivityForResult(intent, requestCode)
    }
}
