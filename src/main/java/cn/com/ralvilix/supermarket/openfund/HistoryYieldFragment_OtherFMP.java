/*
 * Follows the same flow as the money-market history page, but lists net asset values. onCreate
 * builds a ProductYieldFmpQuery bound to this fragment, and onCreateView inflates the layout and
 * calls the inherited initViews. onViewCreated titles the page, attaches a NavHistoryAdapter and
 * asks for the Year range of prdCode. Results and failures come back through the three callbacks,
 * and each is ignored once the activity is null or finishing.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.hq.detail.hq.NavHistoryAdapter;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.detail.QuoteTable;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.ProductYieldFmpQuery;
import cn.com.ralvilix.uac.Secured;

import com.talvirex.net.ErrorKind;

@Secured(enabled = false)
public class HistoryYieldFragment_OtherFMP extends BaseHistoryYieldFragment implements ProductYieldFmpQuery.ProductYieldFmpCallback {
    private ListView listView;

    private NavHistoryAdapter adapter;
    private ProductYieldFmpQuery presenter;
    /**
     * Created together with the fragment, so errors can be shown as soon as any callback arrives.
     */
    private InteractivePageHost stateHelper = Interactives.forFragment(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ProductYieldFmpQuery(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_yield_fragment_other_fmp, container, false);

        listView = view.findViewById(R.id.listView);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitles(prdName, getString(R.string.historyNav));

        // Created before the query is sent, so onYieldDetail always finds an adapter to fill.
        adapter = new NavHistoryAdapter(getContext());
        listView.setAdapter(adapter);

        if (presenter != null) {
            presenter.queryYield(prdCode, HistoryRange.Year.key);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stores prddCode under the "prdCode" key and prdName under the "prdName" key.
     */
    public static Fragment newInstance(String prddCode, String prdName) {
        HistoryYieldFragment_OtherFMP fragment = new HistoryYieldFragment_OtherFMP();
        Bundle args = new Bundle();
        args.putString("prdCode", prddCode);
        args.putString("prdName", prdName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onYieldDetail(QuoteTable quote, String updateDate) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        adapter.setData(quote);
    }

    @Override
    public final void onError4(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Shows the message text through the page host. A network failure goes through
        // showNetworkError instead.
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
