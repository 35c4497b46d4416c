package cn.com.ralvilix.trade;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

/**
 * Utility to inflate layouts wrapped in a themed context for day/night trade modes.
 */
public final class ThemeInflater {

    /**
     * Creates a themed LayoutInflater based on the trade mode.
     *
     * @param context     the base context
     * @param inflater    the source LayoutInflater
     * @param mode        0 for day mode, any other value for night mode
     * @return a LayoutInflater using the appropriate themed context
     */
    public static LayoutInflater createThemedInflater(Context context, LayoutInflater inflater, int mode) {
        Context themed = new ContextThemeWrapper(context, getThemeRes(mode));
        // The clone resolves theme attributes against the wrapped context; the passed inflater is
        // left as it was.
        return inflater.cloneInContext(themed);
    }

    private static int getThemeRes(int mode) {
        // Only 0 selects the day theme; any other value, for example 2 or -1, selects night.
        return (mode == 0) ? R.style.TradeDayTheme : R.style.TradeNightTheme;
    }
}
