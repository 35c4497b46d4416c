/*
 * Reads and writes two minutes-chart switches, dot bounce and BS dot, as 0/1 ints in the HqChart
 * preference store. The BS dot defaults to on, while dot bounce, when unset, is taken once from
 * the legacy PrefStore string key and then stored here.
 */
@file:JvmName("MinutesSettings")

package cn.com.ralvilix.hqchart.setting

import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore

private const val CURVE_KEY = "HqChart"
private const val MINUTES_DOT_BOUNCE = "HqMinutesDotBounce"
private const val MINUTES_BS_DOT = "HqMinutesBsDot"
private val DOT_BOUNCE_KEY = PrefKey.FieldKey(1, "HqMimutesDotBounce")
private val curvePrefs = PrefStore.getPreferences(CURVE_KEY)

fun isDotBounceEnabled(): Boolean {
    // setDotBounceEnabled writes only 0 or 1, so -1 means the value is unset.
    return when (curvePrefs.getInt(MINUTES_DOT_BOUNCE, -1)) {
        0 -> false
        1 -> true
        else -> {
            // Not stored yet: take the value from the legacy key once, clear it and store it here
            var old: String? = PrefStore.getString(DOT_BOUNCE_KEY)
            if (old != null) PrefStore.putString(DOT_BOUNCE_KEY, null)
            // A missing legacy value counts as enabled; only "0" disables it.
            val enabled = old != "0"
            setDotBounceEnabled(enabled)
            return enabled
        }
    }
}

fun setDotBounceEnabled(enabled: Boolean) {
    curvePrefs.putInt(MINUTES_DOT_BOUNCE, if (enabled) 1 else 0)
}

fun isBsDotEnabled(): Boolean {
    return curvePrefs.getInt(MINUTES_BS_DOT, 1) != 0
}

fun setBsDotEnabled(enabled: Boolean) {
    curvePrefs.putInt(MINUTES_BS_DOT, if (enabled) 1 else 0)
}
