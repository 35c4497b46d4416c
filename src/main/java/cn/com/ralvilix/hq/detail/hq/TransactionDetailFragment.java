/*
 * Lists the trade-by-trade records for one stock and pages more in as the user scrolls. A
 * MinutesController keyed by code and exchange is started when the view is created and stopped
 * when it is destroyed. It hands records to onItems, which fills the adapter with them and with
 * the formatting values from newInstance. Shenzhen stocks also show an extra count view.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.DetailRecord;

import java.util.List;

public class TransactionDetailFragment extends Fragment implements AbsListView.OnScrollListener, ItemsListener {
    private StockItem stockItem;
    private MinutesController scrollLoader;

    private ListView detailList;
    private TransactionAdapter detailAdapter;

    private View countView;

    private float previousClose;
    private int lotSize;
    private int mPrecision;

    public TransactionDetailFragment() {
    }

    public static TransactionDetailFragment newInstance(StockItem stockItem, float zrsp, int lotSize, int precision) {
        TransactionDetailFragment fragment = new TransactionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", stockItem);
        bundle.putFloat("zrsp", zrsp);
        bundle.putInt("lotSize", lotSize);
        bundle.putInt("precision", precision);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the loader together with the view, since onItems writes to the view's adapter.
        scrollLoader.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        stockItem = bundle.getParcelable("item");
        previousClose = bundle.getFloat("zrsp");
        // Falls back to 100 per lot and 2 decimals when the arguments omit them; zrsp falls back
        // to 0.
        lotSize = bundle.getInt("lotSize", 100);
        mPrecision = bundle.getInt("precision", 2);

        // The loader key is code and exchange joined by a dot.
        scrollLoader = new MinutesController(this, stockItem.stockCode + "." + stockItem.exchangeId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stock_transaction_detail_fragment, container, false);
        detailList = (ListView) view.findViewById(R.id.detail);
        countView = view.findViewById(R.id.count);
        if (stockItem.exchangeId == Exchange.SHENZHEN.id) {
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        detailAdapter = new TransactionAdapter(getContext(), stockItem.exchangeId == Exchange.SHENZHEN.id);
        detailList.setAdapter(detailAdapter);

        detailList.setOnScrollListener(this);

        scrollLoader.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list does nothing.
        if (totalItemCount == 0) {
            return;
        }
        // Near the top (first visible row at most 3) the loader is started again; further down it
        // is stopped, and more rows are requested only when at most 10 rows remain below the
        // visible ones. Example: 100 rows, first 80 and 12 visible leaves 8, so loadMore runs;
        // first 20 leaves 68 and nothing is loaded.
        if (firstVisibleItem <= 3 && totalItemCount > 0) {
            scrollLoader.start();
            return;
        }

        scrollLoader.stop();
        if ((totalItemCount - firstVisibleItem - visibleItemCount) > 10) {
            return;
        }
        scrollLoader.minutesSource.loadMore();
    }

    @Override
    public final void onItems(List<DetailRecord> data) {
        if (getContext() == null) {
            return;
        }

        // Each delivery replaces the whole list and reapplies previous close, lot size and
        // precision before redrawing.
        detailAdapter.items = data;
        detailAdapter.basePrice = previousClose;
        detailAdapter.volumeUnit = lotSize;
        detailAdapter.mPrecision = mPrecision;
        detailAdapter.notifyDataSetChanged();
    }
}
