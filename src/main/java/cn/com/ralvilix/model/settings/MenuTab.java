/*
 * Menu tabs with their titles, plus the selected tab, which is cached in a static field and stored
 * in PrefStore by constant name.
 */
package cn.com.ralvilix.model.settings;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;

/**
 * 【MenuTab】菜单TAB页，当前选中项持久化保存
 * 1.未保存时默认为"首页"页面
 */
public enum MenuTab {
    MENU_FIRSTPAGE("首页"), MENU_ZXG("自选"), MENU_POSITION("持仓"), MENU_HQ("行情"), MENU_TRADE("交易"),
    MENU_SUPERMARKET("理财"), MENU_MINE("我的");

    public String title;

    MenuTab(String title) {
        this.title = title;
    }

    private static MenuTab currentMenu;

    public static MenuTab getCurrentMenu() {
        if(currentMenu == null) {
            String val = PrefStore.getString(PrefKey.DEFAULT_MENU);
            try {
                // valueOf throws on a null or unknown name, and the catch then falls back to the
                // first-page tab.
                currentMenu = MenuTab.valueOf(val);
            } catch (Exception e) {
                currentMenu = MENU_FIRSTPAGE;
            }
        }
        return currentMenu;
    }

    public static void setCurrentMenu(MenuTab menuTab) {
        currentMenu = menuTab;
        // Stores name(), the text valueOf reads back; after a constant is renamed, older stored
        // values fall back to the first page.
        PrefStore.putString(PrefKey.DEFAULT_MENU, currentMenu.name());
    }

}
