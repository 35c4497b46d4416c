/*
 * Lists a money-market fund's yield history for the StockItem passed to newInstance. onStart
 * creates a MoneyMarketHistoryLoader once, from this fragment and the item, and asks its request
 * object for data; the adapter is a package-visible field created together with the view.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.StockItem;

public class FundMoneyMarketHistoryFragment extends Fragment {
    private ListView listView;
    private StockItem item;
    MoneyMarketHistoryAdapter adapter;
    private MoneyMarketHistoryLoader presenter;

    public static FundMoneyMarketHistoryFragment newInstance(final StockItem item) {
        final FundMoneyMarketHistoryFragment fragment = new FundMoneyMarketHistoryFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; otherwise getArguments() is null and this line
        // throws.
        item = getArguments().getParcelable("item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fund_money_market_history_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MoneyMarketHistoryAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(presenter == null) {
            presenter = new MoneyMarketHistoryLoader(this, item);
        }
        // Runs on every start, so the request with 12 is repeated each time the page returns,
        // while the presenter itself is reused.
        presenter.request.request(12);
    }
}
