package cn.com.ralvilix.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import cn.com.ralvilix.global.R;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tabs (as the message center builds them) take their colours from the day or the night
 * theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DayNightThemeTest {

    /**
     * Wrapping the application in the theme makes the tabs resolve their colours from that theme.
     * The second tab is read, and its title is checked first so the colour comes from the right
     * view.
     */
    private static int tabTextColor(int theme) {
        TabLayout tabs = new TabLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme));
        TabLayoutHelper.addTabs(tabs, new String[]{"全部", "公告"});
        TextView title = tabs.getTabAt(1).getCustomView().findViewById(R.id.titlev);
        assertEquals("公告", title.getText().toString());
        return title.getCurrentTextColor();
    }

    @Test
    public void tabColoursFollowDayAndNightTheme() {
        // The day and night themes must give different colours to the same tab title.
        assertEquals(0xFF888888, tabTextColor(R.style.DayAppTheme));
        assertEquals(0xFF9A9A9A, tabTextColor(R.style.NightAppTheme));
    }
}
