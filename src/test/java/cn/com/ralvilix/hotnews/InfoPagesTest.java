/*
 * Opens a news-category list and the 多空宝 digest against the gateway, taps their rows, and builds
 * each next page by hand from the Intent the tap started. AppHosts.connect runs before every test,
 * and the gateway is stopped once after the class. Waits use AppHosts.await until the rows or the
 * text have arrived. The two digest tests differ only in whether a credit login is remembered,
 * which decides whether the morning issue shows its articles or a login offer.
 */
package cn.com.ralvilix.hotnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.R;
import cn.com.ralvilix.trade.activity.HotNewsSingleSectionActivity;
import cn.com.ralvilix.trade.data.NewsCategory;
import gateway.AppHosts;
import gateway.Gateway;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The info pages opened from the trade menus against the gateway stand-in: a news category with its pager, 多空宝. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "gateway")
public class InfoPagesTest {

    @Before
    public void connect() throws Exception {
        // Called before every test, with no guard here; any reuse of an earlier connection is left
        // to AppHosts.
        AppHosts.connect(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void stop() {
        Gateway.stop();
    }

    /** A category's list (as the credit menu's 两融业务公告 opens it); a tapped item opens the pager on it, which loads its text. */
    @Test
    public void aTappedNewsItemOpensThePagerOnItsText() throws Exception {
        // The category reaches the list activity as its news_type extra.
        Intent section = new Intent(RuntimeEnvironment.getApplication(), HotNewsSingleSectionActivity.class)
            .putExtra("news_type", NewsCategory.LRYEWGG);
        FragmentActivity list = Robolectric.buildActivity(HotNewsSingleSectionActivity.class, section).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // Three rows must be laid out before the second one (index 1) is tapped.
        AppHosts.await(() -> rows.getChildCount() == 3);
        // Runs queued main-looper work and moves its clock on one second before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.getChildAt(1).performClick();

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HotNewsPagerActivity.class.getName(), next.getComponent().getClassName());
        // The pager is built from the very Intent the tap started, so it gets the same extras.
        HotNewsPagerActivity pager = Robolectric.buildActivity(HotNewsPagerActivity.class, next).setup().get();
        androidx.viewpager.widget.ViewPager pages = pager.findViewById(R.id.viewpager);
        // The pager opens at index 1, the same position as the tapped row.
        assertEquals(1, pages.getCurrentItem());
        // The fragment manager also holds the fragments of neighbouring pages, so the shown one is
        // picked by its title; get() throws if none matches.
        HotNewsDetailFragment shown = (HotNewsDetailFragment) pager.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof HotNewsDetailFragment && f.getView() != null
                && "关于融资融券利率调整的公告".equals(((TextView) f.getView().findViewById(R.id.title)).getText().toString()))
            .findFirst().get();
        TextView source = shown.requireView().findViewById(R.id.source);
        // The source line is awaited before the WebView is checked; the assertions after it expect
        // the article's text to be loaded by then.
        AppHosts.await(() -> source.getText().length() > 0);
        assertEquals("融资融券部", source.getText().toString());
        WebView text = shown.requireView().findViewById(R.id.webview);
        assertEquals(View.VISIBLE, text.getVisibility());
        // getLastLoadData() gives the data last passed to the WebView's loadData call.
        assertEquals("融资年利率8.35%，融券年费率10.35%。", shadowOf(text).getLastLoadData().data);
    }

    /** Opens 多空宝 (the credit menu's item) and taps the morning issue of its digest once the digest has loaded. */
    private static cn.com.ralvilix.bbi.BBInfoArticleActivity openMorningIssue() throws Exception {
        FragmentActivity digest = Robolectric.buildActivity(cn.com.ralvilix.bbi.BBInfoActivity.class).setup().get();
        android.view.ViewGroup morning = digest.findViewById(R.id.dkb_dod);
        // Waits for the morning block's three children and a non-zero height, then checks that its
        // first child shows the first title.
        AppHosts.await(() -> morning.getChildCount() == 3 && morning.getHeight() > 0);
        assertEquals("银行板块融资买入居前", ((TextView) morning.getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        morning.performClick();
        // The article activity is built from the Intent that the tap on the morning block started.
        return Robolectric.buildActivity(cn.com.ralvilix.bbi.BBInfoArticleActivity.class, shadowOf(digest).getNextStartedActivity())
            .setup().get();
    }

    /** 多空宝's digest lists the morning issue's titles; the issue opens with its articles and their 融资/融券 stocks. */
    @Test
    public void theDigestOpensTheMorningIssueWithItsMarginStocks() throws Exception {
        // A credit account on this phone: the issue's full text is for credit customers.
        cn.com.ralvilix.model.account.LoginStore.setRemembered(cn.com.ralvilix.model.account.LoginType.LOGIN_TYPE_CREDIT, true);
        cn.com.ralvilix.bbi.BBInfoArticleActivity issue = openMorningIssue();
        androidx.recyclerview.widget.RecyclerView stocks = issue.findViewById(R.id.listView);
        AppHosts.await(() -> stocks.getChildCount() >= 3);
        java.util.List<String> tags = new java.util.ArrayList<>();
        // Only the first three rows are read; both expected stock tags must be among them, in any
        // order.
        for (int i = 0; i < 3; i++) {
            View row = stocks.getChildAt(i);
            tags.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.rzrq)).getText());
        }
        assertEquals(true, tags.contains("浦发银行 融资") && tags.contains("贵州茅台 融券"));
        android.view.ViewGroup content = issue.findViewById(R.id.content);
        assertEquals(View.VISIBLE, content.getVisibility());
        StringBuilder all = new StringBuilder();
        collect(content, all);
        assertEquals(true, all.toString().contains("市场回顾|两市融资余额回升|两市融资余额较上一交易日增加45亿元。"));
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by '|', so the
     * check above can match texts that sit next to each other in layout order.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Without a credit account the issue's text is refused (errcode 5001) and a login is offered. */
    @Test
    public void withoutACreditAccountTheIssueOffersALogin() throws Exception {
        // Set explicitly to false, the opposite of the other digest test.
        cn.com.ralvilix.model.account.LoginStore.setRemembered(cn.com.ralvilix.model.account.LoginType.LOGIN_TYPE_CREDIT, false);
        cn.com.ralvilix.bbi.BBInfoArticleActivity issue = openMorningIssue();
        // The login button is looked up until it exists, which marks the refusal as shown.
        AppHosts.await(() -> issue.findViewById(R.id.button) != null);
        assertEquals("登录信用账户后可查看全文", ((TextView) issue.findViewById(R.id.text)).getText().toString());
        assertEquals("立即登录", ((TextView) issue.findViewById(R.id.button)).getText().toString());
    }
}
