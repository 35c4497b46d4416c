/*
 * Callback for a title-link request: a TitleTextLink on success, or a module id with optional
 * error text.
 */
package cn.com.ralvilix.common

import cn.com.ralvilix.infoview.TitleTextLink

/**
 * 请求标题链接的回调接口
 */
interface TitleLinkListener {

    fun onTitleLinkResult(fromPage: Boolean, titleLink: TitleTextLink)

    fun onTitleLinkError(moduleId: Int, error: String?)
}
