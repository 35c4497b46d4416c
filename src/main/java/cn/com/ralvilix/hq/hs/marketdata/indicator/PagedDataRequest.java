/*
 * Requests one page of quote rows for key, with a configurable field set, sort type and direction,
 * and stores the rows by absolute position. addFields, setSort and setPageRange set the state that
 * createRequestUrl turns into query parameters. onData reads rows from hq.px or hq.zx records,
 * corrects the offset against the reported total and passes total, offset and rows to the
 * Callback. The rows map is reused and cleared on each response that has no error record.
 */
package cn.com.ralvilix.hq.hs.marketdata.indicator;

import android.util.SparseArray;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;

public final class PagedDataRequest extends AutoRefreshRequest {
    private static final EnumSet<QuoteField> defaultFields = EnumSet.of(
            QuoteField.CODE,
            QuoteField.NAME,
            QuoteField.EXCHID,
            QuoteField.CLASSID,
            QuoteField.PRECISION,
            QuoteField.ZHD,
            QuoteField.ZDF,
            QuoteField.ZJCJ);

    public String key;
    /**
     * A per-instance copy, so addFields never changes the shared defaults.
     */
    private final EnumSet<QuoteField> fields = EnumSet.copyOf(defaultFields);
    private int offset;
    private int count;
    private QuoteField type;
    private SortDirection direction;
    private int total;
    private SparseArray<EnumMap<QuoteField, Object>> rows = new SparseArray<>();
    private PagedDataRequest.Callback callback;

    public void addFields(QuoteField[] addFields) {
        for (QuoteField field : addFields) {
            fields.add(field);
            // Any count field also needs LOTSIZE in the response.
            if (field.isCountField()) {
                fields.add(QuoteField.LOTSIZE);
            }
        }
    }

    public void setSort(QuoteField type, SortDirection direction) {
        this.type = type;
        this.direction = direction;
    }

    public void setPageRange(int offset, int count) {
        this.setOffset(offset);
        // count only grows: with count 20, setPageRange(0, 10) keeps 20 while the offset still
        // moves to 0.
        if (this.count < count) {
            this.count = count;
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
        // Negative offsets become 0.
        if (this.offset < 0) {
            this.offset = 0;
        }
    }

    public PagedDataRequest(PagedDataRequest.Callback callback) {
        this.callback = callback;
    }

    @Override
    public String getToken() {
        return "hqdata_distribute";
    }

    @Override
    public String createRequestUrl() {
        String url = "tc_mfuncno=1200&tc_sfuncno=32";
        // key is appended as is, so a null key would read key=null; sendRequest skips that case.
        url += "&key=" + key;
        url += "&offset=" + this.offset;
        url += "&count=" + this.count;
        url += HqDataUtil.buildFieldParam(this.fields);
        if (this.type != null) {
            url += "&type=" + this.type.numericCode;
        }

        if (this.direction != null) {
            url += "&direct=" + this.direction.mCode;
        }

        return url;
    }

    @Override
    public void sendRequest() {
        // Nothing is sent until key is set and count is non-zero; the inherited requestUrl is
        // sent, not a newly built one.
        if (this.key != null && this.count != 0) {
            HsRequester.send(this.token, this.requestUrl, this);
        }
    }

    @Override
    public void onData(String token, RecordTable[] data) {
        if (!this.token.equals(token)) {
            return;
        }

        super.onData(token, data);
        if (data != null && data.length != 0) {
            ArrayList<EnumMap<QuoteField, Object>> rowArray = new ArrayList<>();
            int newTotal = -1;
            RecordTable[] records = data;
            int recordCount = data.length;

            for (int index = 0; index < recordCount; ++index) {
                RecordTable record = records[index];
                // An error record returns before rows are cleared, so the previous page and total
                // remain and the Callback is not called.
                if (record.isError()) {
                    return;
                }

                String status = record.status;
                if (status != null && (status.equals("hq.px") || status.equals("hq.zx"))) {
                    for (record.moveFirst(); !record.isAfterLast(); record.moveNext()) {
                        // Every row overwrites newTotal with its num, so the last row's value
                        // wins; with no rows it stays -1 and becomes 0.
                        newTotal = record.getInt("num");
                        rowArray.add(HqDataUtil.parseRow(record));
                    }
                }
            }

            this.rows.clear();
            int rowSize = rowArray.size();
            if (newTotal < 0) {
                newTotal = 0;
            }

            int newOffset = this.offset;
            //修正offset越界
            newOffset = newOffset + rowSize > newTotal - 1 ? newTotal - rowSize : newOffset;
            if (newOffset < 0) {
                newOffset = 0;
            }
            this.offset = newOffset;

            for (EnumMap<QuoteField, Object> row : rowArray) {
                // Rows are keyed by absolute index, from the corrected offset up to offset +
                // rowSize - 1.
                this.rows.put(newOffset, row);
                ++newOffset;
            }

            this.total = newTotal;
            // The Callback is called without a null check, so the constructor must receive one.
            this.callback.onPageLoaded(this.total, this.offset, this.rows);
        }
    }

    public interface Callback {
        void onPageLoaded(int total, int offset, SparseArray<EnumMap<QuoteField, Object>> rows);
    }
}
