/*
 * Declares the callback set a page implements to receive StockQueryPresenter's results: the
 * selected stock and its position, loaded vote bills, query and network errors, resets, messages,
 * warnings and a missing code.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.trade.request.HkscVoteRequest;
import com.talvirex.net.ErrorKind;

public interface ModifyPage {
    interface ModifyCallback {
        void onStockSelected(String code, StockHolder stockInfo, int position);

        void onItemsLoaded(HkscVoteRequest.VoteBill[] bills);

        void onQueryError(ErrorKind err_info);

        void onNetworkError(ErrorKind err_info);

        void onReset(String message);

        void onMessage(String message);

        void onWarning(String message);

        void onNoCode();
    }
}
