package cn.com.ralvilix.home.data;

import static org.junit.Assert.assertEquals;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.Gateway;
import gateway.AppHosts;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home floors' content queries against the gateway stand-in: headlines (H-08), the news feed (H-09) and
 * the A股异动 floor (H-05).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class HomeContentTest {
    private static Gateway gateway;

    @Before
    public void connect() throws Exception {
        if (gateway != null) return;
        gateway = Gateway.start(0);
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    private static class Listener {
        Object answer;

        public void onError(String message) { answer = message; }

        public void onData(ErrorKind error) { answer = error; }
    }

    @Test
    public void headlinesAreTheNewestNewsFirst() throws Exception {
        final class Headlines extends Listener implements GalaxyHeadlineQuery.GalaxyHeadlineCallback {
            public void onHeadlinesLoaded(List<HeadlineItem> headlines) { answer = headlines; }
        }
        Headlines view = new Headlines();
        new GalaxyHeadlineQuery(view).load();
        AppHosts.until(() -> view.answer != null);

        List<?> headlines = (List<?>) view.answer;
        assertEquals(3, headlines.size());
        assertEquals("风险提示", ((HeadlineItem) headlines.get(0)).title);
        assertEquals("20261215", ((HeadlineItem) headlines.get(0)).date);
    }

    @Test
    public void theNewsFeedCarriesEachArticlesText() throws Exception {
        final class Feed extends Listener implements HotNewsPresenter.HotNewsView {
            public void showNews(List<InfoItem> news) { answer = news; }

            public void onMoreAvailable() { }
        }
        Feed view = new Feed();
        new HotNewsPresenter(view).requestHotNews();
        AppHosts.until(() -> view.answer != null);

        InfoItem last = (InfoItem) ((List<?>) view.answer).get(2);
        assertEquals("系统升级公告", last.title);
        assertEquals("本周六 22:00 至次日 06:00 进行系统升级，期间暂停部分服务。", last.content);
    }

    @Test
    public void theMovesFloorCountsTheRisingAndFallingShares() throws Exception {
        androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(
                androidx.fragment.app.FragmentActivity.class).setup().get();
        host.setTheme(cn.com.ralvilix.R.style.DayAppTheme);
        cn.com.ralvilix.home.StockABehaviorFragment floor = new cn.com.ralvilix.home.StockABehaviorFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, floor).commitNow();
        android.view.View content = floor.requireView().findViewById(cn.com.ralvilix.home.R.id.contentView);
        AppHosts.until(() -> content.getVisibility() == android.view.View.VISIBLE);

        android.widget.TextView up = floor.requireView().findViewById(cn.com.ralvilix.home.R.id.upTv);
        android.widget.TextView down = floor.requireView().findViewById(cn.com.ralvilix.home.R.id.downTv);
        assertEquals("16/4", up.getText().toString() + "/" + down.getText());
    }
}
