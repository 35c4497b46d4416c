/*
 * Keeps a text-size level, 0 small, 1 mid or 2 big, in PrefStore under NEWS_TEXT_SIZE and maps it
 * to a pixel dimension. getPixelSize fills a static cache from the stored level on first use.
 * setTextSizeLevel refreshes the cache and writes the level, and applyStoredTextSize steps the
 * stored level to the next one in the cycle.
 */
package cn.com.ralvilix.text;

import android.content.Context;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public final class TextSizeHelper {
    /**
     * Null until the first getPixelSize call.
     */
    private static Float cachedPixelSize;

    public static float getPixelSize(Context context) {
        if (cachedPixelSize == null) {
            // Once filled, only setTextSizeLevel replaces the cache, so preference writes that
            // bypass it are not reflected here.
            cachedPixelSize = getDimensionForLevel(context, getTextSize());
        }
        return cachedPixelSize;
    }

    public static int getTextSize() {
        // Defaults to level 1 when the preference is missing or not a number.
        int ret = 1;
        String textSize = PrefStore.getString(PrefKey.NEWS_TEXT_SIZE);
        if (textSize != null) {
            try {
                ret = Integer.parseInt(textSize);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static void applyStoredTextSize(Context context) {
        int level = getTextSize();
        // 中 -> 大 -> 小 -> 中 循环切换
        switch (level) {
            case 1:
                level = 2;
                break;
            case 2:
                level = 0;
                break;
            default:
                level = 1;
        }
        setTextSizeLevel(context, level);
    }

    public static String getTextSizeLabel() {
        // Any level other than 1 or 2, including out-of-range values, is labelled 小.
        String label = "小";
        switch (getTextSize()) {
            case 1:
                label = "中";
                break;
            case 2:
                label = "大";
                break;
        }
        return label;
    }

    public static float getDimensionForLevel(Context context, int level) {
        float size;
        switch (level) {
            case 0:
                size = ThemeUtils.getDimension(context, R.dimen.global_textsize_small);
                break;
            case 1:
                size = ThemeUtils.getDimension(context, R.dimen.global_textsize_mid);
                break;
            case 2:
                size = ThemeUtils.getDimension(context, R.dimen.global_textsize_big);
                break;
            default:
                // Any other level falls back to the primary text dimension, read from resources
                // directly.
                size = context.getResources().getDimension(R.dimen.global_textsize_primary);
        }
        return size;
    }

    public static void setTextSizeLevel(Context context, int level) {
        cachedPixelSize = getDimensionForLevel(context, level);
        // Levels other than 0 and 2 are stored as "1", though the cache above is computed from the
        // level as passed.
        String sLevel = "1";
        switch (level) {
            case 0:
                sLevel = "0";
                break;
            case 2:
                sLevel = "2";
                break;
        }
        PrefStore.putString(PrefKey.NEWS_TEXT_SIZE, sLevel);
    }
}
