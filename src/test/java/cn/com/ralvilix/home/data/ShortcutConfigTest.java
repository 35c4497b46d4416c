/*
 * Builds a server-style shortcut JSON with one part of 23 functions, feeds it to ShortcutConfig
 * and checks how the stored grid is split into pages.
 */
package cn.com.ralvilix.home.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ShortcutConfigTest {

    /** The server's shortcut grid: a part of 23 functions with 5 columns and 2 rows fills pages of 10, 10 and 3. */
    @Test
    public void serverShortcutsAreSplitIntoPagesOfColsTimesRows() throws Exception {
        JSONArray funcs = new JSONArray();
        for (int i = 0; i < 23; i++) {
            // Only item 0 is flagged new, with isnew "1"; every other item gets "0".
            funcs.put(new JSONObject().put("funcid", "f" + i).put("desc", "功能" + i).put("isnew", i == 0 ? "1" : "0"));
        }
        JSONObject part = new JSONObject().put("title", "常用").put("funcs", funcs);
        String json = new JSONObject().put("version", "7").put("cols", 5).put("rows", 2)
                .put("parts", new JSONArray().put(part)).toString();

        new ShortcutConfig().setShortcutData(json);
        ShortcutModel.ShortcutConfig shortcuts = ShortcutConfig.getShortcuts();

        assertEquals(5, shortcuts.cols);
        // With 5 columns and 2 rows a page holds 10 items, so 23 items fill pages of 10, 10 and 3,
        // and 功能22 is the third item of the last page.
        assertEquals(3, shortcuts.pages.size());
        assertEquals(10, shortcuts.pages.get(1).items.size());
        assertEquals(3, shortcuts.pages.get(2).items.size());
        assertEquals("常用", shortcuts.pages.get(0).title);
        assertEquals("功能22", shortcuts.pages.get(2).items.get(2).name);
        // Only an item flagged new that was never clicked shows its badge.
        assertTrue(shortcuts.pages.get(0).items.get(0).isAvailable());
        assertFalse(shortcuts.pages.get(0).items.get(1).isAvailable());
    }
}
