/*
 * Keeps two shortcut layouts (main and home), the numbered-icon tag list and the record of clicked
 * shortcuts in static fields shared by every instance. Setters store the raw JSON through
 * savePrefs and replace the cache. Getters return the cache if it is set, else parse the stored
 * JSON, else fall back to ShortcutDefaults; icon data has no fallback and stays null. The home
 * layout and the click record are linked. Whenever home data is parsed, loadClickRecords compares
 * the record's version with the layout's version. On a change it drops ids that no longer exist
 * and saves the record back to LegacyPrefs.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.home.R;
import cn.com.ralvilix.db.LegacyPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷方式管理器
 */
public final class ShortcutConfig extends PrefHomeStore {
    /**
     * Holds the ids the user has clicked plus the layout version they were recorded against. It
     * stays null until loadClickRecords runs with shortcutData set.
     */
    public static ShortcutModel.ShortcutIndex clickRecord; //点击记录
    /**
     * Each cache is null until first set or read; while non-null, the getters return it without
     * touching prefs.
     */
    private static ShortcutModel.ShortcutConfig mainShortcutData; //主页所有快捷方式
    private static ShortcutModel.ShortcutConfig shortcutData; //首页所有快捷方式
    private static ShortcutModel.ShortcutTags iconData;//需要显示数字图标的数据

    @Override
    protected final void onPrefChanged(String changedKey, String version) {

    }

    public final void setMainShortcutData(String jsonData) {
        if (null == jsonData)
            return;
        // The raw JSON is stored before parsing, so invalid JSON is still saved, and later reloads
        // turn it into an empty config.
        savePrefs("shortcutmainversion", "1", "shortcutmaindata", jsonData);
        mainShortcutData = parseShortcutData(jsonData);
    }

    public final void setShortcutData(String jsonData) {
        if (null == jsonData)
            return;
        savePrefs("shortcutversion", "1", "shortcutdata", jsonData);
        // Click records are reconciled right after the new layout is cached, because
        // loadClickRecords compares against shortcutData.version.
        shortcutData = parseShortcutData(jsonData);
        loadClickRecords();
    }

    public final void setIconData(String jsonData) {
        // There is no null check here: a null argument is handed to savePrefs, and parseIconData
        // returns null, clearing the cached tags.
        savePrefs("shortcuticonversion", "1", "shortcuticondata", jsonData);
        iconData = parseIconData(jsonData);
    }

    /**
     * 获取所有快捷方式
     */
    public static ShortcutModel.ShortcutConfig getMainShortcuts() {
        if (null != mainShortcutData)
            return mainShortcutData;
        final String jsonData = loadPref("shortcutmainversion", "1", "shortcutmaindata");
        // An empty stored string counts as missing and selects the built-in defaults.
        if (null != jsonData && !jsonData.isEmpty())
            mainShortcutData = parseShortcutData(jsonData);
        else
            mainShortcutData = ShortcutDefaults.allShortcuts;
        return mainShortcutData;
    }


    /**
     * 该项是否尚未被点击过
     *
     * @return true - 尚未被点击过
     */
    static boolean isUnclicked(String id) {
        // Needs shortcutData already set, because loadClickRecords only creates clickRecord when
        // it is.
        if (null == clickRecord)
            loadClickRecords();
        return !clickRecord.ids.contains(id);
    }

    /**
     * 需要显示数字图标的数据
     */
    public static ShortcutModel.ShortcutTags getIconShortcuts() {
        if (null != iconData)
            return iconData;
        final String jsonData = loadPref("shortcuticonversion", "1", "shortcuticondata");
        // A null parse result (no "icons" key or an empty array) leaves iconData null, so the next
        // call reads prefs again.
        if (null == jsonData)
            iconData = null;
        else
            iconData = parseIconData(jsonData);
        return iconData;
    }

    /**
     * 获取显示在首页的快捷方式
     */
    public static ShortcutModel.ShortcutConfig getShortcuts() {
        if (null != shortcutData)
            return shortcutData;
        final String jsonData = loadPref("shortcutversion", "1", "shortcutdata");
        // Click records are reconciled only for stored data; the defaults path skips
        // loadClickRecords.
        if (null != jsonData && !jsonData.isEmpty()) {
            shortcutData = parseShortcutData(jsonData);
            loadClickRecords();
        } else
            shortcutData = ShortcutDefaults.homeShortcuts;
        return shortcutData;
    }

