package cn.com.ralvilix.ics;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.interactive.FuncSuppVerCheckDialog;

public final class IcsLinkOpener {
    /**
     * An empty or null supportVersion skips the support check and opens directly. Otherwise context
     * must be a FragmentActivity, or the cast throws ClassCastException.
     */
    public static void openLink(Context context, String link, String supportVersion) {
        boolean isSuported = true;
        if (!TextUtils.isEmpty(supportVersion))
            isSuported = FuncSuppVerCheckDialog.checkSupported((FragmentActivity) context, supportVersion);
        if (isSuported) {
            TitleTextLink href = new TitleTextLink();
            href.type = "G";
            href.link = link;
            InfoViewLauncher.open(context, href);
        }
    }
}
