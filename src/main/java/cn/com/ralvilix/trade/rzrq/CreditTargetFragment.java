/*
 * Abstract base for paged lists of credit target stocks. Subclasses set targetType in their
 * constructor and supply the adapter and list header. onCreate builds the presenter from
 * targetType, and onStart begins loading. A scroll listener asks for more rows near the end of the
 * list while no search keyword is set. search and reload restart the list in keyword or cached
 * mode. The presenter's onContracts, onNetError and onMessage callbacks swap the loading, empty
 * and retry overlays, and the host activity's OnTargetSelectedListener is handed to the adapter.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

abstract public class CreditTargetFragment extends BaseTradeFragment implements CreditListView.Callback {
    /**
     * Must be set before onCreate, which passes it to the presenter; the subclasses do this in
     * their constructors.
     */
    protected int targetType;
    private CreditTargetPresenter targetLoader;
    private OnTargetSelectedListener selectListener;

    public interface OnTargetSelectedListener {
        void onTargetSelected(String text, String market);
    }

    private CreditTargetAdapter targetAdapter;
    /**
     * Called once in each onViewCreated, so a recreated view gets a new adapter.
     */
    abstract protected CreditTargetAdapter createAdapter();

    /**
     * Created with the fragment, so the same overlay helper serves every view the fragment builds.
     */
    private final LegacyInteractiveView interaction = new DefaultInteractiveView();
    protected ViewGroup listContainer;
    protected RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any exception from this cast is rethrown as a ClassCastException, so the host must
            // implement OnTargetSelectedListener.
            selectListener = (OnTargetSelectedListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString()
                    + "must implements StockBaseListListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetLoader = new CreditTargetPresenter(this, targetType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_credit_target_fragment, container, false);
        listContainer = view.findViewById(R.id.listKeeper);
        recyclerView = view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so recyclerView is already set; the adapter receives the
        // listener taken in onAttach.
        targetAdapter = createAdapter();
        targetAdapter.setListener(selectListener);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        recyclerView.setAdapter(targetAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Assumes the list uses a LinearLayoutManager; e.g., with 50 loaded results and
                // last visible position 42 the gap is 8, under 10, so a page may load, while at
                // position 30 the gap of 20 loads nothing.
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int lastUsed = llm.findLastVisibleItemPosition();
                CreditTargetPresenter loader = targetLoader;
                // Page in more rows once fewer than 10 remain below the given position
                if (loader.keyword == null && loader.contractRequest.results.size() - lastUsed < 10) {
                    // Allow paging again once 5 s have passed since lastUpdateTime
                    if (!loader.loaded && loader.lastUpdateTime > 0L
                            && SystemClock.uptimeMillis() > loader.lastUpdateTime + 5000L) {
                        // Re-arms paging after a stall; with lastUpdateTime 10000 ms, an uptime of
                        // 15001 ms passes the check, and a lastUpdateTime of 0 never re-arms.
                        loader.loaded = true;
                    }
                    if (loader.loaded) {
                        // The flag is cleared before queryRemote() so that further scroll events
                        // during the request do not start duplicate loads.
                        loader.loaded = false;
                        // Requests the next page; loaded stays false until something outside this
                        // listener or the timeout above sets it again.
                        loader.queryRemote();
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isTradeEnabled()) {
            return;
        }
        // The loading overlay is shown only when start() returns true, and nothing starts while
        // trading is disabled.
        if (targetLoader.start()) {
            interaction.showLoading(getActivity(), listContainer);
        }
    }

    @Override
    public final void onContracts(List<EnumMap<TradeField, Object>> contracts) {
        interaction.hideLoading();
        // A null or empty result shows the empty state, yet setData still runs, so old rows are
        // replaced.
        if (contracts == null || contracts.size() == 0) {
            interaction.showNoData(getContext(), listContainer, null);
        }
        targetAdapter.setData(contracts);
    }

    @Override
    public final void onNetError(ErrorKind errorKind, boolean showRetry) {
        interaction.hideLoading();
        interaction.toastNetError(getContext(), errorKind);
        if (showRetry) {
            targetAdapter.setData(null);
            interaction.showRetry(getContext(), listContainer, null, retryListener);
        }
    }

    @Override
    public final void onMessage(String msg, boolean showRetry) {
        interaction.hideLoading();
        interaction.toastMsg(getContext(), msg);
        if (showRetry) {
            targetAdapter.setData(null);
            interaction.showRetry(getContext(), listContainer, null, retryListener);
        }
    }

    /**
     * Clears the overlays and rows before asking the presenter; paging by scroll stays off while
     * the presenter holds a keyword.
     */
    public final void search(String keyword) {
        interaction.hideNoData();
        interaction.hideRetry();
        targetAdapter.setData(null);
        if (targetLoader.search(keyword)) {
            interaction.showLoading(getActivity(), listContainer);
        }
    }

    /**
     * Throttled retry that hides the retry overlay and restarts the full load through start().
     */
    private View.OnClickListener retryListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            interaction.hideRetry();
            if (targetLoader.start()) {
                interaction.showLoading(getContext(), listContainer);
            }
        }
    };

    /**
     * Clearing the keyword re-enables scroll paging; the loading overlay appears only when
     * tryLocalCache returns true, and current rows are not cleared here.
     */
    public final void reload() {
        targetLoader.keyword = null;
        if (targetLoader.tryLocalCache()) {
            interaction.showLoading(getActivity(), listContainer);
        }
    }
}
