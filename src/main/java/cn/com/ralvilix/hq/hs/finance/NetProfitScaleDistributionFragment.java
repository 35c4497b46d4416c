/*
 * Shows the stocks whose net profit falls in a chosen size interval, with a wheel picker to change
 * the interval and paging as the list scrolls. onAttach creates the FinanceDataRepository and
 * takes the report date and default interval key from the arguments. onCreate registers observers
 * on its LiveData, and onViewCreated binds the views they update. Visibility triggers loadFbDict;
 * a non-empty interval list on pairListData fills names and values, selects the starting interval
 * and calls loadData, whose rows come back on reportData. Message and network errors show a retry
 * that calls loadFbDict again.
 */
package cn.com.ralvilix.hq.hs.finance;

import com.talvirex.net.ErrorKind;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.wheelview.WheelPickerDialog;
import cn.com.ralvilix.widget.wheelview.framework.picker.WheelPicker;
import cn.com.ralvilix.hq.hs.finance.model.ReportField;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Receives row clicks from FinanceDistributionAdapter and opens the clicked stock.
 */
public class NetProfitScaleDistributionFragment extends BaseFragment implements FinanceDistributionAdapter.ItemClickListener {

    /**
     * Set in onAttach; onCreate's observers and the lifecycle methods below depend on both being
     * present.
     */
    InteractivePageHost stateManager;
    FinanceDataRepository viewModel;

    private RecyclerView distributionList;
    private ViewGroup errorGroup;
    private View contentView;
    /**
     * values[i] holds the key loaded for the label names[i]; the two arrays always have the same
     * length and are rebuilt together from each non-empty interval list.
     */
    private String[] values;
    String[] names;

    /**
     * Current position in names and values, used both to read the key and as the picker's starting
     * position.
     */
    int selectedIndex = 0;
    private TextView selectionText;
    private FinanceDistributionAdapter adapter;
    private String selectedValue;
    private String reportDate;
    private String selectedName;
    /**
     * Called with the picked index and label. The picker only opens from the label's click
     * listener, which is set after values has been filled, so values[index] is in range for a
     * valid pick.
     */
    protected WheelPicker.OnItemSelectedListener<String> pickerListener = new WheelPicker.OnItemSelectedListener<String>() {
        @Override
        public void onItemSelected(int index, String item) {
            selectionText.setText(item);
            selectedIndex = index;
            // A negative index changes only the label; no load is made and the current rows stay.
            if (selectedIndex >= 0) {
                selectedValue = values[selectedIndex];
                loadData();
                // Drops the old interval's rows, scrolls to the top and clears the paging listener
                // before rows for the new interval arrive.
                adapter.setItems(null);
                distributionList.scrollToPosition(0);
                scrollListener.clear();
            }
        }
    };

