/*
 * Shows a list of reports for one selectable interval, where the intervals come from a dictionary
 * of name/key pairs loaded through a FinanceDataRepository built with 2. onViewCreated binds the
 * views and starts the dictionary load. The pairListData observer fills areaNames and areaKeys,
 * picks the argument key if it is listed or else the first pair, and calls requestData, which
 * needs both reportDate and selectedKey. The reportData observer then fills the adapter and
 * switches between the content container and the error group. Picking from the wheel changes
 * selectedKey and reloads from the top, and scrolling to the end calls reload on the repository.
 */
package cn.com.ralvilix.hq.hs.finance;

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

public class DistributionOfRevenueGrowthFragment extends BaseFragment implements FinanceDistributionAdapter.ItemClickListener {
    private TextView titleSelection;
    private RecyclerView recyclerView;
    private FinanceDistributionAdapter adapter;

    private ViewGroup errorGroup;
    private View contentContainer;

    FinanceDataRepository viewModel;
    InteractivePageHost statusHelper;

    private String selectedName;
    private String selectedKey;
    /**
     * Parallel arrays filled by the pairListData observer: areaNames[i] is shown in the picker,
     * and areaKeys[i] is the key passed to loadData for the same index.
     */
    String[] areaNames;
    private String[] areaKeys;
    private String reportDate;
    /**
     * Index of the current interval in areaNames/areaKeys, also given to the picker as its
     * starting position.
     */
    int selectedIndex = 0;
    /**
     * Calls reload on the repository when the list is scrolled to its end. The listener is cleared
     * after a new interval is picked, after a stringData value and after an error.
     */
    private EndlessScrollListener loadMoreListener = new EndlessScrollListener() {
        @Override
        public final void onLoadMoreRequested() {
            viewModel.reload();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        statusHelper =Interactives.forFragment(this);
        viewModel=new FinanceDataRepository(2);


        if (getArguments() != null){
            selectedKey=getArguments().getString("defaultKey");
            reportDate=getArguments().getString("reportDate");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        viewModel.pairListData.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                ArrayList<Pair<String,String>> pairs=(ArrayList<Pair<String, String>>)value;
                if (pairs != null && pairs.size() > 0) {

                    areaNames = new String[pairs.size()];
                    areaKeys= new String[pairs.size()];
                    Boolean hasValue=false;

                    // Keep the default key when it is listed, otherwise fall back to the first interval
                    for (int i = 0; i < pairs.size(); i++) {
                        if(selectedKey != null && selectedKey.equals(pairs.get(i).second)){
                            hasValue=true;
                            selectedIndex=i;
                            selectedName=pairs.get(i).first;
                        }
                        areaNames[i] = pairs.get(i).first;
                        areaKeys[i] = pairs.get(i).second;
                    }
                    if(hasValue) {
                        titleSelection.setText(selectedName);
                        requestData();
                    }else{
                        titleSelection.setText(pairs.get(0).first);
                        selectedIndex=0;
                        selectedKey=pairs.get(0).second;
                        requestData();
                    }

                    // The picker is wired only after a non-empty dictionary has arrived, so it has
                    // names and keys to show.
                    titleSelection.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public final void dispatchClick(View view) {
                            WheelPickerDialog.show(getActivity(), "请选择区间", areaNames, selectedIndex, pickerListener);
                        }}
                    );
                    contentContainer.setVisibility(View.VISIBLE);
                    errorGroup.setVisibility(View.GONE);

                }else{
                    // A null or empty dictionary empties the list and shows the loading text in
                    // the error group in place of the content.
                    adapter.setItems(null);
                    contentContainer.setVisibility(View.GONE);
                    errorGroup.setVisibility(View.VISIBLE);
                    statusHelper.showLoadingText(errorGroup, null);
                }
            }
        });
        viewModel.netResultData.observe(this, new Observer() {
            @Override
            public void onChanged(Object error) {
                contentContainer.setVisibility(View.GONE);
                errorGroup.setVisibility(View.VISIBLE);

                statusHelper.showRetry(errorGroup, null, new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View view) {
                        viewModel.loadFbDict();
                        statusHelper.hideNoData();
                    }
                });
            }
        });
        viewModel.errorData.observe(this, new Observer() {
            @Override
            public void onChanged(Object error) {
                contentContainer.setVisibility(View.GONE);
                errorGroup.setVisibility(View.VISIBLE);

                statusHelper.showRetry(errorGroup, null, new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View view) {
                        viewModel.loadFbDict();
                        statusHelper.hideNoData();
                    }
                });
            }
        });
        viewModel.reportData.observe(this, new Observer() {
            @Override
            public void onChanged(Object reports) {

                SparseArray<EnumMap<ReportField, Object>> values = (SparseArray<EnumMap<ReportField, Object>>) reports;
                if (null != values && values.size() > 0) {
                    adapter.setItems(values);
                    contentContainer.setVisibility(View.VISIBLE);
                    errorGroup.setVisibility(View.GONE);
                } else {
                    contentContainer.setVisibility(View.GONE);
                    errorGroup.setVisibility(View.VISIBLE);
                    statusHelper.showLoadingText(errorGroup, null);
                }

            }
        });
        viewModel.stringData.observe(this, new Observer() {
            @Override
            public void onChanged(Object message) {
                loadMoreListener.clear();
            }
        });
        viewModel.errorData.observe(this, new Observer() {
            @Override
            public void onChanged(Object error) {
                loadMoreListener.clear();
            }
        });
    }
    protected WheelPicker.OnItemSelectedListener<String> pickerListener = new WheelPicker.OnItemSelectedListener() {
        @Override
        public final void onItemSelected(int index, Object item) {
            String value = (String) item;
            titleSelection.setText(value);
            selectedIndex = index;
            if (selectedIndex >= 0 && selectedIndex < areaKeys.length) {
                selectedKey = areaKeys[selectedIndex];
                requestData();
                adapter.setItems(null);
                recyclerView.scrollToPosition(0);
                loadMoreListener.clear();
            }
        }
    };
    private void requestData(){
        // hideLoading runs even when reportDate or selectedKey is empty. In that case no request
        // is sent and the current list stays.
        statusHelper.hideLoading();
        if(!TextUtils.isEmpty(reportDate)&&!TextUtils.isEmpty(selectedKey)) {
            viewModel.loadData(reportDate, selectedKey);
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.distribution_of_revenue_growth_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorGroup=view.findViewById(R.id.errorGroup);
        contentContainer=view.findViewById(R.id.containerView);
        TextView title1=view.findViewById(R.id.title1);
        TextView title2=view.findViewById(R.id.title2);
        TextView title3=view.findViewById(R.id.title3);
        TextView title4=view.findViewById(R.id.title4);
        title1.setText("名称代码");
        title2.setText("报告期");
        title3.setText("营业收入");
        title4.setText("同比增幅");

        TextView listTitle=view.findViewById(R.id.list_title);
        listTitle.setText("营收增幅区间");

        titleSelection = view.findViewById(R.id.title_selection);

        recyclerView = view.findViewById(R.id.distribution_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FinanceDistributionAdapter(getActivity(),2,this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        // The dictionary load starts only here, after the views exist, because its observer writes
        // into titleSelection and the adapter.
        viewModel.loadFbDict();
    }

    @Override
    public final void onItemClick(EnumMap<ReportField, Object> data) {
        FinanceNavigator.openStock(getContext(), data);
    }
}
