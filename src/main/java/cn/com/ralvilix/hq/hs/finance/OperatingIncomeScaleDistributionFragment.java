/*
 * Shows a paged list of reports filtered by a revenue-scale bracket and by a report date taken
 * from the fragment arguments. The bracket dictionary is requested first, in onViewCreated. When
 * it arrives, the bracket matching defaultKey, or else the first one, is selected and its reports
 * are requested through FinanceDataRepository. A wheel picker lets the user switch brackets, which
 * empties the list and requests again, while EndlessScrollListener asks the repository for further
 * pages. The fields values, displayNames and selectedIndex are shared by the dictionary observer,
 * the picker listener and the title click handler.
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

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.hs.finance.model.ReportField;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.wheelview.WheelPickerDialog;
import cn.com.ralvilix.widget.wheelview.framework.picker.WheelPicker;

import java.util.ArrayList;
import java.util.EnumMap;

public class OperatingIncomeScaleDistributionFragment extends BaseFragment implements FinanceDistributionAdapter.ItemClickListener{
    FinanceDataRepository viewModel;
    private RecyclerView recyclerView;
    private TextView selectionTitle;
    InteractivePageHost statusView;
    private ViewGroup errorView;
    private View contentView;
    private String selectedName;
    String[] displayNames;
    private String[] values;
    private String selectedValue;
    int selectedIndex = 0;
    private String reportDate;
    private FinanceDistributionAdapter adapter;
    /**
     * The title and selectedIndex are updated before the range check, so an out-of-range index
     * changes the label but sends no request.
     */
    protected WheelPicker.OnItemSelectedListener<String> wheelListener = new WheelPicker.OnItemSelectedListener<String>() {
        @Override
        public void onItemSelected(int index, String text) {
            selectionTitle.setText(text);
            selectedIndex = index;

            if (selectedIndex < 0 || selectedIndex >= values.length) {
                return;
            }

            selectedValue = values[selectedIndex];

            // The request for the new bracket is sent first; then the old rows are dropped, the
            // list returns to the top and the scroll listener is cleared so paging starts over for
            // the new selection.
            loadData();
            adapter.setItems(null);
            recyclerView.scrollToPosition(0);
            scrollListener.clear();
        }
    };

    /**
     * Each load-more event calls reload(), which repeats the stored date and key and adds the
     * repository's last position marker.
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
        this.statusView = Interactives.forFragment(this);
        // The repository is built here with type 4, the same number given to
        // FinanceDistributionAdapter, so it exists before onCreate attaches observers to it.
        viewModel = new FinanceDataRepository(4);
        // Without arguments, selectedValue and reportDate stay null; the dictionary observer then
        // falls back to the first bracket, but loadData still sends nothing because reportDate is
        // empty.
        if (getArguments() != null){
          selectedValue  = getArguments().getString("defaultKey");
          reportDate  = getArguments().getString("reportDate");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each pair holds a display name in first and a bracket key in second; the two arrays are
        // rebuilt from scratch on every non-empty update.
        viewModel.pairListData.observe(this, new Observer<ArrayList<Pair<String, String>>>() {
            @Override
            public void onChanged(ArrayList<Pair<String, String>> list) {

                if (list != null && list.size() > 0) {
                    displayNames = new String[list.size()];
                    values = new String[list.size()];
                    Boolean isSearched = false;
                    for (int i = 0; i < list.size(); i++) {
                        // If the key occurs more than once, the last match wins because the loop
                        // keeps overwriting; for keys A, B, A with defaultKey A, selectedIndex
                        // ends as 2.
                        if (selectedValue != null && selectedValue.equals(list.get(i).second)) {
                            isSearched = true;
                            selectedIndex = i;
                            selectedName = list.get(i).first;
                        }

                        displayNames[i] = list.get(i).first;
                        values[i] = list.get(i).second;
                    }

                    // With no match, or no defaultKey, the first bracket is used, and
                    // selectedIndex is reset to 0.
                    if(isSearched){
                        selectionTitle.setText(selectedName);
                        loadData();
                    }else {
                        selectionTitle.setText(list.get(0).first);
                        selectedIndex = 0;
                        selectedValue = list.get(0).second;
                        loadData();

                    }

                    // A new click listener replaces the old one on each non-empty dictionary, and
                    // the picker opens at the current selectedIndex.
                    selectionTitle.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void dispatchClick(View v) {
                            WheelPickerDialog.show(getActivity(),  "请选择区间", displayNames, selectedIndex, wheelListener);
                        }
                    });

                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);

                }else{
                    // A null or empty dictionary empties the list and shows errorView with a
                    // loading text instead of the content.
                    adapter.setItems(null);


                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    statusView.showLoadingText(errorView, null);
                }
            }

        });

        // On this failure and on netResultData the retry button requests the dictionary again
        // rather than the reports, so the whole selection flow runs again from the start.
        viewModel.messageData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                contentView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                statusView.showRetry(errorView, (String)null,
                        new ThrottledClickListener() {
                            @Override
                            public void dispatchClick(View v) {
                                viewModel.loadFbDict();
                                statusView.hideNoData();
                            }

                        });
            }
        });

        viewModel.netResultData.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind error) {
                contentView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);

                statusView.showRetry(errorView, (String)null,
                        new ThrottledClickListener() {
                            @Override
                            public void dispatchClick(View v) {
                                viewModel.loadFbDict();
                                    statusView.hideNoData();

                            }

                        });
            }
        });

        this.viewModel.reportData.observe(this, new Observer<SparseArray<EnumMap<ReportField, Object>>>() {
            @Override
            public void onChanged(SparseArray<EnumMap<ReportField, Object>> reports) {
                // Non-empty reports replace the adapter items; a null or empty result hides the
                // content and shows the loading text in errorView.
                if (reports != null && reports.size() > 0) {
                    adapter.setItems(reports);
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }else{
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    statusView.showLoadingText(errorView, null);
                }
            }
        });

        // Events on stringData and errorData only clear the scroll listener; the list and views
        // are left as they are.
        viewModel.stringData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                scrollListener.clear();
            }
        });
        viewModel.errorData.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind res) {
                scrollListener.clear();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.distribution_of_revenue_growth_fragment, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorView = view.findViewById(R.id.errorGroup);
        contentView = view.findViewById(R.id.containerView);

        TextView title1 = (TextView) view.findViewById(R.id.title1);
        TextView title2 = (TextView) view.findViewById(R.id.title2);
        TextView title3 = (TextView) view.findViewById(R.id.title3);
        TextView title4 = (TextView) view.findViewById(R.id.title4);

        title1.setText("名称代码");
        title2.setText("报告期");
        title3.setText("营业收入");
        title4.setText("同比增幅");
        TextView listTitle = (TextView) view.findViewById(R.id.list_title);
        listTitle.setText("营收规模区间");
        selectionTitle = (TextView) view.findViewById(R.id.title_selection);
        recyclerView = (RecyclerView) view.findViewById(R.id.distribution_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FinanceDistributionAdapter(getActivity(), 4, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));

        // The dictionary is requested only once the views exist, because its observer writes to
        // selectionTitle, contentView and errorView.
        viewModel.loadFbDict();
    }

    /**
     * dismissLoading runs even when the request is skipped; an empty report date or key returns
     * early and nothing is sent.
     */
    private void loadData() {
        statusView.dismissLoading();
        if (TextUtils.isEmpty(reportDate) || TextUtils.isEmpty(selectedValue)) {
            return;
        }
        viewModel.loadData(reportDate,selectedValue);



    }

    @Override
    public void onItemClick(EnumMap<ReportField, Object> report) {
        FinanceNavigator.openStock(getContext(), report);
    }
}
