/*
 * View model for the pledge-ratio screen. PledgeRatioLoader loads the ratio history;
 * PledgeQuoteRequest gets the stock's quote row. load records the code and exchange id, starts the
 * ratio load only when no ratios are cached, and always reloads the quote. Each callback is
 * published through a LiveData that the fragment observes.
 */
package cn.com.ralvilix.hq.pledge.detail;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.hq.pledge.data.PledgeRatioItem;
import cn.com.ralvilix.hq.pledge.data.PledgeRatioLoader;
import cn.com.ralvilix.hq.pledge.data.PledgeQuoteRequest;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;

public final class PledgeRatioViewModel extends ViewModel implements PledgeRatioLoader.PledgeRatioCallback, HqDataSource.Listener {
    String stockCode;
    String exchId;
    public MutableLiveData<EnumMap<QuoteField, Object>> stockInfo = new MutableLiveData<>();
    public MutableLiveData<ArrayList<PledgeRatioItem>> ratioList = new MutableLiveData<>();
    public MutableLiveData<ErrorKind> netResult = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Last ratio list received. While it holds items, load skips the ratio fetch; the fragment
     * sets it to null to force a new one.
     */
    ArrayList<PledgeRatioItem> ratioItems;
    private PledgeRatioLoader ratioLoader;
    PledgeQuoteRequest ratioRepository;
    public PledgeRatioViewModel() {
        super();
        ratioLoader = new PledgeRatioLoader(this);
        ratioRepository = new PledgeQuoteRequest();
        // Registers this view model for the quote request's callbacks: onComplete, onError8 and
        // onNetError6.
        ratioRepository.listener = this;
    }

    public final void load(final String stockCode, final String exchId) {
        this.stockCode = stockCode;
        this.exchId = exchId;
        if (ratioItems == null || ratioItems.size() == 0) {
            ratioLoader.load(stockCode, exchId);
        }
        ratioRepository.setCode(this.stockCode, this.exchId);
        ratioRepository.reload();
    }

    @Override
    public final void onRatios(ArrayList<PledgeRatioItem> list) {
        ratioItems = list;
        // setValue must run on the main thread, so the loader's callbacks have to arrive there.
        ratioList.setValue(ratioItems);
    }

    @Override
    public final void onParseError(String message) {
        errorMessage.setValue(message);
    }

    @Override
    public final void onNetError(final ErrorKind errorKind) {
        netResult.setValue(errorKind);
    }

    @Override
    public final void onComplete() {
        // Only the first row of the quote result is published; an empty result publishes nothing.
        if (ratioRepository.getCount() > 0) {
            stockInfo.setValue(ratioRepository.getRow(0));
        }
    }

    @Override
    public final void onError8(String message) {
    }

    @Override
    public final void onNetError6(ErrorKind errorKind) {
    }
}
