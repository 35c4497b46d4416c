/*
 * Abstract list screen for one capital distribution, with a range selector above a list.
 * Subclasses supply the header layout and a capital type code. onCreate builds the view model and
 * observes its range pairs and list data. onCreateView and onViewCreated build the views, create
 * the adapter and feed the visible window back to the view model. onResume and onPause start and
 * cancel quote loading. Choosing a range sends a new list request whose reply goes to the view
 * model's requester.
 */
package cn.com.ralvilix.hq.hs.capital;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.hq.hs.marketdata.DistributeRangeView;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.recyclerview.LinearScrollListener;

import java.util.ArrayList;

// 公用基类-股本结构分布列表
public abstract class BaseCapitalDistributionFragment extends BaseFragment implements DistributeRangeView.RangeListener {
    /**
     * A new view model is created in every onCreate, so all loaders and live data belong to this
     * fragment instance.
     */
    protected CapitalViewModel viewModel;
    protected CapitalDistributeAdapter adapter;

    protected DistributeRangeView rangeView;
    /**
     * Read from the "defaultRange" argument, and null when the fragment has no arguments; handed
     * to the range view when the view is built.
     */
    protected String defaultKey;

    protected RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            defaultKey = args.getString("defaultRange");
        }

        viewModel = new CapitalViewModel(getCapitalType());
        // LiveData delivers to these observers only while the fragment is at least started, which
        // is after onCreateView and onViewCreated have set rangeView and adapter.
        viewModel.pairsLiveData.observe(this, new Observer<ArrayList<Pair<String, String>>>() {
            @Override
            public final void onChanged(ArrayList<Pair<String, String>> pairs) {
                rangeView.setRangeItems(pairs);
            }
        });
        viewModel.listLiveData.observe(this, new Observer<ArrayList>() {
            @Override
            public final void onChanged(ArrayList mdList) {
                adapter.items = mdList;
                adapter.notifyDataSetChanged();
                // A null list is shown as a count of 0 rather than being skipped.
                rangeView.setCount(mdList == null ? 0 : mdList.size());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hq_hs_marketdata_distribute_fragment, container, false);

        ViewStub listHead = root.findViewById(R.id.listHeader);
        // The subclass header layout must be set before the stub is inflated, because inflate()
        // replaces the stub.
        listHead.setLayoutResource(getHeaderLayout());
        listHead.inflate();

        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // On first creation adapter is still null here; onViewCreated creates the real adapter and
        // attaches it.
        recyclerView.setAdapter(adapter);

        rangeView = root.findViewById(R.id.rangeView);
        rangeView.setListener(this);
        rangeView.setDefaultKey(defaultKey);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // A fresh adapter is made on every view creation, and its sortKey takes the subclass
            // capital type.
            adapter = new CapitalDistributeAdapter();
            adapter.sortKey = getCapitalType();
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new LinearScrollListener() {
                @Override
                public final void onScrolled(int dx, int dy) {
                    // The two ints reported by LinearScrollListener are passed unchanged to
                    // setRange.
                    viewModel.setRange(dx, dy);
                }
            });
            recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The visible window is pushed to the view model only on the first layout
                    // after new data, and the flag is then cleared. A null flag counts as false.
                    // The second argument is findLastVisibleItemPosition() minus findFirstVisibleItemPosition() plus one, so 5 and 14 give 10.
                    if (viewModel.hasDataLiveData.getValue() != null && viewModel.hasDataLiveData.getValue()) {
                        LinearLayoutManager llManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        viewModel.setRange(llManager.findFirstVisibleItemPosition(), llManager.findLastVisibleItemPosition() - llManager.findFirstVisibleItemPosition() + 1);
                        viewModel.hasDataLiveData.setValue(false);
                    }
                }
            });
        }

        // Runs on every view creation and requests the dictionary for the subclass's title key.
        viewModel.dicLoader.queryFinanceDic(getTitleKey());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Quotes are reloaded on resume only when a non-empty list exists, using the start index
        // and count the view model last received.
        if (viewModel.listLiveData.getValue() != null && viewModel.listLiveData.getValue().size() > 0) {
            viewModel.quoteHandler.load(viewModel.startIndex, viewModel.count);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pending quote work is cancelled while the fragment is paused; onResume starts it again.
        viewModel.quoteHandler.cancel();
    }

    @Override
    public final void onRangeSelected(String key) {
        // The key goes into the query string as given. The reply is handled by the view model's
        // requester, not by this fragment.
        HsRequester.send("CapitalHolder", "tc_mfuncno=1200&tc_sfuncno=48&key=" + key, viewModel.requester);
        // Scrolls back to the first row so that the new range's list starts from the top.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Layout inflated into the listHeader stub in onCreateView.
     */
    protected abstract int getHeaderLayout();
    /**
     * Short type code passed to the view model's constructor and used as the adapter's sortKey.
     */
    protected abstract String getCapitalType();
}
