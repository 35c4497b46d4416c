/*
 * Supplies a level-2 page's tab names and its required level, and creates a BaseLevelView for an
 * int type and layout mode.
 */
package cn.com.ralvilix.level2;

import android.view.ViewGroup;

public interface Level2ViewFactory {
    String[] getTabNames();

    Level2Type getLevel();

    BaseLevelView createPage(ViewGroup parent, int type, LayoutMode mode);
}
