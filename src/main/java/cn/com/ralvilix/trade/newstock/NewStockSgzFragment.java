/*
 * Lists the new stocks that can be subscribed today and lets the user pick some of them. The list
 * is loaded through ApplyingStockQuery when the page resumes while visible or becomes visible, but
 * only until a result has arrived. dataFlag, the list and the date go into the saved instance
 * state, so later visits only redraw. refreshView shows the count, date and rows and selects every
 * row. onSelectionChanged keeps the one-click button label, its enabled state and the select-all
 * box in step with the adapter's selection. Row taps and the one-click button are passed to the
 * host through SgzFragmentListener.
 */
package cn.com.ralvilix.trade.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.ipo.ApplyingStockQuery;
import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * 新股 - 可申购新股
 */
public class NewStockSgzFragment extends BaseFragment implements ApplyingStockQuery.ApplyingStockCallback, NewStockListAdapter.SelectionListener {

    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    private FrameLayout dataFrame;
    private TextView amountTipView;
    private TextView dateView;
    public CheckBox allSelectCheck;
    private Button buyAllButton;
    private RecyclerView recyclerView;
    /**
     * True once a result has arrived; restored from saved state so a recreated fragment skips
     * reloading.
     */
    private boolean dataFlag = false;

    private ArrayList<StockInfo> stockList;
    private NewStockListAdapter sgzAdapter;
    private ApplyingStockQuery sgzLoader;
    private String date;

    private SgzFragmentListener listener;

    public interface SgzFragmentListener {
        void onStockSelected(StockInfo s);

        void onBuyAll(ArrayList<StockInfo> stocks);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement SgzFragmentListener; otherwise attach fails with a
            // ClassCastException.
            listener = (NewStockSgzFragment.SgzFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSgzFragmentListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState wrote, so refreshOrLoad can redraw without a new
        // query.
        if (savedInstanceState != null) {
            date = savedInstanceState.getString("date");
            stockList = (ArrayList<StockInfo>) savedInstanceState.getSerializable("list");
            dataFlag = savedInstanceState.getBoolean("dataflag");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.newstock_sgz_fragment, container, false);
        dataFrame = rootView.findViewById(R.id.dataView);
        amountTipView = rootView.findViewById(R.id.sgAmountTipTv);
        dateView = rootView.findViewById(R.id.sgDateTv);
        allSelectCheck = rootView.findViewById(R.id.allSelectCb);
        allSelectCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's new state is pushed to every row.
                setAllSelected(allSelectCheck.isChecked());
            }
        });
        buyAllButton = rootView.findViewById(R.id.yjsgBtn);
        buyAllButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    // Passes the adapter's selected list as it is; nothing is sent while the
                    // adapter or its selection is null.
                    ArrayList<StockInfo> arrayList = sgzAdapter == null ? null : sgzAdapter.selected;
                    if (arrayList != null)
                        listener.onBuyAll(arrayList);
                }
            }
        });
        // Stays disabled until onSelectionChanged reports at least one selected row.
        buyAllButton.setEnabled(false);
        recyclerView = rootView.findViewById(R.id.rcvView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        sgzAdapter = new NewStockListAdapter(this);
        recyclerView.setAdapter(sgzAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this runs sgzLoader is null, and startLoading then shows the loading view without
        // querying.
        sgzLoader = new ApplyingStockQuery(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint())
            refreshOrLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can run before the view exists; refreshView returns early while amountTipView is null,
        // and startLoading skips the query while sgzLoader is null.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshOrLoad();
        }
    }

    private void refreshOrLoad() {
        if (!dataFlag)
            //数据没有加载过才加载
            startLoading();
        else
            //数据已加载过，直接刷新界面
            refreshView();
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Retry reruns the full load, hiding the retry view and showing the loading view.
            startLoading();
        }
    };

    private void startLoading() {
        dialogHelper.showLoading(getActivity(), dataFrame);
        dialogHelper.hideRetry();
        if (sgzLoader != null) sgzLoader.startQuery();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Overlays are cleared on pause; on return refreshOrLoad shows the loading or no-data view
        // again as needed.
        dialogHelper.hideLoading();
        dialogHelper.hideRetry();
        dialogHelper.hideNoData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("list", stockList);
        outState.putString("date", date);
        outState.putBoolean("dataflag", dataFlag);
    }

    //===可申购新股查询回调
    @Override
    public final void onStockListNetError(ErrorKind error) {
        dialogHelper.hideLoading();
        dialogHelper.toastNetError(getActivity(), error);
        // The loading view is swapped for a retry view whose click calls startLoading; dataFlag
        // stays false, so the next visible resume reloads too.
        dialogHelper.showRetry(getActivity(), dataFrame, null, retryClickListener);
    }

    @Override
    public final void onResult(String date, ArrayList<StockInfo> list) {
        // A result arriving after detach is dropped, and dataFlag stays false.
        if (getActivity() == null) return;
        dialogHelper.hideLoading();
        stockList = list;
        this.date = date;
        dataFlag = true;
        refreshView();
    }

    private void refreshView() {
        if (amountTipView == null) return;
        // A null list counts as zero, giving "今日可申购0新股".
        String text = "今日可申购" + (stockList == null ? 0 : stockList.size()) + "新股";
        amountTipView.setText(text);
        dateView.setText(date == null ? "" : DateFormatter.formatDate(date));
        // An empty or null list shows the no-data view and hides the rows.
        if (stockList == null || stockList.size() == 0) {
            dialogHelper.showNoData(getActivity(), dataFrame, getString(R.string.newstockSgzNoDataTip));
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            sgzAdapter.items = stockList;
            sgzAdapter.notifyDataSetChanged();
            // Each redraw checks the select-all box and selects every row, so any earlier
            // selection is reset.
            allSelectCheck.setChecked(true);
            setAllSelected(true);
        }
    }

    //===申购的接口
    public final void setAllSelected(boolean state) {
        // Needs the adapter, which exists only after onCreateView.
        sgzAdapter.setAllSelected(state);
    }

    @Override
    public final void onItemClick(StockInfo entity) {
        if (listener != null)
            listener.onStockSelected(entity);
    }

    @Override
    public final void onSelectionChanged() {
        if (sgzAdapter == null) return;
        ArrayList<StockInfo> selected = sgzAdapter.selected;
        // E.g. 2 of 3 rows selected gives the label "一键申购(2)", an enabled button and an unchecked
        // select-all box; 0 of 0 leaves the box unchecked and the button disabled.
        int selectedCount = selected == null ? 0 : selected.size();
        int totalCount = sgzAdapter.getItemCount();
        buyAllButton.setText("一键申购(" + selectedCount + ")");
        buyAllButton.setEnabled(selectedCount > 0);
        allSelectCheck.setChecked(selectedCount == totalCount && totalCount > 0);
    }
}
