/*
 * The contract a push channel implements for registration and device checks.
 */
package cn.com.ralvilix.msgservice

interface PushClient {
    fun getPushType(): Int

    fun isPushProcess(): Boolean

    fun isMiuiDevice(): Boolean

    fun register(pushId: String)

    fun unregister()
}
