/*
 * Floor fragment that shows a stock's pledge holder news in an expandable list, with a "see more"
 * button for the next page. A PledgeStockHolderViewModel built from the base arguments delivers
 * pages through dataLiveData. Each page is wrapped in NewsItem objects whose expanded flags are
 * shared between the data observer and the group click listener. refresh restarts loading and
 * clears the list and its flags.
 */
package cn.com.ralvilix.hq.pledge.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.data.PledgeHolderInfo;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

public class PledgeStockHolderNewsFloorFragment extends PledgeDetailBaseFragment {
    private PledgeStockHolderAdapter newsAdapter;
    private PledgeStockHolderViewModel viewModel;
    /**
     * Current wrappers, in the same order as the adapter's groups. It is null before the first
     * data and after a refresh.
     */
    private List<NewsItem> list;
    private View contentView;
    private View noDataView;
    private View seeMoreView;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The adapter is created on attach so it exists before the observers in onCreate can fire.
        newsAdapter = new PledgeStockHolderAdapter(getContext());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new PledgeStockHolderViewModel(this.argStockCode, this.argExchId);
        viewModel.dataLiveData.observe(this, new Observer<List<PledgeHolderInfo>>() {
            @Override
            public void onChanged(List<PledgeHolderInfo> value) {
                if (value != null && value.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    // Fresh wrappers on every update; expanded flags carry over by position so
                    // they keep matching the view's state.
                    final List<NewsItem> old = list;
                    list = new ArrayList<>();
                    for(int i = 0; i < value.size(); i++){
                        final NewsItem item = new NewsItem(value.get(i));
                        // Example: if the old list had 3 items with the second one expanded and
                        // the new page has 5, index 1 stays expanded and indices 3 and 4 start
                        // collapsed.
                        item.expanded = old != null && i < old.size() && old.get(i).expanded;
                        list.add(item);
                    }
                    newsAdapter.setData(list);
                }
            }
        });
        viewModel.loadingState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // True hides "see more"; false leaves the button as it is until refresh.
                if(value)
                    seeMoreView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState){
        return layoutInflater.inflate(R.layout.pledge_stock_holder_news_floor_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.content_view);
        noDataView = view.findViewById(R.id.no_data);
        final ExpandableListView expandableListView = view.findViewById(R.id.stock_holder_news_list);
        expandableListView.setAdapter(newsAdapter);
        // Removes the default expand arrow from every group row.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The bounds check ignores clicks on positions the wrapper list does not cover.
                if(list != null && list.size() > groupPosition){
                    list.get(groupPosition).expanded = !list.get(groupPosition).expanded;
                    newsAdapter.setData(list);
                }
                // Returning false lets ExpandableListView expand or collapse the group itself; the
                // flag toggled above records that state.
                return false;
            }
        });

        seeMoreView = view.findViewById(R.id.see_more);
        seeMoreView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                super.dispatchClick(v);
                viewModel.dataLoader.loadMore();
            }
        });
    }

    @Override
    public final void start(){
        super.start();
        viewModel.start();
    }

    @Override
    public final void stop() {
        super.stop();
        viewModel.stop();
    }

    @Override
    public final void refresh() {
        super.refresh();
        viewModel.refresh();
        seeMoreView.setVisibility(View.VISIBLE);
        // The adapter and wrappers are cleared, and the no-data view stays visible until the view
        // model delivers a new non-empty page.
        newsAdapter.setData(null);
        list = null;
        noDataView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    /**
     * Wraps one news record with the expanded state of its group; inner, so each instance holds a
     * reference to the fragment.
     */
    public final class NewsItem {
        public PledgeHolderInfo news;
        public boolean expanded;

        public NewsItem(final PledgeHolderInfo news) {
            this.news = news;
            expanded = false;
        }
    }
}
