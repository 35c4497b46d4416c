package cn.com.ralvilix.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.net.BaseNetSource;
import com.talvirex.net.android.EnoAndroidEnv;

import cn.com.ralvilix.model.settings.AppSettings;

/** Settings as Mine's settings icon opens them: the theme switch from the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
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
    public void tappingTheOtherThemeSwitchesTheTheme() throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        EnoAndroidEnv.init(RuntimeEnvironment.getApplication(), new BaseNetSource(new ServerConfig()));
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rclView);
        int before = AppSettings.getThemeMode();

        row(list, before == 1 ? "白色主题" : "黑色主题").performClick();

        assertEquals(1 - before, AppSettings.getThemeMode());
        assertEquals(before == 1 ? "day" : "night", AppSettings.getThemeName());
    }
}
