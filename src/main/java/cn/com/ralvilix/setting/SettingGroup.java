/*
 * Holds the fixed sections of the settings screen, each a heading plus the ordered items it shows.
 * Five static groups are built from the arrays declared before them. menuGroup and aboutGroup are
 * given a null title.
 */
package cn.com.ralvilix.setting;

final class SettingGroup {
    /**
     * These arrays must stay above the group fields: static fields initialise in source order, so
     * a group built earlier would receive null items.
     */
    private static final SettingItem[] themeItems = { SettingItem.THEME_DAY, SettingItem.THEME_NIGHT };
    private static final SettingItem[] marketItems = { SettingItem.REFRESH_RATE, SettingItem.UP_DOWN_COLOR, SettingItem.K_LINE, SettingItem.MINUTES_DOT_BOUNCE, SettingItem.MINUTES_BS_DOT };
    private static final SettingItem[] websiteItems = { SettingItem.TRADE_WEBSITE, SettingItem.HQ_WEBSITE };
    private static final SettingItem[] menuGroupItems = { SettingItem.DEFAULT_MENU, SettingItem.REGIST_INFO, SettingItem.PUSH, SettingItem.CACHE_CLEAR };
    private static final SettingItem[] aboutItems = { SettingItem.VERSION, SettingItem.RELIEF, SettingItem.PRIVACY };

    static final SettingGroup themeGroup = new SettingGroup("选择主题", themeItems);
    static final SettingGroup marketGroup = new SettingGroup("行情设置", marketItems);
    static final SettingGroup websiteGroup = new SettingGroup("站点设置", websiteItems);
    static final SettingGroup menuGroup = new SettingGroup(null, menuGroupItems);
    static final SettingGroup aboutGroup = new SettingGroup(null, aboutItems);

    public String title;
    SettingItem[] items;

    private SettingGroup(String title, SettingItem[] items) {
        this.title = title;
        // The group keeps the array passed in, so each static group shares its elements with the
        // matching array above.
        this.items = items;
    };
}
