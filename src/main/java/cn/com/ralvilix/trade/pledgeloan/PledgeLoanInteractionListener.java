/*
 * Callbacks a pledge-loan screen uses to ask its host for login, actions, messages, submission and
 * refresh.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.os.Bundle;

public interface PledgeLoanInteractionListener {
    void onLoginRequired();

    void onActionRequested(String actionId, Bundle params);

    void onMessageRequested(String message);

    void onSubmitRequested();

    void onRefreshRequested();
}
