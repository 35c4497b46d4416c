/*
 * Declares what a credit data screen receives: a margin ratio with a stock limit on success, two
 * kinds of network error, and four kinds of text message.
 */
package cn.com.ralvilix.trade.rzrq;

import com.talvirex.net.ErrorKind;

public interface CreditCallbacks {
    interface CreditPresenterView {
        void onSuccess(String marginRatio, String stockLimit);

        void onNetError(ErrorKind errorKind);

        void onRequestError(ErrorKind errorKind);

        void onQueryError(String msg);

        void onUnavailable(String msg);

        void onWarning(String msg);

        void onMessage(String msg);
    }
}
