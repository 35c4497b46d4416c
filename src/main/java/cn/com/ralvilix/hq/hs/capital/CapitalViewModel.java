/*
 * Drives the holdings screen for one code. The holder request returns the held stocks, and
 * onHoldersLoaded registers their codes with the quote list and publishes them. setRange then asks
 * the quote list for a window of rows. When it completes, onComplete attaches the quotes to the
 * items in that window and republishes the same list. The dictionary and error callbacks feed
 * their own LiveData fields.
 */
package cn.com.ralvilix.hq.hs.capital;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.hs.capital.request.CapitalHolderRequest;
import cn.com.ralvilix.hq.hs.capital.request.CapitalItem;
import cn.com.ralvilix.hq.hs.rank2.FinanceDicLoader;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockPageList;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class CapitalViewModel extends ViewModel
        implements FinanceDicLoader.FinanceDicListener, CapitalHolderRequest.HolderListener, HqDataSource.Listener {
    CapitalHolderRequest requester;
    StockPageList quoteHandler;
    FinanceDicLoader dicLoader;
    private QuoteField[] quoteFields;

    public MutableLiveData<String> codeLiveData;
    public MutableLiveData<ErrorKind> errorLiveData;
    public MutableLiveData<Boolean> hasDataLiveData;
    public MutableLiveData<ArrayList<Pair<String, String>>> pairsLiveData;
    public MutableLiveData<ArrayList<CapitalItem>> listLiveData;
    /**
     * Window from the last setRange call; onComplete uses it to decide which items get fresh
     * quotes.
     */
    int startIndex, count;

    public CapitalViewModel(String code) {
        quoteFields = new QuoteField[]{QuoteField.ZJCJ, QuoteField.ZDF};
        codeLiveData = new MutableLiveData<>();
        errorLiveData = new MutableLiveData<>();
        hasDataLiveData = new MutableLiveData<>();
        pairsLiveData = new MutableLiveData<>();
        listLiveData = new MutableLiveData<>();
        dicLoader = new FinanceDicLoader(this);

        requester = new CapitalHolderRequest(this, new String[]{code});

        quoteHandler = new StockPageList();
        quoteHandler.setFields(quoteFields);
        quoteHandler.listener = this;
    }

    /**
     * Quotes are loaded for the codes that onHoldersLoaded last set on the quote list.
     */
    public final void setRange(int start, int count) {
        this.startIndex = start;
        this.count = count;
        quoteHandler.load(start, count);
    }

    @Override
    public final void onDictLoaded(ArrayList<Pair<String, String>> dict) {
        pairsLiveData.setValue(dict);
    }

    @Override
    public final void onComplete() {
        // Attach the refreshed quotes to the items of the requested range
        ArrayList<CapitalItem> items = listLiveData.getValue();
        int itemCount = items == null ? 0 : items.size();
        // Only indices inside the list are touched; with startIndex 10, count 20 and 25 items,
        // indices 10 to 24 are updated.
        for (int i = startIndex, count = startIndex + this.count; i < count; i++) {
            if (i < itemCount) {
                final CapitalItem item = items.get(i);
                item.values = quoteHandler.getByCodeAndExch(item.stockCode, item.market);
            }
        }

        // The same list instance is set again, so observers redraw with the quote maps now
        // attached.
        listLiveData.setValue(items);
    }

    @Override
    public final void onError4(String msg) {

    }

    @Override
    public final void onHoldersLoaded(ArrayList<CapitalItem> list) {
        // Codes are joined as "code.market|" for the quote request
        String codes = "";
        // Each item adds "code.market|"; for example, code 600000 with market 1 gives "600000.1|",
        // trailing separator included.
        for (final CapitalItem item : list) {
            codes += item.stockCode + "." + item.market + "|";
        }
        quoteHandler.setCodes(codes);

        // Must be read before the new list is set; it reports whether a non-empty list was already
        // shown, not whether the new one has data.
        final boolean hasPreviousData = listLiveData.getValue() != null && listLiveData.getValue().size() > 0;
        listLiveData.setValue(list);
        hasDataLiveData.setValue(hasPreviousData);
    }

    @Override
    public final void onError8(String msg) {

    }

    @Override
    public final void onError(String msg) {
        // The request's message is routed into codeLiveData.
        codeLiveData.setValue(msg);
    }

    @Override
    public final void onResponse(ErrorKind error) {

    }

    @Override
    public final void onData(ErrorKind error) {
        // Quote list errors reach the screen through errorLiveData.
        errorLiveData.setValue(error);
    }

    @Override
    public final void onNetError6(ErrorKind error) {

    }
}
