/*
 * Receives named actions; ContractGroupAdapter sends "menu" with null arguments.
 */
package cn.com.ralvilix.trade.jzl;

import android.os.Bundle;

public interface OnActionListener {
    void onAction(String action, Bundle args);
}
