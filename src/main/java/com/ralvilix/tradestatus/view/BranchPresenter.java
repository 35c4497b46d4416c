/*
 * requestBranches passes the area id to a BranchOrgRequest created with this presenter as its
 * callback. Each outcome goes straight to the view: loaded orgs become the branch list, a network
 * error keeps its kind, and an error text is shown as a message.
 */
package com.ralvilix.tradestatus.view;

import cn.com.ralvilix.model.account.BranchOrgRequest;

import com.talvirex.net.ErrorKind;

/**
 * Loads the branches of an area for a BranchListView.
 */
public final class BranchPresenter implements BranchOrgRequest.BranchOrgCallback {
    private final BranchListView view;
    private final BranchOrgRequest request = new BranchOrgRequest(this);

    public BranchPresenter(BranchListView view) {
        this.view = view;
    }

    public void requestBranches(String areaId) {
        request.requestBranchOrgs(areaId);
    }

    @Override
    public void onOrgsLoaded(BranchOrgRequest.BranchOrg[] orgs) {
        view.onBranchesLoaded(orgs);
    }

    @Override
    public void onNetError(ErrorKind errorKind) {
        view.onError(errorKind);
    }

    @Override
    public void onError(String error) {
        view.onMessage(error);
    }
}