    /**
     * Builds pages from "parts". Each part starts a titled page, and when both cols and rows are
     * positive, its funcs are split into untitled follow-on pages of cols*rows items. Example:
     * cols 5, rows 2 and 23 funcs give pages of 10, 10 and 3, the last two without a title. rows
     * defaults to 0, which turns splitting off so that one part is one page.
     */
    private static ShortcutModel.ShortcutConfig parseShortcuts(JSONObject data) {
        final ShortcutModel.ShortcutConfig shortcuts = new ShortcutModel.ShortcutConfig();
        if (null == data)
            return shortcuts;
        try {
            shortcuts.version = data.optString("version");
            shortcuts.cols = data.optInt("cols", 5);
            final int rows = data.optInt("rows", 0);
            final int pageSize = shortcuts.cols * rows;
            shortcuts.pages = new ArrayList<>();
            final JSONArray parts = data.optJSONArray("parts");
            if (null != parts && parts.length() > 0) {
                for (int i = 0; i < parts.length(); i++) {
                    final JSONObject part = parts.getJSONObject(i);
                    ShortcutModel.ShortcutPage page = new ShortcutModel.ShortcutPage();
                    page.items = new ArrayList<>();
                    page.title = part.optString("title");
                    shortcuts.pages.add(page);
                    final JSONArray funcs = part.optJSONArray("funcs");
                    if (null != funcs && funcs.length() > 0) {
                        int pos = 0;
                        for (int j = 0; j < funcs.length(); j++) {
                            // pos counts funcs within the current part, so splitting restarts for
                            // each part and never adds an empty trailing page.
                            if (pageSize > 0 && pos > 0 && pos % pageSize == 0) {
                                page = new ShortcutModel.ShortcutPage();
                                page.items = new ArrayList<>();
                                shortcuts.pages.add(page);
                            }
                            // getJSONObject throws on a non-object entry, which ends parsing at
                            // the catch and returns the pages built so far.
                            final JSONObject func = funcs.getJSONObject(j);
                            ShortcutModel.ShortcutItem item = new ShortcutModel.ShortcutItem();
                            item.id = func.optString("funcid");
                            item.action = func.optString("funcjump");
                            item.name = func.optString("desc");
                            item.iconUrl = func.optString("pic");
                            // enabled is true only for the exact string "1"; a missing "isnew"
                            // gives false.
                            item.enabled = func.optString("isnew").equals("1");
                            item.label = func.optString("supportversion");
                            item.defaultIcon = R.drawable.icon_shortcut_default;
                            page.items.add(item);
                            pos++;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shortcuts;
    }

    /**
     * 加载点击记录
     */
    public static void loadClickRecords() {
        if (null == shortcutData)
            return;
        if (null == clickRecord) {
            clickRecord = new ShortcutModel.ShortcutIndex();
            final String jsonString = LegacyPrefs.getString("pref_home", "shortcutclick");
            // With no saved record, the version is set to the layout's, so the check below returns
            // without saving.
            if (null == jsonString)
                clickRecord.version = shortcutData.version;
            else
                try {
                    final JSONObject jsonObject = new JSONObject(jsonString);
                    // A saved record without a "version" is treated as matching the current
                    // layout.
                    clickRecord.version = jsonObject.optString("version", shortcutData.version);
                    final JSONArray clicks = jsonObject.optJSONArray("clickid");
                    if (null != clicks)
                        for (int i = 0; i < clicks.length(); i++)
                            clickRecord.ids.add(clicks.optString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        //检测版本号，如果不同，则更新点击记录
        if (clickRecord.version.equals(shortcutData.version))
            return;
        clickRecord.version = shortcutData.version;
        // Only ids that still appear on some page survive: saved {a, b} with a layout holding a
        // and c keeps {a}. With no pages or no ids, the set is simply cleared.
        if (null != shortcutData.pages && shortcutData.pages.size() > 0 && clickRecord.ids.size() > 0) {
            final Set<String> validIds = new HashSet<>();
            for (ShortcutModel.ShortcutPage page : shortcutData.pages) {
                if (null == page.items || page.items.size() <= 0)
                    continue;
                for (ShortcutModel.ShortcutItem item : page.items) {
                    if (clickRecord.ids.contains(item.id))
                        validIds.add(item.id);
                }
            }
            clickRecord.ids = validIds;
        } else
            clickRecord.ids.clear();
        // Saving here makes the stored version equal the layout's, so the next load skips this
        // pruning.
        saveClickRecords();
    }

    /**
     * 保存点击记录
     */
    public static void saveClickRecords() {
        if (null == clickRecord)
            return;
        // A missing version falls back to the layout's, or to "1" if the layout has none; this
        // reads shortcutData, so shortcutData must be set here.
        if (null == clickRecord.version)
            clickRecord.version = null == shortcutData.version ? "1" : shortcutData.version;
        JSONObject json = new JSONObject();
        JSONArray clicks = new JSONArray();
        try {
            json.put("version", clickRecord.version);
            for (String id : clickRecord.ids)
                clicks.put(id);
            json.put("clickid", clicks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored as {"version": ..., "clickid": [...]} under pref_home/shortcutclick, the same
        // shape loadClickRecords reads.
        LegacyPrefs.putString("pref_home", "shortcutclick", json.toString());
    }

    /**
     * 解析快捷方式数据
     */
    private static ShortcutModel.ShortcutConfig parseShortcutData(final String jsonString) {
        // Invalid JSON is logged and passed on as null, which parseShortcuts turns into an empty
        // config.
        if (null == jsonString)
            return new ShortcutModel.ShortcutConfig();
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseShortcuts(json);
    }

    /**
     * 解析图标数据
     */
    private static ShortcutModel.ShortcutTags parseIconData(final String jsonString) {
        // Returns null for null input, invalid JSON, or a missing or empty "icons" array, so
        // callers must handle null; otherwise the tags keep the array order.
        if (null == jsonString)
            return null;
        try {
            final JSONObject json = new JSONObject(jsonString);
            final JSONArray icons = json.optJSONArray("icons");
            if (null == icons || icons.length() <= 0)
                return null;
            ShortcutModel.ShortcutTags data = new ShortcutModel.ShortcutTags();
            data.tags = new ArrayList<>();
            for (int i = 0; i < icons.length(); i++) {
                final String item = icons.getString(i);
                data.tags.add(item);
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
