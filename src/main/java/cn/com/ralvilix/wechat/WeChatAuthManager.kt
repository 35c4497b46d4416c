/*
 * Runs the WeChat OAuth login. login() checks that the app is installed and registers the app id,
 * then sends a snsapi_userinfo auth request. onResponse() later hands the outcome to the stored
 * listener and clears it.
 */
package cn.com.ralvilix.wechat

import android.content.Context

import cn.com.ralvilix.share.channel.WeChatChannel

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatAuthManager {

    private var pendingListener: WeChatAuthListener? = null

    fun login(context: Context, listener: WeChatAuthListener) {
        val wxAPI = WXAPIFactory.createWXAPI(context, WeChatChannel.getAppId(), true)
        if (!wxAPI.isWXAppInstalled) {
            listener.onError(-11, "微信未安装")
            return
        }
        if (!wxAPI.registerApp(WeChatChannel.getAppId())) {
            listener.onError(-12, "微信注册失败")
            return
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        // The listener is stored only when the request is sent. Each failure before that reports
        // -11, -12 or -13 directly.
        if (wxAPI.sendReq(req)) {
            pendingListener = listener
        } else {
            listener.onError(-13, "请求失败")
        }
    }

    fun onResponse(resp: SendAuth.Resp) {
        // Codes 0 and -1 to -6 pass through as they are. Any other code becomes -10, with the
        // original code in the message.
        when (resp.errCode) {
            0 -> pendingListener?.onCode(resp.code)
            -2 -> pendingListener?.onError(-2, resp.errStr)
            -4 -> pendingListener?.onError(-4, resp.errStr)
            -5 -> pendingListener?.onError(-5, resp.errStr)
            -6 -> pendingListener?.onError(-6, resp.errStr)
            -3 -> pendingListener?.onError(-3, resp.errStr)
            -1 -> pendingListener?.onError(-1, resp.errStr)
            else -> pendingListener?.onError(-10, "ErrCode${resp.errCode}: ${resp.errStr}")
        }
        // Clearing the listener means only the first response after a login reaches it.
        pendingListener = null
    }
}
