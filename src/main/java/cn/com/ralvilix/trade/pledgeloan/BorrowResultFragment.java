/*
 * Shows the outcome of a borrow check: a summary line and a per-item list built from the
 * PledgeCheckResult and stock names passed in the arguments. The single button asks the host to
 * handle the login.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.pledge.PledgeCheckResult;
import cn.com.ralvilix.recyclerview.DividerItemDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;

import java.util.List;

public class BorrowResultFragment extends BaseTradeFragment implements View.OnClickListener {

    private PledgeLoanInteractionListener listener;
    private PledgeCheckResult result;
    private List<String> stockNames;

    private TextView summaryView;
    private RecyclerView listView;
    private TextView buyButton;

    /**
     * The host must implement PledgeLoanInteractionListener; any other context fails at attach
     * time with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (PledgeLoanInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + PledgeLoanInteractionListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects "BorrowResult" and "StockNames" in the arguments; both are read once and kept
        // for onViewCreated.
        Bundle args = getArguments();
        result = args.getParcelable("BorrowResult");
        stockNames = args.getStringArrayList("StockNames");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pledgeloan_borrow_result_fragment, container, false);
        summaryView = view.findViewById(R.id.summary);
        listView = view.findViewById(R.id.listView);

        // Turning off nested scrolling leaves the scrolling to the containing layout instead of
        // the list.
        listView.setNestedScrollingEnabled(false);
        int height = getResources().getDimensionPixelSize(R.dimen.global_divider_bar);
        listView.addItemDecoration(new DividerItemDecoration(height, true));

        buyButton = view.findViewById(R.id.buy);
        buyButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        summaryView.setText(result.summary);
        // The adapter gets the result's items and the name list as separate arguments and pairs
        // them itself.
        PledgeLoanBorrowResultAdapter adapter = new PledgeLoanBorrowResultAdapter(result.items, stockNames);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        listener.onLoginRequired();
    }

}
