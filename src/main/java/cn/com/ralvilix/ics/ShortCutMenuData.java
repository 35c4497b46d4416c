/*
 * Holds parsed shortcut settings: a column count, left at 0 when absent, and the item list.
 */
package cn.com.ralvilix.ics;

import java.util.List;

public final class ShortCutMenuData {
    int columnCount;
    List<ShortCutMenuItem> items;

    public static final class ShortCutMenuItem{
        String picUrl;
        String desc;
        String funcId;
        String jumpTarget;
        String supportVersion;
    }
}
