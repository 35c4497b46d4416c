/*
 * Forwards branch-area request results to an AreaListView. It creates a BranchAreaRequest with
 * itself as the callback, then passes loaded areas to onAreasLoaded, error text to onMessage and
 * network errors to onError, skipping each call when owner is null.
 */
package com.ralvilix.tradestatus.view;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.account.BranchAreaRequest;

public final class LoginDataBridge implements BranchAreaRequest.BranchAreaCallback {
    AreaListView owner;
    BranchAreaRequest model;

    public LoginDataBridge(AreaListView owner) {
        this.owner = owner;
        this.model = new BranchAreaRequest(this);
    }

    @Override
    public final void onAreasLoaded(BranchAreaRequest.BranchArea[] values) {
        if (owner != null)
        owner.onAreasLoaded(values);
    }

    @Override
    public final void onError(String msg) {
        if (owner != null)
        owner.onMessage(msg);
    }

    @Override
    public final void onNetError(ErrorKind e) {
        if (owner != null)
        owner.onError(e);
    }
}
