/*
 * Shows up to three three-column grids of stocks from a position summary and filters them by stock
 * code as the user types. onCreate builds the presenter and the three adapters, then observes two
 * LiveData streams. One carries the summary, which refreshLists spreads over all three grids. The
 * other carries search results, which replace the first grid. onViewCreated wires the views and
 * soft keyboard, then either sends a summary request or passes a cached reply to the presenter's
 * handler. Keystrokes are debounced through SearchHandler, and tapping a stock opens its trade
 * analysis.
 */
package cn.com.ralvilix.assets.portrait;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.AssetsNavigator;
import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.PositionModels;
import cn.com.ralvilix.assets.profit.PositionSummaryHandler;
import cn.com.ralvilix.assets.profit.ProfitNetRequester;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.ResponseCache;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.ArrayList;
import java.util.List;

public class ReplaySearchFragment extends GlobalBaseTradeFragment implements SearchResultAdapter.OnStockClickListener {
    /**
     * Built in the constructor, so it exists before any lifecycle callback uses it.
     */
    private InteractivePageHost loadingHelper;
    private StockListPresenter viewModel;
    private EditText searchEdit;
    private TextView tipTv;
    private TextView listTitleTv;
    private View listLayout1;
    private View listLayout2;
    private View listLayout3;
    private SearchResultAdapter holdingAdapter;
    private SearchResultAdapter secondAdapter;
    private SearchResultAdapter thirdAdapter;
    /**
     * Holds the last summary received. refreshLists does nothing until this is set. Keeping it
     * lets a cleared search restore the default grids without a new request.
     */
    private PositionModels.PositionSummary replyInfo;
    /**
     * Created on the first text change. afterTextChanged runs on the main thread, so the
     * no-argument Handler uses the main looper and handles messages there.
     */
    private SearchHandler searchHandler;

    private SoftKeyboardManager softKeyboard;

    public ReplaySearchFragment() {
        super();
        this.loadingHelper = Interactives.forFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new StockListPresenter();
        holdingAdapter = new SearchResultAdapter(this);
        secondAdapter = new SearchResultAdapter(this);
        thirdAdapter = new SearchResultAdapter(this);
        // Search results go only to the first grid: its title becomes 搜索结果 and the other two grids
        // are hidden. A null list changes only the title.
        viewModel.stockListLiveData.observe(this, new Observer<List<PositionModels.PositionStock>>() {
            @Override
            public final void onChanged(List<PositionModels.PositionStock> positionStocks) {
                listTitleTv.setText("搜索结果");
                if (positionStocks != null) {
                    holdingAdapter.setData(positionStocks);
                    listLayout1.setVisibility(View.VISIBLE);
                    listLayout3.setVisibility(View.GONE);
                    listLayout2.setVisibility(View.GONE);
                }
            }
        });
        viewModel.dataLiveData.observe(this, new Observer<PositionModels.PositionSummary>() {
            @Override
            public final void onChanged(PositionModels.PositionSummary positionSummary) {
                // Dialogs are dismissed even when the summary is null. In that case the tip and
                // the grids keep their current content.
                loadingHelper.dismissDialogs();
                if (positionSummary != null) {
                    tipTv.setText(positionSummary.paraphrase);
                    replyInfo = positionSummary;
                    refreshLists();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.portrait_reply_search_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchEdit = (EditText) view.findViewById(R.id.searchEdit);
        tipTv = (TextView) view.findViewById(R.id.tipTv);
        listTitleTv = (TextView) view.findViewById(R.id.listTv1);
        listLayout1 = view.findViewById(R.id.listLl1);
        listLayout2 = view.findViewById(R.id.listLl2);
        listLayout3 = view.findViewById(R.id.listLl3);
        final RecyclerView recyclerView1 = (RecyclerView) view.findViewById(R.id.recyclerView1);
        final RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerView2);
        final RecyclerView recyclerView3 = (RecyclerView) view.findViewById(R.id.recyclerView3);
        // Each grid gets its own layout manager, because one layout manager cannot be attached to
        // two RecyclerViews.
        final GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), 3);
        recyclerView1.setLayoutManager(gridLayoutManager1);
        final GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getContext(), 3);
        recyclerView2.setLayoutManager(gridLayoutManager2);
        final GridLayoutManager gridLayoutManager3 = new GridLayoutManager(getContext(), 3);
        recyclerView3.setLayoutManager(gridLayoutManager3);
        recyclerView1.setAdapter(holdingAdapter);
        recyclerView2.setAdapter(secondAdapter);
        recyclerView3.setAdapter(thirdAdapter);
        searchEdit.addTextChangedListener(searchWatcher);
        final FragmentActivity activity = getActivity();
        // onViewCreated can run again for a recreated view. The manager from the earlier view is
        // destroyed before a new one is attached to this search field.
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
        softKeyboard = new SoftKeyboardManager(activity);
        softKeyboard.attach(getActivity(), searchEdit, KeyboardMode.MODE_5, null, null, false);
        // Without an account for loginType, nothing is requested and no cached reply is used.
        final AccountInfo account = AccountManager.findPage(loginType);
        if (account != null) {
            final PositionSummaryHandler summaryHandler = viewModel.stockFetcher;
            boolean requested;
            // The cache is keyed by the account's comUrl. A null or empty entry counts as a miss
            // and sends a request whose reply goes to summaryHandler.
            final String cached = ResponseCache.get(account.comUrl);
            if (cached == null || cached.length() <= 0) {
                final String params = "tc_mfuncno=1900&tc_sfuncno=140&com_url=" + account.comUrl;
                ProfitNetRequester.request("search_reply", params + "&interface=searchreply", summaryHandler);
                requested = true;
            } else {
                // a cached reply is handed to the handler instead of sending a request
                summaryHandler.responseListener.onResponse(cached);
                requested = false;
            }
            // The prompt is shown only when a real request was sent. The dataLiveData observer
            // dismisses it.
            if (requested) {
                loadingHelper.showToastCode(null, 0);
            }
        }
    }