    /**
     * Each load-more request from the list triggers reload; the listener is cleared on stringData
     * and errorData deliveries and whenever the interval changes.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMoreRequested() {
            viewModel.reload();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        stateManager = Interactives.forFragment(this);
        // The adapter created in onViewCreated receives the same 5.
        viewModel = new FinanceDataRepository(5);
        if (getArguments() != null) {
            // selectedValue is read when pairListData fires, to pick the starting interval.
            selectedValue = getArguments().getString("defaultKey");
            reportDate = getArguments().getString("reportDate");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observing with the fragment as lifecycle owner delays delivery until it has started,
        // after onViewCreated has set selectionText, adapter, contentView and errorGroup.
        viewModel.pairListData.observe(this, new Observer<ArrayList<Pair<String, String>>>() {
            @Override
            public void onChanged(ArrayList<Pair<String, String>> intervals) {
                if (intervals != null && intervals.size() > 0) {
                    names = new String[intervals.size()];
                    values = new String[intervals.size()];
                    Boolean found = false;
                    for (int i = 0; i < intervals.size(); i++) {
                        // No break on a match, so the last entry with the default key is selected.
                        // Example: default key "m" with intervals ("Low","l"), ("Mid","m") gives
                        // selectedIndex 1 and the label "Mid".
                        if (selectedValue != null && selectedValue.equals(intervals.get(i).second)) {
                            found = true;
                            selectedIndex = i;
                            selectedName = intervals.get(i).first;
                        }
                        names[i] = intervals.get(i).first;
                        values[i] = intervals.get(i).second;
                    }
                    if (found) {
                        selectionText.setText(selectedName);
                        loadData();
                    } else {
                        // the default key is not in the list: fall back to the first interval
                        selectionText.setText(intervals.get(0).first);
                        // Reloads then use the interval shown in the label. selectedIndex is reset
                        // to 0, so the picker opens there.
                        selectedIndex = 0;
                        selectedValue = intervals.get(0).second;
                        loadData();
                    }
                    // Re-set for every interval list, so the picker reads the current names and
                    // starts at the current selectedIndex.
                    selectionText.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void dispatchClick(@NonNull View view) {
                            WheelPickerDialog.show(getActivity(), "请选择区间", names, selectedIndex, pickerListener);
                        }
                    });
                    contentView.setVisibility(View.VISIBLE);
                    errorGroup.setVisibility(View.GONE);
                } else {
                    // A null or empty interval list clears the rows and shows the loading text in
                    // the error area.
                    adapter.setItems(null);
                    contentView.setVisibility(View.GONE);
                    errorGroup.setVisibility(View.VISIBLE);
                    stateManager.showLoadingText(errorGroup, null);
                }
            }
        });
        // A message and a network error (netResultData below) get the same treatment: the content
        // is hidden and the retry calls loadFbDict and hides the no-data state.
        viewModel.messageData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                contentView.setVisibility(View.GONE);
                errorGroup.setVisibility(View.VISIBLE);
                stateManager.showRetry(errorGroup, null, new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(@NonNull View view) {
                        viewModel.loadFbDict();
                        stateManager.hideNoData();
                    }
                });
            }
        });
        viewModel.netResultData.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind throwable) {
                contentView.setVisibility(View.GONE);
                errorGroup.setVisibility(View.VISIBLE);
                stateManager.showRetry(errorGroup, null, new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(@NonNull View view) {
                        viewModel.loadFbDict();
                        stateManager.hideNoData();
                    }
                });
            }
        });
        // A null or empty result hides the content and shows the loading text instead of rows.
        viewModel.reportData.observe(this, new Observer<SparseArray<EnumMap<ReportField, Object>>>() {
            @Override
            public void onChanged(SparseArray<EnumMap<ReportField, Object>> array) {
                if (array != null && array.size() > 0) {
                    // Besides replacing the rows, a non-empty result shows the content again and
                    // hides the error area, undoing an earlier empty or error state.
                    adapter.setItems(array);
                    contentView.setVisibility(View.VISIBLE);
                    errorGroup.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.GONE);
                    errorGroup.setVisibility(View.VISIBLE);
                    stateManager.showLoadingText(errorGroup, null);
                }
            }
        });
        // Both a string result and an error clear the scroll listener, as an interval change does.
        viewModel.stringData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                scrollListener.clear();
            }
        });
        viewModel.errorData.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind integer) {
                scrollListener.clear();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares its layout with NetProfitGrowthDistributionFragment; the headings that differ are
        // written in onViewCreated.
        return inflater.inflate(R.layout.distribution_of_revenue_growth_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorGroup = (ViewGroup) view.findViewById(R.id.errorGroup);
        contentView = view.findViewById(R.id.containerView);
        TextView title1 = (TextView) view.findViewById(R.id.title1);
        TextView title2 = (TextView) view.findViewById(R.id.title2);
        TextView title3 = (TextView) view.findViewById(R.id.title3);
        TextView title4 = (TextView) view.findViewById(R.id.title4);
        title1.setText("名称代码");
        title2.setText("报告期");
        title3.setText("净利润");
        title4.setText("同比增幅");
        ((TextView) view.findViewById(R.id.list_title)).setText("净利润规模区间");
        selectionText = (TextView) view.findViewById(R.id.title_selection);
        distributionList = (RecyclerView) view.findViewById(R.id.distribution_rv);
        distributionList.setLayoutManager(new LinearLayoutManager(getContext()));
        final FragmentActivity activity = getActivity();
        adapter = new FinanceDistributionAdapter(activity, 5, this);
        distributionList.setAdapter(adapter);
        // Hooks the paging listener to the list, so load-more requests reach reload.
        distributionList.addOnScrollListener(scrollListener);
        distributionList.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page fetches on resume; a hidden page waits for setUserVisibleHint to
        // report it visible.
        if (getUserVisibleHint())
            viewModel.loadFbDict();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewModel is created in onAttach, and this hint can arrive before the fragment is
        // attached, so the null check keeps an early call from reaching a repository that is not
        // yet set.
        if (isVisibleToUser && viewModel != null)
            viewModel.loadFbDict();

    }

    @Override
    public final void onItemClick(EnumMap<ReportField, Object> item) {
        // The clicked row's field map goes unchanged to FinanceNavigator.openStock.
        FinanceNavigator.openStock(getContext(), item);
    }

    /**
     * Hides the loading indicator, then loads only when both the report date and the selected key
     * are non-empty. Example: a missing "reportDate" argument leaves reportDate null, so no rows
     * are ever requested and the list remains empty.
     */
    private void loadData() {
        stateManager.hideLoading();
        if (!TextUtils.isEmpty(reportDate) && !TextUtils.isEmpty(selectedValue)) {
            viewModel.loadData(reportDate, selectedValue);
        }
    }
}
