package com.ralvilix.tradestatus.view;

import android.graphics.Bitmap;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.BranchOrgRequest;
import cn.com.ralvilix.model.account.Bulletin;
import cn.com.ralvilix.model.account.CaptchaRequest;
import cn.com.ralvilix.model.account.LoginManager;
import cn.com.ralvilix.model.account.LoginType;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * The trade login page's presenter: the captcha (1400/1004), the login through LoginManager and the
 * checks of the account number typed in. A customer number is the 4-digit branch code and the
 * 8-digit account (11 digits typed get a leading zero); a fund account of up to 8 digits takes the
 * chosen branch's prefix.
 */
public final class StockHolder implements LoginManager.LoginListener, CaptchaRequest.CaptchaCallback {

    public final KlinePeriod owner;
    public final LoginType loginType;
    public final LoginManager loginModel;
    private final CaptchaRequest captchaRequest = new CaptchaRequest();

    public StockHolder(KlinePeriod owner, LoginType loginType) {
        this.owner = owner;
        this.loginType = loginType;
        this.loginModel = new LoginManager(this);
        captchaRequest.listener = this;
    }

    public void refreshVerifyImage() {
        captchaRequest.requestCaptcha(100, 40);
    }

    /** @return the error to show, or "" when the customer number can be sent */
    public static String validateCustNo(String custNo) {
        if (!custNo.matches("\\d{11,12}")) {
            return "客户代码应为11或12位数字";
        }
        return "";
    }

    /** A bare fund account (up to 8 digits), which needs the branch's prefix. */
    public static boolean isFundIdFormat(String account) {
        return account.matches("\\d{1,8}");
    }

    /** @return the error to show, or "" when the fund account can be sent */
    public static String validateFundAccount(BranchOrgRequest.BranchOrg branch, String account) {
        if (!account.matches("\\d{1,8}|\\d{11,12}")) {
            return "资金账号格式不正确";
        }
        if (isFundIdFormat(account) && (branch == null || branch.prefixCode == null)) {
            return "请选择营业部";
        }
        return "";
    }

    @Override
    public void onCaptchaLoaded(Bitmap captcha, String captchaToken) {
        owner.onVerifyImageLoaded(captcha, captchaToken);
    }

    @Override
    public void onNetError(ErrorKind result) {
        owner.onNetworkError(result);
    }

    @Override
    public void onErrorMessage(String msg) {
        owner.onLoginFailed(msg);
    }

    @Override
    public void onPhoneInvalid(String msg) {
        owner.onLoginFailedDelayed(msg);
    }

    @Override
    public void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account) {
        // a full login also ends a locked session
        if (AccountManager.isVerified()) {
            AccountManager.setVerified(false);
        }
        owner.onNoticesLoaded(bulletins, account);
    }
}
