/*
 * Passes the results of ComUrlCallback requests on to a PwdView: network errors, server messages,
 * and the fund id whose password change completed, each forwarded unchanged.
 */
package cn.com.ralvilix.trade.modifypassword;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.trade.fund3.ComUrlCallback;

public final class PwdPresenter implements ComUrlCallback.ComUrlListener {
    ComUrlCallback pwdModel;
    PwdView view;

    public PwdPresenter(PwdView pwdView) {
        // Built with this presenter as its listener, so its outcomes arrive through the three
        // methods below.
        pwdModel = new ComUrlCallback(this);
        this.view = pwdView;
    }

    @Override
    public final void onNetError(ErrorKind error) {
        view.onError(error);
    }

    @Override
    public final void onError(String message) {
        view.onMessage(message);
    }

    @Override
    public final void onComUrl(String fundId) {
        view.onPasswordChanged(fundId);
    }
}
