/*
 * Static helpers that give the section screens their background drawables. The grid item
 * background comes from a theme attribute. The change-percentage background is a rounded
 * GradientDrawable coloured from a seven-entry theme array. The amount, turnover, capital and
 * count backgrounds each map a value to one of five levels, 0 for the largest and 4 for the
 * smallest, and bottomBackground uses that level to index a five-entry theme drawable array.
 */
package cn.com.ralvilix.hq.hs.section;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.HashMap;

/**
 * 计算各种背景Drawables
 */
public final class SectionDrawables {
    private static HashMap<String, Drawable> cache = new HashMap<>();

    /**
     * 沪深主页的板块列表每个Item背景
     */
    public static Drawable gridItemBackground(Context context) {
        try {
            // The attribute is resolved to a resource id before loading. Any failure, such as an
            // unresolved attribute, returns null, so callers must handle a null background.
            int idx = ThemeUtils.getAttrResId(context, R.attr.hq_hs_grid_item_bg);
            return context.getResources().getDrawable(idx);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 全景中涨跌幅背景
     */
    public static Drawable zdfBackground(final Context context, float zdfValue) {
        // The dimension is read in pixels and applied as the radius of all four corners.
        float cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.hs_market_bg_cornerradius);
        GradientDrawable drawable = new GradientDrawable();
        // Black stays the colour whenever the theme array does not have exactly seven entries.
        int color = Color.BLACK;
        Float zdf = zdfValue;
        int[] colors = ThemeUtils.getAttrIntArray(context, R.attr.hq_hs_section_zdf_bgcolor);
        if (colors.length == 7 && zdf != null) {
            // The level indexes the seven colours directly or mirrored, so it must fall in 0..6 or
            // the array access throws.
            int level = ZdfColorHelper.zdfLevel(zdf);
            // The red-for-rise setting decides which end of the theme color array the level is counted
            // from.
            if (AppSettings.isRedForRise()) {
                color = context.getResources().getColor(colors[level]);
            } else {
                // The mirrored index reads the array from the other end, so level 1 picks
                // colors[5].
                color = context.getResources().getColor(colors[6 - level]);
            }
        }
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * 全景中净流入背景
     */
    public static Drawable amountBackground(final Context context, double value) {
        // The raw value is divided by one hundred million before comparing. For example, 6e11
        // becomes 6000, which falls in [5000, 10000) and gives level 1. Negative net inflow always
        // lands in level 4.
        double yi = value / 100000000;
        int level;
        if (yi < 500) {
            level = 4;
        } else if (yi >= 500 && yi < 1000) {
            level = 3;
        } else if (yi >= 1000 && yi < 5000) {
            level = 2;
        } else if (yi >= 5000 && yi < 10000) {
            level = 1;
        } else {
            level = 0;
        }
        return bottomBackground(context, level);
    }

    /**
     * 全景中成交额背景
     */
    public static Drawable turnoverBackground(final Context context, double value) {
        // Example: 2.5e11 becomes 2500, which falls in [1000, 3000) and gives level 3. Anything at
        // or above 50000 gives level 0.
        double yi = value / 100000000;
        int level;
        if (yi < 1000) {
            level = 4;
        } else if (yi >= 1000 && yi < 3000) {
            level = 3;
        } else if (yi >= 3000 && yi < 10000) {
            level = 2;
        } else if (yi >= 10000 && yi < 50000) {
            level = 1;
        } else {
            level = 0;
        }
        return bottomBackground(context, level);
    }

    /**
     * 全景中流通市值背景
     */
    public static Drawable capitalBackground(final Context context, double value) {
        // Example: 7.5e10 becomes 750, which falls in [500, 1000) and gives level 1. Anything
        // below 50 gives level 4.
        double yi = value / 100000000;
        int level;
        if (yi < 50) {
            level = 4;
        } else if (yi >= 50 && yi < 100) {
            level = 3;
        } else if (yi >= 100 && yi < 500) {
            level = 2;
        } else if (yi >= 500 && yi < 1000) {
            level = 1;
        } else {
            level = 0;
        }
        return bottomBackground(context, level);
    }

    /**
     * 全景中涨跌家数背景
     */
    public static Drawable countBackground(final Context context, int value) {
        // The count is compared unscaled. For example, 120 falls in [100, 150) and gives level 1,
        // and 150 or more gives level 0.
        int level;
        if (value < 30) {
            level = 4;
        } else if (value >= 30 && value < 50) {
            level = 3;
        } else if (value >= 50 && value < 100) {
            level = 2;
        } else if (value >= 100 && value < 150) {
            level = 1;
        } else {
            level = 0;
        }
        return bottomBackground(context, level);
    }

    /**
     * Returns null unless the theme array has exactly five drawables. The callers above only pass
     * levels 0..4.
     */
    private static Drawable bottomBackground(final Context context, int level) {
        int[] colors = ThemeUtils.getAttrIntArray(context, R.attr.hq_hs_section_bg_bottom);
        if (colors.length != 5) {
            return null;
        }
        return context.getResources().getDrawable(colors[level]);
    }
}
