/*
 * Exercises the ICS screens under Robolectric against a Gateway that each test starts, with
 * PrefStore and EnoAndroidEnv initialised and the app pointed at the gateway's port. Helpers build
 * on each other: register opens a registration link, openIcsHome registers and then reaches the
 * ICS home through MainActivity's tab entry, and floor scrolls that home until a tagged floor
 * fragment exists. Started activities are recorded rather than launched, so each test builds the
 * next screen from the intent it captured. Replies are awaited with AppHosts.until or await, and
 * the looper clock is moved on before most clicks.
 */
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
import gateway.Shown;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ICS screens against the gateway stand-in: registering, the ICS home from Mine, my specialist,
 * the market warnings page, peripheral news and 我的需求 (a request needs a category, is
 * submitted and then listed in 历史需求).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "gateway")
public class IcsRequirementTest {

    @Before
    public void connect() throws Exception {
        // The gateway is started with port 0, and the port in use is read back with port() so that
        // pointAt aims the app at the port the gateway reports.
        Gateway gateway = Gateway.start(0);
        // Robolectric gives each test a new application, so preferences and the network
        // environment are initialised again on it before every test.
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
        // The categories arrive after setup, so the test waits for the spinner to hold four
        // entries before checking the commit button.
        AppHosts.until(() -> types.getCount() == 4);
        View commit = form.findViewById(R.id.ics_requirement_commit_btn);
        assertFalse("no category chosen yet", commit.isEnabled());

        // Choosing index 2 posts the selection callback, and idling the looper runs it, which is
        // what enables the commit button.
        types.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(commit.isEnabled());
        ((EditText) form.findViewById(R.id.ics_requirement_description_et)).setText("委托无法撤单");
        // The clock is moved 600 ms on before the click, past a 500 ms window like the one
        // MineTabTest waits out for its throttled entries.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        commit.performClick();
        // The submit confirmation is a child fragment of the page in R.id.container, found by its
        // tag "submit".
        IcsRequirementFragment page = (IcsRequirementFragment) form.getSupportFragmentManager().findFragmentById(R.id.container);
        AppHosts.until(() -> page.getChildFragmentManager().findFragmentByTag("submit") != null);
        // If until returns without the tagged fragment, this assertion fails the test.
        assertTrue(page.getChildFragmentManager().findFragmentByTag("submit") != null);

        // The "function" extra set to "query" opens the same activity as the history list, so the
        // description just submitted must be its first row.
        IcsRequirementActivity history = Robolectric.buildActivity(IcsRequirementActivity.class,
                new Intent().putExtra("function", "query")).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        View row = Shown.row(list, 0);
        assertEquals("委托无法撤单", ((TextView) row.findViewById(R.id.ics_requirement_content_tv)).getText().toString());
    }

