/*
 * Shows a ranked list of income growth (type 6) or net profit growth (type 7), chosen by the
 * "list_type" argument. A FinanceQueryHelper built for that type publishes reportData with the
 * rows. It also publishes stringData and errorData, either of which switches the page to a retry
 * view. Loading starts when the page is visible and reportData is still empty, so a filled list is
 * not fetched again. loadingPending keeps a second retry view from replacing one already shown.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.hs.finance.model.ReportField;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;

@Secured(enabled = false)
public class AchievRankListFragment extends BaseFragment implements AchievRankAdapter.ItemClickListener {

    private ViewGroup contentView;
    InteractivePageHost loadingHelper;

    private FinanceQueryHelper viewModel;
    private AchievRankAdapter rankAdapter;
    private View resultContainer;
    private int type;
    boolean loadingPending = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments must be non-null here. A missing "list_type" gives 0, which matches neither
        // type, so the titles keep their layout text and loadRankList sends nothing.
        type = getArguments().getInt("list_type");
        // Created in onAttach so it exists before onCreate registers the observers on it.
        viewModel = new FinanceQueryHelper(type);
        loadingHelper = Interactives.forFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the fragment as owner, these observers are delivered only after it has started, by
        // which time onViewCreated has set the views they use.
        viewModel.reportData.observe(this, new Observer<SparseArray<EnumMap<ReportField, Object>>>() {
            @Override
            public void onChanged(SparseArray<EnumMap<ReportField, Object>> sparseArray) {
                // Non-empty data shows the list; empty data hides it and shows loading text in
                // contentView.
                if (sparseArray != null && sparseArray.size() > 0) {
                    resultContainer.setVisibility(View.VISIBLE);
                    rankAdapter.setItems(sparseArray);
                    loadingHelper.hideLoading();
                } else {
                    resultContainer.setVisibility(View.GONE);
                    loadingHelper.showLoadingText(contentView, null);
                }
                // Any data event clears the flag, so a later message or error can show retry
                // again.
                loadingPending = false;
                loadingHelper.hideNoData();
            }
        });
        viewModel.stringData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                if (!loadingPending) {
                    resultContainer.setVisibility(View.GONE);
                    // The message text itself is not shown; showRetry receives null.
                    loadingHelper.showRetry(contentView, (String) null, new ThrottledClickListener() {
                        @Override
                        public final void dispatchClick(View v) {
                            // A retry sends a new request and clears the flag so the next failure
                            // can show retry again.
                            loadRankList();
                            loadingPending = false;
                            loadingHelper.hideNoData();
                        }
                    });
                    loadingPending = true;
                }
            }
        });
        viewModel.errorData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object error) {
                // Errors are handled exactly like messages.
                if (!loadingPending) {
                    resultContainer.setVisibility(View.GONE);
                    loadingHelper.showRetry(contentView, (String) null, new ThrottledClickListener() {
                        @Override
                        public final void dispatchClick(View v) {
                            loadRankList();
                            loadingPending = false;
                            loadingHelper.hideNoData();
                        }
                    });
                    loadingPending = true;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.achiev_rank_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title1 = view.findViewById(R.id.title1);
        TextView title2 = view.findViewById(R.id.title2);
        TextView title3 = view.findViewById(R.id.title3);
        // Column titles depend on the type; any other type keeps the layout's text.
        if (type == 6) {
            title1.setText("名称代码");
            title2.setText("营业收入");
            title3.setText("同比增幅");
        } else if (type == 7) {
            title1.setText("名称代码");
            title2.setText("净利润");
            title3.setText("同比增幅");
        }
        RecyclerViewIgnoreSizeHint recyclerView = view.findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankAdapter = new AchievRankAdapter(getActivity(), type, this);
        recyclerView.setAdapter(rankAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        contentView = view.findViewById(R.id.contentView);
        resultContainer = view.findViewById(R.id.container);
        view.findViewById(R.id.seeMore).setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // Opens the "rankList" section at index 0 for income and 1 for net profit.
                if (type == 6) {
                    FinanceNavigator.startFinanceSection(getContext(), "rankList", 0);
                } else if (type == 7) {
                    FinanceNavigator.startFinanceSection(getContext(), "rankList", 1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers first display when the visibility hint arrived before the fragment was ready.
        if (getUserVisibleHint()) {
            loadIfEmpty();
        }
    }

    final void loadRankList() {
        if (type == 6) {
            viewModel.request(ReportField.IncomeInc);
        } else if (type == 7) {
            viewModel.request(ReportField.NetProfitInc);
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
        // Before onAttach the helper is still null, so an early hint does nothing and onResume
        // loads instead.
        if (viewModel != null) {
            SparseArray<EnumMap<ReportField, Object>> data = viewModel.reportData.getValue();
            // Only missing or empty data triggers a request, so repeated visibility changes do not
            // refetch.
            if (data == null || data.size() == 0) {
                loadRankList();
            }
        }
    }

    @Override
    public final void onItemClick(EnumMap<ReportField, Object> item) {
        // Opens the stock described by the clicked row's report map.
        FinanceNavigator.openStock(getContext(), item);
    }
}
