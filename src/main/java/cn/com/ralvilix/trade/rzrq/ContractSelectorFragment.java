/*
 * Shows the credit contracts the presenter loads in a RecyclerView, with a short or margin header
 * chosen by the "TradeShort" argument. onAttach takes the host activity as the selection listener,
 * onCreate builds the presenter from that flag, onCreateView inflates the header and hands the
 * listener to the adapter, and onStart begins loading. The presenter answers through
 * showContracts, showNetError or showMessage, which swap the loading overlay for the list, an
 * empty state, or a retry control that restarts the same load.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public class ContractSelectorFragment extends BaseTradeFragment implements ContractListView.Callback {
    /**
     * Holds the host activity, cast in onAttach and passed to the adapter in onCreateView, so
     * attaching must come before the view is built.
     */
    private OnContractSelectedListener selectListener;

    public interface OnContractSelectedListener {
        void onContractSelected(String contractId);
    }

    /**
     * Stays false when there are no arguments, since Bundle.getBoolean returns false for a missing
     * key; it picks the header layout and is passed to both presenter and adapter.
     */
    private boolean isShort;
    private ContractListPresenter contractLoader;
    private LegacyInteractiveView interaction;
    private ViewGroup listContainer;
    private ContractSelectorAdapter contractAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach time with a
            // ClassCastException, not later on the first selection.
            selectListener = (OnContractSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnStockItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isShort = args.getBoolean("TradeShort");
        }
        // Built in onCreate so it exists before onStart calls start(); loginType comes from
        // BaseTradeFragment.
        contractLoader = new ContractListPresenter(this, loginType, isShort);
        interaction = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_credit_open_contract_selector_fragment, container, false);
        // The stub's layout must be set before inflate(), and a stub can be inflated only once,
        // which holds because each onCreateView inflates a fresh hierarchy.
        ViewStub stub = view.findViewById(R.id.listHeader);
        if (isShort) {
            stub.setLayoutResource(R.layout.trade_credit_open_contract_selector_short_header);
        } else {
            stub.setLayoutResource(R.layout.trade_credit_open_contract_selector_margin_header);
        }
        stub.inflate();
        // Parent that the interaction helper uses for its loading, empty and retry overlays.
        listContainer = view.findViewById(R.id.listKeeper);
        RecyclerView listView = view.findViewById(R.id.listView);
        contractAdapter = new ContractSelectorAdapter(isShort, getContext(), selectListener);
        listView.setAdapter(contractAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With trading disabled nothing is requested and no loading overlay appears.
        if (!isTradeEnabled()) {
            return;
        }
        // The loading overlay is shown only when start() returns true.
        if (contractLoader.start()) {
            interaction.showLoading(getActivity(), listContainer);
        }
    }

    @Override
    public final void showContracts(List<EnumMap<TradeField, Object>> contracts) {
        interaction.hideLoading();
        // A null or empty result shows the empty state, but the adapter still gets the value and
        // is refreshed, so earlier rows are replaced.
        if (contracts == null || contracts.size() == 0) {
            interaction.showNoData(getContext(), listContainer, null);
        }
        contractAdapter.contracts = contracts;
        contractAdapter.notifyDataSetChanged();
    }

    @Override
    public final void showNetError(ErrorKind errorKind) {
        interaction.hideLoading();
        // Toasts the error kind, then leaves a retry control in the list area.
        interaction.toastNetError(getActivity(), errorKind);
        interaction.showRetry(getContext(), listContainer, null, retryListener);
    }

    @Override
    public final void showMessage(String msg) {
        interaction.hideLoading();
        interaction.toastMsg(getContext(), msg);
        interaction.showRetry(getContext(), listContainer, null, retryListener);
    }

    /**
     * Clicks pass through ThrottledClickListener into dispatchClick; the retry overlay is hidden
     * first, and loading is shown again only if start() returns true.
     */
    private View.OnClickListener retryListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            interaction.hideRetry();
            if (contractLoader.start()) {
                interaction.showLoading(getContext(), listContainer);
            }
        }
    };

}
