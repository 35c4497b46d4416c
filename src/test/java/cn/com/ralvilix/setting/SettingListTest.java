/*
 * Builds a GridAdapter by hand from the theme and menu groups, hosts it in a bare RecyclerView,
 * and checks both the row layout and what taps do. Taps on theme rows act on AppSettings directly,
 * while taps on other rows pass their SettingItem to the callback given to the adapter, which here
 * collects them in a list.
 */
package cn.com.ralvilix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import gateway.AppHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.settings.AppSettings;

/** The settings list: group titles over their rows, the theme rows switch the theme, other rows report their item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingListTest {

    @Test
    public void themeRowsSwitchTheThemeAndOtherRowsReportTheirItem() throws InterruptedException {
        // PrefStore must be ready before AppSettings reads or writes the theme mode below.
        PrefStore.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<SettingItem> picked = new ArrayList<>();
        GridAdapter adapter = new GridAdapter(picked::add);
        adapter.groups = new SettingGroup[] { SettingGroup.themeGroup, SettingGroup.menuGroup };
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        // Seven rows are the theme group's title and its two theme rows, then the menu group's
        // four rows. Waiting for the seventh to have a height means every row was bound and laid
        // out.
        AppHosts.await(() -> list.getChildCount() == 7 && list.getChildAt(6).getHeight() > 0);

        // 选择主题, 白色主题, 黑色主题, then the untitled group's four rows.
        assertEquals(7, adapter.getItemCount());
        assertEquals("选择主题", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The mode is read, not set, so the test passes from either starting theme. Mode 1 is the
        // one whose checkbox, on the third row, shows checked.
        int before = AppSettings.getThemeMode();
        CheckBox night = list.getChildAt(2).findViewById(R.id.checkBtn);
        assertEquals(before == 1, night.isChecked());

        // A tap on the first theme row flips the mode whatever it was. For example, 0 becomes 1
        // and 1 becomes 0, which 1 - before expresses.
        list.getChildAt(1).performClick();
        assertEquals(1 - before, AppSettings.getThemeMode());

        // The fourth child is the first row of the untitled group. Its tap reaches the callback
        // with DEFAULT_MENU, and since the theme taps added nothing, the list holds exactly one
        // item.
        list.getChildAt(3).performClick();
        assertEquals(SettingItem.DEFAULT_MENU, picked.get(0));
        assertTrue(picked.size() == 1);
    }
}
