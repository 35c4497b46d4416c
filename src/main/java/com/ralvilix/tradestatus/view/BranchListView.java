package com.ralvilix.tradestatus.view;

import cn.com.ralvilix.model.account.BranchOrgRequest.BranchOrg;

import com.talvirex.net.ErrorKind;

/**
 * The page that lists the branches of one area; BranchPresenter hands it the loaded branches or
 * the failure.
 */
public interface BranchListView {
    void onBranchesLoaded(BranchOrg[] branches);

    void onMessage(String msg);

    void onError(ErrorKind errorKind);
}
