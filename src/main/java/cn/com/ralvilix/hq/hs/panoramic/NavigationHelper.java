/*
 * Opens a URL in the web info activity by wrapping it in a "G"-type runtime page link and passing
 * that link to InfoViewLauncher.
 */
package cn.com.ralvilix.hq.hs.panoramic;

import android.content.Context;

import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;

public final class NavigationHelper {
    public static void openWebPage(Context context, String url) {
        TitleTextLink link = new TitleTextLink();
        link.type = "G";
        link.link =  "runtimepage:/{classname:cn.com.ralvilix.webinfo.WebInfoActivity,param:{PageURL:'" + url + "'}}";
        InfoViewLauncher.open(context, link);
    }
}
