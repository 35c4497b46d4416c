package cn.com.ralvilix.wechat

/**
 * 微信授权回调接口
 */
interface WeChatAuthListener {
    /**
     * 授权成功，返回 code
     */
    fun onCode(code: String)

    /**
     * 授权失败
     */
    fun onError(errCode: Int, errMsg: String?)
}
