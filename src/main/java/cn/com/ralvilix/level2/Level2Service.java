/*
 * Contract for level-2 status: set the callback, init with app key and user id, then query
 * connection and per-exchange level; onLimited downgrades a market to LEVEL1.
 */
package cn.com.ralvilix.level2;

import android.content.Context;

import cn.com.ralvilix.model.hq.Exchange;

public interface Level2Service {

    public void setListener(Level2Callback listener);

    public void init(Context context, String appKey, String uid);

    public boolean isConnected();

    public Level2Type getLevel(Exchange exchange);

    public void onLimited(String market, int code, String message);
}
