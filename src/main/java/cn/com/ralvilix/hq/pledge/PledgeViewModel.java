/*
 * Exposes pledgor-ranking data for one stock as LiveData, fed by a PledgeDataSource and a
 * FinanceDicLoader that are both built with this object as their callback. loadPledgorRank
 * remembers the stock code, marks a reset and asks the data source for a page. onHolderPage merges
 * each delivered page into holderPages and publishes the total count. onDictLoaded forwards the
 * loader's name pairs unchanged to pledgorNames. The two error callbacks are empty, so
 * statusMessage, errorResponse, tipMessage and pageResponse get no values from this class.
 */
package cn.com.ralvilix.hq.pledge;

import android.util.Pair;
import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.hs.rank2.FinanceDicLoader;
import cn.com.ralvilix.hq.pledge.data.PledgeDataSource;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;

public final class PledgeViewModel extends ViewModel implements FinanceDicLoader.FinanceDicListener, PledgeDataSource.Listener {

    public MutableLiveData<String> statusMessage;
    public MutableLiveData<ErrorKind> errorResponse;
    public MutableLiveData<ArrayList<Pair<String, String>>> pledgorNames;
    public MutableLiveData<String> tipMessage;
    public MutableLiveData<ErrorKind> pageResponse;
    public MutableLiveData<SparseArray<HashMap<String, Object>>> holderPages;
    public MutableLiveData<Integer> totalCount;
    String stockCode;
    /**
     * Set by loadPledgorRank and cleared by the next onHolderPage, so the first page after a new
     * load replaces the old entries instead of being appended to them.
     */
    protected boolean resetPending;

    PledgeDataSource partyRankRequest;
    FinanceDicLoader hsRequest;

    public PledgeViewModel() {
        statusMessage = new MutableLiveData<>();
        errorResponse = new MutableLiveData<>();
        pledgorNames = new MutableLiveData<>();
        tipMessage = new MutableLiveData<>();
        pageResponse = new MutableLiveData<>();
        holderPages = new MutableLiveData<>();
        totalCount = new MutableLiveData<>();

        partyRankRequest = new PledgeDataSource(this);
        hsRequest = new FinanceDicLoader(this);
    }

    public final void loadPledgorRank(String stockCode) {
        this.stockCode = stockCode;
        resetPending = true;
        // A null key makes PledgeDataSource leave poststr out of the request.
        partyRankRequest.load(this.stockCode, null);
    }

    @Override
    public final void onDictLoaded(ArrayList<Pair<String, String>> tableResult) {
        pledgorNames.setValue(tableResult);
    }

    @Override
    public final void onHolderPage(SparseArray<HashMap<String, Object>> sparseArray, int count) {
        int offset = 0;
        SparseArray<HashMap<String, Object>> pldItems = holderPages.getValue();
        if (pldItems == null) {
            pldItems = new SparseArray<>();
        }
        if (resetPending) {
            pldItems.clear();
            resetPending = false;
        }
        // New entries go after the keys already held: with 20 entries held and a page of 20, the
        // page lands at keys 20 to 39. This relies on the page being keyed 0 to size-1, as
        // parseHolders builds it. A null page adds nothing, but the count is still published.
        int itemCount = pldItems.size();
        if (sparseArray != null) {
            offset = sparseArray.size();
        }
        for (int index = 0; index < offset; index++) {
            pldItems.put(index + itemCount, sparseArray.get(index));
        }

        holderPages.setValue(pldItems);
        totalCount.setValue(count);
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
    }

    @Override
    public final void onError(String errorTip) {
    }

}
