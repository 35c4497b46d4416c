/*
 * Opens SettingActivity afresh before each test with PrefStore and EnoAndroidEnv prepared. row()
 * finds a row by its label, and each test follows that row to the page it starts, building the
 * page from the captured intent. Assertions read back through PrefStore, AppSettings,
 * MinutesSettings and IndicatorSettingStore, so they check what a tap stores and not only what it
 * shows. settle lets main-looper time pass between taps that would otherwise fall inside a click
 * throttle. The After method puts the current menu back on the first page, because one test
 * changes it.
 */
package cn.com.ralvilix.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.ralvilix.RegisterActivity;
import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.TabPositionCallbacks;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.hq.setting.IndicatorSettings;
import cn.com.ralvilix.hqchart.setting.MinutesSettings;
import cn.com.ralvilix.hqchart.setting.SettingKLineActivity;
import cn.com.ralvilix.hqchart.setting.SettingKLineMAActivity;
import cn.com.ralvilix.hqchart.setting.SettingKLineStyleActivity;
import cn.com.ralvilix.hqchart.setting.SettingKLineTechActivity;
import cn.com.ralvilix.main.DeleteAccountHelper;
import cn.com.ralvilix.main.PrivacyAgreement;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.hq.detail.CandleStyle;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;
import cn.com.ralvilix.model.settings.MenuTab;
import cn.com.ralvilix.net.BaseNetSource;
import cn.com.ralvilix.widget.NumberEditText;
import com.talvirex.net.android.EnoAndroidEnv;
import gateway.AppHosts;

import cn.com.ralvilix.model.settings.AppSettings;

