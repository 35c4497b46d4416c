/*
 * String-to-string parameter map that also holds the presenter it was built with.
 */
package cn.com.ralvilix.beacon.model;

import java.util.HashMap;

public final class BroadcastParams extends HashMap<String, String> {
    final BroadcastPresenter presenter;

    public BroadcastParams(final BroadcastPresenter presenter) {
        this.presenter = presenter;
    }
}
