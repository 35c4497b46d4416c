package cn.com.ralvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.hq.StockSync;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.model.watchlist.StockItem;
import cn.com.ralvilix.net.BaseNetSource;

import com.remote.aidl.RemoteStockService;
import com.talvirex.net.android.EnoAndroidEnv;

import gateway.AppHosts;
import gateway.Gateway;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Another app's watch list synced in through ZxgAIDLService, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZxgSyncServiceTest {

    @After
    public void stopGateway() {
        Gateway.stop();
    }

    @Test
    public void otherAppsCodesJoinTheDefaultWatchList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = Gateway.start(0);
        PrefStore.init(app);
        PhoneHolder.setPhoneNum("13800000000");
        EnoAndroidEnv.init(app, new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
        Intent remoteIntent = new Intent("com.sytenia.stock.aidl.zxg").setPackage("com.sytenia.stock");
        // Binding to this action in this package now reaches the stub, which answers with the two
        // codes separated by a pipe.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(remoteIntent,
                new ComponentName("com.sytenia.stock", "RemoteService"), new RemoteStockService.RemoteStockServiceStub() {
                    @Override
                    public String getStockCodes() {
                        return "600519|000001";
                    }
                });

        StockSync sync = (StockSync) Robolectric.setupService(ZxgAIDLService.class).onBind(new Intent());
        // Runs what the service's setup posted to the main looper before startSync is called.
        shadowOf(Looper.getMainLooper()).idle();
        sync.startSync();
        FavoriteStore store = FavoriteStore.getInstance();
        // The sync finishes asynchronously, and the list may not exist yet, so the wait checks for
        // null before its size.
        AppHosts.until(() -> store.getList("default") != null && store.getList("default").size() >= 2);
        ArrayList<StockItem> list = store.getList("default");
        assertTrue(list.contains(new StockItem("600519", 2)));
        assertTrue(list.contains(new StockItem("000001", 1)));
        assertEquals("自选股同步成功。", cn.com.ralvilix.model.sync.LoginManager.syncMessage);
    }

    @Test
    public void syncWithoutTheOtherAppFailsAndSaysSo() throws Exception {
        // With the action unbindable, binding to the other app fails, as it would without that app
        // installed.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.sytenia.stock.aidl.zxg");
        StockSync sync = (StockSync) Robolectric.setupService(ZxgAIDLService.class).onBind(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        sync.startSync();
        // Idles the main looper again so the failure toast is shown before the assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("同步失败：同步失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
    }
}
