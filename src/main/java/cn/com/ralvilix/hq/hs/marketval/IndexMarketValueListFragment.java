/*
 * Shows an index list that reuses CommonIndexListFragment's layout for valuation columns. The sort
 * field comes from the "orderField" argument and defaults to SYL. bindColumns relabels the three
 * columns, ties them to the sort helper, installs an adapter that reads rows from the view model,
 * and finally asks the view model to sort ascending by that field.
 */
package cn.com.ralvilix.hq.hs.marketval;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.hq.classcount.QuoteItem2;
import cn.com.ralvilix.hq.hs.marketdata.CommonIndexListFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

import java.util.EnumMap;

public class IndexMarketValueListFragment extends CommonIndexListFragment {

    private QuoteField sortField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sortField = (QuoteField) args.getSerializable("orderField");
        }
        if (sortField == null) {
            sortField = QuoteField.SYL;
        }
    }

    @Override
    public final void bindColumns(View view) {
        TextView topTip1 = view.findViewById(R.id.topTip1);
        TextView topTip2 = view.findViewById(R.id.topTip2);

        topTip1.setVisibility(View.VISIBLE);
        topTip2.setVisibility(View.VISIBLE);

        TextView columnZjcj = view.findViewById(R.id.columnZjcj);
        TextView columnZd = view.findViewById(R.id.columnZd);
        TextView columnZdf = view.findViewById(R.id.columnZdf);

        columnZjcj.setText(QuoteField.ZDF.desc);
        columnZd.setText(getString(R.string.hq_syld));
        columnZdf.setText(QuoteField.SJL.desc);

        sortHelper.bindSortView(columnZjcj, QuoteField.ZDF, null);
        // Only the column whose field equals sortField shows an ascending marker; ZDF always
        // starts unmarked, and if sortField is any other field, no column is marked.
        sortHelper.bindSortView(columnZd, QuoteField.SYL, sortField == QuoteField.SYL ? SortDirection.ASCEND : null);
        sortHelper.bindSortView(columnZdf, QuoteField.SJL, sortField == QuoteField.SJL ? SortDirection.ASCEND : null);

        adapter = new MarketValueAdapter() {
            @Override
            public final EnumMap<QuoteField, Object> getRow(int position) {
                // A missing item yields a null row.
                QuoteItem2 item = viewModel.getItem(position);
                return item != null ? item.fields : null;
            }
        };
        recyclerView.setAdapter(adapter);

        viewModel.sortBy(sortField, SortDirection.ASCEND);
    }
}
