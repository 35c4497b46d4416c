/*
 * Base fragment for an unlock screen that acts as the UnlockView for its own UnlockPresenter.
 * onCreate reads the login type from the arguments and builds the presenter. Results come back
 * through the UnlockView methods: success goes to an optional OnUnlockListener, and failures are
 * shown through the InteractivePageHost. Subclasses use getAccountId to display the account.
 */
package com.ralvilix.tradestatus.view;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.util.TradeTextUtils;

import com.talvirex.net.ErrorKind;

public abstract class AbsUnlockFragment extends Fragment implements UnlockView {

    protected LoginType loginType;
    protected OnUnlockListener listener;
    protected UnlockPresenter presenter = null;
    /**
     * Created when the fragment is constructed, before any lifecycle callback runs.
     */
    protected InteractivePageHost interactor = Interactives.forFragment(this);

    ////////////////////////////////////////////////////////////////////
    // override Fragment
    ////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        Object parcel = arguments == null ? null : arguments.getSerializable("loginType");
        if (parcel != null) {
            loginType = (LoginType) parcel;
        }

        // Built after loginType is read, so the presenter gets the argument value or null.
        presenter = new UnlockPresenter(this, loginType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    ////////////////////////////////////////////////////////////////////
    // public APIs
    ////////////////////////////////////////////////////////////////////

    public final void setListener(OnUnlockListener listener) {
        // Optional; a success is simply not reported when no listener is set.
        this.listener = listener;
    }

    ////////////////////////////////////////////////////////////////////
    // implement UnlockView
    ////////////////////////////////////////////////////////////////////

    @Override
    public void onUnlockStart() {
    }

    @Override
    public void onUnlockSuccess() {
        if (listener != null) {
            listener.onUnlocked();
        }
    }

    @Override
    public void onUnlockNetError(ErrorKind errorKind) {
        interactor.showNetError(errorKind);
    }

    @Override
    public void onUnlockError(String msg) {
        // Shows the message as a toast with no title.
        interactor.showToastWithTitle(null, msg, 0);
    }

    ////////////////////////////////////////////////////////////////////
    // to be used by implementations
    ////////////////////////////////////////////////////////////////////

    protected final String getAccountId() {
        try {
            // Reads the login type from the presenter, so onCreate must have run. A null presenter
            // lands in the catch and yields an empty string.
            AccountInfo info = AccountManager.getLegacyPage(presenter.loginType);
            if (info == null) {
                return "";
            }
            String custId = info.custId;
            // An empty result means there is no account or no customer id. Otherwise the id passes
            // through maskIfEnabled before it is shown.
            return (custId == null || custId.length() == 0) ? "" : TradeTextUtils.maskIfEnabled(custId);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return "";
    }

    ////////////////////////////////////////////////////////////////////
    // listener callbacks
    ////////////////////////////////////////////////////////////////////

    public interface OnUnlockListener {
        void onUnlocked();
        void onUnlockCancelled();
        void onUnlockRetry();
        void onUnlockLogout();
    }

}
