/*
 * Presents one trend list for a TrendType and publishes each list through postData. Realtime types
 * rely on the request's auto-refresh. For other types the list is fetched once, and a
 * StockPageList then streams pushFields quotes for the listed stocks, whose rows replace the
 * matching items' values in onComplete. Whether items are already held decides if start fetches
 * again or only resumes the push.
 */
package cn.com.ralvilix.hq.hs.markettrend;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.hq.hs.markettrend.query.TrendItem;
import cn.com.ralvilix.hq.hs.markettrend.query.TrendRequest;
import cn.com.ralvilix.hq.hs.markettrend.query.TrendType;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockPageList;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public class MarketTrendPresenter extends BaseViewModel<List<TrendItem>>
        implements TrendRequest.TrendListener, HqDataSource.Listener {

    private final static QuoteField[] pushFields = {
            QuoteField.ZJCJ, QuoteField.ZDF
    };

    private TrendType type;
    private TrendRequest request;
    private List<TrendItem> items;
    private StockPageList push;

    public MarketTrendPresenter(TrendType type) {
        this.type = type;
        this.request = new TrendRequest(this.type, this);
        // Only non-realtime types get a push list; for realtime ones push stays null, which stop
        // checks before cancelling.
        if (!this.type.realtime) {
            push = new StockPageList();
            push.setFields(pushFields);
            push.listener = this;
        }
    }

    @Override
    public void start() {
        super.start();
        if (type == null || request == null) {
            return;
        }
        if (type.realtime) {
            request.start(true);
        } else {
            // With items already held, only the push resumes, over rows 0 to size; an empty list
            // starts nothing.
            if (items == null) {
                request.start(false);
            } else if (items.size() != 0) {
                push.load(0, items.size());
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (type == null || request == null) {
            return;
        }
        request.cancel();
        if (push != null) {
            push.cancel();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (type == null || request == null) {
            return;
        }
        // Clearing items between stop and start makes start fetch a new list instead of only
        // resuming the push.
        stop();
        items = null;
        start();
    }

    @Override
    public void onTrendList(List<TrendItem> items) {
        this.items = items;
        postData(items);
        if (!type.realtime) {
            if (this.items == null || this.items.isEmpty()) {
                return;
            }
            String code, exchId;
            // Joins code.exchange pairs with "|", e.g. two items with codes A and B on exchange X
            // give "A.X|B.X"; items lacking CODE or EXCHID are skipped.
            String codes = "";
            for (TrendItem item : this.items) {
                if (item.values == null) {
                    continue;
                }
                if (item.values.containsKey(QuoteField.CODE) && item.values.containsKey(QuoteField.EXCHID)){
                    code = item.values.get(QuoteField.CODE).toString();
                    exchId = item.values.get(QuoteField.EXCHID).toString();
                    if (!codes.isEmpty()) {
                        codes += "|";
                    }
                    codes += code + "." + exchId;
                }
            }
            push.setCodes(codes);
            push.load(0, this.items.size());
        }
    }

    @Override
    public void onComplete() {
        // Without items there is nothing to merge the push rows into.
        if (items == null) {
            return;
        }
        EnumMap<QuoteField, Object> values;
        String code, exchId;
        for (TrendItem item : items) {
            if (item.values == null) {
                continue;
            }
            if (item.values.containsKey(QuoteField.CODE) && item.values.containsKey(QuoteField.EXCHID)){
                code = item.values.get(QuoteField.CODE).toString();
                exchId = item.values.get(QuoteField.EXCHID).toString();
                // When the push has a row for this code and exchange, that row replaces the item's
                // whole values map rather than updating single fields.
                values = push.getByCodeAndExch(code, exchId);
                if (values != null) {
                    item.values = values;
                }
            }
        }
        postData(items);
    }

    @Override
    public void onError8(String error) {
        messageLiveData.setValue(error);
    }

    @Override
    public void onNetError6(ErrorKind error) {
        errorLiveData.setValue(error);
    }
}
