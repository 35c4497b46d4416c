/*
 * Loads the product list for the current account and either lists the products or hands a lone
 * result straight to the hosting activity. The host must implement FortuneStarListListener, which
 * receives both that automatic selection and taps relayed from StarItemAdapter. The query runs on
 * every onResume. The message and network-error streams both clear the list and show a retry
 * overlay whose click queries again.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.fortunestar.data.ProductItem;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public class FortuneStarListFragment extends GlobalBaseTradeFragment implements StarItemAdapter.ItemClickListener {

    private InteractivePageHost loadingHelper = Interactives.forFragment(this);
    private ProductListViewModel viewModel;
    private StarItemAdapter adapter;
    /**
     * Set in onAttach from the host context; onAttach throws if the host does not implement the
     * interface.
     */
    private FortuneStarListListener listener;
    private AccountInfo request;
    private ViewGroup contentView;
    private boolean loadingShown;
    private boolean emptyViewShown;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (FortuneStarListListener) context;
        } catch (ClassCastException e) {
            // Rethrows the failed cast with a message that names the host context.
            throw new ClassCastException(context.toString() + " must implement FortuneStarListListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ProductListViewModel();
        adapter = new StarItemAdapter(this);
        // Built once in onCreate and reused by every query, including those started from the retry
        // overlay.
        request = AccountManager.getLegacyPage(super.loginType);

        viewModel.products.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                List items = (List) o;
                loadingHelper.hideRetry();
                // A successful result clears emptyViewShown so that the next failure can show the
                // retry overlay again.
                emptyViewShown = false;

                // Two or more products fill the list, while exactly one skips the list and goes to
                // the host with single set to true. An empty list changes nothing on screen except
                // hiding the retry overlay.
                if (items.size() > 1) {
                    adapter.setData(items);
                } else if (items.size() == 1 && null != listener) {
                    listener.onItemSelected((ProductItem) items.get(0), true);
                }
            }
        });
        viewModel.message.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                adapter.setData(null);
                loadingHelper.hideRetry();
                showRetryView();
            }
        });
        viewModel.netError.observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                adapter.setData(null);
                loadingHelper.hideRetry();
                showRetryView();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fortune_star_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = view.findViewById(R.id.contentView);
        RecyclerView recyclerView = view.findViewById(R.id.fortune_star_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen queries again; the loading view is
        // shown only when queryProductList returns true, and only the first time, because
        // loadingShown is never cleared.
        if (null != viewModel && viewModel.queryProductList(request)) {
            showLoadingView();
        }
    }

    public final void showLoadingView() {
        if (!loadingShown) {
            loadingHelper.showNoDataText(contentView, null);
            loadingShown = true;
        }
    }

    public final void showRetryView() {
        if (!emptyViewShown) {
            emptyViewShown = true;
            // The retry click ignores queryProductList's result and calls showLoadingView, which
            // does nothing once loadingShown is already true.
            loadingHelper.showRetry(contentView, (String) null, (View.OnClickListener) new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    super.dispatchClick(v);
                    viewModel.queryProductList(request);
                    emptyViewShown = false;
                    loadingHelper.hideNoData();
                    showLoadingView();
                }
            });
        }
    }

    @Override
    public final void onItemClick(ProductItem item) {
        if (null != listener) {
            listener.onItemSelected(item, false);
        }
    }

    public interface FortuneStarListListener {
        void onItemSelected(ProductItem item, boolean single);
    }
}
