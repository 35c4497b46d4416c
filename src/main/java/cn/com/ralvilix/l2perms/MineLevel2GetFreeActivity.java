/*
 * Claims a free level-2 licence in two requests once the base class's sign check passes.
 * loadFreeData sends a query built from the account, the phone number and the "params" intent
 * extra. FuncUrlHandler returns a funcUrl to onFuncUrl, which submits it through FreeBuyHandler,
 * and the buy result is shown with showToastWithTitle. Confirming any dialog finishes the
 * activity. A failed sign check also finishes it, through onRequestCancelled.
 */
package cn.com.ralvilix.l2perms;

import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.l2perms.permission.FreeBuyHandler;
import cn.com.ralvilix.l2perms.permission.FuncUrlHandler;
import cn.com.ralvilix.l2perms.permission.Level2Net;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.UrlParams;

import com.talvirex.net.ErrorKind;

public class MineLevel2GetFreeActivity extends MineLevel2BaseActivity implements MessageDialogFragment.MessageResultListener, FreeBuyHandler.FreeBuyListener, FuncUrlHandler.FuncUrlListener {

    private String params;
    private InteractivePageHost interactiveView;

    private FuncUrlHandler freeLoader;
    private FreeBuyHandler buyChecker;

    public MineLevel2GetFreeActivity() {
        // Set in the constructor so it exists before any lifecycle callback uses it.
        interactiveView = Interactives.forActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // params is appended to the licence query after "&", and getExchangeId reads exchid from
        // it.
        params = intent.getStringExtra("params");
    }

    @Override
    protected final String getExchangeId() {
        // Returns "" when no params were passed; otherwise it returns the exchid value UrlParams
        // finds in them.
        String ret = "";
        if (params != null) {
            ret = UrlParams.getParam(params, "exchid");
        }
        return ret;
    }

    @Override
    protected final void loadFreeData() {
        // Created on first use and reused when the sign check grants again on a later resume.
        if (freeLoader == null) {
            freeLoader = new FuncUrlHandler(this);
        }

        final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        final FuncUrlHandler freeLoader = this.freeLoader;
        final String params = this.params;
        final String paramError = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        final boolean requested;
        // A login-info error is passed straight to onFuncUrl on the loader's listener, and no
        // request is sent.
        if (paramError != null && paramError.length() > 0) {
            freeLoader.listener.onFuncUrl(paramError);
            requested = false;
        } else {
            // free level-2 licence query
            String query = "tc_mfuncno=1900&tc_sfuncno=206&" + accountInfo.comUrl;
            query = query + "&phone_num=" + PhoneHolder.getPhoneNum();
            // params are appended as they are, so for params "exchid=SH" the query gains
            // "&exchid=SH".
            if (params != null && !params.isEmpty()) {
                query = query + "&" + params;
            }
            Level2Net.request(freeLoader.noticeFilter.withSequence("queryLevel2Free"), query, freeLoader);
            requested = true;
        }
        if (requested) {
            interactiveView.showToastCode(null, 0);
        }
    }

    @Override
    protected final void onRequestCancelled() {
        // Skipped when the activity is already finishing, so a late cancel does not call finish
        // again.
        if (isFinishing()) {
            return;
        }

        this.finish();
    }

    @Override
    public final void onResponse(ErrorKind kind) {
        if (isFinishing()) {
            return;
        }

        interactiveView.dismissDialogs();
        interactiveView.showNetError(kind);
    }

    @Override
    public final void onError(String reason) {
        if (isFinishing()) {
            return;
        }

        interactiveView.dismissDialogs();
        interactiveView.showToastWithTitle(null, reason, 0);
    }

    @Override
    public final void onFuncUrl(String funcUrl) {
        if (isFinishing()) {
            return;
        }

        // Created lazily, when the first funcUrl arrives.
        if (buyChecker == null) {
            buyChecker = new FreeBuyHandler(this);
        }

        final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        // No indicator is shown here and none is dismissed; the one from loadFreeData stays until
        // a buy callback dismisses dialogs.
        buyChecker.submitFreeBuy(accountInfo, funcUrl);
    }

    @Override
    public final void onBuyError(String reason) {
        if (isFinishing()) {
            return;
        }

        interactiveView.dismissDialogs();
        interactiveView.showToastWithTitle(null, reason, 1);
    }

    @Override
    public final void onBuyResponse(ErrorKind kind) {
        if (isFinishing()) {
            return;
        }

        interactiveView.dismissDialogs();
        interactiveView.showNetError(kind);
    }

    @Override
    public final void onBuySuccess(String reason) {
        if (isFinishing()) {
            return;
        }

        interactiveView.dismissDialogs();
        interactiveView.showToastWithTitle(null, reason, 0);
    }

    /**
     * Overrides the base class's handler, so every OK, whatever its request id, closes the screen,
     * and the base's sign-failure branch is not reached.
     */
    @Override
    public final void onOkClicked(int requestId) {
        this.finish();
    }
}
