package com.ralvilix.tradestatus.view;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.UnlockTask;

import com.talvirex.net.ErrorKind;

/**
 * Unlocks the locked trade session of one login type through UnlockTask (1400/1007, credit 1400/545)
 * and reports the outcome to its view.
 */
public final class UnlockPresenter implements UnlockTask.Callback {

    public final LoginType loginType;
    public final UnlockTask unlockTask = new UnlockTask(this);
    private final UnlockView view;

    public UnlockPresenter(UnlockView view, LoginType loginType) {
        this.view = view;
        this.loginType = loginType;
    }

    /**
     * @param pass    the trade password; null for a gesture unlock, which sends none
     * @param codeKey the key of the password keyboard's code table, sent as mbzz
     */
    public void unlock(String pass, String codeKey) {
        AccountInfo account = AccountManager.getLegacyPage(loginType);
        if (account == null) {
            view.onUnlockError("交易账户已退出，请重新登录。");
            return;
        }
        unlockTask.startUnlock(loginType, pass, account, codeKey);
    }

    public void onUnlockError(String message) {
        view.onUnlockError(message);
    }

    @Override
    public void onData(ErrorKind error) {
        view.onUnlockNetError(error);
    }

    @Override
    public void onError(String msg) {
        view.onUnlockError(msg);
    }

    @Override
    public void onFinish() {
        view.onUnlockStart();
        view.onUnlockSuccess();
    }
}
