/*
 * Asset screen that shows a fund summary and stock positions in a RecyclerView. It loads both
 * through PositionPresenter on resume and forwards row actions to the host activity, which must
 * implement OnClickFundDetailListener. Editing a cost opens ResetCostDialogFragment, and its
 * onCostReset callback queries the summary and positions again. The presenter and adapter are
 * created in onViewCreated, and onResume and every callback use them afterwards.
 */
package cn.com.ralvilix.trade.assets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.NumberParser;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;

public class MyAssetsFragment extends BaseTradeFragment implements ResetCostDialogFragment.OnCostResetListener, AssetsPositionAdapter.PositionListener, PositionCallback {

    private OnClickFundDetailListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked at attach time, so a host that lacks the interface fails at once
        // with a clear message rather than later on a click.
        try {
            listener = (OnClickFundDetailListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnClickFundDetailListener");
        }
    }

    private AssetsPositionAdapter adapter;

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.my_assets_fragment, container, false);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter takes loginType from BaseTradeFragment, and the later account lookups read
        // it back through presenter.loginType.
        presenter = new PositionPresenter(this, loginType);
        adapter = new AssetsPositionAdapter(this);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private PositionPresenter presenter;

    @Override
    public void onResume() {
        super.onResume();

        // Data is queried only when an account exists for this login type and
        // AccountManager.isVerified() returns false. The cached summary is cleared first, then the
        // fund summary and the positions are requested separately.
        AccountInfo account = AccountManager.getPage(presenter.loginType);
        if (account != null && !AccountManager.isVerified()) {
            presenter.summary = null;
            presenter.assetsRequest.queryFundSummary(account);
            presenter.positionRequest.queryPositions(account);
        }
    }

    @Override
    public final void onPositionsLoaded(EnumMap<TradeField, Object> assetsSummary, ArrayList<StockPosition> list) {
        if (getContext() == null) {
            return;
        }
        adapter.summary = assetsSummary;
        adapter.positions = list;

        // A null summary yields 0, and a missing MARKETVALUE entry also gives rowHeight 0.
        // Otherwise the value's text is parsed with 0f passed as the fallback; for example,
        // "1234.5" sets rowHeight to 1234.5.
        Object marketValue = assetsSummary == null ? 0 : assetsSummary.get(TradeField.MARKETVALUE);
        if (marketValue == null){
            adapter.rowHeight = 0;
        } else {
            adapter.rowHeight = NumberParser.parseFloat(marketValue.toString(), 0f).floatValue();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onError(ErrorKind error) {
        // Errors are toasted only while the host activity exists and is not finishing.
        if (getActivity()!=null&&!getActivity().isFinishing()){
            new DefaultInteractiveView().toastNetError(getActivity(),error);
        }
    }

    @Override
    public final void onMessage(String msg) {
        if (getActivity()!=null&&!getActivity().isFinishing()){
            // Null or empty messages are ignored, so only non-empty text is toasted.
            if (msg!=null&&msg.length()>0)
                new DefaultInteractiveView().toastMsg(getActivity(),msg);
        }
    }

    @Override
    public final void onFundDetailClick() {
        listener.onFundDetailClicked();
    }

    @Override
    public final void onBuy(StockPosition position) {
        listener.onBuyClicked(position);
    }

    @Override
    public final void onSell(StockPosition position) {
        listener.onSellClicked(position);
    }

    @Override
    public final void onQuote(StockPosition position) {
        // A quote action on a row is passed to the host as onCancelClicked.
        listener.onCancelClicked(position);
    }

    @Override
    public final void onModifyCost(StockPosition position) {
        // The account may be null here; it is passed to the dialog as it is.
        AccountInfo account = AccountManager.getPage(presenter.loginType);
        ResetCostDialogFragment.showDialog(account, position, this);
    }

    @Override
    public final void onPositionSelected(final int position) {
        // Posting defers the scroll to the view's message queue, so it runs after work already
        // queued there.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(position);
            }
        });
    }

    @Override
    public final void onCostReset() {
        // After the toast, the data is queried again whenever an account exists. Unlike onResume,
        // there is no isVerified check and the cached summary is not cleared.
        new DefaultInteractiveView().toastMsg(getContext(), "成本价已修改");
        AccountInfo account = AccountManager.getPage(presenter.loginType);
        if (account != null) {
            presenter.assetsRequest.queryFundSummary(account);
            presenter.positionRequest.queryPositions(account);
        }
    }

    /**
     * Implemented by the host activity; onAttach casts the context to this type.
     */
    public interface OnClickFundDetailListener {
        void onFundDetailClicked();
        void onBuyClicked(StockPosition position);
        void onSellClicked(StockPosition position);
        void onCancelClicked(StockPosition position);
    }
}
