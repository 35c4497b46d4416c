package com.ralvilix.tradestatus.view;

import cn.com.ralvilix.model.account.BranchAreaRequest.BranchArea;

import com.talvirex.net.ErrorKind;

/**
 * The page that lists the branch areas; LoginDataBridge hands it the loaded areas or the failure.
 */
public interface AreaListView {
    void onAreasLoaded(BranchArea[] areas);

    void onMessage(String msg);

    void onError(ErrorKind errorKind);
}
