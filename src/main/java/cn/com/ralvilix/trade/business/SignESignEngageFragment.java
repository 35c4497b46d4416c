/*
 * Loads the e-sign engagement content for a rights-signing step. onRetry checks the login
 * parameters of the current account page: a problem is reported to the request's own listener with
 * no network call; otherwise an uncached request goes out and a progress dialog stays up until
 * onLoadSucceeded or onLoadFailed hides it.
 */
package cn.com.ralvilix.trade.business;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.agreement.NoticeRequest;
import cn.com.ralvilix.trade.rightset.RightStepSignFragment;

public class SignESignEngageFragment extends RightStepSignFragment {
    private NoticeRequest engagePresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engagePresenter = new NoticeRequest(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onRetry() {
        AccountInfo lp = AccountManager.getLegacyPage(loginType);
        // With no account page an empty string is checked in place of the login parameters.
        String loginError = LoginUtil.checkLoginInfo(null == lp ? "" : lp.comUrl);
        boolean status;
        if (loginError != null && loginError.length() > 0) {
            // The error reaches the same listener a failed load would, and no progress dialog has
            // been shown yet.
            if (engagePresenter.listener != null) {
                engagePresenter.listener.onError(loginError);
            }
            status = false;
        } else {
            EnoRequests.requestUncached("queryEsignEngageContent", "tc_mfuncno=1400&tc_sfuncno=1621&" + lp.comUrl, engagePresenter);
            status = true;
        }
        if (status) {
            interaction.showProgress(null, -1);
        }
    }

    @Override
    public final void onLoadSucceeded() {
        super.onLoadSucceeded();
        interaction.hideProgress();
    }

    @Override
    public final void onLoadFailed() {
        super.onLoadFailed();
        interaction.hideProgress();
    }
}
