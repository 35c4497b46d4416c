/*
 * Process-wide holder of each market's level-2 access, backed by the SseSdk and NetworkManager
 * library. init configures the SDK and sends a register request. On success it fills the level map
 * from NetworkManager and the HK permission. After that, a level listener and onLimited keep the
 * map current. Every outcome is reported to the Level2Callback, and each path calls it with no
 * null check, so setListener has to run before init.
 */
package cn.com.ralvilix.level2;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.Logger;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.config.HttpChangeMode;
import com.drateto.core.config.DratetoConfig;
import com.drateto.core.config.SseSdk;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.IResponseInfoCallback;
import com.drateto.core.response.Response;

import java.util.EnumMap;

public final class Level2Factory implements Level2Service {

    /**
     * getInstance creates this on first call without synchronization.
     */
    private static Level2Service instance;

    /**
     * Holds one level per market; until init succeeds a market has no entry, so getLevel returns
     * null for it.
     */
    private EnumMap<Level2Market, Level2Type> levels = new EnumMap<>(Level2Market.class);

    private boolean connected = false;

    /**
     * Set at the start of init and cleared on failure or success, so a second init while a request
     * is pending returns at once.
     */
    private boolean initializing = false;

    private Level2Callback listener = null;

    public static Level2Service getInstance() {
        if (instance == null) {
            instance = new Level2Factory();
        }
        return instance;
    }

    @Override
    public final void setListener(Level2Callback listener) {
        this.listener = listener;
    }

    @Override
    public final boolean isConnected() {
        return this.connected;
    }

    @Override
    public final Level2Type getLevel(Exchange exchange) {
        // fromExchange switches on the exchange, so a null exchange throws; exchanges other than
        // SHANGHAI, SHENZHEN, HONGKONG, GGT and GZ give null here.
        Level2Market market = Level2Market.fromExchange(exchange);
        Level2Type type = null;
        if (market != null) {
            type = this.levels.get(market);
        }
        return type;
    }

    @Override
    public final void init(Context context, String appKey, String uid) {
        if (this.initializing)
            return;
        this.initializing = true;
        // The SDK configuration and the level "2" and "hk10" permissions are set before the
        // RegisterRequest is built and sent.
        SseSdk.setDebug(NoticeConfig.noticeFlag);
        DratetoConfig config = new DratetoConfig();
        config.setAppkey(appKey).setContext(context).setHttpChangeMode(HttpChangeMode.DEFAULT);
        SseSdk.setConfig(config);
        SseSdk.permission().setLevel("2").addHkPermission("hk10");
        Log.i("Galaxy", "Level version is " + AppInfo.sdk_version);
        try {
            RegisterRequest request = new RegisterRequest();
            // Results arrive through these callbacks, which update connected and initializing and
            // then notify the listener.
            request.send(new IResponseInfoCallback() {
                @Override
                public void exception(ErrorInfo errorInfo) {
                    Logger.i("Level2", "初始化失败 code is " + errorInfo.getErr_code() + ", msg is " + errorInfo.getMessage());
                    Level2Factory.this.initializing = false;
                    Level2Factory.this.connected = false;
                    Level2Factory.this.listener.onInitFailed();
                }

                @Override
                public void callback(Response response) {
                    Logger.i("Level2", "初始化成功");
                    Level2Factory.this.connected = true;
                    Level2Factory.this.initializing = false;
                    Logger.i("Level2", "level info map = " + NetworkManager.getInstance().GetInfoLevelStatusMap().toString());
                    // Reads each market's level string by its enum key, for example "sh"; any
                    // value other than exactly "level2" is stored as LEVEL1.
                    for (int idx = 0; idx < Level2Market.values().length; idx++) {
                        Level2Market market = Level2Market.values()[idx];

                        String levelStr = NetworkManager.getInstance().getInfoLevelStatus(market.market);
                        Logger.i("Level2", "market = " + market + ", level is " + levelStr);
                        Level2Factory.this.levels.put(market, LevelParser.parseLevel(levelStr));
                    }
                    // HK is then overwritten from the hk10 permission. A case-insensitive match
                    // gives LEVEL2, and anything else, null included, gives LEVEL1, whatever the
                    // loop stored.
                    String permission = MarketPermission.getInstance().getHkFirstPermission();
                    Logger.i("Level2", "hk permission is " + permission);
                    if (permission != null && permission.toLowerCase().equals("hk10".toLowerCase())) {
                        Level2Factory.this.levels.put(Level2Market.HK, Level2Type.LEVEL2);
                    } else {
                        Level2Factory.this.levels.put(Level2Market.HK, Level2Type.LEVEL1);
                    }
                    Level2Factory.this.listener.onInitSuccess();
                }
            });
        } catch (Throwable e) {
            // A throw while building or sending the request is reported with the device's
            // supported ABIs (listed only on API 21+). It then counts as a failed init. The return
            // skips storing appKey and uid and registering the level listener.
            StringBuilder sb = new StringBuilder("SzyInit Failed.");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sb.append(" ABI:");
                for (String abi : Build.SUPPORTED_ABIS) {
                    sb.append(" ").append(abi);
                }
            }
            UacReportKt.reportException(sb.toString(), e);
            this.connected = false;
            this.initializing = false;
            this.listener.onInitFailed();
            return;
        }

        // These are reached only when sending the request did not throw.
        AppInfo.appKey = appKey;
        AppInfo.uid = uid;

        // Later level changes are written into the map and forwarded to the listener.
        NetworkManager.getInstance().SetInfoLevelListener(new NetworkManager.IInfoLevelListener() {
            @Override
            public void onChanged(String market, String levelStr) {
                Logger.i("Level2", market + "切换到" + levelStr);
                Level2Type levelType = LevelParser.parseLevel(levelStr);
                Level2Market level2Market;
                // "hk10" is not a Level2Market key, so it is handled separately. Empty, "none",
                // "level1" or "null" in any case means LEVEL1, and any other text means LEVEL2.
                // Example: "LEVEL2" gives LEVEL2 here, but parseLevel would give LEVEL1.
                if (market != null && market.equals("hk10")) {
                    level2Market = Level2Market.HK;
                    if (levelStr == null || levelStr.length() == 0 || levelStr.toLowerCase().equals("none") || levelStr.toLowerCase().equals("level1") || levelStr.toLowerCase().equals("null")) {
                        levelType = Level2Type.LEVEL1;
                    } else {
                        levelType = Level2Type.LEVEL2;
                    }
                } else {
                    level2Market = Level2Market.fromMarket(market);
                }
                // Unknown market keys leave the map unchanged but are still reported, with a null
                // exchange.
                if (level2Market != null) {
                    Level2Factory.this.levels.put(level2Market, levelType);
                }
                Exchange exchange = (level2Market == null) ? null : level2Market.toExchange();
                Level2Factory.this.listener.onLevelChanged(exchange, levelType, null);
            }
        });

    }

    /**
     * Ignores null or unknown market keys. Code -6 replaces the message with a fixed text. In
     * every other case the market is downgraded to LEVEL1 and the listener is told.
     */
    @Override
    public final void onLimited(String market, int code, String message) {
        if (market == null)
            return;
        Level2Market level2Market = Level2Market.fromMarket(market);
        if (level2Market == null)
            return;
        if (code == -6) {
            message = "您的Level-2行情访问受限。";
        }
        this.levels.put(level2Market, Level2Type.LEVEL1);
        this.listener.onLevelChanged(level2Market.toExchange(), Level2Type.LEVEL1, message);
    }

}
