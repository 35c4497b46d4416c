/*
 * Lets the user switch the account for a login type in a dialog, giving the passed title as its
 * entry name. Once a switch is reported, it opens the main screen on its trade_common page through
 * a runtimepage link.
 */
package cn.com.ralvilix.trade;

import android.content.Context;

import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.account.LoginType;

public final class TradeCommonFragment extends AccountSwitchHelper {
    private String title;
    private Context mContext;

    public static void show(Context context, androidx.fragment.app.FragmentManager fm, LoginType loginType, String account, String title) {
        TradeCommonFragment frg = new TradeCommonFragment();
        // The context is kept so that onAccountSwitched, which runs after the dialog reports a
        // switch, can open the link with it.
        frg.mContext = context;
        frg.title = title;
        frg.showAccountSelectDialog(fm, loginType, account);
    }

    @Override
    protected final void onAccountSwitched() {
        TitleTextLink link = new TitleTextLink();
        link.type = "G";
        link.link = "runtimepage:/{classname:'cn.com.ralvilix.MainActivity', tag:[0x04000000, 0x20000000], param:{targetPage:'trade_common'}}";
        InfoViewLauncher.openLink(mContext, link);
    }

    @Override
    protected final String getEntryName() {
        return title;
    }
}
