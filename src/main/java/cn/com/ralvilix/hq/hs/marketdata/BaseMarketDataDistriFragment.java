/*
 * Shows a market list split into ranges. A range view on top lets the user pick a range, and the
 * range key of that pick becomes the list model's sort field before a new query runs. When the
 * view is created, the view model is asked for the range pairs under the subclass's title key.
 * When the pairs arrive they fill the range view, which selects the default range and starts the
 * first ranged query. Status text or an error hides the data area and shows a retry that asks for
 * the ranges again.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.widget.ThrottledClickListener;

public abstract class BaseMarketDataDistriFragment extends BaseMarketDataListFragment implements DistributeRangeView.RangeListener {
    protected DistributeRangeView rangeView;
    protected StockMarketViewModel viewModel;
    protected InteractivePageHost interactiveHelper = Interactives.forFragment(this);
    /**
     * Key of the range to select first, read from the "defaultRange" argument. It stays null when
     * there are no arguments, and the range view then picks the first item.
     */
    protected String defaultRange;
    protected ViewGroup rootView;
    protected ViewGroup dataView;
    /**
     * Clears the empty-state display and asks for the range pairs again; a successful reply
     * reaches the pairList observer in onViewCreated.
     */
    protected View.OnClickListener retryClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            interactiveHelper.hideNoData();
            interactiveHelper.showNoDataText(rootView, null);
            viewModel.queryCode(getTitleKey());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
            defaultRange = args.getString("defaultRange");
    }

    @Override
    protected void initViewModel() {
        // Builds a model only when none exists yet, so viewModel and listModel refer to the same
        // object. The base class calls this from onViewCreated before it touches listModel.
        if (listModel == null) {
            viewModel = new StockMarketViewModel();
            listModel = viewModel;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hq_hs_marketdata_distribute_fragment, container, false);
        rootView = view.findViewById(R.id.rootView);
        dataView = view.findViewById(R.id.dataView);

        ViewStub headerStub = rootView.findViewById(R.id.listHeader);
        headerStub.setLayoutResource(getListHeaderLayout());
        headerStub.inflate();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        rangeView = rootView.findViewById(R.id.rangeView);
        // setListener reads getRangeTitle at once, so subclasses must be able to answer it during
        // onCreateView.
        rangeView.setListener(this);
        rangeView.setDefaultKey(defaultRange);

        // The inflated root is returned, so onViewCreated receives the inflated root.
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run after super.onViewCreated, which calls initViewModel; before that
        // viewModel is still null. setRangeItems selects the default range and calls back
        // onRangeSelected, which starts the ranged query.
        viewModel.pairList.observe(getViewLifecycleOwner(), pairs -> {
            interactiveHelper.hideRetry();
            rangeView.setRangeItems(pairs);
            dataView.setVisibility(View.VISIBLE);
        });
        viewModel.statusText.observe(getViewLifecycleOwner(), status -> {
            interactiveHelper.hideRetry();
            dataView.setVisibility(View.GONE);
            interactiveHelper.showRetry(rootView, null, retryClickListener);
        });
        viewModel.errorInfo.observe(getViewLifecycleOwner(), errorInfo -> {
            interactiveHelper.showNetError(errorInfo);
            interactiveHelper.hideRetry();
            dataView.setVisibility(View.GONE);
            interactiveHelper.showRetry(rootView, null, retryClickListener);
        });
        viewModel.queryCode(getTitleKey());
    }

    @Override
    protected final void updateCount(int itemCount) {
        // The base class calls this for each result, so the count text in the range view follows
        // the item count of the current range.
        rangeView.setCount(itemCount);
    }

    @Override
    public final void onRangeSelected(String rangeKey) {
        // The range key, which is the second element of the chosen pair, is used as the sort
        // field. The offset is reset and the list scrolled to the top so the new range shows from
        // its first row.
        listModel.setSortField(rangeKey);
        recyclerView.scrollToPosition(0);
        listModel.resetOffset();
        listModel.startQuery();
    }

    protected int getListHeaderLayout() {
        return R.layout.hq_hs_marketdata_distribute_listtitle;
    }
}
