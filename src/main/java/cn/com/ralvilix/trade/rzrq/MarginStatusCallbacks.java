/*
 * Declares the listener a position query screen implements: a network error, a message, a position
 * list, and onFinished, which RzrqQueryPresenter calls from onErrorCode5001.
 */
package cn.com.ralvilix.trade.rzrq;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.trade.StockPosition;

import java.util.ArrayList;

public final class MarginStatusCallbacks {

    public interface Listener {

        void showNetError(ErrorKind errorKind);

        void showMessage(String msg);

        void showData(ArrayList<StockPosition> positions);

        void onFinished();
    }
}
