/*
 * Receives Level2Service events: the init result and per-exchange level changes with an optional
 * message.
 */
package cn.com.ralvilix.level2;

import cn.com.ralvilix.model.hq.Exchange;

public interface Level2Callback {
    void onLevelChanged(Exchange exchange, Level2Type level, String message);

    void onInitSuccess();

    void onInitFailed();
}
