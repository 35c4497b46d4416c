/*
 * Feeds a finance screen through LiveData: a FinanceRequest loads a list of string pairs chosen by
 * type, and a FinanceStockListRequester loads pages of report rows. Both loaders call back into
 * this object, which puts each result, error kind or message into its own LiveData. Report pages
 * are appended to one SparseArray keyed from 0, and the last row's Poststr becomes the cursor for
 * the next page.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.util.Pair;
import android.util.SparseArray;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;

import cn.com.ralvilix.hq.hs.finance.model.FinanceRequest;
import cn.com.ralvilix.hq.hs.finance.model.FinanceStockListRequester;
import cn.com.ralvilix.hq.hs.finance.model.ReportField;
import cn.com.ralvilix.hq.hs.rank2.FinanceDicLoader;

public class FinanceViewModel extends androidx.lifecycle.ViewModel
        implements FinanceDicLoader.FinanceDicListener,
        FinanceStockListRequester.Callback
{
    public androidx.lifecycle.MutableLiveData<String> messageData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ErrorKind> netResultData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ArrayList<Pair<String, String>>> pairListData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<String> stringData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<ErrorKind> errorData = new androidx.lifecycle.MutableLiveData<>();
    public androidx.lifecycle.MutableLiveData<SparseArray<EnumMap<ReportField, Object>>> reportData =
            new androidx.lifecycle.MutableLiveData<>();
    /**
     * Created on the first loadFbDict call and reused after that.
     */
    protected FinanceRequest fbDictLoader;
    protected FinanceStockListRequester dataLoader = new FinanceStockListRequester(this);
    /**
     * The next onDataParsed consumes this flag and empties the rows before appending, so old rows
     * stay shown until the new page arrives.
     */
    protected boolean clearPending;
    protected int type;

    public FinanceViewModel(int type) {
        super();
        this.type = type;
    }

    public final void loadFbDict() {
        if (fbDictLoader == null) {
            fbDictLoader = new FinanceRequest(this);
        }

        // Types 2 to 5 pick fixed codes; any other type, including ReportViewModel's 1, sends
        // null.
        final String prodcode;
        switch (type) {
            case 2:
                prodcode = "cw_fbdict_zffb_yysr";
                break;
            case 3:
                prodcode = "cw_fbdict_zffb_jlr";
                break;
            case 4:
                prodcode = "cw_fbdict_gmfb_yysr";
                break;
            case 5:
                prodcode = "cw_fbdict_gmfb_jlr";
                break;
            default:
                prodcode = null;
        }
        fbDictLoader.queryFinanceDic(prodcode);
    }

    @Override
    public final void onError(final String message) {
        messageData.setValue(message);
    }

    @Override
    public final void onResponse(final ErrorKind error) {
        netResultData.setValue(error);
    }

    @Override
    public final void onDictLoaded(final ArrayList<Pair<String, String>> values) {
        pairListData.setValue(values);
    }

    @Override
    public final void onStockList(final ErrorKind error) {
        errorData.setValue(error);
    }

    @Override
    public final void onDataParsed(SparseArray<EnumMap<ReportField, Object>> reports) {
        // The stored array is changed in place and set again, so observers get the grown array.
        SparseArray<EnumMap<ReportField, Object>> sparseArray = reportData.getValue();
        if (sparseArray == null) {
            sparseArray = new SparseArray<>();
        }
        if (clearPending) {
            sparseArray.clear();
            clearPending = false;
        }
        // New rows are read at keys 0 to n-1 and appended: with 20 rows stored and 10 new, the new
        // rows land at keys 20 to 29.
        int size = sparseArray.size();
        int newCount = reports.size();
        for (int i = 0; i < newCount; i++) {
            sparseArray.put(i+size, reports.get(i));
        }
        reportData.setValue(sparseArray);
    }

    protected final String getLastPoststr() {
        SparseArray<EnumMap<ReportField, Object>> sparseArray = reportData.getValue();
        if(sparseArray != null && sparseArray.size() > 0) {
            // get takes a key; key size-1 is the last row because onDataParsed writes keys
            // contiguously from 0.
            EnumMap<ReportField, Object> item = sparseArray.get(sparseArray.size()-1);
            Object poststr = item.get(ReportField.Poststr);
            if(poststr != null) {
                return poststr.toString();
            }
        }
        return null;
    }
}
