/*
 * Shows a list of fund products in a RecyclerView in one of two modes, chosen by the "full_screen"
 * argument read in onCreate: a full-screen mode with endless scrolling and status views, or a
 * compact embedded mode. onCreate creates a FundProductListQuery with this fragment as its
 * listener, and it fetches rows for the current account. Results come back through onData,
 * onFailure and onNetError, which fill the HotProductAdapter or update the status host. reloadData
 * is the single entry point for queries and records the login state it used. onResume compares
 * that state and the loader's customer id with the current session to decide whether to discard
 * the rows and query again.
 */
package cn.com.ralvilix.supermarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.supermarket.fund.FundProductListQuery;
import cn.com.ralvilix.supermarket.fund.FundStatusUtil;
import cn.com.ralvilix.trade.TradeLoginAction;
import cn.com.ralvilix.trade.format.LoginSession;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.widget.DataCallback;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SupermarketHotProductFragment extends Fragment
        implements PagedListLoader.PagedListListener<Map<String, FieldInfo>>, ProductClickListener,
        DataCallback {

    /**
     * Set once in onCreate from the arguments; it picks the layout and the analytics source name
     * and turns paging and full-screen status views on or off.
     */
    private boolean fullScreen = false;
    private InteractivePageHost statusView;
    private FundProductListQuery productLoader;
    private RecyclerView recyclerView;
    private ViewGroup rootView;

    /**
     * Holds the AccountManager login state from the last reloadData call, not an account id;
     * onResume compares it with the current state.
     */
    private int cachedAccountId;
    private TradeLoginAction loginWatcher;

    @Override
    public final void accept(Object item) {
        // Rows arrive from the adapter as field maps, and each value is read as display text by
        // its field key.
        Map<String, FieldInfo> fieldInfoMap = (Map<String, FieldInfo>) item;
        String code = HqValueText.getValueText(fieldInfoMap, "code");
        String name = HqValueText.getValueText(fieldInfoMap, "name");
        String dispClass = HqValueText.getValueText(fieldInfoMap, "dispclass");
        String productFlags = HqValueText.getValueText(fieldInfoMap, "cpbq");
        String statusCode = HqValueText.getValueText(fieldInfoMap, "righttoken");

        // The source name depends on the mode and is used both for routing to the detail page and
        // in the report below.
        String sourceName = fullScreen ? "\u4f18\u9009\u66f4\u591a" : "\u7406\u8d22\u9996\u9875";

        // The boolean argument is true when the row's status token matches either of the two
        // states FundStatusUtil checks.
        ProductRouter.openProductDetail(getActivity(), code, name, dispClass, null, sourceName,
                FundStatusUtil.isStateOne(statusCode) || FundStatusUtil.isStateTwo(statusCode), null);

        final HashMap<String, String> reportData = new HashMap<>();
        reportData.put("finance_view_product_detail_product_code", code);
        reportData.put("finance_view_product_detail_source_name", sourceName);
        reportData.put("finance_view_product_detail_product_flags", productFlags);
        getContext();
        UacReportKt.reportStringEvent("finance_view_product_detail", reportData);
    }

    /**
     * Attached only in full-screen mode; each load-more request goes through reloadData, the same
     * path as a refresh.
     */
    private EndlessScrollListener loadMoreListener = new EndlessScrollListener() {
        @Override
        public final void onLoadMoreRequested() {
            reloadData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Nothing can be done before onCreate has built the loader.
        if (productLoader == null)
            return;
        // With an empty loader the list is simply requested; otherwise the existing rows are kept
        // only if the session still matches the one they were loaded for.
        if (!productLoader.hasItems()) {
            reloadData();
        } else {
            final HotProductAdapter adapter = (HotProductAdapter) recyclerView.getAdapter();
            // The login state changed since the last query: start over
            int lastLoginState = AccountManager.getLoginState();
            if (lastLoginState != this.cachedAccountId) {
                if (adapter != null)
                    adapter.setItems(null);
                productLoader.clear();
                reloadData();
                return;
            }
            // Another customer is logged in: start over
            final Pair<String, String> lipair = LoginSession.getCurrentAccount();
            // A null customer id on the loader also counts as a mismatch, so the rows are cleared
            // and queried again.
            if (productLoader.custId == null || !productLoader.custId.equals(lipair.first)) {
                if (adapter != null)
                    adapter.setItems(null);
                productLoader.clear();
                reloadData();
                return;
            }
            // In the same session, rebinding the existing rows refreshes their display without a
            // new query.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, so the fragment has to be created with a bundle, as
        // newInstance in the subclass does.
        fullScreen = getArguments().getBoolean("full_screen");
        // The fragment is the loader's listener, and the second flag is the inverse of full-screen
        // mode; pages hold 10 rows.
        productLoader = new FundProductListQuery(this, !fullScreen);
        productLoader.setPageSize(10);
        statusView = Interactives.forFragment(this);
        loginWatcher = new TradeLoginAction();
        // The watcher is registered for activity results here and removed again in onDestroy; the
        // host activity must be a BaseActivity.
        loginWatcher.init(getActivity(), LoginType.LOGIN_TYPE_COMMON);
        ((BaseActivity)getActivity()).addActivityResultListener(loginWatcher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
              Bundle savedInstanceState) {
        return inflater.inflate(fullScreen ? R.layout.common_rcl_view : R.layout.common_wrap_rcl_view,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = (ViewGroup)view.findViewById(R.id.root);
        recyclerView = (RecyclerView)view.findViewById(R.id.rclView);

        final HotProductAdapter adapter = new HotProductAdapter(this);
        adapter.clickListener = this;

        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so the list does not take part in a parent's nested
        // scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        if (fullScreen) {
            recyclerView.addOnScrollListener(loadMoreListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseActivity)getActivity()).removeActivityResultListener(loginWatcher);
    }

    @Override
    public final void onData(ArrayList<Map<String, FieldInfo>> data) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        statusView.hideRetry();
        ((HotProductAdapter) recyclerView.getAdapter()).setItems(data);
        if (fullScreen) {
            // In full-screen mode a null or empty result hides the list and shows the status
            // host's text over the root view.
            if (data == null || data.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                statusView.showLoadingText(rootView, null);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void reloadData() {
        if (productLoader == null)
            return;
        statusView.hideRetry();
        statusView.hideNoData();
        statusView.hideLoading();
        final Pair<String, String> lipair = LoginSession.getCurrentAccount();
        // The query uses the current session's pair, and its return value decides whether the
        // no-data text is shown while the full-screen list is still empty.
        boolean shouldShowWaiting = productLoader.queryByCustomer(lipair.first, lipair.second);
        if (shouldShowWaiting && fullScreen && !productLoader.hasItems()) {
            statusView.showNoDataText(rootView, null);
        }
        // Recorded after the query so that onResume can detect a login change since this call.
        cachedAccountId = AccountManager.getLoginState();
    }

    @Override
    public final void onEnd() {

    }

    @Override
    public final void onFailure(String errMsg) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        statusView.hideRetry();
        statusView.showToastWithTitle(null, errMsg, Toast.LENGTH_SHORT);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        statusView.hideRetry();
        // A retry button is offered only in full-screen mode and only when no rows are loaded yet;
        // tapping it calls reloadData.
        if (fullScreen && !productLoader.hasItems()) {
            statusView.showRetry(rootView, (String) null, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    reloadData();
                }
            });
        }
    }

    @Override
    public final void onLoginClick() {
        // Called from the adapter's login entry; the watcher gets activity results through the
        // listener registered in onCreate.
        loginWatcher.onTradeLogin();
    }
}
