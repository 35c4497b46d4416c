/*
 * Lists trading products in a RecyclerView. onAttach takes the product-click and action listeners
 * from the host. onCreate reads hasTitle and creates the query model and page host. onViewCreated
 * wires both listeners into the adapter. Each onResume runs reloadIfNeeded. Network errors and
 * failures show a retry view that reruns the same reload. A non-empty result replaces the
 * adapter's items.
 */
package cn.com.ralvilix.trade.ttl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.impl.ProductItem;
import cn.com.ralvilix.model.trade.impl.ProductListQuery;
import cn.com.ralvilix.recyclerview.DividerItemDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class ProductListFragment extends BaseTradeFragment implements ProductListQuery.ProductListListener {
    private ProductListQuery queryModel;
    private InteractivePageHost pageHost;
    private ProductClickListener productClickListener;
    private ActionListener interactionListener;

    private ViewGroup rootView;
    private RecyclerView listView;
    private ProductListAdapter productListAdapter;

    private boolean showTitle = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement both listener types; otherwise the cast fails and is
            // rethrown with a clearer message.
            productClickListener = (ProductClickListener) context;
            interactionListener = (ActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TtlProductClickListener, TtlInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments, showTitle stays true; if arguments exist but lack the key,
            // getBoolean gives false.
            showTitle = args.getBoolean("hasTitle");
        }
        // The fragment itself is the query's listener, so results come back through onNetError,
        // onFail and onProductList.
        queryModel = new ProductListQuery(this);
        pageHost = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ttl_productlist_fragment, container, false);
        rootView = root.findViewById(R.id.rootView);
        listView = root.findViewById(R.id.listView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built here because showTitle is known only after onCreate; its listeners
        // are set before the list gets it.
        productListAdapter = new ProductListAdapter(showTitle);
        productListAdapter.productClickListener = productClickListener;
        productListAdapter.actionListener = interactionListener;
        listView.setAdapter(productListAdapter);
        // The 8dp divider spacing is converted to pixels for the current display.
        listView.addItemDecoration(new DividerItemDecoration((int) ThemeUtils.dp2px(this.getContext(), 8f), false));
        if (showTitle) {
            // The intro image dialog appears only on the titled layout.
            new TtlPopIntroDialogFragment().showImage(getActivity(), PrefKey.TTL_BUSI_INFO);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadIfNeeded();
    }

    private void reloadIfNeeded() {
        AccountInfo info = AccountManager.findPage(loginType);
        if (info == null) {
            return;
        }
        // The page-host calls run only when queryProducts returns true; without an account,
        // nothing is queried.
        if (queryModel.queryProducts(info)) {
            pageHost.hideNoData();
            pageHost.showToastCode(null, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the no-data and loading views so they are not left behind while the fragment is
        // paused.
        pageHost.hideNoData();
        pageHost.hideLoading();
    }

    // Retries the product query from the error view
    private ThrottledClickListener retryListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            reloadIfNeeded();
        }
    };

    @Override
    public final void onNetError(ErrorKind response) {
        // Open dialogs are dismissed first so the error and retry views are not hidden behind
        // them.
        pageHost.dismissDialogs();
        pageHost.showNetError(response);
        pageHost.showRetry(rootView, null, retryListener);
    }

    @Override
    public final void onFail(String msg) {
        pageHost.dismissDialogs();
        pageHost.showError(msg);
        pageHost.showRetry(rootView, null, retryListener);
    }

    @Override
    public final void onProductList(ArrayList<ProductItem> list) {
        pageHost.dismissDialogs();
        // An empty list leaves the adapter's current items as they are and shows text in the root
        // view instead.
        if (list.size() > 0) {
            productListAdapter.items = list;
            productListAdapter.notifyDataSetChanged();
        } else {
            pageHost.showLoadingText(rootView, null);
        }
    }
}
