/*
 * Wires the trade module into the app at startup by registering Kryo serializers, a /kh navigation
 * handler and event-bus handlers. It also feeds screen, process and activity lifecycle signals to
 * TradeStatusMonitor. The monitor is paused on screen-off and when the process moves to the
 * background, and activities are detached from it when they pause. Any activity resume and any
 * user interaction notify it. Each call of init registers every handler again, so a second call
 * would deliver each event twice.
 */
package cn.com.ralvilix.trade

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import cn.com.ralvilix.OpenAccountHelper
import cn.com.ralvilix.db.ConverterRegistry
import cn.com.ralvilix.eventbus.EventBus
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.model.account.LoginManager
import cn.com.ralvilix.model.trade.StockPosition
import cn.com.ralvilix.model.trade.config.TradeCache
import cn.com.ralvilix.model.trade.config.TradeSettings
import cn.com.ralvilix.model.trade.config.TradeSettingsSerializer
import cn.com.ralvilix.model.trade.config.TradeState
import cn.com.ralvilix.model.trade.config.TradeStateSerializer
import cn.com.ralvilix.navigation.UrlNavigator
import cn.com.ralvilix.trade.data.PositionManager
import cn.com.ralvilix.trade.data.PositionSerializer
import cn.com.ralvilix.trade.data.PositionSnapshotSerializer
import com.esotericsoftware.kryo.Registration
import com.ralvilix.tradestatus.TradeStatusMonitor

/**
 * Trade module initialization.
 * Registers converters, navigation handlers, event bus callbacks.
 */
object TradeAppSetup {

    @JvmStatic
    fun init(app: Application) {
        // Register converters
        ConverterRegistry.register(Registration(TradeState::class.java, TradeStateSerializer(), 24))
        ConverterRegistry.register(Registration(TradeSettings::class.java, TradeSettingsSerializer(), 25))
        ConverterRegistry.register(Registration(PositionManager::class.java, PositionSnapshotSerializer(), 40))
        ConverterRegistry.register(Registration(StockPosition::class.java, PositionSerializer(), 41))

        // Register /kh URL handler
        UrlNavigator.register("/kh") { context, _ ->
            if (context is FragmentActivity) {
                val helper = OpenAccountHelper()
                helper.startOpenAccount(context as android.app.Activity, Interactives.forActivity(context))
            }
        }

        // Register event bus callbacks
        EventBus.register("DeleteAccountPurgeStorage") { _, _ ->
            LoginManager.clearAll()
            TradeCache.delete()
            PositionManager.getInstance().clear()
        }

        // Screen off - pause trade status monitor
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                TradeStatusMonitor.onPause()
            }
        }, IntentFilter(Intent.ACTION_SCREEN_OFF))

        // App background
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
            // ProcessLifecycleOwner sends ON_STOP after a short delay once the last visible
            // activity stops, so this covers the whole app going to the background rather than a
            // single screen.
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onMoveToBackground() {
                TradeStatusMonitor.onPause()
            }
        })

        // Activity lifecycle - resume/pause for trade status
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: android.app.Activity) {
                TradeStatusMonitor.onActivityResume()
            }
            override fun onActivityPaused(activity: android.app.Activity) {
                // Pausing an activity detaches it from the monitor; the monitor itself is paused
                // by the screen-off and background handlers above.
                TradeStatusMonitor.detachActivity(activity)
            }
            override fun onActivityCreated(activity: android.app.Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: android.app.Activity) {}
            override fun onActivityStopped(activity: android.app.Activity) {}
            override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: android.app.Activity) {}
        })

        // User interaction
        EventBus.register("OnUserInteraction") { _, _ ->
            TradeStatusMonitor.onUserActivity()
        }
    }
}
