// Stand-in for SmartRefreshLayout 1.x's layout interface (com.scwang.smartrefresh.layout.api.RefreshLayout).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the running refresh: the header closes. */
    RefreshLayout finishRefresh();
}
