/*
 * Shows a product's latest position changes: a holdings list through PositionAdapter, a history
 * button, an operation label and a date label. upateView copies the package-visible fields
 * productCode, stockCode, warehouseDate, records and showOperations onto the views. It runs at the
 * end of onViewCreated and checks every view and the adapter for null. Tapping a row passes
 * stockCode and that holding to FortuneStarLauncher.start. Tapping history forwards productCode to
 * the host, which must implement FortuneStarNewPositionListener.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.fortunestar.data.HoldingItem;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

@Secured(enabled = false)
public class FortuneStarNewPositionFragment extends BaseTradeFragment implements PositionAdapter.OnItemClickListener {

    private FortuneStarNewPositionListener listener;
    private PositionAdapter adapter;
    // data
    String productCode;
    String stockCode;
    String warehouseDate;
    String tradeDate;
    /**
     * Row data for the list; a null or empty list switches the screen to the no-data layout.
     */
    ArrayList<HoldingItem> records;
    private View historyButton;
    private TextView operationView;
    private TextView warehouseDateView;
    private View dataLayout;
    private View noDataLayout;
    /**
     * Controls the history button and the operation label, and it is also copied to the adapter as
     * showOperation.
     */
    boolean showOperations;
    private FortuneStarLauncher dialogHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (FortuneStarNewPositionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FortuneStarNewPositionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new PositionAdapter();
        dialogHelper = new FortuneStarLauncher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fortunestar_newposition_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        historyButton = view.findViewById(R.id.history_warehouse_records);
        operationView = view.findViewById(R.id.operation);
        warehouseDateView = view.findViewById(R.id.warehouse_date);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The adapter reports row taps back through onItemClick with the row's index.
        adapter.listener = this;

        historyButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (null != listener) {
                    listener.onHistoryClick(productCode);
                }
            }
        });

        dataLayout = view.findViewById(R.id.dataLL);
        noDataLayout = view.findViewById(R.id.noDataLl);
        ImageView noDataIv = view.findViewById(R.id.noDataIv);
        TextView noDataTip = view.findViewById(R.id.noDataTip);
        noDataTip.setText("暂无有效调仓记录哦~");
        noDataIv.setImageResource(R.mipmap.fortunestar_icon_new_position_no_data);

        upateView();
    }

    @Override
    public void onItemClick(int index) {
        // Accepts only an index within records; index equal to records.size() fails the size() - 1
        // bound.
        if (null != records && index >= 0 && index <= records.size() - 1) {
            HoldingItem holding = records.get(index);

            FragmentActivity activity = getActivity();
            getChildFragmentManager();
            FortuneStarLauncher.start(activity, stockCode, holding);
        }
    }

    private void upateView() {
        if (null != historyButton) {
            // A hidden history button is GONE, but the operation label below uses INVISIBLE, so
            // the label keeps its space in the layout.
            historyButton.setVisibility(showOperations?View.VISIBLE:View.GONE);
        }

        if (null != operationView) {
            operationView.setVisibility(showOperations?View.VISIBLE:View.INVISIBLE);
        }

        if (null != warehouseDateView) {
            // A null or empty date hides the label, which is still given the text.
            warehouseDateView.setVisibility(TextUtils.isEmpty(warehouseDate)?View.GONE:View.VISIBLE);
            warehouseDateView.setText(warehouseDate);
        }

        if (null != noDataLayout && null != dataLayout) {
            if (null != records && records.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }
        }

        if (null != adapter) {
            // The adapter's positions list is created on first use and then refilled in place.
            // When records is empty the adapter keeps its previous rows, which stay out of sight
            // because dataLayout is GONE.
            if (null != records && records.size() > 0) {
                if (null == adapter.positions) {
                    adapter.positions = new ArrayList<>();
                }
                adapter.positions.clear();
                adapter.positions.addAll(records);
                adapter.showOperation = showOperations;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Implemented by the host activity; onAttach casts the context to it and throws if the cast
     * fails.
     */
    public interface FortuneStarNewPositionListener {
        void onHistoryClick(String productCode);
    }
}