    /** 市场预警: a warning tapped on the ICS home's floor opens its page, which asks 1900/126 for the text by its id. */
    @Test
    public void aMarketWarningShowsItsText() throws Exception {
        IcsActivity home = openIcsHome();
        RecyclerView warnings = home.findViewById(R.id.market_warning_rv);
        View second = Shown.row(warnings, 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        second.performClick();
        Intent tapped = shadowOf(home).getNextStartedActivity();
        // Robolectric only records a started intent, so the warning page is built from the tapped
        // intent by hand.
        IcsMarketWarningActivity page = Robolectric.buildActivity(IcsMarketWarningActivity.class, tapped).setup().get();
        TextView text = page.findViewById(R.id.tvDetail);
        // The warning text is requested after the page is set up, so the test waits for it before
        // comparing.
        AppHosts.await(() -> text.getText().length() > 0);
        assertEquals("浦发银行持股5%以上股东拟减持不超过1%股份。", text.getText().toString());
        assertEquals("上交所", ((TextView) page.findViewById(R.id.source)).getText().toString());
    }

    /** 周边资讯: the ICS home's news floor lists the stock's peripheral news (1900/124) in its 周边资讯 tab; a tapped item's page loads its text (1900/126). */
    @Test
    public void aPeripheralNewsItemShowsItsText() throws Exception {
        IcsActivity home = openIcsHome();
        // requireView throws if the "stockInformation" floor has no view yet. The tab at index 3
        // is then selected on that view.
        View floor = floor(home, "stockInformation").requireView();
        ((com.google.android.material.tabs.TabLayout) floor.findViewById(R.id.tablayout)).getTabAt(3).select();
        RecyclerView news = floor.findViewById(R.id.peripherla_information_rv);
        View item = Shown.row(news, 0);
        // The row is fetched first, so the count is checked once the list has loaded. Exactly one
        // news item is expected.
        assertEquals(1, news.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        item.performClick();
        IcsPeripheralInfoActivity page = Robolectric.buildActivity(IcsPeripheralInfoActivity.class,
            shadowOf(home).getNextStartedActivity()).setup().get();
        TextView text = page.findViewById(R.id.tvDetail);
        AppHosts.await(() -> text.getText().length() > 0);
        assertEquals("招商银行前三季度净利润同比增长5.2%。", text.getText().toString());
        assertEquals("招商银行发布三季报", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The device's utid (a start-up login's) and an ICS registration link opened with a specialist's confirmation number. */
    private static IcsRegisterActivity register(String confirmNo) throws Exception {
        // Called first so the device has a utid before the link opens. The registration test then
        // compares the stored permission with UtidStore.getUtid().
        gateway.Devices.utid();
        // Clears earlier toasts so that an old one is not taken for this registration's refusal.
        org.robolectric.shadows.ShadowToast.reset();
        // A plain AppCompatActivity serves only as the host that UrlNavigator starts the
        // registration page from.
        android.app.Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        cn.com.ralvilix.navigation.UrlNavigator.navigate(host,
            "runtimepage:/{classname:'cn.com.ralvilix.ics.IcsRegisterActivity', param:{reqparam:'confirmno=" + confirmNo + "'}}");
        IcsRegisterActivity page = Robolectric.buildActivity(IcsRegisterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Either outcome ends the wait: a filled code field for a known number, or any toast for a
        // refused one. Both K1001 and K9999 therefore return.
        AppHosts.until(() -> ((TextView) page.findViewById(R.id.code)).getText().length() > 0
            || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return page;
    }

    private static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Returns null when no toast was shown. Otherwise it reads the text from the toast's own
        // view, inside its titleLarge TextView.
        return t == null ? null : ((TextView) t.getView().findViewById(cn.com.ralvilix.R.id.titleLarge)).getText().toString();
    }

    /** A registration link names the specialist's number: the company and specialist show, Mine's ICS entry is allowed, OK opens the ICS home. */
    @Test
    public void registeringShowsTheSpecialistAndOpensTheIcsHome() throws Exception {
        IcsRegisterActivity page = register("K1001");
        assertEquals("上海浦东发展银行股份有限公司", ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals("李明 13800000001 K1001", ((TextView) page.findViewById(R.id.name)).getText() + " "
            + ((TextView) page.findViewById(R.id.phone)).getText() + " " + ((TextView) page.findViewById(R.id.code)).getText());
        // A successful registration stores the device's utid under "permission" in the "ics"
        // preferences.
        assertEquals(cn.com.ralvilix.model.config.UtidStore.getUtid(), PrefStore.getPreferences("ics").getString("permission", null));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The clock was moved one second on before this click.
        page.findViewById(R.id.okBtn).performClick();
        assertEquals(IcsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A number no specialist has is refused, and the ICS entry stays closed. */
    @Test
    public void anUnknownConfirmationNumberIsRefused() throws Exception {
        // The page returned by register is not needed; the refusal is read from the toast instead.
        register("K9999");
        assertEquals("确认号无效，请向客户经理核对", toast());
        // A refused number leaves the "permission" preference unset, so it reads as null.
        assertEquals(null, PrefStore.getPreferences("ics").getString("permission", null));
    }

    /** Registers, then opens the ICS home from Mine's entry, as a user does, and waits for its warnings floor. */
    private static IcsActivity openIcsHome() throws Exception {
        register("K1001");
        cn.com.ralvilix.MainActivity main = Robolectric.buildActivity(cn.com.ralvilix.MainActivity.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) main.findViewById(cn.com.ralvilix.main.R.id.tabs)).getTabAt(4).select();
        // Idling one second lets the tab's fragment show and its entries accept clicks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View entry = main.findViewById(cn.com.ralvilix.mine.R.id.ics);
        // Registration has just stored the permission, so the ICS entry must be visible before it
        // is clicked.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        IcsActivity home = Robolectric.buildActivity(IcsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The home counts as ready only when the "marketWarning" floor exists and its list already
        // holds items.
        AppHosts.await(() -> home.getSupportFragmentManager().findFragmentByTag("marketWarning") != null
            && ((RecyclerView) home.findViewById(R.id.market_warning_rv)).getAdapter().getItemCount() > 0);
        return home;
    }

    /** The ICS home's floor of that type: the next floor comes with the next layout pass, or as the page is scrolled down. */
    private static androidx.fragment.app.Fragment floor(IcsActivity home, String type) throws Exception {
        androidx.core.widget.NestedScrollView scroll = home.findViewById(R.id.scrollView);
        AppHosts.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Each poll advances the clock 100 ms and scrolls to the bottom of the content, so
            // floors that appear as the page scrolls get added. The wait ends once the tag is
            // found.
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            return home.getSupportFragmentManager().findFragmentByTag(type) != null;
        });
        // The fragment is looked up again after the wait, since the lambda only reports whether it
        // exists.
        return home.getSupportFragmentManager().findFragmentByTag(type);
    }

    /** The ICS home of a registered device: its company's stock as title, the stock's warnings, the specialist's floor. */
    @Test
    public void theIcsHomeShowsTheCompanysWarningsAndTheSpecialist() throws Exception {
        IcsActivity home = openIcsHome();
        assertEquals("浦发银行", ((TextView) home.findViewById(R.id.toolbarTitle)).getText().toString());
        RecyclerView warnings = home.findViewById(R.id.market_warning_rv);
        assertEquals("浦发银行大宗交易预警", ((TextView) Shown.row(warnings, 0).findViewById(R.id.item_content)).getText().toString());
        // The home floor lists exactly two warnings, and the row at index 0 holds the first.
        assertEquals(2, warnings.getAdapter().getItemCount());
        // The specialist's details are shown on the floor tagged "NoAuthority".
        View service = floor(home, "NoAuthority").requireView();
        assertEquals("李明", ((TextView) service.findViewById(R.id.empNameTv)).getText().toString());
        assertEquals("如需帮助，请联系您的专属客户经理。", ((TextView) service.findViewById(R.id.customerServiceDescTv)).getText().toString());
    }

    /** The warnings floor's 更多 opens the market page with the stock's whole warning list. */
    @Test
    public void moreOpensTheMarketPageWithAllWarnings() throws Exception {
        IcsActivity home = openIcsHome();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        home.findViewById(R.id.icsMarketWarning).performClick();
        IcsMarketAndInfomationActivity page = Robolectric.buildActivity(IcsMarketAndInfomationActivity.class,
            shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.market_warning_rv);
        // The full list opened by the market page is checked at index 1.
        assertEquals("浦发银行股东减持预警", ((TextView) Shown.row(list, 1).findViewById(R.id.item_content)).getText().toString());
    }

    /** 我的客服, an entry of the ICS home's function floor, shows the device's own specialist (1900/128). */
    @Test
    public void myCustomerServiceShowsTheDevicesSpecialist() throws Exception {
        IcsActivity home = openIcsHome();
        // Called only to wait until the function floor exists; the grid is then found through the
        // activity.
        floor(home, "funcsEntrance2");
        android.widget.GridView entries = home.findViewById(R.id.ics_menu);
        assertEquals(2, entries.getAdapter().getCount());
        // getView builds a fresh view for position 1 rather than reading a laid-out child.
        // Clicking it still starts an activity, so its click handling comes with the view the
        // adapter builds.
        View service = entries.getAdapter().getView(1, null, entries);
        assertEquals("我的客服", ((TextView) service.findViewById(R.id.item_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        service.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        IcsMyCustomerServiceActivity page = Robolectric.buildActivity(IcsMyCustomerServiceActivity.class, next).setup().get();
        TextView name = page.findViewById(R.id.empNameTv);
        AppHosts.await(() -> name.getText().length() > 0);
        assertEquals("李明 13800000001 K1001", name.getText() + " " + ((TextView) page.findViewById(R.id.empMobileTv)).getText()
            + " " + ((TextView) page.findViewById(R.id.confirmNoTv)).getText());
    }

    /** 我的客服 (a link can name it) turned sideways still holds one specialist page. */
    @Test
    public void myCustomerServiceTurnedHoldsOnePage() throws Exception {
        register("K1001");
        // The controller is kept so that the same activity can be recreated below.
        org.robolectric.android.controller.ActivityController<IcsMyCustomerServiceActivity> turned =
            Robolectric.buildActivity(IcsMyCustomerServiceActivity.class).setup();
        // Waits for the specialist's name before recreating, so the first page has loaded.
        AppHosts.await(() -> ((TextView) turned.get().findViewById(R.id.empNameTv)).getText().length() > 0);
        android.view.ViewGroup container = turned.recreate().get().findViewById(R.id.container);
        // recreate destroys and rebuilds the activity from saved state. Exactly one child means
        // the restored page and a newly added one do not both show.
        assertEquals(1, container.getChildCount());
    }

    /** 我的客服 opened on a device that never registered (a link can name it) shows the server's refusal. */
    @Test
    public void myCustomerServiceOfAnUnregisteredDeviceIsRefused() throws Exception {
        // A utid is stored without any registration, so no ICS permission exists for this device.
        cn.com.ralvilix.model.config.UtidStore.storeUtid("2026121600043", "18");
        Robolectric.buildActivity(IcsMyCustomerServiceActivity.class).setup();
        AppHosts.await(() -> toast() != null);
        assertEquals("您尚未开通机构服务", toast());
    }
}
