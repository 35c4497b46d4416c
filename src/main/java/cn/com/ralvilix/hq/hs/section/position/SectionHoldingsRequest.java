/*
 * Auto-refreshing request for the quote rows of a section list. createRequestUrl builds a query
 * from the paging values, the optional market and class filters, the optional sort and the fixed
 * field set, and sendRequest sends it under the inherited token. Responses carrying another token
 * are ignored. Otherwise each row of the first table is parsed and handed to ResultCallback in a
 * SparseArray keyed by 0-based row order.
 */
package cn.com.ralvilix.hq.hs.section.position;

import android.util.SparseArray;

import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

import com.talvirex.table.RecordTable;

import java.util.EnumMap;
import java.util.EnumSet;

public final class SectionHoldingsRequest extends AutoRefreshRequest {
    /**
     * 股票行情字段
     */
    private static final EnumSet<QuoteField> fields = EnumSet.of(QuoteField.CODE, QuoteField.NAME, QuoteField.PRECISION, QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.ZDF, QuoteField.BK_LZ_NAME);

    private QuoteField sortField;
    private SortDirection direction;
    private ResultCallback callback;
    /**
     * Public paging values read each time the URL is built, so set them before sendRequest.
     */
    public int mOffset;
    public int count;
    private String classCode;
    private String market;

    public SectionHoldingsRequest(String classCode, String market, ResultCallback callback) {
        this.classCode = classCode;
        this.market = market;
        this.callback = callback;
    }

    /**
     * Takes effect on the next URL build. A null field or a null direction leaves its parameter
     * out.
     */
    public final void setSort(QuoteField field, SortDirection direction) {
        this.sortField = field;
        this.direction = direction;
    }

    @Override
    public final String createRequestUrl() {
        // Example: with offset 0, count 20, market "m1", an empty class and no sort, the result is
        // "tc_mfuncno=1100&tc_sfuncno=4&offset=0&count=20&market=m1" followed by the field
        // parameter.
        String funcNo = "tc_mfuncno=1100&tc_sfuncno=4&offset=" + mOffset + "&count=" + count;
        String marketParam = market != null && market.length() > 0 ? "&market=" + this.market : "";
        String classParam = classCode != null && classCode.length() > 0 ? "&class=" + this.classCode : "";
        funcNo = funcNo + marketParam + classParam;
        // The type is sent only for a non-null field with a nonzero numericCode. The direction is
        // appended on its own, so a direction can go out without a type.
        String sort = sortField != null && sortField.numericCode != 0 ? "&type=" + sortField.numericCode : "";
        if (direction != null) {
            sort = sort + "&direct=" + direction.mCode;
        }
        funcNo = funcNo + sort + HqDataUtil.buildFieldParam(fields);
        return funcNo;
    }

    @Override
    public final void sendRequest() {
        HqRequestSender.send(token, createRequestUrl(), this);
    }

    @Override
    public final void onData(final String token, final RecordTable[] tables) {
        if (!this.token.equals(token)) return;
        // The base processing runs before the callback checks, so it still happens when there is
        // no callback or the tables are empty or marked as an error.
        super.onData(token, tables);
        if (callback == null) return;
        if (tables.length == 0) return;
        final RecordTable rt = tables[0];
        if (rt.isError()) return;

        // Keys are 0-based row positions in response order. An empty table still delivers an empty
        // array.
        final SparseArray<EnumMap<QuoteField, Object>> data = new SparseArray<>();
        int ix = 0;
        rt.moveFirst();
        while (!rt.isAfterLast()) {
            data.put(ix, HqDataUtil.parseRow(rt));
            ix++;
            rt.moveNext();
        }
        callback.onResult(data);
    }

    /**
     * Returns the same constant for every instance.
     */
    @Override
    public final String getToken() {
        return "hqHsMainSection";
    }

    public interface ResultCallback {
        void onResult(SparseArray<EnumMap<QuoteField, Object>> data);
    }
}
