/*
 * Gets a list of codes with a "zg" request, then pages quotes for those codes through the
 * inherited StockPageList loading. The first queryZg sends the request. Its reply stores retstring
 * as zgResult, passes it to setCodes and loads the first page. Later calls skip the request and
 * load straight from the cached result. Replies with any other tag belong to page loads and go to
 * the superclass.
 */
package cn.com.ralvilix.model.hq.detail;

import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockPageList;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

public final class MarketZgQuery extends StockPageList {
    /**
     * Quote columns requested for each stock in the paged list.
     */
    private static final QuoteField[] FIELDS = {QuoteField.CODE, QuoteField.NAME, QuoteField.ZJCJ, QuoteField.ZDF, QuoteField.ZHD, QuoteField.ZRSP};
    private String zgResult;
    private String mCodeMarket;

    public MarketZgQuery(String codeMarket, HqDataSource.Listener listener) {
        this.listener = listener;
        this.mCodeMarket = codeMarket;
        setFields(FIELDS);
    }

    public final void queryZg() {
        // Clearing the flag lets a new query finish after an earlier cancel.
        this.mCancelFlag = false;
        if (this.zgResult != null) {
            load(0, 1);
        } else {
            HqRequestSender.sendLegacy("zg", "tc_mfuncno=1100&tc_sfuncno=32&code=" + this.mCodeMarket, this);
        }
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        HqDataSource.Listener listener = this.listener;
        if (listener == null) {
            return;
        }
        // Network errors for every tag, page loads included, go to the listener before the tag is
        // checked.
        if (errorKind != null) {
            listener.onNetError6(errorKind);
            return;
        }
        if (!tag.equals("zg")) {
            // The error has already been handled above, so the superclass gets null for it.
            super.onResult(tag, data, null);
            return;
        }
        RecordTable recordTable;
        try {
            recordTable = new RecordTable(data);
        } catch (Exception unused) {
            this.listener.onError8("结果解析错误");
            return;
        }
        if (recordTable.isError()) {
            this.listener.onError8(recordTable.getFirstString());
            return;
        }
        this.zgResult = recordTable.getString("retstring");
        setCodes(this.zgResult);
        // setCodes runs even when retstring is missing. Loading starts only if a result exists and
        // nothing cancelled the query after queryZg.
        if (this.zgResult == null || this.mCancelFlag) {
            return;
        }
        load(0, 1);
    }
}
