/*
 * Supplies the two-tab depth view for the LEVEL1 level. Tab names come from a fixed two-label
 * array. createPage builds the matching page, a Level5Page at position 0 and an OrderDetailPage at
 * position 1, each given the caller's parent and layout mode.
 */
package cn.com.ralvilix.level2.depth;

import android.view.ViewGroup;

import cn.com.ralvilix.level2.BaseLevelView;
import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.level2.Level2ViewFactory;
import cn.com.ralvilix.level2.LayoutMode;

public final class DepthPageFactory implements Level2ViewFactory {
  /**
   * getTabNames returns this array itself, so its order must match the positions handled in
   * createPage.
   */
  private String[] labels = {"五档", "明细"};

  @Override
  public final Level2Type getLevel() {
    return Level2Type.LEVEL1;
  }

  @Override
  public final String[] getTabNames() {
    return labels;
  }

  @Override
  public final BaseLevelView createPage(final ViewGroup parent, final int pos, final LayoutMode mode) {
    switch (pos) {
      case 0:
        return new Level5Page(parent, mode);
      case 1:
        return new OrderDetailPage(parent, mode);
    }
    // Any position other than 0 or 1 gets null, so callers must only ask for positions within
    // getTabNames().
    return null;
  }
}
