package com.ralvilix.tradestatus.view;

import com.talvirex.net.ErrorKind;

/**
 * The unlock page as UnlockPresenter reports to it.
 */
public interface UnlockView {
    /** The unlock reply came back accepted; onUnlockSuccess follows. */
    void onUnlockStart();

    void onUnlockSuccess();

    void onUnlockNetError(ErrorKind errorKind);

    void onUnlockError(String message);
}
