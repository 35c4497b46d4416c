/*
 * Declares the display callbacks that HkscPresenter drives: warnings, market and holder data,
 * result lists, clearing, query and submit errors, info text, and a reset after a declaration
 * returns a serial.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.trade.request.StockQueryHandler;

import com.talvirex.net.ErrorKind;

public interface HkscContract {

    interface View2 {
        void showWarning(String warningText);
        void showMarketData(String code, StockHolder stockHolder, int marketIdx);
        void showResults(StockQueryHandler.StockEntry[] resultList);
        void clearDisplay();
        void onQueryError(ErrorKind errorResult);
        void onSubmitError(ErrorKind errorResult);
        void onInfo(String info);
        void onReset(String info);
    }
}
