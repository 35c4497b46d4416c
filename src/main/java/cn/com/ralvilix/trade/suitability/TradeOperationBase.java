/*
 * Holds the shared state and listener callbacks for the suitability operations in this package. It
 * keeps the activity, login type and page host, and implements both risk listener interfaces, so
 * each subclass's check and sign tasks report here. onItems opens a signing screen with request
 * code 160. The owner must forward activity results to onActivityResult, which continues the
 * subclass flow via onConfirmed. Successes reach notifyCallback, while error callbacks only show a
 * message.
 */
package cn.com.ralvilix.trade.suitability;

import android.app.Activity;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.trade.risk.RiskSignNoQuery;
import cn.com.ralvilix.model.trade.risk.RiskSuitableBase;
import cn.com.ralvilix.trade.SignActivityLauncher;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public abstract class TradeOperationBase
        implements RiskSignNoQuery.RiskSignNoListener, RiskSuitableBase.RiskSuitableListener {
    /**
     * Protected so subclasses can show and dismiss dialogs and start screens.
     */
    protected InteractivePageHost interaction;
    protected Activity mActivity;
    protected LoginType userSession;

    public TradeOperationBase(Activity activity, LoginType loginType, InteractivePageHost host) {
        mActivity = activity;
        userSession = loginType;
        interaction = host;
    }

    // Result of the signing screen started with request code 160 in onItems
    public final void onActivityResult(int requestCode, int resultCode) {
        // Results for any request code other than 160 are ignored.
        if (requestCode == 160) {
            // The user signed, so the subclass sends its sign request.
            if (resultCode == Activity.RESULT_OK) {
                onConfirmed();
            } else if (resultCode == 1) {
                // The code is handed on to this activity's own caller before the activity closes.
                mActivity.setResult(resultCode);
                mActivity.finish();
            } else {
                // Cancel and any other code report failure with no message.
                notifyCallback(false, null);
            }
        }
    }

    /**
     * Package-private, so only subclasses in this package can implement these.
     */
    abstract void onConfirmed();

    abstract void notifyCallback(boolean success, String errorMsg);

    @Override
    public final void onRawResponse(ErrorKind errorKind) {
        interaction.dismissDialogs();
        interaction.showNetError(errorKind);
    }

    @Override
    public final void onError(String err) {
        // Error paths show a toast but do not call notifyCallback.
        interaction.dismissDialogs();
        interaction.showToastWithTitle(null, err, 0);
    }

    @Override
    public final void onCompleted() {
        interaction.dismissDialogs();
        // A completed check counts as success, with a null message.
        notifyCallback(true, null);
    }

    @Override
    public void onItems(ArrayList<TradeTip> items) {
        interaction.dismissDialogs();
        SignActivityLauncher.startSign(mActivity, userSession, items,
                160, true, null, null);
    }

    @Override
    public final void onSignNoNetError(ErrorKind errorKind) {
        interaction.dismissDialogs();
        interaction.showNetError(errorKind);
    }

    @Override
    public final void onSignNoError(String err) {
        interaction.dismissDialogs();
        interaction.showToastWithTitle(null, err, 0);
    }

    @Override
    public final void onSignNo(String signNo) {
        interaction.dismissDialogs();
        // The sign number travels in the errorMsg slot of a successful result.
        notifyCallback(true, signNo);
    }
}
