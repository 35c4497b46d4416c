/*
 * Gates a screen behind a level-2 sign check before its data loads. On each resume one
 * Level2SignHandler is created if missing and, once login has started, asked to check the current
 * account against the subclass's exchange id. A granted sign calls loadFreeData, and a failed one
 * calls onRequestCancelled. Results of the sign flow come back through onActivityResult and dialog
 * OK clicks, which either mark the sign granted or fail it.
 */
package cn.com.ralvilix.l2perms;

import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;

public abstract class MineLevel2BaseActivity extends LoginRequiredActivity implements MessageDialogFragment.MessageResultListener {

    protected Level2SignHandler guard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (guard == null) {
            // Built once and kept across resumes, so the same handler and its signGranted flag
            // survive a return from the sign screen.
            guard = new Level2SignHandler(this, loginType) {

                @Override
                final void onSignGranted() {
                    loadFreeData();
                }

                @Override
                final void onSignFailed() {
                    onRequestCancelled();
                }
            };
        }

        // loginStarted is inherited; until login begins, no check is made and nothing loads.
        if (loginStarted) {
            final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
            guard.checkSign(accountInfo, getExchangeId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Level2SignHandler guard = this.guard;
        if (guard == null) {
            return;
        }

        // Only the sign screen's request code is handled; any result other than RESULT_OK ends in
        // onRequestCancelled through onSignFailed.
        if (requestCode == Level2SignHandler.tradeRequestId) {
            if (resultCode == RESULT_OK) {
                guard.signGranted = true;
                return;
            }

            guard.onSignFailed();
        }
    }

    @Override
    public void onOkClicked(int requestId) {
        Level2SignHandler guard = this.guard;
        if (requestId == Level2SignHandler.interactiveRequestId) {
            guard.onSignFailed();
        }
    }

    protected abstract String getExchangeId();

    protected abstract void loadFreeData();

    protected abstract void onRequestCancelled();
}
