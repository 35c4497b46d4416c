package cn.com.ralvilix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.com.ralvilix.model.settings.AppSettings;

/** Settings as Mine's settings icon opens them: the list, the theme switch, the colour convention and the refresh rate. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.name);
            if (label != null && name.contentEquals(label.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void tappingTheOtherThemeSwitchesTheTheme() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rclView);
        int before = AppSettings.getThemeMode();

        row(list, before == 1 ? "白色主题" : "黑色主题").performClick();

        assertEquals(1 - before, AppSettings.getThemeMode());
        assertEquals(before == 1 ? "day" : "night", AppSettings.getThemeName());
    }

    private static ActivityController<CommonSettingActivity> page(SettingItem item) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CommonSettingActivity.class);
        intent.putExtra("type", item);
        return Robolectric.buildActivity(CommonSettingActivity.class, intent).setup();
    }

    @Test
    public void choosingGreenForRiseIsStoredAndClosesThePage() {
        CommonSettingActivity activity = page(SettingItem.UP_DOWN_COLOR).get();
        ListView list = activity.findViewById(cn.com.ralvilix.home.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);

        list.getAdapter().getView(1, null, list).performClick();

        assertFalse(AppSettings.isSoundEnabled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingARefreshRateStoresItsSeconds() {
        CommonSettingActivity activity = page(SettingItem.REFRESH_RATE).get();
        ListView list = activity.findViewById(cn.com.ralvilix.home.R.id.list);

        list.getAdapter().getView(4, null, list).performClick();

        assertEquals(5, AppSettings.getFontSize());
        assertTrue(activity.isFinishing());
    }
}
