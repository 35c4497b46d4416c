/*
 * Callback receiving a named action string with an optional extras bundle.
 */
package cn.com.ralvilix.trade.ttl;

import android.os.Bundle;

public interface ActionListener {

    void onAction(final String action, final Bundle extras);
}
