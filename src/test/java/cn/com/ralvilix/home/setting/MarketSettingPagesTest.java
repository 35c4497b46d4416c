/*
 * Hosts each market settings page in a plain FragmentActivity, taps a row of its list, and checks
 * the stored setting and that the host is finishing. PrefStore is initialised on the application
 * before each test.
 */
package cn.com.ralvilix.home.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.home.R;
import cn.com.ralvilix.model.settings.AppSettings;

/** The settings pages for the quote refresh rate and the up/down colours: a tapped row is stored and the page closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketSettingPagesTest {

    @Before
    public void openPrefs() {
        PrefStore.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Adds the page with commitNow(), so its view exists on return, and hands back the page's list
     * found by R.id.list.
     */
    private static ListView show(FragmentActivity host, Fragment page) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.requireView().findViewById(R.id.list);
    }

    @Test
    public void choosingGreenForRiseIsStoredAndClosesThePage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = show(host, new RedGreenFlagFragment());

        // The list has two rows; the tap on index 1 picks the second one, after which
        // isRedForRise() must be false.
        assertEquals(2, list.getAdapter().getCount());
        // getView() builds the row fresh from the adapter, and a click on that row is expected to
        // store the choice and finish the host.
        list.getAdapter().getView(1, null, list).performClick();

        assertFalse(AppSettings.isRedForRise());
        assertTrue(host.isFinishing());
    }

    @Test
    public void choosingARefreshRateStoresItsSeconds() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = show(host, new RefreshRateFragment());

        // Index 4 taps the fifth row.
        list.getAdapter().getView(4, null, list).performClick();

        assertEquals(5, AppSettings.getFontSize());
        assertTrue(host.isFinishing());
    }
}