    /**
     * Restores the default grids from replyInfo. Each grid is shown only when its list is
     * non-empty, and the first title is reset to 最近持仓个股 only when holdings exist. Runs after a
     * summary arrives and when the search text is cleared or shorter than three characters.
     */
    private void refreshLists() {
        if (replyInfo != null) {
            List<PositionModels.PositionStock> holdings = replyInfo.recentPositions;
            List<PositionModels.PositionStock> mostsuc = replyInfo.mostProfitStocks;
            List<PositionModels.PositionStock> most = replyInfo.frequentTradeStocks;
            if (holdings != null && holdings.size() > 0) {
                holdingAdapter.setData(holdings);
                listTitleTv.setText("最近持仓个股");
                listLayout1.setVisibility(View.VISIBLE);
            } else {
                listLayout1.setVisibility(View.GONE);
            }
            if (mostsuc != null && mostsuc.size() > 0) {
                secondAdapter.setData(mostsuc);
                listLayout2.setVisibility(View.VISIBLE);
            } else {
                listLayout2.setVisibility(View.GONE);
            }
            if (most != null && most.size() > 0) {
                thirdAdapter.setData(most);
                listLayout3.setVisibility(View.VISIBLE);
            } else {
                listLayout3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Destroys the last keyboard manager when the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
    }

    /**
     * Opens the stockTradeAnalys function with the tapped stock's code and market. A null stock is
     * ignored.
     */
    @Override
    public final void onStockClick(PositionModels.PositionStock stock) {
        if (stock != null) {
            AssetsNavigator.startFunctionWithArgs(getActivity(), loginType, "stockTradeAnalys", StockTradeAnalysFragment.Companion.createArguments(stock.stockCode, stock.market));
        }
    }

    final class SearchHandler extends Handler {
        private SearchHandler() {
            super();
        }

        @Override
        public final void handleMessage(Message msg) {
            // 17 is the only message this handler acts on, and afterTextChanged is what posts it.
            switch (msg.what) {
                case 17:
                    // The text is read when the message is handled, not when it was posted, so the
                    // filter uses the latest input.
                    final String fullText = searchEdit.getText().toString();
                    if (viewModel != null && searchEdit != null) {
                        // Filtering starts at three characters. "600" keeps every stock in
                        // viewModel.stockList whose code contains it, while "60" restores the
                        // default grids instead. An empty match still shows the first grid, with
                        // no items.
                        if (fullText.length() >= 3) {
                            // keep the stocks whose code contains the typed text
                            List<PositionModels.PositionStock> matched = new ArrayList<>();
                            for (PositionModels.PositionStock stock : viewModel.stockList) {
                                if (stock != null && stock.stockCode != null && stock.stockCode.contains(fullText)) {
                                    matched.add(stock);
                                }
                            }
                            viewModel.stockListLiveData.setValue(matched);
                        } else {
                            refreshLists();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public final void afterTextChanged(Editable editable) {
            final String fullText = searchEdit.getText().toString();
            if (searchHandler == null) {
                searchHandler = new SearchHandler();
            }
            // An empty field cancels any pending filter and restores the default lists at once.
            if (fullText.length() > 0) {
                // Any pending search is dropped and a new one is posted 300 ms later. Typing "6",
                // "60", "600" quickly therefore runs a single search, for "600", 300 ms after the
                // last key.
                if (searchHandler.hasMessages(17)) {
                    searchHandler.removeMessages(17);
                }
                searchHandler.sendEmptyMessageDelayed(17, 300);
            } else {
                searchHandler.removeMessages(17);
                refreshLists();
            }
        }
    };
}
