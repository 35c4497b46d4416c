/*
 * Lists the user's fund positions and reports item clicks to the hosting activity, which must
 * implement TradeRecordCallback. A LocalFundQueryHelper built in onCreate queries the positions
 * once the activity exists. It answers through onDataLoaded, onNetError or onError. The shared
 * DefaultInteractiveView switches listHolder between loading, no-data and retry states, and the
 * retry button repeats the query.
 */
package cn.com.ralvilix.trade.localfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.fund.LofBusinessType;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.PositionAdapter;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeRecordCallback;
import cn.com.ralvilix.trade.TradeResultCallbacks;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class LofPositionFragment extends BaseTradeFragment implements TradeResultCallbacks.TradeResultCallback {
    /**
     * Shows and hides the loading, empty and retry states over listHolder.
     */
    private final LegacyInteractiveView interactiveHelper = new DefaultInteractiveView();
    private TradeRecordCallback itemClickListener;
    private ViewGroup listHolder;
    private LocalFundQueryHelper presenter;

    private PositionAdapter positionAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            itemClickListener = (TradeRecordCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PositionItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments the query type defaults to REDEEM; arguments that lack the "QueryType"
        // key give a null type.
        LofBusinessType queryType = (args != null ?
                (LofBusinessType) args.getSerializable("QueryType") :
                LofBusinessType.REDEEM);
        presenter = new LocalFundQueryHelper(this, loginType, queryType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.trade_position_fragment, container, false);
        listHolder = fragmentView.findViewById(R.id.listKeeper);

        RecyclerView listView = fragmentView.findViewById(R.id.listView);
        // The adapter gets the activity's callback, so taps on rows reach it.
        listView.setAdapter(positionAdapter = new PositionAdapter(itemClickListener));

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing is queried while trading is disabled, and the loading state is shown only when
        // queryStock returns true.
        if (isTradeEnabled()) {
            if (presenter.queryStock())
                interactiveHelper.showLoading(getActivity(), listHolder);
        }
    }

    @Override
    public final void onDataLoaded(ArrayList<StockPosition> positionItems) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        interactiveHelper.hideLoading();
        // A null or empty list shows the no-data state, and the list is still handed to the
        // adapter.
        if (positionItems == null || positionItems.size() == 0)
            interactiveHelper.showNoData(getContext(), listHolder, null);
        positionAdapter.setPositions(positionItems);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        interactiveHelper.hideLoading();
        interactiveHelper.toastNetError(getContext(), errorKind);
        // Network and server errors both show a toast and leave a retry button over the list.
        interactiveHelper.showRetry(getContext(), listHolder, null, retryListener);
    }

    @Override
    public final void onError(String errorMsg) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        interactiveHelper.hideLoading();
        interactiveHelper.toastMsg(getContext(), errorMsg);
        interactiveHelper.showRetry(getContext(), listHolder, null, retryListener);
    }

    /**
     * Taps are throttled; a retry hides the button and shows loading only when queryStock returns
     * true.
     */
    private View.OnClickListener retryListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            interactiveHelper.hideRetry();
            if (presenter.queryStock())
                interactiveHelper.showLoading(getContext(), listHolder);
        }
    };
}
