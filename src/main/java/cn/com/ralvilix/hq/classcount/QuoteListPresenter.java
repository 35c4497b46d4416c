/*
 * Keeps a list of quote rows and fills their fields with live quotes from a StockPageList loader.
 * setItems turns each row's CODE and EXCHID into the loader's code list and starts a load. The
 * loader then calls onComplete, which merges the returned quote maps into the rows and publishes
 * them via dataLiveData. Loader errors are forwarded to the message and error LiveData.
 */
package cn.com.ralvilix.hq.classcount;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockPageList;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public abstract class QuoteListPresenter<T extends QuoteItem2> extends BaseViewModel implements HqDataSource.Listener {

    private StockPageList loader = new StockPageList();
    protected List<T> items;

    public QuoteListPresenter() {
        loader.listener = this;
        // createFields runs inside this constructor, before subclass field initializers have run;
        // a null result skips setFields.
        QuoteField[] fields = createFields();
        if (fields != null)
            loader.setFields(fields);
    }

    @Override
    public void start() {
        // Reloads rows 0 to size only once setItems has supplied a list.
        if (items != null)
            loader.load(0, items.size());
    }

    @Override
    public void stop() {
        loader.cancel();
    }

    @Override
    public final void onComplete() {
        if (items == null) return;
        for (QuoteItem2 item : items) {
            if (item.fields != null && item.fields.containsKey(QuoteField.CODE) && item.fields.containsKey(QuoteField.EXCHID)) {
                String code = item.fields.get(QuoteField.CODE).toString();
                String exch = item.fields.get(QuoteField.EXCHID).toString();
                // Rows lacking either key stay untouched; putAll overwrites matching fields with
                // the new values.
                EnumMap<QuoteField, Object> quote = loader.getByCodeAndExch(code, exch);
                if (quote != null)
                    item.fields.putAll(quote);
            }
        }
        dataLiveData.setValue(items);
    }

    protected final void setItems(List<T> items) {
        this.items = items;
        // Null or empty lists are published at once, with no request.
        if (this.items == null || this.items.isEmpty()) dataLiveData.setValue(this.items);
        else {
            // Request keys are "code.exch" joined by '|'
            String codes = "";
            for (QuoteItem2 item : this.items) {
                if (item.fields != null && item.fields.containsKey(QuoteField.CODE) && item.fields.containsKey(QuoteField.EXCHID)) {
                    String code = item.fields.get(QuoteField.CODE).toString();
                    String exch = item.fields.get(QuoteField.EXCHID).toString();
                    // Rows (A1, X) and (B2, Y) give "A1.X|B2.Y"; rows without both keys are left
                    // out.
                    if (!codes.isEmpty()) codes = codes + "|";
                    codes = codes + code + "." + exch;
                }
            }
            loader.setCodes(codes);
            loader.load(0, this.items.size());
            // With auto-refresh the rows show before their quotes arrive; otherwise the first
            // publish waits for onComplete.
            if (isAutoRefresh()) dataLiveData.setValue(this.items);
        }
    }

    public final void onDataChanged(Object data) {
        setItems((List<T>) data);
    }

    @Override
    public final void onError8(String msg) {
        messageLiveData.setValue(msg);
    }

    @Override
    public final void onNetError6(ErrorKind error) {
        errorLiveData.setValue(error);
    }

    protected abstract QuoteField[] createFields();

    protected abstract boolean isAutoRefresh();
}
