/*
 * Callbacks a start screen's host supplies: login event, view refresh, and Context.
 */
package cn.com.ralvilix.start;

import android.content.Context;

import cn.com.ralvilix.model.config.LoginConfig;

public interface StartView {
    void onStartEvent(LoginConfig config);

    void refreshView();

    Context getHostContext();
}
