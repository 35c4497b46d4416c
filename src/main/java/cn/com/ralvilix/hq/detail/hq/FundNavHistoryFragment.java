/*
 * Lists a fund's net value history for the StockItem given to newInstance. A NavHistoryLoader is
 * built once in onStart from this fragment and the item, and the type of its request object
 * decides which call fetches the data. The adapter is a package-visible field set up together with
 * the view.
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
import cn.com.ralvilix.model.hq.detail.FundNavLoader;
import cn.com.ralvilix.model.hq.detail.OpenEndedLoader;

public class FundNavHistoryFragment extends Fragment {
    private ListView listView;
    private StockItem item;
    NavHistoryAdapter adapter;
    private NavHistoryLoader presenter;

    public static FundNavHistoryFragment newInstance(final StockItem item) {
        final FundNavHistoryFragment fragment = new FundNavHistoryFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only instances from newInstance carry the "item" argument; otherwise getArguments() is
        // null and this throws.
        item = getArguments().getParcelable("item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fund_nav_history_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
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
        if(this.presenter == null) {
            this.presenter = new NavHistoryLoader(this, item);
        }
        // Dispatches on the runtime type of presenter.request: a FundNavLoader gets
        // requestMonth(12), an OpenEndedLoader gets request(12), and any other type gets no
        // request at all. The check repeats on each start.
        if(presenter.request instanceof FundNavLoader) {
            ((FundNavLoader)presenter.request).requestMonth(12);
        }
        else if(presenter.request instanceof OpenEndedLoader) {
            ((OpenEndedLoader)presenter.request).request(12);
        }
    }
}
