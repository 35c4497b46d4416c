/*
 * Relays RegisterHandler results to the RegistView and keeps the phone number the fragment sets
 * before each request, so a successful registration stores it in PhoneHolder with its registration
 * time.
 */
package cn.com.ralvilix.softaccount;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.softaccount.account.RegisterHandler;

public final class RegistPresenter implements RegisterHandler.RegisterCallback {
    RegistView view;
    RegisterHandler model;
    String phoneNum;

    public RegistPresenter(RegistView view) {
        this.view = view;
        this.model = new RegisterHandler(this);
    }

    @Override
    public final void onVerifyCodeFailed(final String errorMsg) {
        view.showMessage(errorMsg);
    }

    @Override
    public final void onVerifyCodeReceived() {
        view.onCodeSent();
    }

    @Override
    public final void onRegisterResult(int resultCode, String regTime, String errMsg) {
        // Code 0 saves phone and time, 1 shows the network error string, 2 shows the server
        // message; any code then reaches onVerifyResult.
        switch (resultCode){
            case 0://success
                PhoneHolder.setPhoneNum(phoneNum);
                PhoneHolder.setRegistTime(regTime);
                break;
            case 1://net failed
                view.showMessage(view.getStringById(R.string.net_work_error));
                break;
            case 2://reqest results
                view.showMessage(errMsg);
                break;
        }
        view.onVerifyResult(resultCode);
    }

    @Override
    public final void onVerifyCodeSending() {
        view.showMessage(view.getStringById(R.string.net_work_error));
    }
}
