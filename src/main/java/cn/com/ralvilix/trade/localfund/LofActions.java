/*
 * Tells whether an action string is one of six LOF actions. The empty check returns false for
 * null, which a String switch would otherwise throw on.
 */
package cn.com.ralvilix.trade.localfund;

import android.text.TextUtils;

public final class LofActions {

    public static boolean isLofAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "lofmenu":
                case "lofsubscribe":
                case "lofpurchase":
                case "lofredeem":
                case "loftrans":
                case "lofcancel":
                    return true;
            }
        }
        return false;
    }
}
