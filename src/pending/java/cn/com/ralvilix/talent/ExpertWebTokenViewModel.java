/*
 * Requests a trade token and reports the outcome on three LiveData streams. requestToken builds a
 * query string from the caller's fixed parameters, the account phone number and the app name, and
 * sends it with the TokenRequest as the HTTP listener. That TokenRequest is built with this view
 * model as its callback, and onToken, onErrorMessage and onNetError each publish to their own
 * stream.
 */
package cn.com.ralvilix.talent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.common.account.UserAccountInfo;
import cn.com.ralvilix.common.app.AppGlobal;
import cn.com.ralvilix.common.net.HttpRequester;
import cn.com.ralvilix.trade.token.TokenRequest;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.HttpListener;

import kotlin.jvm.internal.Intrinsics;

public final class ExpertWebTokenViewModel extends ViewModel implements TokenRequest.TokenCallback {
    /**
     * Each view model holds one TokenRequest, which is reused for every requestToken call.
     */
    private TokenRequest tokenRequest = new TokenRequest((TokenRequest.TokenCallback) this);
    final MutableLiveData<ErrorKind> netErrLiveData = new MutableLiveData<>();
    final MutableLiveData<String> errMsgLiveData = new MutableLiveData<>();
    final MutableLiveData<String> tokenLiveData = new MutableLiveData<>();

    @Override
    public final void onNetError(ErrorKind netErr) {
        Intrinsics.checkParameterIsNotNull(netErr, "netErr");
        netErrLiveData.setValue(netErr);
    }

    public final void requestToken(String tradeFixedParam) {
        Intrinsics.checkParameterIsNotNull(tradeFixedParam, "tradeFixedParam");

        TokenRequest request = this.tokenRequest;
        String phoneNum = UserAccountInfo.getPhoneNum();
        Intrinsics.checkExpressionValueIsNotNull(phoneNum, "UserAccountInfo.getPhoneNum()");
        String softName = AppGlobal.softName;
        Intrinsics.checkExpressionValueIsNotNull(softName, "AppGlobal.softName");
        // Example: with tradeFixedParam "a=1" this yields
        // tc_mfuncno=1300&tc_sfuncno=11&a=1&phone_num=<phone>&soft_name=<name>. Values are joined
        // as given, so tradeFixedParam must already be in key=value form.
        String param = "tc_mfuncno=1300&tc_sfuncno=11&" + tradeFixedParam + "&phone_num=" +
                phoneNum + "&soft_name=" + softName;
        Intrinsics.checkParameterIsNotNull(tradeFixedParam, "tradeFixedParam");
        Intrinsics.checkParameterIsNotNull(phoneNum, "phoneNum");
        Intrinsics.checkParameterIsNotNull(softName, "softName");
        // The request object's simple class name is passed as the first argument, alongside the
        // query string.
        HttpRequester.send(request.getClass().getSimpleName(), param, (HttpListener) request);
    }

    @Override
    public final void onErrorMessage(String errMsg) {
        Intrinsics.checkParameterIsNotNull(errMsg, "errMsg");
        errMsgLiveData.setValue(errMsg);
    }

    @Override
    public final void onToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        tokenLiveData.setValue(token);
    }

}
