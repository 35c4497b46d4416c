/*
 * Registers an application-wide memory callback that drops the detail loader's cache when the
 * system trims memory at background level or higher.
 */
package cn.com.ralvilix

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import cn.com.ralvilix.model.hq.detail.DetailLoader

object AppMemoryManager {

    @JvmStatic
    fun registerMemoryCallbacks(app: Application) {
        app.registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onConfigurationChanged(newConfig: Configuration) {}
            override fun onLowMemory() {}
            override fun onTrimMemory(level: Int) {
                // Background, moderate and complete levels clear the cache; the running and
                // UI-hidden levels are lower and keep it.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                    DetailLoader.clearCache()
                }
            }
        })
    }
}
