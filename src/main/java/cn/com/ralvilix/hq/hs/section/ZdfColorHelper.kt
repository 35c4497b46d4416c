/*
 * Maps a ZDF value to a themed text color. zdfLevel sorts the value into seven levels, and
 * zdfTextColor folds those onto a five-entry palette, which it reads from the far end when red is
 * not the rise color.
 */
package cn.com.ralvilix.hq.hs.section

import android.content.Context
import android.graphics.Color
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.settings.AppSettings
import cn.com.ralvilix.util.ThemeUtils

object ZdfColorHelper {

    @JvmStatic
    fun zdfTextColor(ctx: Context?, zdf: Float?, textIndex : Int): Int {

        val colors = when (textIndex) {
                0->      ThemeUtils.getColorResIds(ctx, R.attr.hq_hs_section_zdf_textcolor_primary)
                else ->  ThemeUtils.getColorResIds(ctx, R.attr.hq_hs_section_zdf_textcolor_secondary)
            }

            // A palette that is not exactly five entries long, or a null zdf, falls back to black;
            // past this check ctx must be non-null.
            return if (colors.size == 5 && zdf != null) {
                val level = zdfLevel(zdf)
                // Levels 0 and 1 share entry 0, and levels 5 and 6 share entry 4; level 3 (zdf 0)
                // takes entry 2.
                val colorIndex = if (level == 0) {
                    0
                } else if (level <= 4) {
                    level - 1
                } else {
                    4
                }
                val redForRise = AppSettings.isRedForRise()
                // With green for rise the index is 4 - colorIndex, so zdf 0.5 takes color 4.
                if (redForRise) {
                    ctx!!.resources.getColor(colors[colorIndex])
                } else {
                    // the palette is read from the other end
                    ctx!!.resources.getColor(colors[4 - colorIndex])
                }
            } else {
                Color.BLACK
            }
    }

    // 0 = highest rise ... 6 = deepest fall
    @JvmStatic
    fun zdfLevel(zdf: Float): Int {
        // For example, zdf 0.03 is level 2, and NaN fails every comparison and lands at level 6.
        return when {
            zdf >= 1.0f -> 0
            zdf >= 0.05 && zdf < 1.0f -> 1
            zdf > 0f && zdf < 0.05 -> 2
            zdf == 0f -> 3
            zdf > -0.05 && zdf < 0 -> 4
            zdf >= -1.0f && zdf < -0.05 -> 5
            else -> 6
        }
    }
}
