/*
 * Base for a detail screen that fetches one trade result as a list of columns and shows it through
 * a two-column adapter under a subclass title. The column list passed in the fragment arguments
 * under "listItem" is sent with each request. Loading starts in onStart, and only while no rows
 * have been loaded. Both failure callbacks show a retry button that runs the same load again. The
 * result-listener methods do nothing once the activity is gone or finishing.
 */
package cn.com.ralvilix.trade.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeCallback;
import cn.com.ralvilix.model.trade.data.TradeRequestBase;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.util.ThrottleGate;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public abstract class AbsFlexibleFieldDetailFragment extends BasePageFragment implements TradeCallback.ResultListener {
    protected TradeRequestBase model;
    protected RecyclerView recyclerView;
    protected DualListAdapter adapter;
    /**
     * Column list from the arguments, sent as the request input. It stays null when no arguments
     * were given.
     */
    protected ArrayList<ColumnInfo> listItems;
    /**
     * Rows from the last successful result. While this is null or empty, onStart tries to load
     * again.
     */
    protected ArrayList<ColumnInfo> items;
    protected ViewGroup backLayout;
    protected LegacyInteractiveView dialog = new DefaultInteractiveView();
    /**
     * Failure toasts appear only when tryAcquire grants them; the retry view is shown either way.
     */
    protected ThrottleGate netChecker = new ThrottleGate();

    //基类获取QUERY信息的函数，如果有额外参数，则由子类自行获取
    public AccountInfo getQuery() {
        return AccountManager.findPage(loginType);
    }
    protected abstract TradeRequestBase createModel();
    protected abstract String getTitleText();

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle args = getArguments();
        if (null != args) {
            // The stored value must be an ArrayList of ColumnInfo; this cast is unchecked.
            listItems = (ArrayList<ColumnInfo>)args.getSerializable("listItem");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.trade_rclv_fragment, container, false);
        backLayout = rootView.findViewById(R.id.back);
        recyclerView = rootView.findViewById(R.id.rcvView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        model = createModel();
        adapter = new DualListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        AccountInfo config = getQuery();
        int itemCount = (null == items) ? 0 : items.size();
        // Loads only when account info is present, AccountManager.isVerified() is false and no
        // rows exist yet. Returning to the screen after a successful load therefore does not fetch
        // again.
        if (null != config && !AccountManager.isVerified() && itemCount == 0) {
            loadData();
        }
    }

    private void loadData() {
        // Clears any retry or no-data view left by a previous attempt before sending again.
        dialog.hideRetry();
        dialog.hideNoData();
        AccountInfo config = getQuery();
        // The loading view appears only when execute returns true. Otherwise the cleared area
        // stays empty.
        if (model.execute(config, listItems)) {
            dialog.showLoading(getActivity(), backLayout);
        }
    }

    @Override
    public final void onResponse(ErrorKind kind) {
        if (null != getActivity() && !getActivity().isFinishing()) {
            dialog.hideLoading();
            if (netChecker.tryAcquire()) {
                dialog.toastNetError(getContext(), kind);
            }
            // The retry button calls loadData, which removes this retry view and shows loading
            // again.
            dialog.showRetry(getContext(), backLayout, null, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    @Override
    public final void onFail(String desc) {
        if (null != getActivity() && !getActivity().isFinishing()) {
            dialog.hideLoading();
            if (netChecker.tryAcquire()) {
                dialog.showToast(getContext(), desc);
            }
            dialog.showRetry(getContext(), backLayout, null, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    @Override
    public void onResult(ArrayList<ColumnInfo> rows) {
        if (null != getActivity() && !getActivity().isFinishing()) {
            dialog.hideLoading();
            // Keeping the rows here is what stops onStart from reloading.
            items = rows;
            adapter.setItems(rows, getTitleText());
        }
    }
}
