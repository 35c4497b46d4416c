/*
 * Holds screen state for a restore-money list and its order submission, receiving every
 * RestoreMoneyTask callback and publishing each one into its own LiveData. Query callbacks fill
 * listData, messageData, hintData and errorData; order callbacks fill tipData, textData and
 * resultData.
 */
package cn.com.ralvilix.trade.ttl;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.impl.RestoreMoneyItem;
import cn.com.ralvilix.model.trade.impl.RestoreMoneyTask;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class TradeListViewModel extends ViewModel implements RestoreMoneyTask.RestoreMoneyListener {

    RestoreMoneyTask repository;

    public MutableLiveData<String> messageData;
    public MutableLiveData<ArrayList<RestoreMoneyItem>> listData;
    public MutableLiveData<String> hintData;
    public MutableLiveData<ErrorKind> errorData;

    public MutableLiveData<String> tipData;
    public MutableLiveData<String> textData;
    public MutableLiveData<ErrorKind> resultData;

    /**
     * The task is created last, with this model as its listener, after every LiveData exists, so
     * no callback can find a null field.
     */
    public TradeListViewModel() {
        this.messageData = new MutableLiveData<>();
        this.listData = new MutableLiveData<>();
        this.hintData = new MutableLiveData<>();
        this.errorData = new MutableLiveData<>();

        this.tipData = new MutableLiveData<>();
        this.textData = new MutableLiveData<>();
        this.resultData = new MutableLiveData<>();

        this.repository = new RestoreMoneyTask(this);
    }

    /**
     * Delegates to the task and returns its boolean; outcomes are reported through the order
     * callbacks below.
     */
    public final boolean submitContract(final AccountInfo account, final String yybCode, final RestoreMoneyItem item) {
        return repository.submitRestoreMoney(account, yybCode, item);
    }

    /**
     * LiveData.setValue must run on the main thread, so these callbacks have to be delivered
     * there.
     */
    @Override
    public final void onQueryNetError(ErrorKind error) {
        errorData.setValue(error);
    }

    @Override
    public final void onQueryFail(String text) {
        hintData.setValue(text);
    }

    @Override
    public final void onRestoreMoneyList(ArrayList<RestoreMoneyItem> items, String text) {
        // The list is published before the message, so active observers of listData run first.
        listData.setValue(items);
        messageData.setValue(text);
    }

    @Override
    public final void onOrderNetError(ErrorKind kind) {
        resultData.setValue(kind);
    }

    @Override
    public final void onOrderFail(String text) {
        textData.setValue(text);
    }

    @Override
    public final void onOrderSuccess(String text) {
        tipData.setValue(text);
    }
}
