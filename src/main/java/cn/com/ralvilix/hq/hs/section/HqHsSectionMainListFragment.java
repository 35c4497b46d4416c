/*
 * Shows a short sector list with a sortable change column and a link to the full section screen.
 * Arguments supply the class id, exchange id and the tab index that link opens at. onViewCreated
 * builds a SectionViewModel, sorted by ZDF descending, and pushes each result map into a
 * SectionListAdapter. Fetching starts only when the fragment is resumed and flagged visible to the
 * user. It is cancelled on pause or when the fragment is hidden.
 */
package cn.com.ralvilix.hq.hs.section;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.util.SortHeaderController;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;

@Secured(enabled = false)
public class HqHsSectionMainListFragment<T> extends BaseFragment
        implements SortHeaderController.SortListener<T> {

    private String classId; //种类id
    private String exchId; //交易所id
    /**
     * getInt returns 0 when the argument is missing, so the link then opens the first tab.
     */
    private int tabPos; //载入模块缺省项

    private SectionListAdapter adapter;
    private SectionViewModel viewModel;
    /**
     * Created with the fragment itself as listener, so onSortChanged fires once a header is bound
     * in onCreateView.
     */
    private SortHeaderController sortHeaderController = new SortHeaderController<>(this);

    protected RecyclerView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getString("classId");
            exchId = bundle.getString("exchId");
            tabPos = bundle.getInt("tabPos");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hq_hs_section_main_list_fragment, container, false);
        listView = view.findViewById(R.id.listView);

        TextView sortTextView;
        sortTextView = view.findViewById(R.id.columnZdf);
        // The header starts at ZDF descending, the same sort onViewCreated gives the view model,
        // so the arrow matches the first request.
        sortHeaderController.bindSortView(sortTextView, QuoteField.ZDF, SortDirection.DESCEND);

        TextView clickMore;
        clickMore = view.findViewById(R.id.clickMore);
        clickMore.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                Intent intent = new Intent();
                // The activity is named by string, so renaming that class is not caught at compile
                // time.
                intent.setClassName(getContext(), "cn.com.ralvilix.hq.SectionActivity");
                intent.putExtra("tabPos", tabPos);
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is built directly with new for each view, so it lives and dies with this
        // fragment's view.
        viewModel = new SectionViewModel(classId, exchId);
        viewModel.setSort(QuoteField.ZDF, SortDirection.DESCEND);
        // The fragment lifecycle owns the observer, so updates stop when the fragment stops.
        viewModel.resultLiveData.observe(this, new Observer<SparseArray<EnumMap<QuoteField, Object>>>() {
            @Override
            public void onChanged(SparseArray<EnumMap<QuoteField, Object>> data) {
                adapter.dataBySlot = data;
                adapter.notifyDataSetChanged();
            }
        });

        if (listView != null) {
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.addItemDecoration(
                    new HorizontalDividerDecoration(getActivity())
            );
            adapter = new SectionListAdapter();
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming is not enough: a pager can resume pages that are off screen, so the visible
        // hint must also be set.
        if (getUserVisibleHint() && viewModel != null) {
            viewModel.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.fetcher.cancel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onViewCreated, when no view model exists yet. Starting is
        // then left to onResume.
        if (viewModel == null) {
            return;
        }
        if (isVisibleToUser) {
            viewModel.start();
        } else {
            viewModel.fetcher.cancel();
        }
    }

    @Override
    public final void onSortChanged(T sortColumn, SortDirection sortDirection) {
        // The cast holds because ZDF, a QuoteField, is the only column bound for sorting.
        viewModel.setSort((QuoteField) sortColumn, sortDirection);
        viewModel.start();
    }
}
