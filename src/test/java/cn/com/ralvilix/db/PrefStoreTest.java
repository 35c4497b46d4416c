/*
 * Checks PrefStore over the default shared preferences. A string is written and read back, and it
 * is stored under an encoded key with a value unlike the plain text. An object is saved with a
 * marker string, a null write clears the value, and a read under another marker returns null.
 */
package cn.com.ralvilix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.com.ralvilix.model.notice.StringPair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefStoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // init runs before each test, ahead of any put or get.
        PrefStore.init(app);
    }

    @Test
    public void preferenceAndObjectWrittenAndReadBack() {
        PrefStore.putString(PrefKey.PHONE, "13800000000");
        assertEquals("13800000000", PrefStore.getString(PrefKey.PHONE));
        // stored under the Base64 of the key, XOR-masked
        SharedPreferences raw = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(raw.contains("cGhvbmU="));
        assertFalse("13800000000".equals(raw.getString("cGhvbmU=", null)));

        PrefStore.putObject(PrefKey.TIP_INFO, "v1", new StringPair("600000", "浦发银行"));
        StringPair back = PrefStore.getObject(PrefKey.TIP_INFO, "v1", StringPair.class);
        assertEquals("600000", back.first);
        assertEquals("浦发银行", back.second);

        // Writing null leaves nothing to read back.
        PrefStore.putString(PrefKey.PHONE, null);
        assertNull(PrefStore.getString(PrefKey.PHONE));
    }

    @Test
    public void objectSavedUnderAnotherMarkerReadsAsMissing() {
        PrefStore.putObject(PrefKey.TIP_INFO, "v1", new StringPair("a", "b"));
        // The pair saved under v1 is not returned when v2 is asked for.
        assertNull(PrefStore.getObject(PrefKey.TIP_INFO, "v2", StringPair.class));
    }
}
