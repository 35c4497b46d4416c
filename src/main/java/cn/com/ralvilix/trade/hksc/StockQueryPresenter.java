/*
 * Drives the vote-modification page: select checks the login, validates a stock code and starts a
 * vote query through HkscVoteRequest, whose callbacks this class receives and forwards to the
 * page's ModifyCallback. selectedCode and selectedStock remember the last query, so selecting the
 * same stock again sends nothing, and onSerialNo clears the code so the next select queries again.
 * Bill failures become warnings, bill errors become network errors, vote failures become messages
 * and vote errors become query errors.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.request.HkscVoteRequest;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public final class StockQueryPresenter implements HkscVoteRequest.VoteCallback {
    final ModifyPage.ModifyCallback callback;
    final HkscVoteRequest queryManager;
    final LoginType session;
    /**
     * Holder accounts that onVoteInfo searches by secuid and market; the index of the match is the
     * position passed to the page.
     */
    final List<StockHolder> stocks = new ArrayList<>();
    private StockHolder selectedStock;
    String selectedCode;

    public StockQueryPresenter(ModifyPage.ModifyCallback callback, LoginType session) {
        this.callback = callback;
        this.queryManager = new HkscVoteRequest(this);
        this.session = session;
    }

    /**
     * Returns true only when a query was sent, and false when there is no legacy login, a login
     * warning was shown, the code is invalid or the same stock is already selected.
     */
    public final boolean select(String code, StockHolder stockInfo) {
        final AccountInfo legacyLoginInfo = AccountManager.getLegacyPage(session);
        if (legacyLoginInfo == null) return false;

        final String warn = LoginUtil.checkLoginInfo(legacyLoginInfo.comUrl);
        if (warn != null && warn.length() > 0) {
            callback.onWarning(warn);
            return false;
        }
        // stock codes are expected to be exactly five characters long
        if (code == null || code.length() != 5) {
            selectedCode = null;
            callback.onNoCode();
            return false;
        }
        // Re-queries when the code changed, or when a holder is given whose secuid differs from
        // the selected one. Example: select("00700", null) twice sends one query, and the second
        // call returns false.
        if (!code.equals(selectedCode) || (stockInfo!=null && (selectedStock == null || !stockInfo.secuid.equals(selectedStock.secuid)))) {
            selectedCode = code;
            if(null == stockInfo){
                queryManager.queryVote(code ,legacyLoginInfo.comUrl);
            }else{
                selectedStock = stockInfo;
                queryManager.queryVoteBills(code,stockInfo.market,stockInfo.secuid,legacyLoginInfo.comUrl);
            }

            return true;
        }

        return false;
    }

    @Override
    public final void onBillsFail(String message) {
        callback.onWarning(message);
    }

    @Override
    public final void onBillsError(ErrorKind err_info) {
        callback.onNetworkError(err_info);

    }


    @Override
    public final void onVoteInfo(String stk_code, String market, String secuid, HkscVoteRequest.VoteBill[] bills) {
        int index=-1;
        for(int i=0;i<stocks.size();i++) {
            StockHolder stock = stocks.get(i);
            if (stock.secuid.equals(secuid) && stock.market.equals(market)) {
                index=i;
                selectedStock =stock;
                break;
            }
        }
        // With no matching holder, the page gets position -1, a null holder and an empty bill
        // list, whatever bills arrived.
        if(index==-1){
            callback.onStockSelected(stk_code,null,index);
            callback.onItemsLoaded(new HkscVoteRequest.VoteBill[]{});
        }else{
            callback.onStockSelected(stk_code,selectedStock, index);
            callback.onItemsLoaded(bills);
        }
    }

    @Override
    public final void onBillsLoaded(HkscVoteRequest.VoteBill[] bills) {

        callback.onItemsLoaded(bills);
    }

    @Override
    public final void onVoteFail(String message) {
        callback.onMessage(message);
    }

    @Override
    public final void onVoteError(ErrorKind err_info) {
        callback.onQueryError(err_info);
    }

    @Override
    public final void onSerialNo(String msg) {
        selectedCode=null;
        callback.onReset(msg);
    }
}
