/*
 * Opens SearchProductActivity, passing the shading-search pattern, type, searchable flag and
 * display text as string extras under the same keys SearchViewPagerFragment reads from its
 * arguments.
 */
package cn.com.ralvilix.search;

import android.content.Context;
import android.content.Intent;

public final class SearchLauncher {
    public static void launchSearchActivity(Context context, String searchPattern, String searchType, String searchable, String searchDisplay) {
        // A null context makes the call a no-op.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SearchProductActivity.class);
        intent.putExtra("searchpattern", searchPattern);
        intent.putExtra("searchtype", searchType);
        intent.putExtra("searchable", searchable);
        intent.putExtra("searchdisplay", searchDisplay);
        context.startActivity(intent);
    }
}
