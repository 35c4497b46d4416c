/*
 * Receives the rows, reply errors and network errors of a StockListTask list query.
 */
package cn.com.ralvilix.quantitative.warning2;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public interface StockListCallback {
    void onLoaded(ArrayList<StockListItem> items);

    void onError(String msg);

    void onListNetError(ErrorKind e);
}
