/*
 * Shows the watchlist as a wide table, with one header TextView per column of
 * StockInfo.defaultFields and rows drawn by TableListAdapter. The overrides give
 * AbstractTableFragment its layout, columns, data source, presenter, adapter and header. The data
 * source is a SortedWatchlist that requests exactly the table's columns. ZxgListPresenter calls
 * back through ZxgListView to install the adapter when the watchlist arrives and to rebuild it
 * after a sort change. Price-column headers toggle sorting through the presenter.
 */
package cn.com.ralvilix.hq.zxg;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.list.AbstractTableFragment;
import cn.com.ralvilix.hq.list.BaseListPresenter;
import cn.com.ralvilix.hq.list.TableListAdapter;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.model.hq.StockInfo;
import cn.com.ralvilix.model.watchlist.SortedWatchlist;
import cn.com.ralvilix.model.watchlist.StockItem;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.ViewStyles;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.EnumMap;

public class ZxgTableFragment extends AbstractTableFragment implements ZxgListPresenter.ZxgListView {
    @Override
    public final BaseListPresenter createPresenter(HqDataSource dataSource) {
        // The cast requires a SortedWatchlist, which createDataSource always returns.
        return new ZxgListPresenter(this, (SortedWatchlist) dataSource);
    }

    @Override
    public final void configure() {
        // Set before super.configure() so the base class sees this layout and these columns.
        layoutResId = R.layout.zxg_table_fragment;
        columns = StockInfo.defaultFields;
        super.configure();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the scroll position cached by the presenter, which must already exist by now.
        listView.setSelection(((ZxgListPresenter) presenter).cachedStart);
        listView.setOnScrollListener(this);
    }

    @Override
    public final BaseAdapter createAdapter() {
        // Returns null when the fragment has no context; showWatchlist checks for that.
        if (getContext() == null) {
            return null;
        }
        return new TableListAdapter(getContext(), model, scrollSync, columns, columnWidths);
    }

    @Override
    public final void createHeader(LinearLayout headerName) {
        // headers runs parallel to columns, and columnWidths is indexed the same way, so it needs
        // at least columns.length entries.
        headers = new View[columns.length];
        // A 16 dp right margin, converted to pixels; each header also gets layout weight 1.
        int padding = (int) ThemeUtils.dpToPx(getContext(), 16);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 0, padding, 0);
        for (int k = 0; k < columns.length; ++k) {
            QuoteField field = columns[k];
            final TextView header = new TextView(getContext());
            header.setTag(field);
            ViewStyles.styleTitle(header);
            // Every header first gets this fragment's empty onClick; price-field headers get a
            // throttled sort listener below instead.
            header.setOnClickListener(this);
            header.setWidth(columnWidths[k]);
            header.setMinimumWidth(columnWidths[k]);
            header.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            headerName.addView(header, params);
            headers[k] = header;

            header.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.global_textsize_secondary));
            header.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_secondary));
            header.setText(field.desc);

            // The NAME column gets neither a sort indicator nor a sort listener.
            if (field != QuoteField.NAME) {
                if (field.isPriceField()) {
                    header.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public final void dispatchClick(View v) {
                            // The tag is the QuoteField set when the header was created.
                            if (v.getTag() instanceof QuoteField) {
                                ((ZxgListPresenter) presenter).toggleSort(header, (QuoteField) v.getTag());
                            }
                        }
                    });
                }
                // A null direction draws the header in its unsorted state.
                ViewStyles.setSortState(header, field, null);
            }
        }
    }

    @Override
    public final void showSortState(boolean hasSort, TextView lastSort, SortDirection lastOrder, TextView newSort) {
        // Does nothing once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A fresh adapter rebuilds the rows in the new order.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Order matters: newSort is cleared first, then lastSort gets lastOrder, so when both are
        // the same header the sort direction wins.
        if (newSort != null) {
            ViewStyles.setSortState(newSort, (QuoteField) newSort.getTag(), null);
        }
        if (hasSort && lastSort != null) {
            ViewStyles.setSortState(lastSort, (QuoteField) lastSort.getTag(), lastOrder);
        }
    }

    @Override
    public final void showWatchlist(ArrayList<StockItem> codes) {
        // The adapter is created only once; later watchlist updates reuse it.
        if (adapter == null) {
            adapter = createAdapter();
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public final void showMessage(String msg) {
        new DefaultInteractiveView().toastMsg(getActivity(), msg);
    }

    @Override
    public final HqDataSource createDataSource() {
        // the table's columns are the fields its rows ask for, as the portrait list sets its own
        SortedWatchlist list = new SortedWatchlist();
        list.setFields(columns);
        return list;
    }

    @Override
    public final void showQuotes(ArrayList<EnumMap<QuoteField, Object>> rows) {

    }

    /**
     * Headers of non-price columns keep this listener, so clicks on them do nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
