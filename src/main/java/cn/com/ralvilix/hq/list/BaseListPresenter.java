/*
 * Shared base for list presenters: it holds the view and the data source, registers itself as the
 * source's listener on construction, and keeps the visible window that subclasses update.
 * publishSelection turns the rows in that window into StockItem objects and reports the chosen
 * one, with the whole window, to the view's selection listener.
 */
package cn.com.ralvilix.hq.list;

import static cn.com.ralvilix.model.hq.QuoteField.AH_A;
import static cn.com.ralvilix.model.hq.QuoteField.CLASSID;
import static cn.com.ralvilix.model.hq.QuoteField.CODE;
import static cn.com.ralvilix.model.hq.QuoteField.EXCHID;
import static cn.com.ralvilix.model.hq.QuoteField.NAME;

import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;

import java.util.ArrayList;
import java.util.EnumMap;

public abstract class BaseListPresenter<V extends ListContract.ListDisplay, M extends HqDataSource> implements
        ListContract.ListPresenter, HqDataSource.Listener {

    protected final V view;
    protected final M model;
    /**
     * Start and length of the window publishSelection reads; both start at 0, so nothing is
     * published until a subclass sets visibleCount.
     */
    protected int firstVisible;
    protected int visibleCount;

    protected BaseListPresenter(final V view, final M model) {
        this.view = view;
        this.model = model;
        this.model.setListener(this);
    }

    public final void publishSelection(int position) {
        if (this.view.getSelectionListener() == null) {
            return;
        }
        final int startIndex = this.firstVisible;
        final int endIndex = startIndex + this.visibleCount;
        StockItem selectedItem = null;
        ArrayList<StockItem> itemArray = new ArrayList<>();
        // Covers rows firstVisible to firstVisible + visibleCount - 1; firstVisible 10 and
        // visibleCount 5 read rows 10 through 14.
        for (int i = startIndex; i < endIndex; i++) {
            EnumMap<QuoteField, Object> row = this.model.getRow(i);
            StockItem item = null;
            if (row != null) {
                Object oName = row.get(NAME);
                Object oAh = row.get(AH_A);
                // For A/H rows the name comes from the outer row, but code, exchange and class
                // come from the A-side map.
                if (oAh instanceof EnumMap) {
                    row = (EnumMap<QuoteField, Object>) oAh;
                }
                Object oCode = row.get(CODE);
                Object oExchId = row.get(EXCHID);
                Object oClassId = row.get(CLASSID);
                // Rows without a code or an exchange id yield no item and are left out of the
                // list.
                if (oCode != null && oExchId != null) {
                    item = new StockItem();
                    item.stockCode = oCode.toString();
                    item.stockName = oName != null ? oName.toString() : "";
                    if (oExchId instanceof Number) {
                        item.exchangeId = ((Number) oExchId).intValue();
                    }
                    if (oClassId instanceof Number) {
                        item.classId = ((Number) oClassId).intValue();
                    }
                }
            }
            if (position == i) {
                selectedItem = item;
            }
            if (item != null) {
                itemArray.add(item);
            }
        }
        if (selectedItem == null) {
            return;
        }
        // Because rows can be dropped, the position is remapped: with rows 10 to 14 and row 11
        // dropped, choosing row 13 gives index 2.
        position = itemArray.indexOf(selectedItem);
        if (position == -1) {
            return;
        }
        this.view.getSelectionListener().onListLoaded(position, itemArray);
    }
}
