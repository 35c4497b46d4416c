/*
 * Checks that FavoriteStore saves a watch group to preferences. After an empty load of the default
 * group, three adds to g1 (one of them repeated) and a removal leave one stock, whose encoded list
 * ends up under the group's key. Saving happens later than the calls, so the test waits until the
 * stored string equals encodeItems of the in-memory list before reading it back.
 */
package cn.com.ralvilix.model.watchlist;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;

import gateway.AppHosts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoriteStoreTest {

    /**
     * Reads a group's stored text from the key that SELECTION_PREFIX derives for it.
     */
    private static String saved(String group) {
        return PrefStore.getString(PrefKey.SELECTION_PREFIX.childFieldKey(group));
    }

    @Test
    public void groupAddedAndStockAddedAndRemovedArePersisted() throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication());
        FavoriteStore store = FavoriteStore.getInstance();
        final List<ArrayList<StockItem>> loaded = new ArrayList<>();
        // load answers through a callback; for a fresh store the default group's list is empty.
        store.load("default", stocks -> loaded.add(stocks));
        AppHosts.until(() -> !loaded.isEmpty());
        assertEquals(0, loaded.get(0).size());

        store.add("g1", "600000", "浦发银行", 1);
        store.add("g1", "000001", "平安银行", 0);
        // Adding 600000 a second time does not duplicate it: after 000001 is removed, one item is
        // left.
        store.add("g1", "600000", "浦发银行", 1);
        store.remove("g1", "000001", "平安银行", 0);
        String expected = FavoriteStore.encodeItems(store.getList("g1"));
        AppHosts.until(() -> expected.equals(saved("g1")));
        assertEquals(1, store.getList("g1").size());
        // the search lists' add/remove buttons read membership by code and exchange, not by name
        assertEquals(true, store.contains("g1", "600000", "", 1));
        assertEquals(false, store.contains("g1", "000001", "平安银行", 0));
        assertEquals(false, store.contains("nogroup", "600000", "浦发银行", 1));
        // Parsing the saved text yields the kept stock with code 600000 and exchange id 1.
        StockItem kept = StockItem.parse(saved("g1"));
        assertEquals("600000", kept.stockCode);
        assertEquals(1, kept.exchangeId);
    }
}
