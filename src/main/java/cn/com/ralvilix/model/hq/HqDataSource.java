package cn.com.ralvilix.model.hq;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

/**
 * 回调
 */
public interface HqDataSource {
    /**
     * getRow and the Listener callbacks form the contract that list queries fill.
     */
    int getCount();

    EnumMap<QuoteField, Object> getRow(int index);

    void setListener(Listener li);

    /**
     * Listener for events that cause data fetching objects to fetch data.
     */
    public static interface Listener {
        /**
         * Notifies listener that a list of records has been fetched, partial,
         * or all.
         */
        public void onComplete();

        /**
         * Notifies listener that the reloading process has encountered an error
         * 出错误
         */
        public void onNetError6(ErrorKind error);

        /**
         * Reports a failure as a plain message string rather than as an ErrorKind.
         */
        public void onError8(String message);
    }
}
