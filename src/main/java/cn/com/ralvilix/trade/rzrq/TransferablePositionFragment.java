/*
 * Shows the positions returned by RzrqQueryPresenter in a RecyclerView. The host activity must
 * implement OnStockItemClickListener; it is handed to PositionAdapter for row callbacks and told
 * through onQueryFinished when a query ends. Each onResume re-queries if trading is enabled, and
 * errors or messages show a retry view whose click queries again. Loading, no-data and retry views
 * are all drawn into listKeeper by the dialog helper.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.PositionAdapter;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeRecordCallback;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class TransferablePositionFragment extends BaseTradeFragment
        implements MarginStatusCallbacks.Listener {

    /**
     * Extends TradeRecordCallback so the same host object serves both the adapter's row callbacks
     * and the query-finished notice.
     */
    public interface OnStockItemClickListener extends TradeRecordCallback {
        void onQueryFinished();
    }

    /**
     * Created with the fragment instance, so it exists before any lifecycle callback uses it.
     */
    private final LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    private OnStockItemClickListener listener;
    private RzrqQueryPresenter presenter;
    private PositionAdapter adapter;

    /**
     * Container where the loading, no-data and retry views are placed.
     */
    protected ViewGroup listKeeper;

    /**
     * onAttach runs before onCreateView, so listener is set by the time it is passed to
     * PositionAdapter.
     */
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            listener = (OnStockItemClickListener) ctx;
        } catch (ClassCastException e) {
            throw new ClassCastException(ctx.toString() + " must implement " +
                    "OnStockItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RzrqQueryPresenter(this, loginType);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        View view = layoutInflater.inflate(R.layout.trade_position_fragment, container, false);

        listKeeper = view.findViewById(R.id.listKeeper);

        RecyclerView recyclerView = view.findViewById(R.id.listView);
        // The adapter is kept in a field so showData can push new positions into it.
        recyclerView.setAdapter(adapter = new PositionAdapter(listener));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A query runs on each resume, and the loading view appears only when trading is enabled
        // and checkAndQuery reports that a query started.
        if (isTradeEnabled() && presenter.checkAndQuery()) {
            dialogHelper.showLoading(getActivity(), listKeeper);
        }
    }

    @Override
    public final void showData(ArrayList<StockPosition> positions) {
        dialogHelper.hideLoading();
        // An empty result shows the no-data view, yet the list, including a null one, is still
        // passed to the adapter.
        if (positions == null || positions.size() == 0) {
            dialogHelper.showNoData(getContext(), listKeeper, null);
        }

       adapter.setPositions(positions);
    }

    /**
     * Forwards the presenter's finished signal to the host, skipping it when no listener is set.
     */
    @Override
    public final void onFinished() {
        if (listener != null) {
            listener.onQueryFinished();
        }
    }

    /**
     * Both failure paths close loading, toast, then offer a retry in listKeeper wired to
     * clickListener.
     */
    @Override
    public final void showNetError(ErrorKind e) {
        dialogHelper.hideLoading();
        dialogHelper.toastNetError(getContext(), e);
        dialogHelper.showRetry(getContext(), listKeeper, null, clickListener);
    }

    @Override
    public final void showMessage(String msg) {
        dialogHelper.hideLoading();
        dialogHelper.toastMsg(getContext(), msg);
        dialogHelper.showRetry(getContext(), listKeeper, null, clickListener);
    }

    /**
     * Throttled so rapid taps do not start several queries.
     */
    private View.OnClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            dialogHelper.hideRetry();
            // The loading view returns only when checkAndQuery reports a query started; otherwise
            // the retry view stays hidden and nothing is shown.
            if (presenter.checkAndQuery()) {
                dialogHelper.showLoading(getContext(), listKeeper);
            }
        }
    };
}
