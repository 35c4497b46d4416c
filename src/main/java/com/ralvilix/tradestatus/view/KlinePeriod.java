package com.ralvilix.tradestatus.view;

import android.graphics.Bitmap;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.Bulletin;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * The trade login page as its presenter (StockHolder) reports to it.
 */
public interface KlinePeriod {
    /** A new captcha image and its token. */
    void onVerifyImageLoaded(Bitmap img, String key);

    /** The login succeeded; the branch bulletins it brought and the logged-in account. */
    void onNoticesLoaded(ArrayList<Bulletin> bulletins, AccountInfo account);

    void onNetworkError(ErrorKind e);

    void onLoginFailed(String msg);

    /** A failure the page shows after a short delay (the phone number check). */
    void onLoginFailedDelayed(String msg);
}
