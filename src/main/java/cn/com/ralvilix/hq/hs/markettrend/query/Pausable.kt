/*
 * Contract for models whose periodic refresh can be stopped and restarted.
 */
package cn.com.ralvilix.hq.hs.markettrend.query

interface Pausable {
    fun resume()
    fun pause()
}
