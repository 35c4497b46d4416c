/*
 * Fixes how the paging loader turns each RecordTable row into an item: a list of column values
 * from OrderDataParser.
 */
package cn.com.ralvilix.model.trade.key;

import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import com.talvirex.table.RecordTable;

public abstract class TransferListBase extends PagedListLoader {
    public TransferListBase(PagedListListener listener) {
        super(listener);
    }

    @Override
    public final Object parseItem(RecordTable recordTable) {
        return OrderDataParser.parseRow(recordTable);
    }
}
