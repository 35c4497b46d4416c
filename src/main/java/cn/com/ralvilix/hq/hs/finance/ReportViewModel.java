/*
 * Extends FinanceViewModel with type 1 to page report rows filtered by a stock code, and also
 * loads the stock list through its own PublishListLoader. reloadWithCode starts over with a null
 * cursor, and loadMore continues from the last row's Poststr with the same code. A stock list with
 * no stocks empties the report rows.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.util.SparseArray;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

import cn.com.ralvilix.hq.hs.finance.model.PublishListLoader;
import cn.com.ralvilix.hq.hs.finance.model.PublishStockList;
import cn.com.ralvilix.hq.hs.finance.model.ReportField;

public final class ReportViewModel extends FinanceViewModel implements PublishListLoader.PublishListCallback {
    private PublishListLoader loader = new PublishListLoader(this);
    public androidx.lifecycle.MutableLiveData<String> publishMessageData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ErrorKind> publishErrorData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<PublishStockList> publishData = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Stored by reloadWithCode so that loadMore pages the same stock; null until then.
     */
    private String stockCode;

    public ReportViewModel() {
        super(1);
    }
    public final void loadStock(final String stockCode) {
        loader.requestPublishList(stockCode);
    }

    public final void reloadWithCode(final String stockCode) {
        this.stockCode = stockCode;
        clearPending = true;
        dataLoader.requestByDate(null, stockCode);
    }

    public final void loadMore() {
        dataLoader.requestByDate(getLastPoststr(), stockCode);
    }

    @Override
    public final void onFailure(final String message) {
        publishMessageData.setValue(message);
    }

    @Override
    public final void onNetError(final ErrorKind error) {
        publishErrorData.setValue(error);
    }

    @Override
    public final void onLoaded(PublishStockList list) {
        publishData.setValue(list);
        if(list.stockCount == 0) {
            //显示空列表
            SparseArray<EnumMap<ReportField, Object>> sparseArray = reportData.getValue();
            if (sparseArray != null) {
                sparseArray.clear();
            }
            // Runs even when nothing was stored, so observers still get an update, which is null
            // in that case.
            reportData.setValue(sparseArray);
        }
    }
}
