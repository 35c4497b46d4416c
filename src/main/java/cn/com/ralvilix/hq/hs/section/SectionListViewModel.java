/*
 * Loads a holdings list for one type and fills it with ZDF quotes. start first requests the
 * holdings through HoldingsRequest. onHoldingsLoaded then joins each item's code and market into
 * the StockPageList's code list and posts the bare holdings. Later start or setPage calls load a
 * quote page. onComplete then swaps in the matching quote maps and publishes the list. A null
 * holdings value marks that the list must be fetched again, which refresh forces.
 */
package cn.com.ralvilix.hq.hs.section;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.hq.hs.section.position.HoldingItem;
import cn.com.ralvilix.hq.hs.section.position.HoldingsRequest;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockPageList;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public final class SectionListViewModel extends BaseViewModel<List<HoldingItem>>
        implements HoldingsRequest.HoldingsCallback, HqDataSource.Listener {

    /**
     * Only ZDF is requested for each quote.
     */
    private static final QuoteField FIELDS[] = new QuoteField[] {
            QuoteField.ZDF
    };

    public MutableLiveData<List<HoldingItem>> listLiveData;
    private HoldingsRequest requester;
    private StockPageList pageLoader;
    private List<HoldingItem> holdings;
    private String mType;
    private int mOffset;
    private int count;

    public SectionListViewModel(String type) {
        listLiveData = new MutableLiveData<>();
        mType = type;
        requester = new HoldingsRequest(mType, this);
        pageLoader = new StockPageList();
        pageLoader.listener = this;
        pageLoader.setFields(FIELDS);
    }

    /**
     * The offset and count are stored so that start can reload the same page. A count of zero or
     * less only cancels the current load.
     */
    public void setPage(int offset, int count) {
        mOffset = offset;
        this.count = count;
        pageLoader.cancel();
        if (count > 0) {
            pageLoader.load(offset, count);
        }
    }

    public void resetLimit() {
        // Takes effect on the next holdings fetch, which then adds count=3 to the query.
        requester.count = 3;
    }

    @Override
    public void start() {
        super.start();
        if (holdings == null) {
            // Clears the flag that stop sets, before a new send.
            requester.mCancel = false;
            String fetchStr = "tc_mfuncno=1200&tc_sfuncno=31&tab=" + requester.mType;
            // Example: type A with count 3 sends tc_mfuncno=1200&tc_sfuncno=31&tab=A&count=3. With
            // a count of 0 or less, the count part is left off.
            HsRequester.send("hq_hs_section_list",
                    requester.count > 0 ? fetchStr + "&count=" + String.valueOf(requester.count) : fetchStr,
                    requester);
        } else if (count > 0) {
            pageLoader.load(mOffset, count);
        }
    }

    @Override
    public void stop() {
        super.stop();
        requester.mCancel = true;
        pageLoader.cancel();
    }

    @Override
    public void refresh() {
        super.refresh();
        stop();
        holdings = null;
        start();
    }

    @Override
    public void onHoldingsLoaded(List<HoldingItem> items) {
        holdings = items;

        StringBuilder sb = new StringBuilder();
        String cid;

        for (HoldingItem item : holdings) {
            // Items missing a code or market are left out of the code list and later keep their
            // own values in onComplete.
            if (item.values == null
                    || !item.values.containsKey(QuoteField.CODE)
                    || !item.values.containsKey(QuoteField.EXCHID)) {
                continue;
            }

            cid = item.values.get(QuoteField.CODE).toString();
            String market = item.values.get(QuoteField.EXCHID).toString();

            // The separator goes between entries only: codes a on market x and b on market y give
            // a.x|b.y.
            if (sb.length() != 0) {
                sb.append("|");
            }

            sb.append(cid);
            sb.append(".");
            sb.append(market);
        }

        pageLoader.setCodes(sb.toString());
        postData(holdings);
    }

    @Override
    public void onComplete() {
        // Quote results that arrive before any holdings are ignored.
        if (holdings == null) {
            return;
        }

        for (HoldingItem item : holdings) {
            if (item.values == null
                    || !item.values.containsKey(QuoteField.CODE)
                    || !item.values.containsKey(QuoteField.EXCHID)) {
                continue;
            }
            String cid = item.values.get(QuoteField.CODE).toString();
            String market = item.values.get(QuoteField.EXCHID).toString();

            EnumMap<QuoteField, Object> data;
            data = pageLoader.getByCodeAndExch(cid, market);
            // An item with no matching quote keeps its holdings values.
            if (data != null) {
                item.values = data;
            }
        }

        // LiveData setValue must run on the main thread, so onComplete has to be called there.
        listLiveData.setValue(holdings);
    }

    @Override
    public void onError8(String msg) {
        messageLiveData.setValue(msg);
    }

    @Override
    public void onNetError6(ErrorKind ek) {
        errorLiveData.setValue(ek);
    }
}
