/*
 * Initialises the app process once at startup. attachBaseContext installs MultiDex; onCreate sets
 * up the push channels and returns early if any of them reports a push process. Otherwise it
 * registers routes, memory and lifecycle callbacks, the network environment and notice settings,
 * reads the distribution channel from the APK, configures analytics reporting from stored
 * preferences, requests the server config and starts the database migration. DbMigrator calls back
 * onMigrated when done, and an activity counter reopens the start screen when the last activity to
 * go is not MainActivity.
 */
package cn.com.ralvilix

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.e.migrate.DbMigrator
import cn.com.ralvilix.global.GlobalLifecycleCallbacks
import cn.com.ralvilix.home.HomePreloader
import cn.com.ralvilix.hq.HqRouteRegistrar
import cn.com.ralvilix.hq.detail.f10.RegistryCallback
import cn.com.ralvilix.hq.detail.f10.TempletCallback
import cn.com.ralvilix.hq.detail.f10.model.DataItemRegistry
import cn.com.ralvilix.hq.detail.f10.templet.TempletPools
import cn.com.ralvilix.hq.detail.hq.level2.Level2Manager2
import cn.com.ralvilix.infoview.DeleteAccountHook
import cn.com.ralvilix.l2perms.Level2RouteRegistrar
import cn.com.ralvilix.main.DeleteAccountHelper
import cn.com.ralvilix.model.ForegroundObserver
import cn.com.ralvilix.model.MarketInfoProvider
import cn.com.ralvilix.model.MemoryTrimCallbacks
import cn.com.ralvilix.model.notice.PhoneInfo
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.model.notice.TradingTime
import cn.com.ralvilix.model.watch.WatchStore
import cn.com.ralvilix.model.watchlist.FavoriteStore
import cn.com.ralvilix.msgcenter.MessageRegistry
import cn.com.ralvilix.msgservice.HwPushChannel
import cn.com.ralvilix.msgservice.MiPushManager
import cn.com.ralvilix.msgservice.MsgService
import cn.com.ralvilix.msgservice.ForegroundStartObserver
import cn.com.ralvilix.msgservice.PushClient
import cn.com.ralvilix.net.CachedNetSource
import cn.com.ralvilix.share.channel.WeChatChannel
import cn.com.ralvilix.supermarket.SupermarketRegistrar
import cn.com.ralvilix.talent.RouteRegistrar
import cn.com.ralvilix.talent.video.data.PolyvSdkManager
import cn.com.ralvilix.trade.TradeAppSetup
import cn.com.ralvilix.trade.TradeRoutes
import cn.com.ralvilix.uac.CollectInfoCallback
import cn.com.ralvilix.uac.SensorsTracker
import cn.com.ralvilix.uac.UacDelegate
import cn.com.ralvilix.uac.UacManager
import cn.com.ralvilix.uac.UacRequest
import cn.com.ralvilix.util.Logger
import cn.com.ralvilix.AppMarker
import com.talvirex.net.android.EnoAndroidEnv
import com.huawei.android.hms.agent.HMSAgent
import com.stats.sdk.SdkHolder
import java.io.File
import java.io.IOException

class GalaxyApplication: Application(), DbMigrator.MigrateListener, AppMarker {
    /**
     * Set only at the end of onCreate, so it stays null in a push process that returns early.
     */
    private var statsSdk: SdkHolder? = null

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Must run here, before onCreate, so classes in secondary dex files can load later in
        // startup.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        if (HwPushChannel.isMiuiDevice()) HMSAgent.init(applicationContext as Application)
        MiPushManager.init(this)
        val registeredChannels = arrayOf<PushClient>(HwPushChannel, MiPushManager)
        // A push process stops here and skips all setup below; the same array is later added to
        // MsgService.channels in the main process.
        for (channel in registeredChannels) if (channel.isPushProcess()) return

        // Supplies the market code, label and title used further down.
        val marketInof: MarketInfoProvider = ServerConfig()

        OpenAccountHelper.sdkVersion = "3.3.3"

        HomePreloader.preload()
        HqRouteRegistrar.registerRoutes()
        AppMemoryManager.registerMemoryCallbacks(this)
        DeleteAccountHook.register()
        Level2RouteRegistrar.registerRoutes()
        DeleteAccountHelper.showDeleteAccount()
        MessageRegistry.registerHandlers()
        SupermarketRegistrar.registerRoutes()
        RouteRegistrar.registerRoutes()
        TradeAppSetup.init(this)

