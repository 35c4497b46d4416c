/*
 * Shows a sortable stock valuation list backed by a MarketValueCache. The cache reports the total
 * row count through progressData, which sets the adapter's size, and signals refreshData, which
 * redraws it; rows are fetched through loadRange as the user scrolls. The sort field comes from
 * the "orderField" argument and defaults to SYL, and header taps change the query filter and
 * reload from the top. The last scrolled offset and range are kept so that onResume can reload the
 * visible window after onPause paused the request.
 */
package cn.com.ralvilix.hq.hs.marketval;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.BaseFragment;
import cn.com.ralvilix.hq.classcount.QuoteItem2;
import cn.com.ralvilix.hq.hs.marketval.trend.TotalCountRequest;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.util.SortHeaderController;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.recyclerview.LinearScrollListener;

import java.util.EnumMap;

public class StockMarketValueListFragment<T> extends BaseFragment implements SortHeaderController.SortListener<T> {

    protected MarketValueAdapter adapter;

    protected QuoteField sortField;
    protected MarketValueCache viewModel;

    protected RecyclerView recyclerView;

    protected int count;

    /**
     * mOffset and scrollY hold the last offset and range from the scroll listener; scrollY stays 0
     * until the list has scrolled, which turns off the reloads in onResume and onSortChanged.
     */
    protected int mOffset;

    protected int scrollY;

    protected SortHeaderController sortHeaderHelper = new SortHeaderController(this);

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
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View view =
                inflater.inflate(R.layout.hq_hs_marketdata_yzbzb_fragment,
                        container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
            recyclerView.addOnScrollListener(new LinearScrollListener() {
                @Override
                public void onScrolled(int offset, int range) {
                    // Each scroll asks the cache for the visible window before recording it for
                    // later reloads.
                    viewModel.loadRange(offset, range);
                    mOffset = offset;
                    scrollY = range;
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cache is created here rather than in onCreate, so each new view gets a fresh one
        // sorted ascending by sortField.
        viewModel = new MarketValueCache(sortField, SortDirection.ASCEND);

        viewModel.progressData.observe(this, (Observer<Integer>) count -> {
            StockMarketValueListFragment.this.count = count;
            adapter.setItemCount(count);
        });
        viewModel.refreshData.observe(this, (Observer<Object>) o -> adapter.notifyDataSetChanged());

        final TextView columnZjcj = view.findViewById(R.id.columnZjcj);
        final TextView columnZd = view.findViewById(R.id.columnZd);
        final TextView columnZdf = view.findViewById(R.id.columnZdf);

        columnZjcj.setText(QuoteField.ZDF.desc);
        columnZd.setText(getString(R.string.hq_syld));
        columnZdf.setText(QuoteField.SJL.desc);

        sortHeaderHelper.bindSortView(columnZjcj, QuoteField.ZDF, null);
        sortHeaderHelper.bindSortView(columnZd, QuoteField.SYL, sortField == QuoteField.SYL ? SortDirection.ASCEND : null);
        sortHeaderHelper.bindSortView(columnZdf, QuoteField.SJL, sortField == QuoteField.SJL ? SortDirection.ASCEND : null);


        adapter = new MarketValueAdapter() {
            @Override
            public final EnumMap<QuoteField, Object> getRow(int position) {
                // A null cache, or a row not yet in it, gives a null row.
                QuoteItem2 item = viewModel.itemCache == null ? null : viewModel.itemCache.get(position);
                return item != null ? item.fields : null;
            }
        };
        recyclerView.setAdapter(adapter);

        // drop the loaded list and ask for the total stock count
        viewModel.itemCache = null;
        // The query is built from the loader's stockCode and market, and the loader itself is
        // passed as the callback for the reply.
        TotalCountRequest countRequest = viewModel.loader;
        String url = "tc_mfuncno=1100&tc_sfuncno=5&class=" + countRequest.stockCode;
        HqRequestSender.send("hq_hs_stock_count", url + "&market=" + countRequest.market, countRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新加载界面
        if (scrollY > 0) {
            // Reloads the window last seen, because onPause paused the cache's request.
            viewModel.loadRange(mOffset, scrollY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.query.request.pause();
    }

    @Override
    public void onSortChanged(T sortTag, SortDirection direction) {
        // The new filter applies to the next loadRange: the range is reloaded from offset 0 with
        // the same height, and the list scrolls to the top to match.
        viewModel.query.setFilter((QuoteField) sortTag, direction);
        viewModel.query.request.pause();
        if (scrollY > 0) {
            viewModel.loadRange(0, scrollY);
        }
        recyclerView.scrollToPosition(0);
    }
}
