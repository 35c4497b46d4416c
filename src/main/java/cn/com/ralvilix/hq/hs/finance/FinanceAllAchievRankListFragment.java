/*
 * Shows a sortable, paged ranking whose kind comes from the list_type argument. Column headers and
 * requests are set up only for types 6 and 7. A FinanceQueryHelper built from that type publishes
 * rows in reportData and also drives stringData and errorData. Observers switch between the list
 * and a retry view, and emptyShown keeps the retry view from being set up twice. Data is requested
 * lazily, only when the page resumes while visible, or becomes visible, and has no rows yet.
 * Tapping a header changes the sort field and direction through SortHeaderController, and
 * scrolling to the end calls refresh for more rows.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.hs.finance.model.ReportField;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.util.SortHeaderController;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;

public class FinanceAllAchievRankListFragment extends BaseFragment implements AchievRankAdapter.ItemClickListener,
        SortHeaderController.SortListener<ReportField> {
    private TextView  sortTitle;
    private View  containerView;
    private RecyclerView  listView;
    private AchievRankAdapter adapter;

    /**
     * Value of list_type. Only 6 and 7 get headers, sort bindings and default requests.
     */
    private int type;

    private ViewGroup contentView;
    private FinanceQueryHelper viewModel;
    InteractivePageHost statusHelper;
    // true while the retry view is shown for an empty list
    boolean emptyShown=false;
    /**
     * Calls back into onSortChanged when one of the bound header views is tapped.
     */
    protected SortHeaderController<ReportField> sortHelper = new SortHeaderController<>(this);
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() must be non-null here. A missing list_type reads as 0, which matches
        // neither branch, so no request is ever made.
        type = getArguments().getInt("list_type");
        viewModel=new FinanceQueryHelper(type);
        statusHelper = Interactives.forFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        viewModel.reportData.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                SparseArray<EnumMap<ReportField, Object>> values = (SparseArray<EnumMap<ReportField, Object>> ) value;
                if (null != values && values.size() > 0) {
                    containerView.setVisibility(View.VISIBLE);
                    adapter.setItems(values);
                    statusHelper.hideLoading();
                } else {
                    containerView.setVisibility(View.GONE);
                    statusHelper.showLoadingText(contentView, null);
                }
                statusHelper.hideNoData();
                emptyShown=false;
            }
        });
        viewModel.stringData.observe(this, new Observer() {
            @Override
            public void onChanged(Object message) {
                if(!emptyShown) {
                    if (viewModel.reportData.getValue() == null || viewModel.reportData.getValue().size() == 0) {
                        containerView.setVisibility(View.GONE);
                        statusHelper.showRetry(contentView, null, new ThrottledClickListener() {
                            @Override
                            public final void dispatchClick(View v) {
                                // Retrying sends the default descending request again, not the
                                // sort the user last chose.
                                requestSortedData();
                                statusHelper.hideNoData();
                                emptyShown = false;
                            }
                        });
                        emptyShown = true;
                    }
                    loadMoreListener.clear();
                }
            }
        });
        viewModel.errorData.observe(this, new Observer() {
            @Override
            public void onChanged(Object error) {
                if(!emptyShown) {
                    if (viewModel.reportData.getValue() == null || viewModel.reportData.getValue().size() == 0) {
                        containerView.setVisibility(View.GONE);
                        statusHelper.showRetry(contentView, null, new ThrottledClickListener() {
                            @Override
                            public final void dispatchClick(View v) {
                                requestSortedData();
                                statusHelper.hideNoData();
                                emptyShown = false;
                            }
                        });
                        emptyShown = true;
                    }
                    loadMoreListener.clear();
                }
            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.finance_achiev_rank_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title1 = view.findViewById(R.id.title1);
        TextView title2 = view.findViewById(R.id.title2);
        sortTitle = view.findViewById(R.id.title3);

        // In both types the growth column starts out descending. This matches requestSortedData,
        // which asks for the same field with false, the value onSortChanged sends for DESCEND.
        if (type == 6) {
            title1.setText("名称代码");
            title2.setText("营业收入");
            sortTitle.setText("同比增幅");
            sortHelper.bindSortView(title2, ReportField.Income, null);
            sortHelper.bindSortView(sortTitle, ReportField.IncomeInc, SortDirection.DESCEND);
        } else if (type == 7) {
            title1.setText("名称代码");
            title2.setText("净利润");
            sortTitle.setText("同比增幅");
            sortHelper.bindSortView(title2, ReportField.NetProfit, null);
            sortHelper.bindSortView(sortTitle, ReportField.NetProfitInc, SortDirection.DESCEND);
        }

        listView = view.findViewById(R.id.list_rv);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AchievRankAdapter(getActivity(), type, this);
        listView.setAdapter(adapter);
        listView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        listView.setNestedScrollingEnabled(true);
        listView.addOnScrollListener(loadMoreListener);

        contentView=view.findViewById(R.id.contentView);
        containerView = view.findViewById(R.id.container);
        // Rows already held by the helper are shown again when the view is recreated, without a
        // new request.
        SparseArray<EnumMap<ReportField, Object>> loaded = viewModel.reportData.getValue();
        if (null != loaded && loaded.size() > 0) {
            adapter.setItems(loaded);
        }
    }

    /**
     * Calls refresh on the helper when the list reaches its end. It is cleared on sort changes and
     * on stringData or error signals.
     */
    private EndlessScrollListener loadMoreListener = new EndlessScrollListener() {
        @Override
        public final void onLoadMoreRequested() {
            viewModel.refresh();
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Both visibility paths go through loadIfEmpty, so a page that already has rows is not
        // requested again.
        if (getUserVisibleHint()) {
            loadIfEmpty();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfEmpty();
        }
    }
    private void loadIfEmpty() {
        // setUserVisibleHint can run before onAttach has built the helper. The null check skips
        // loading then, and onResume loads it later.
        if(null!=viewModel) {
            SparseArray<EnumMap<ReportField, Object>> values = viewModel.reportData.getValue();
            if (null == values || values.size() == 0) {
                requestSortedData();
            }
        }
    }
    /**
     * The default request: the growth field for the list type, with false, which means descending.
     */
    final void requestSortedData(){
        if (type == 6) {
            viewModel.request( ReportField.IncomeInc, false);
        } else if (type == 7) {
            viewModel.request( ReportField.NetProfitInc, false);
        }
    }
    @Override
    public final void onItemClick(EnumMap<ReportField, Object> data) {
        FinanceNavigator.openStock(getContext(), data);
    }

    @Override
    public final void onSortChanged(ReportField id, SortDirection dir) {
        // Paging is cleared before the new request and the list is scrolled to the top. dir !=
        // DESCEND becomes the flag, so DESCEND sends false and any other direction sends true.
        loadMoreListener.clear();
        viewModel.request((ReportField) id,dir!=SortDirection.DESCEND);
        listView.scrollToPosition(0);
    }
}
