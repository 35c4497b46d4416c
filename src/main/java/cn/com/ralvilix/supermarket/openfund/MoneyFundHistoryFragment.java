/*
 * Lists a money fund's one-year history. onCreate reads "fundid" and "fundtype" from the arguments
 * to build a FundChartLoader, and onViewCreated attaches a MoneyMarketHistoryAdapter. onStart asks
 * the loader for the Year range, so the request is sent again each time the fragment starts. The
 * loader reports through onChartLoaded, and errors fall to the handlers inherited from
 * OpenFundBaseFragment.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.hq.detail.hq.MoneyMarketHistoryAdapter;
import cn.com.ralvilix.model.hq.detail.ColumnTable;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundChartLoader;

public class MoneyFundHistoryFragment extends OpenFundBaseFragment implements FundChartLoader.ChartCallback {
    private ListView listView;

    private MoneyMarketHistoryAdapter adapter;
    private FundChartLoader presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String fundId = getArguments().getString("fundid");
        String fundType = getArguments().getString("fundtype");
        presenter = new FundChartLoader(this, fundId, fundType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fund_money_market_history_fragment, container, false);

        listView = view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here, before onStart sends the request, so onChartLoaded always has an adapter
        // to fill.
        adapter = new MoneyMarketHistoryAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (presenter != null) {
            presenter.loadChart(HistoryRange.Year.key);
        }
    }

    @Override
    public final void onChartLoaded(ColumnTable data) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        adapter.setData(data);
    }

}