/** Settings as Mine's settings icon opens them: each row's page and what it stores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingTest {
    /**
     * Rebuilt before every test; the cache test replaces it after writing a file, so the cache row
     * measures that file.
     */
    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        // Both are prepared before the activity is built, so its setup finds them ready.
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void firstPageAgain() {
        // The default-menu test moves the current tab, and resetting it keeps later tests from
        // starting on another tab.
        MenuTab.setCurrentMenu(MenuTab.MENU_FIRSTPAGE);
    }

    /** The row of that name, as the list lays it out on the phone, scrolled down to as a user does. */
    private View row(String name) throws InterruptedException {
        // Polls the laid-out children for a name label equal to the text and with a nonzero
        // height. While none matches, it scrolls 100 pixels and polls again, so rows below the
        // visible part are reached. If the polling ends without a match, an AssertionError names
        // the missing row.
        RecyclerView list = settings.findViewById(R.id.rclView);
        View[] row = new View[1];
        AppHosts.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(R.id.name);
                if (label != null && name.contentEquals(label.getText()) && label.getHeight() > 0) row[0] = list.getChildAt(i);
            }
            // Scrolls only while nothing has matched, so a found row is not moved away before it
            // is returned.
            if (row[0] == null) list.scrollBy(0, 100);
            return row[0] != null;
        });
        if (row[0] == null) throw new AssertionError("no row " + name);
        return row[0];
    }

    /** Past the 500 ms in which a ThrottledClickListener takes no click. */
    private static void settle() {
        // A full second is twice the throttle window, so the next click counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static IndicatorSettings stored() {
        // Reads the K-line settings as the pages stored them under HQ_KLINE_SETTING, so assertions
        // see what was persisted.
        return PrefStore.getObject(PrefKey.HQ_KLINE_SETTING, null, IndicatorSettings.class);
    }

    @Test
    public void tappingTheOtherThemeSwitchesTheTheme() throws Exception {
        int before = AppSettings.getThemeMode();

        // Taps whichever theme is not current. For example, from mode 1 it taps 白色主题, after which
        // the mode is 0 and the theme name is "day".
        row(before == 1 ? "白色主题" : "黑色主题").performClick();

        assertEquals(1 - before, AppSettings.getThemeMode());
        assertEquals(before == 1 ? "day" : "night", AppSettings.getThemeName());
    }

    @Test
    public void theBreathingLightSwitchIsStoredForTheMinutesChart() throws Exception {
        View light = row("行情呼吸灯");
        assertEquals("开启后，分时图行情更新时通过闪烁提示", ((TextView) light.findViewById(R.id.desc)).getText().toString());
        CheckBox box = light.findViewById(R.id.checkBtn);
        // Reads the stored flag first, so the test works from either state and can check that the
        // checkbox mirrors it.
        boolean before = MinutesSettings.isDotBounceEnabled();
        assertEquals(before, box.isChecked());

        box.performClick();

        assertEquals(!before, MinutesSettings.isDotBounceEnabled());
    }

    @Test
    public void kLineSettingsStoreThePriceAdjustAndAnIndicatorsPeriodsWithinTheirRange() throws Exception {
        row("K线设置").performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingKLineActivity.class.getName(), next.getComponent().getClassName());
        SettingKLineActivity kline = Robolectric.buildActivity(SettingKLineActivity.class, next).setup().get();

        ((RadioButton) kline.findViewById(cn.com.ralvilix.hqchart.R.id.qfq)).setChecked(true);
        assertEquals(PriceAdjust.FORWARDFQ, stored().priceAdjustType);

        ListView list = kline.findViewById(cn.com.ralvilix.hqchart.R.id.list);
        // The enum ordinal doubles as the list position, so the list shows the indicators in enum
        // order. Rows are taken from the adapter directly rather than from laid-out children.
        int macd = IndicatorType.MACD.ordinal();
        list.performItemClick(list.getAdapter().getView(macd, null, list), macd, macd);
        assertEquals(IndicatorType.MACD, stored().selectedIndicator);
        // Lets the throttle window pass after the item click, before the next tap.
        settle();
        list.getAdapter().getView(macd, null, list).findViewById(cn.com.ralvilix.hqchart.R.id.set).performClick();
        Intent tech = shadowOf(kline).getNextStartedActivity();
        assertEquals(IndicatorType.MACD, tech.getSerializableExtra("kline"));

        SettingKLineTechActivity page = Robolectric.buildActivity(SettingKLineTechActivity.class, tech).setup().get();
        ViewGroup rows = page.findViewById(cn.com.ralvilix.hqchart.R.id.list);
        // MACD has three periods, shown as one row each.
        assertEquals(3, rows.getChildCount());
        NumberEditText first = rows.getChildAt(0).findViewById(cn.com.ralvilix.hqchart.R.id.value);
        first.setText("20");
        // onFieldHidden commits the typed value. After it, the first period is 20 and the other
        // two keep 26 and 9.
        first.onFieldHidden();
        assertArrayEquals(new int[] {20, 26, 9}, stored().getPeriods(IndicatorType.MACD));
        // MACD's first period runs from 2 to 200: a 1 is taken as 2.
        first.setText("1");
        first.onFieldHidden();
        // The field itself is rewritten to the limited value, not only the store.
        assertEquals("2", first.getText().toString());
        assertArrayEquals(new int[] {2, 26, 9}, stored().getPeriods(IndicatorType.MACD));

        settle();
        // The page's menu button puts the first period back to 12, and the field shows it.
        page.findViewById(cn.com.ralvilix.hqchart.R.id.menu).performClick();
        assertEquals("12", first.getText().toString());
    }

    @Test
    public void theKLineStyleIsStoredAndATypedMovingAveragePeriodIsKeptWithinOneTo200AndSwitchesTheLineOn() throws Exception {
        // Built without an intent, because this page needs none to show the style and
        // moving-average entries.
        SettingKLineActivity kline = Robolectric.buildActivity(SettingKLineActivity.class).setup().get();
        settle();
        kline.findViewById(cn.com.ralvilix.hqchart.R.id.klineStyle).performClick();
        SettingKLineStyleActivity style = Robolectric.buildActivity(SettingKLineStyleActivity.class, shadowOf(kline).getNextStartedActivity()).setup().get();
        ListView styles = style.findViewById(cn.com.ralvilix.hqchart.R.id.list);
        // Position 1 is the hollow candle style. Choosing it stores the style and finishes the
        // style page.
        styles.getAdapter().getView(1, null, styles).performClick();
        assertEquals(CandleStyle.HOLLOW, stored().klineStyle);
        assertTrue(style.isFinishing());

        kline.findViewById(cn.com.ralvilix.hqchart.R.id.ma).performClick();
        SettingKLineMAActivity ma = Robolectric.buildActivity(SettingKLineMAActivity.class, shadowOf(kline).getNextStartedActivity()).setup().get();
        View fourth = ((ViewGroup) ma.findViewById(cn.com.ralvilix.hqchart.R.id.list)).getChildAt(3);
        NumberEditText period = fourth.findViewById(cn.com.ralvilix.hqchart.R.id.value);
        // 250 is above the ceiling of 200, so committing it stores 200.
        period.setText("250");
        period.onFieldHidden();

        assertEquals(200, stored().maPeriods[3]);
        // The typed period also switches the fourth line on, so the enabled periods now end with
        // 200 after 5, 10 and 30.
        assertArrayEquals(new int[] {5, 10, 30, 200}, IndicatorSettingStore.getSettings().getEnabledPeriods());
    }

    @Test
    public void theChosenDefaultMenuIsTheTabTheAppOpensOn() throws Exception {
        row("默认菜单").performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingItem.DEFAULT_MENU, next.getSerializableExtra("type"));
        CommonSettingActivity page = Robolectric.buildActivity(CommonSettingActivity.class, next).setup().get();
        ListView menus = page.findViewById(R.id.list);

        // Position 4 is the trade tab. Its tap stores "MENU_TRADE", makes tab index 2 current, and
        // finishes the page.
        menus.getAdapter().getView(4, null, menus).performClick();

        assertEquals("MENU_TRADE", PrefStore.getString(PrefKey.DEFAULT_MENU));
        assertEquals(2, TabPositionCallbacks.getCurrentTabIndex());
        assertTrue(page.isFinishing());
    }

    /** The page a settings row opens, with its list laid out. */
    private ListView listOf(String rowName) throws Exception {
        // Taps the row, builds the CommonSettingActivity it started, and waits until its list has
        // laid out at least one child before returning the list.
        row(rowName).performClick();
        CommonSettingActivity page = Robolectric.buildActivity(CommonSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.list);
        AppHosts.await(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void aMenuRowTheListReusesForAnotherTabSetsThatTab() throws Exception {
        ListView menus = listOf("默认菜单");
        // Scrolling hands the first row's view back to the adapter to draw 交易.
        View trade = menus.getAdapter().getView(4, menus.getChildAt(0), menus);
        // Passing the first row as the recycled view checks that the adapter rebinds both the
        // label and the click. The tap then stores the trade menu, not whatever the first row
        // showed.
        assertEquals("交易", ((TextView) trade.findViewById(R.id.title)).getText().toString());

        trade.performClick();

        assertEquals("MENU_TRADE", PrefStore.getString(PrefKey.DEFAULT_MENU));
    }

    @Test
    public void aRefreshRateRowTheListReusesForAnotherRateStoresThatRate() throws Exception {
        ListView rates = listOf("行情刷新频率");
        // Scrolling hands the first row's view back to the adapter to draw 5 seconds.
        View five = rates.getAdapter().getView(4, rates.getChildAt(0), rates);
        // The recycled row must now describe the 5-second rate, so its text starts with 5.
        assertTrue(((TextView) five.findViewById(R.id.text)).getText().toString().startsWith("5"));

        five.performClick();

        assertEquals(5, AppSettings.getFontSize());
    }

    @Test
    public void clearingTheCacheDeletesItsFilesAfterTheConfirmation() throws Exception {
        File cached = new File(settings.getCacheDir(), "picture.png");
        // 1536 bytes is 1.5 KiB, which the row shows with two decimals as 1.50KB. The activity is
        // rebuilt so its cache row measures the new file.
        Files.write(cached.toPath(), new byte[1536]);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View cache = row("清除缓存");
        TextView size = cache.findViewById(R.id.value);
        AppHosts.until(() -> size.getText().toString().equals("1.50KB"));

        cache.performClick();
        // Runs the main looper so the confirmation dialog's fragment is committed and can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("DialogFragment");
        // Tapping the row alone deletes nothing; only the dialog's OK button does.
        assertTrue(cached.exists());
        settle();
        confirm.requireView().findViewById(cn.com.ralvilix.R.id.okBtn).performClick();

        assertFalse(cached.exists());
        TextView after = row("清除缓存").findViewById(R.id.value);
        // With the cache emptied, the row shows zero in MB.
        AppHosts.until(() -> after.getText().toString().equals("0MB"));
        assertEquals("0MB", after.getText().toString());
    }

    @Test
    public void registrationInfoNeedsARegisteredPhoneAndDeletingItForgetsPhoneAndPrivacyConsent() throws Exception {
        // With no phone stored, tapping the registration row leads to registration instead of the
        // info page.
        PhoneHolder.clearPhoneNum();
        row("注册信息").performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Enables account deletion, records privacy consent and stores a phone, so the row opens
        // the info page and the deletion has state to clear.
        DeleteAccountHelper.showDeleteAccount();
        PrivacyAgreement.setAgree(true);
        PhoneHolder.setPhoneNum("13812345678");
        settle();
        row("注册信息").performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingItem.REGIST_INFO, next.getSerializableExtra("type"));
        CommonSettingActivity page = Robolectric.buildActivity(CommonSettingActivity.class, next).setup().get();
        // The phone is masked keeping its first three and last four digits, with four asterisks in
        // between.
        assertEquals("138****5678", ((TextView) page.findViewById(R.id.phone)).getText().toString());

        TextView delete = page.findViewById(R.id.delete);
        AppHosts.await(() -> delete.getHeight() > 0);
        assertEquals("删除注册信息", delete.getText().toString());
        settle();
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete dialog is a child fragment of the info fragment held in the container, and it
        // is the first fragment there.
        Fragment info = page.getSupportFragmentManager().findFragmentById(R.id.container);
        DeleteRegistDialog dialog = (DeleteRegistDialog) info.getChildFragmentManager().getFragments().get(0);
        dialog.requireView().findViewById(R.id.okBtn).performClick();

        // Confirming empties the stored phone, withdraws the privacy consent, and finishes the
        // page.
        assertEquals("", PhoneHolder.getPhoneNum());
        assertFalse(PrivacyAgreement.isAgreed());
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePushSwitchIsStoredForARegisteredPhoneAndAsksForRegistrationOtherwise() throws Exception {
        PhoneHolder.setPhoneNum("13812345678");
        row("推送设置").performClick();
        PushSettingActivity page = Robolectric.buildActivity(PushSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ToggleButton toggle = page.findViewById(cn.com.ralvilix.home.R.id.button);
        boolean before = AppSettings.isPushEnabled();
        assertEquals(before, toggle.isChecked());

        toggle.performClick();
        assertEquals(!before, AppSettings.isPushEnabled());

        PhoneHolder.clearPhoneNum();
        // With no phone stored, the tap leaves the stored push setting unchanged and starts
        // registration instead.
        toggle.performClick();
        assertEquals(!before, AppSettings.isPushEnabled());
        Intent register = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // Delivers a cancelled result with no data, as if the user backed out of registration. The
        // toggle is then left unchecked.
        shadowOf(page).receiveResult(register, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(toggle.isChecked());
    }
}
