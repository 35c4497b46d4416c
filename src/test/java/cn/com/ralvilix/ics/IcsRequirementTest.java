package cn.com.ralvilix.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.AppHosts;
import gateway.Gateway;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 我的需求 (IC-03) against the gateway stand-in: a request needs a category, is submitted and then listed in 历史需求. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class IcsRequirementTest {

    @Before
    public void connect() throws Exception {
        Gateway gateway = Gateway.start(0);
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        AppHosts.pointAt(gateway.port());
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    @Test
    public void aSubmittedRequestIsListedInTheHistory() throws Exception {
        IcsRequirementActivity form = Robolectric.buildActivity(IcsRequirementActivity.class).setup().get();
        Spinner types = form.findViewById(R.id.requirement_type_sp);
        AppHosts.until(() -> types.getCount() == 4);
        View commit = form.findViewById(R.id.ics_requirement_commit_btn);
        assertFalse("no category chosen yet", commit.isEnabled());

        types.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(commit.isEnabled());
        ((EditText) form.findViewById(R.id.ics_requirement_description_et)).setText("委托无法撤单");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        commit.performClick();
        IcsRequirementFragment page = (IcsRequirementFragment) form.getSupportFragmentManager().findFragmentById(R.id.container);
        AppHosts.until(() -> page.getChildFragmentManager().findFragmentByTag("submit") != null);
        assertTrue(page.getChildFragmentManager().findFragmentByTag("submit") != null);

        IcsRequirementActivity history = Robolectric.buildActivity(IcsRequirementActivity.class,
                new Intent().putExtra("function", "query")).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        AppHosts.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        View row = list.getChildAt(0);
        assertEquals("委托无法撤单", ((TextView) row.findViewById(R.id.ics_requirement_content_tv)).getText().toString());
    }

    /** IC-04 市场预警: a warning tapped in the list opens its page, which asks 1900/126 for the text by its id. */
    @Test
    public void aMarketWarningShowsItsText() throws Exception {
        cn.com.ralvilix.ics.notice.NewsItem tapped = new cn.com.ralvilix.ics.notice.NewsItem();
        tapped.id = "W000001";
        tapped.dataType = "1";
        tapped.title = "平安银行融资余额预警";
        tapped.time = "2026-12-16 09:30:00";
        IcsMarketWarningActivity page = openLoaded(IcsMarketWarningActivity.class, tapped);
        assertEquals("平安银行融资余额连续五日上升，达85亿元。", ((TextView) page.findViewById(R.id.tvDetail)).getText().toString());
        assertEquals("深交所", ((TextView) page.findViewById(R.id.source)).getText().toString());
    }

    /** IC-05 周边资讯: a tapped news item's page loads its text (1900/126) and keeps the list's title. */
    @Test
    public void aPeripheralNewsItemShowsItsText() throws Exception {
        cn.com.ralvilix.ics.notice.SignedNewsItem tapped = new cn.com.ralvilix.ics.notice.SignedNewsItem();
        tapped.id = "N600036";
        tapped.dataType = "2";
        tapped.title = "招商银行发布三季报";
        tapped.time = "2026-12-16 10:00:00";
        IcsPeripheralInfoActivity page = openLoaded(IcsPeripheralInfoActivity.class, tapped);
        assertEquals("招商银行前三季度净利润同比增长5.2%。", ((TextView) page.findViewById(R.id.tvDetail)).getText().toString());
        assertEquals("招商银行发布三季报", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** Opens a detail pager on one tapped item, as its list does, and waits until the page shows a text. */
    private static <T extends android.app.Activity> T openLoaded(Class<T> pager, android.os.Parcelable tapped) throws Exception {
        java.util.ArrayList<android.os.Parcelable> list = new java.util.ArrayList<>();
        list.add(tapped);
        T page = Robolectric.buildActivity(pager, new Intent().putParcelableArrayListExtra("data", list).putExtra("position", 0)).setup().get();
        TextView text = page.findViewById(R.id.tvDetail);
        AppHosts.until(() -> text.getText().length() > 0);
        return page;
    }
}
