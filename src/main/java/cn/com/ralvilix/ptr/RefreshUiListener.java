/*
 * Callbacks a pull-to-refresh frame sends to UI parts at each refresh stage and on header position
 * changes.
 */
package cn.com.ralvilix.ptr;

public interface RefreshUiListener {
    void onUiReset(PtrFrameLayout frame);

    void onUiRefreshPrepare(PtrFrameLayout frame);

    void onUiRefreshBegin(PtrFrameLayout frame);

    void onUiRefreshComplete(PtrFrameLayout frame);

    void onUiPositionChanged(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
