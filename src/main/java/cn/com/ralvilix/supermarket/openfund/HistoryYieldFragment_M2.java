/*
 * Shows one product's yield history as a list covering the past year. onCreate builds a
 * ProductYieldM2Query with this fragment as its callback. onCreateView inflates the layout and
 * passes it to the inherited initViews. onViewCreated sets the titles, attaches a
 * MoneyMarketHistoryAdapter and requests the Year range for the inherited prdCode. The query
 * answers through onYieldDetail, onError4 or onNetworkError, and each returns without touching
 * views when the activity is gone or finishing.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.hq.detail.hq.MoneyMarketHistoryAdapter;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.detail.ColumnTable;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.ProductYieldM2Query;

import com.talvirex.net.ErrorKind;

public class HistoryYieldFragment_M2 extends BaseHistoryYieldFragment implements ProductYieldM2Query.ProductYieldM2Callback {
    private ListView listView;

    private MoneyMarketHistoryAdapter adapter;
    private ProductYieldM2Query presenter;
    /**
     * Built in the field initializer, so it exists before any lifecycle callback runs, unlike
     * OpenFundBaseFragment, which creates its own in onViewCreated.
     */
    private InteractivePageHost stateHelper = Interactives.forFragment(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ProductYieldM2Query(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_yield_fragment_m2, container, false);

        listView = view.findViewById(R.id.listView);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitles(prdName, getString(R.string.historyYield));

        // The adapter must exist before the query starts, because onYieldDetail writes into it
        // without a null check.
        adapter = new MoneyMarketHistoryAdapter(getContext());
        listView.setAdapter(adapter);

        if (presenter != null) {
            presenter.queryYield(prdCode, HistoryRange.Year.key);
        }
    }

    /**
     * Puts the product code and name into the arguments bundle under the keys "prdCode" and
     * "prdName".
     */
    public static Fragment newInstance(String prdCode, String prdName) {
        HistoryYieldFragment_M2 fragment = new HistoryYieldFragment_M2();
        Bundle args = new Bundle();
        args.putString("prdCode", prdCode);
        args.putString("prdName", prdName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onYieldDetail(ColumnTable data) {
        // A result can arrive after the user has left the page, so it is skipped when there is no
        // activity or the activity is finishing, keeping the update off a dead view.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        adapter.setData(data);
    }

    @Override
    public final void onError4(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        stateHelper.showError(error);
    }

    @Override
    public final void onNetworkError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        stateHelper.showNetworkError(errorKind);
    }

}
