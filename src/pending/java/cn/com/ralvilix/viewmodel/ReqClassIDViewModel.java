/*
 * Turns the callbacks of a RequestBatch into three LiveData streams, one each for error messages,
 * network errors and loaded StockItem objects, so observers receive each result on the main
 * thread.
 */
package cn.com.ralvilix.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.data.classid.RequestBatch;
import cn.com.ralvilix.data.classid.RequestItem;
import cn.com.ralvilix.data.classid.StockItem;

import com.talvirex.net.ErrorKind;

/**
 * 加载StockItem<br>
 *     @see StockItem
 */
public final class ReqClassIDViewModel extends ViewModel implements RequestBatch.RequestBatchListener {
    /**
     * Starts with an empty request array and this ViewModel as listener; the field is public and
     * not final, so callers may replace the batch.
     */
    public RequestBatch requestBatch = new RequestBatch(new RequestItem[0], this);
    public final MutableLiveData<ErrorKind> netErrorData = new MutableLiveData<>();
    public final MutableLiveData<String> errorMsgData = new MutableLiveData<>();
    public final MutableLiveData<StockItem> itemData = new MutableLiveData<>();

    @Override
    public final void onError(String errorMsg) {
        // LiveData.setValue must be called on the main thread, so RequestBatch is expected to
        // deliver its callbacks there.
        errorMsgData.setValue(errorMsg);
    }

    @Override
    public final void onNetError(ErrorKind netError) {
        netErrorData.setValue(netError);
    }

    @Override
    public final void onItem(StockItem item) {
        itemData.setValue(item);
    }
}
