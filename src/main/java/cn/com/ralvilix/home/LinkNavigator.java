/*
 * Builds a TitleTextLink and hands it to InfoViewLauncher to open content. openWebPage wraps a URL
 * in a runtimepage link that names the web info activity. openLink passes the link and type
 * through as given.
 */
package cn.com.ralvilix.home;

import android.content.Context;

import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;

public final class LinkNavigator {
    public static void openWebPage(Context context, String url) {
        TitleTextLink titleTextLink = new TitleTextLink();
        {
            titleTextLink.type = "G";
            titleTextLink.link = "runtimepage:/{classname:cn.com.ralvilix.webinfo.WebInfoActivity,param:{PageURL:'"+url+"'}}";
        }
        InfoViewLauncher.launch(context, titleTextLink);
    }

    public static void openLink(Context context, String url, String type) {
        TitleTextLink titleTextLink = new TitleTextLink();
        {
            // A null type falls back to the same "G" type that openWebPage uses.
            if (type == null) {
                titleTextLink.type = "G";
            } else {
                titleTextLink.type = type;
            }
            titleTextLink.link = url;
        }
        InfoViewLauncher.launch(context, titleTextLink);
    }
}
