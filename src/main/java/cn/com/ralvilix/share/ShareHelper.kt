/*
 * Packs share text, links and a tip into a Bundle and sends it on by channel name. Two QQ names go
 * to QQChannel and two WeChat names go to WeChatChannel. Any other name opens ShareActivity with
 * the bundle under "params". A null context makes dispatch return without doing anything.
 */
package cn.com.ralvilix.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.com.ralvilix.share.channel.QQChannel
import cn.com.ralvilix.share.channel.WeChatChannel

/**
 * 分享帮助类
 *
 * @param context context
 * @param channel 分享渠道：QQ、QZONE、WXSession、WXTimeline，其他渠道打开ShareActivity
 */
class ShareHelper(private val context: Context?, private val channel: String) {
    fun appName(): String {
        // Returns the empty string when context is null.
        return context?.packageManager?.getApplicationLabel(context.applicationInfo) as String? ?: ""
    }

    /**
     * 分享
     *
     * @param title   分享文本标题(会在不同平台不同位置展示)，为空时使用应用名称
     * @param content 分享文本内容(会在不同平台不同位置展示)
     * @param url     分享页面链接
     * @param logo    放入TIP字段的内容
     * @param imgURL  分享图片链接(分享图片)
     */
    fun share(title: String?, content: String?, url: String?, imgURL: String?, logo: String?) {
        val shareBundle = Bundle().apply {
            // A null title falls back to the app label, which is empty without a context; the
            // other fields are stored even when they are null.
            putString("TITLE", title ?: appName())
            putString("CONTENT", content)
            putString("URL", url)
            putString("IMAGE_URL", imgURL)
            putString("TIP", logo)
        }
        dispatch(shareBundle)
    }

    fun dispatch(bundle: Bundle) {
        context ?: return
        if (channel == "QQ" || channel == "QZONE") {
            QQChannel(context, channel).share(bundle)
        } else if (channel == "WXSession" || channel == "WXTimeline") {
            WeChatChannel(context, channel).share(bundle)
        } else {
            val intent = Intent(context, ShareActivity::class.java)
            intent.putExtra("params", bundle)
            context.startActivity(intent)
        }
    }
}