        TradeRoutes.registerRoutes()

        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Counts created minus destroyed activities. If MainActivity and a detail page are
            // open (2) and MainActivity is destroyed first, the count drops to 1; destroying the
            // detail page then reaches 0 with a non-main activity, so the start page is launched.
            private var activityCount = 0

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activityCount++
            }

            override fun onActivityDestroyed(activity: Activity) {
                activityCount--
                // 所有页面都已销毁且最后一个不是主页时，重新打开启动页
                if (activityCount == 0 && activity !is MainActivity) {
                    launchStartActivity()
                }
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}
        })
        PhoneInfo.init(this)
        PrefStore.init(this)

        // The same source is kept as the shared CachedNetSource.instance and given to
        // EnoAndroidEnv; an IOException from init is only printed and startup goes on.
        val source = CachedNetSource(marketInof)
        CachedNetSource.instance = source
        try {
            EnoAndroidEnv.init(this, source)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Both notice flags start false on every process start.
        NoticeConfig.noticeShown = false
        NoticeConfig.noticeFlag = false
        NoticeConfig.DEFAULT_VALUE = marketInof.getMarketCode()
        try {
            // noticeTitle is the app's versionName; if the lookup throws or versionName is null,
            // the fixed fallback below is used.
            NoticeConfig.noticeTitle = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (NoticeConfig.noticeTitle == null) {
            NoticeConfig.noticeTitle = "3.0.0"
        }

        registerComponentCallbacks(MemoryTrimCallbacks())

        ProcessLifecycleOwner.get().lifecycle.addObserver(ForegroundObserver())
        registerActivityLifecycleCallbacks(GlobalLifecycleCallbacks())

        PolyvSdkManager.getInstance().init(this)

        // 获取渠道号
        val applicationContext = applicationContext
        // The APK is read only while the cache is empty: the V2 signature-block reader is tried
        // first and V1SchemeUtil only when it finds nothing; a null result is stored too, so the
        // cache stays empty.
        if (com.leon.channel.helper.ChannelReaderUtil.channelCache == null) {
            val apkPath = com.leon.channel.helper.ChannelReaderUtil.getApkPath(applicationContext)
            val apkFile = File(apkPath)
            println("try to read channel info from apk : " + apkFile.absolutePath)
            var channel = com.leon.channel.reader.ChannelReader.getChannel(apkFile)
            Log.i("ChannelReaderUtil", "getChannelByV2 , channel = $channel")
            if (channel == null) {
                val v1ApkPath = com.leon.channel.helper.ChannelReaderUtil.getApkPath(applicationContext)
                val v1ApkFile = File(v1ApkPath)
                channel = com.leon.channel.reader.V1SchemeUtil.readChannel(v1ApkFile)
                Log.i("ChannelReaderUtil", "getChannelByV1 , channel = $channel")
            }
            com.leon.channel.helper.ChannelReaderUtil.channelCache = channel
        }

        // 处理UAC配置
        var channel = com.leon.channel.helper.ChannelReaderUtil.channelCache
        // Without a channel the tracker is built with "unknown".
        if (channel == null) {
            channel = "unknown"
        }
        val sensorDelegate: UacDelegate = SensorsTracker("http://analytics.example:8106/sa?project=production", channel)
        UacManager.delegate = sensorDelegate
        // UacManager becomes the error listener, an activity lifecycle callback and the
        // trading-time listener too, so one object receives all these events.
        EnoAndroidEnv.setErrorListener(UacManager)
        registerActivityLifecycleCallbacks(UacManager)
        TradingTime.setListener(UacManager)
        // The report mode is parsed from the string stored under enableKeyConfig and is only
        // logged when the delegate has reporting enabled.
        UacManager.reportMode = with(UacManager) { PrefStore.getString(enableKeyConfig).parseMode() }
        if (sensorDelegate.isReportEnabled()) Logger.w("UAC", "Init report policy to " + UacManager.reportMode)
        val savedConfig = PrefStore.getString(UacManager.serverKeyConfig)
        // The saved config must have three '|' fields, with the first one "1"; a '|' in the param
        // stays in it. For example, "1|abc|xyz" calls init with "abc" and sets the param to "xyz".
        // A missing config, fewer fields, or any other first field falls back to defaults.
        if (savedConfig != null) {
            val params = savedConfig.split('|', limit = 3)
            if (params.size == 3 && params[0] == "1") {
                sensorDelegate.init(this, params[1])
                sensorDelegate.setUacParam(params[2])
            } else sensorDelegate.init(this)
        } else sensorDelegate.init(this)
        // 获取服务器配置
        val callback: CollectInfoCallback = CollectInfoCallback(UacManager)
        // soft_name carries the market code set in NoticeConfig.DEFAULT_VALUE above.
        val params = "tc_mfuncno=1300&tc_sfuncno=10&soft_name=" + NoticeConfig.DEFAULT_VALUE + "&version=1"
        // The response is handled by CollectInfoCallback, which wraps UacManager.
        UacRequest.request("UacConfig", params, callback)

        // 处理msgservice
        MsgService.channels.addAll(registeredChannels)
        // ForegroundStartObserver gets the process lifecycle, so it sees when the app as a whole
        // moves to foreground or background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(ForegroundStartObserver(this))

        // This application is the listener, so onMigrated runs once DbMigrator reports completion.
        DbMigrator.migrate(this, this)

        WatchStore.getInstance().addListener(null)
        // The market label doubles as the WeChat app id.
        WeChatChannel.setAppId(marketInof.getMarketLabel())
        DataItemRegistry.getRegistry().register(RegistryCallback())
        TempletPools.getPool().register(TempletCallback())
        statsSdk = SdkHolder.sdk
        Level2Manager2.getInstance().showLoginNotice(this, marketInof.getMarketTitle())
    }

    /**
     * 默认自选股分组写入
     */
    override fun onMigrated() {
        // Loads the group named "default" from the FavoriteStore singleton, with null as the
        // second argument.
        val store: FavoriteStore = FavoriteStore.getInstance()
        store.load("default", null)
    }

    private fun launchStartActivity() {
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
        // which has no task of its own.
        val intent = Intent.makeMainActivity(ComponentName(this, StartActivity::class.java))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
}
