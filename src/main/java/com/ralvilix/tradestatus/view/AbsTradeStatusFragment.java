/*
 * Base fragment for a trade status screen that works in two modes. When attach has given it a
 * fragment manager and a non-zero container id, it swaps itself out of that container on
 * completion and restarts TradeStatusMonitor polling for that container. Otherwise it reports to
 * the host activity through OnTradeStatusListener. Subclasses finish through showContent,
 * onCancel, notifyRetry and notifyLogout.
 */
package com.ralvilix.tradestatus.view;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.config.TradeCache;
import com.ralvilix.tradestatus.TradeStatusMonitor;

public class AbsTradeStatusFragment extends Fragment {

    protected FragmentManager fragmentManager;
    protected int containerId = 0;
    protected Fragment fragment = null;

    protected LoginType loginType;
    protected OnTradeStatusListener listener;

    ////////////////////////////////////////////////////////////////////
    // lifecycle
    ////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            // The host activity must implement OnTradeStatusListener; any other host fails at
            // attach time.
            listener = (OnTradeStatusListener) ctx;
        } catch (ClassCastException exc) {
            throw new ClassCastException(ctx.toString() + " must implement OnTradeStatusListener");
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Bundle args = getArguments();
        Object type = args == null ? null : args.getSerializable("loginType");
        if (type != null) {
            // loginType stays null when no "loginType" argument is given.
            loginType = (LoginType) type;
        }
    }

    ////////////////////////////////////////////////////////////////////
    // container binding
    ////////////////////////////////////////////////////////////////////

    public final void attach(FragmentManager fm, Fragment fragment, int containerId) {
        this.fragmentManager = fm;
        this.containerId = containerId;
        this.fragment = fragment;
    }

    ////////////////////////////////////////////////////////////////////
    // to be used by implementations
    ////////////////////////////////////////////////////////////////////

    protected final void showContent(boolean changed) {
        // In unbound mode the idle clock is reset before reporting, so the monitor does not time
        // out again right away.
        if (fragmentManager == null || containerId == 0) {
            TradeStatusMonitor.touch();
            listener.onFinished(changed);
            return;
        }
        if (fragment == null) {
            // Falls back to whatever the container currently holds when attach supplied no
            // fragment.
            fragment = fragmentManager.findFragmentById(containerId);
        }
        // Puts the saved fragment back into the container. If there is none, or it is this
        // fragment itself, this fragment is simply removed.
        if (fragment != null && fragment != this) {
            fragmentManager.beginTransaction().replace(containerId, fragment).commit();
        } else {
            fragmentManager.beginTransaction().remove(this).commit();
        }
        TradeStatusMonitor.attachFragment(fragmentManager, containerId);
    }

    protected final void onCancel() {
        // In container mode, cancel, retry and logout do nothing here.
        if (fragmentManager == null || containerId == 0) {
            listener.onStatusCancelled();
        }
    }

    protected final void notifyRetry() {
        if (fragmentManager == null || containerId == 0) {
            listener.onStatusRetry();
        }
    }

    protected final void notifyLogout() {
        if (fragmentManager == null || containerId == 0) {
            // Clears auto-login and the remembered account and saves them before the host is told
            // about the logout.
            TradeCache.getSettings().autoLogin = false;
            TradeCache.getSettings().lastAccount = "";
            TradeCache.saveSettings();
            listener.onStatusLogout();
        }
    }

    public interface OnTradeStatusListener {
        void onFinished(boolean changed);
        void onStatusCancelled();
        void onStatusRetry();
        void onStatusLogout();
    }

}
