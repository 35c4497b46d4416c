/*
 * Lists a fund's net-value history in a ListView. FundChartRequest is built from the "fundid" and
 * "fundtype" arguments and asked for the year range every time the fragment starts. Its result is
 * handed to NavHistoryAdapter.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundChartRequest;
import cn.com.ralvilix.supermarket.fund.FundColumns;

import java.util.ArrayList;

public class FundNavHistoryFragment extends OpenFundBaseFragment implements FundChartRequest.Callback {
	private FundChartRequest presenter;
	private NavHistoryAdapter adapter;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both arguments are read without a null check on the bundle, so the fragment needs
		// arguments.
		String fundid = getArguments().getString("fundid");
		String fundtype = getArguments().getString("fundtype");
		presenter = new FundChartRequest(this, fundid, fundtype);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fund_nav_history_fragment, container, false);

		listView = rootView.findViewById(R.id.listView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adapter = new NavHistoryAdapter(getContext());
		listView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(presenter != null) {
			// Runs on each start, so returning to the fragment reloads the data.
			presenter.loadPattern(HistoryRange.Year.key);
		}
	}

	@Override
	public final void onChartLoaded(FundColumns fundColumns, ArrayList<KeyValue> single, String ts, String dataDesc) {
		// Only the column data is used; the single series, timestamp and description are ignored.
		// The adapter created in onViewCreated must already exist.
		adapter.fundColumns = fundColumns;
		adapter.notifyDataSetChanged();
	}
}
