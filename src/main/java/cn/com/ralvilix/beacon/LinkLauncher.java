/*
 * Opens a URL in the info viewer by wrapping the title and URL in a link item of type URLKEY and
 * handing it to InfoViewLauncher.
 */
package cn.com.ralvilix.beacon;

import android.app.Activity;

import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;

public final class LinkLauncher {
    public static void launch(final Activity context, final String title, final String url) {
        final TitleTextLink item = new TitleTextLink();
        item.title = title;
        item.type = "URLKEY";
        item.link = url;
        InfoViewLauncher.open(context, item);
    }
}
