package cn.com.ralvilix.ics;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.interactive.FuncSuppVerCheckDialog;

public final class IcsLinkOpener {
    /**
     * An empty or null link skips the support check and opens directly. Otherwise context must be
     * a FragmentActivity, or the cast throws ClassCastException.
     */
    public static void openLink(Context context, String title, String link) {
        boolean isSuported = true;
        if (!TextUtils.isEmpty(link))
            isSuported = FuncSuppVerCheckDialog.checkSupported((FragmentActivity) context, link);
        if (isSuported) {
            TitleTextLink href = new TitleTextLink();
            href.type = "G";
            href.link = title;
            InfoViewLauncher.open(context, href);
        }
    }
}
