/*
 * Shows a product's yield history for the past year as a list: onCreate builds the query
 * presenter, then onViewCreated sets the titles, attaches an empty adapter and starts the query,
 * and the presenter calls back into this fragment. A result goes to the adapter and is redrawn,
 * while error and network callbacks go to the page interactor. All three callbacks do nothing once
 * the host activity is gone or finishing.
 */
package cn.com.ralvilix.supermarket.cashproduct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.detail.QuoteTable;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.ProductYieldM1Query;
import cn.com.ralvilix.supermarket.openfund.BaseHistoryYieldFragment;
import com.talvirex.net.ErrorKind;

public class HistoryYieldFragment_M1 extends BaseHistoryYieldFragment implements ProductYieldM1Query.ProductYieldM1Callback {
    private YieldHistoryAdapter adapter;
    /**
     * Created at construction, so it is ready before any callback arrives.
     */
    private InteractivePageHost interactor = Interactives.forFragment(this);
    private ListView listView;
    private ProductYieldM1Query presenter;

    /**
     * Packs the code and name into the fragment's arguments so they survive the system re-creating
     * the fragment.
     */
    public static Fragment newInstance(String prdCode, String prdName) {
        Fragment historyYieldFragment_M1 = new HistoryYieldFragment_M1();
        Bundle bundle = new Bundle();
        bundle.putString("prdCode", prdCode);
        bundle.putString("prdName", prdName);
        historyYieldFragment_M1.setArguments(bundle);
        return historyYieldFragment_M1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new ProductYieldM1Query(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_yield_fragment_m1, container, false);
        this.listView = (ListView) view.findViewById(R.id.listView);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitles(this.prdName, getString(R.string.m1HistoryYield));
        this.adapter = new YieldHistoryAdapter(getContext());
        this.listView.setAdapter(this.adapter);
        // Without a product code nothing is requested and the list stays empty. The range here is
        // fixed to a year, unlike the chart's tabs.
        if (this.prdCode != null) {
            this.presenter.queryYield(this.prdCode, HistoryRange.Year.key);
        }
    }

    @Override
    public final void onYieldDetail(QuoteTable quoteTable) {
        // A response that arrives after the screen has closed is dropped rather than touching a
        // finishing activity. Otherwise the table replaces the adapter's data wholesale.
        if (getActivity() != null && !getActivity().isFinishing()) {
            YieldHistoryAdapter yieldHistoryAdapter = this.adapter;
            yieldHistoryAdapter.history = quoteTable;
            yieldHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onError4(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.interactor.showError(message);
        }
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.interactor.showNetError(errorKind);
        }
    }
}
