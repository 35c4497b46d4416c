/*
 * Shows a news list for one stock and market in a RecyclerView, fetching it through
 * IcsListViewModel each time the fragment is resumed or reported visible while a view model
 * exists. onAttach reads the arguments and creates the view model and adapter before onCreate
 * registers observers on them. The observers switch between containerView and errorView for list,
 * message and error results. The loading field mirrors the view model's loading flag and gates the
 * first fetch, the endless-scroll page requests and retries alike.
 */
package cn.com.ralvilix.ics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.ics.notice.SignedNewsItem;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class IcsPeripheralInfoFragment extends BaseFragment
        implements NewsListAdapter.ItemClickListener {

    private IcsListViewModel viewModel;
    private String stockCode;
    private int count;
    private String market;
    /**
     * Copied from viewModel.loading by an observer; starting at false lets the first loadData
     * through.
     */
    private Boolean loading = false;
    private NewsListAdapter adapter;
    private boolean isFromHome;
    /**
     * Built at field initialisation, so it exists before any lifecycle callback runs.
     */
    InteractivePageHost interactiveHelper = Interactives.forFragment(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments bundle must be set before attach, because it is dereferenced without a
        // null check.
        Bundle args = getArguments();
        stockCode = args.getString("stock");
        // Used only when isFromHome is true; the default of 10 equals the fixed page size used
        // otherwise.
        count = args.getInt("count", 10);
        market = args.getString("market");
        isFromHome = args.getBoolean("isFromHome", false);

        viewModel = new IcsListViewModel();
        adapter = new NewsListAdapter(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setUserVisibleHint can arrive before onAttach has created the view model, hence the null
        // check in both callers.
        if (getUserVisibleHint() && viewModel != null) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && viewModel != null) {
            loadData();
        }
    }

    void loadData() {
        // Skips the request when the stock or market is missing, or when a fetch is already
        // running.
        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(market) && !loading) {
            containerView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            // From home the caller's count is the size, e.g. a count of 3 calls fetchList(stock,
            // market, 3); elsewhere it is always 10.
            if (isFromHome) {
              viewModel.fetchList(stockCode, market, count);
            } else {
              viewModel.fetchList(stockCode, market, 10);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isFromHome) {
            interactiveHelper.showToastCode(null, 0);
        }
        // Observers use the fragment as lifecycle owner, so they are removed only when the
        // fragment is destroyed.
        viewModel.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                IcsPeripheralInfoFragment.this.loading = loading;
            }
        });
        viewModel.dataLiveData.observe(this, new Observer<ArrayList<SignedNewsItem>>() {
            @Override
            public void onChanged(ArrayList<SignedNewsItem> items) {
                interactiveHelper.dismissDialogs();
                // A non-empty list shows the container; null or empty shows errorView with the
                // no-data text.
                if (items != null && items.size() > 0) {
                    errorView.setVisibility(View.GONE);
                    containerView.setVisibility(View.VISIBLE);
                    // Replaces the adapter's list reference rather than appending, sets the
                    // limited flag from isFromHome, then redraws every row.
                    adapter.list = items;
                    adapter.limited = isFromHome;
                    adapter.notifyDataSetChanged();
                } else {
                    containerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    interactiveHelper.showLoadingText(errorView, "暂无数据");
                }
            }
        });
        // Messages and errors are handled the same way: the retry button hides the no-data state
        // and re-runs loadData, which still honours the loading guard.
        viewModel.messageLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                interactiveHelper.dismissDialogs();
                containerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                interactiveHelper.showRetry(errorView, null, new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View view) {
                        interactiveHelper.hideNoData();
                        loadData();
                    }
                });
            }
        });
        viewModel.errorLiveData.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind errorKind) {
                interactiveHelper.dismissDialogs();
                containerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                interactiveHelper.showRetry(errorView, null, new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View view) {
                        interactiveHelper.hideNoData();
                        loadData();
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ics_peripheral_information_fragment, container, false);
    }

    ViewGroup containerView;
    ViewGroup errorView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerView = view.findViewById(R.id.containerView);
        errorView = view.findViewById(R.id.errorView);

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.peripherla_information_rv);
        View headerView = view.findViewById(R.id.header_view);
        headerView.setFocusable(true);
        headerView.setFocusableInTouchMode(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setAdapter(adapter);
        // Later pages always ask for 10 items through listFetcher, whatever count or isFromHome
        // are, and are skipped while a fetch is running.
        rv.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!loading) {
                    viewModel.listFetcher.requestPage(stockCode, market, 10);
                }
            }
        });
    }

    @Override
    public void onItemClick(ArrayList<SignedNewsItem> list, int position) {
        // Passes the whole current list and the tapped index so the detail screen can open at that
        // item.
        IcsPeripheralInfoActivity.launch(getContext(), list, position);
    }
}
