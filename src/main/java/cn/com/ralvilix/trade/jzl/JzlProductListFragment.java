/*
 * Shows the product list with a term filter and reloads it on every resume. onCreate builds the
 * ProductListQuery with this fragment as its callback. loadProducts asks it to query for the
 * current account, and the answer arrives in onProductsLoaded, onNetError or onFailure.
 * onProductsLoaded fills the ContractGroupAdapter's full list, term labels and visible list. The
 * error callbacks offer a retry that calls loadProducts again, but only while the list is empty.
 */
package cn.com.ralvilix.trade.jzl;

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
import cn.com.ralvilix.model.trade.query.ProductInfo;
import cn.com.ralvilix.model.trade.query.ProductListQuery;
import cn.com.ralvilix.recyclerview.DividerItemDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;

public class JzlProductListFragment extends BaseTradeFragment implements ProductListQuery.ProductCallback {

    private OnContractSelectListener clickListener;
    private OnActionListener interactionListener;
    private ProductListQuery productPresenter;
    private InteractivePageHost stateHelper = null;

    private RecyclerView listView;
    private ContractGroupAdapter adapter;
    private ViewGroup rootLayout;
    private boolean showTitle = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts must succeed; otherwise the ClassCastException is rethrown with a message
        // naming the host context.
        try {
            clickListener = (OnContractSelectListener) context;
            interactionListener = (OnActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement JzlProductClickListener, JzlInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // With no arguments showTitle stays true. With arguments that lack "hasTitle", getBoolean
        // returns false, so the intro dialog is skipped.
        if (arg != null) {
            showTitle = arg.getBoolean("hasTitle");
        }
        productPresenter = new ProductListQuery(this);
        stateHelper = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ttl_productlist_fragment, container, false);
        rootLayout = root.findViewById(R.id.rootView);
        listView = root.findViewById(R.id.listView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built with the view rather than in onCreate, taking the listeners
        // captured in onAttach for row clicks and menu actions.
        adapter = new ContractGroupAdapter(showTitle);
        adapter.itemClickListener = clickListener;
        adapter.menuListener = interactionListener;
        listView.setAdapter(adapter);

        // 8 dp converted to pixels and truncated to int for the divider spacing.
        float margin = ThemeUtils.dpToPx(getContext(), 8);
        listView.addItemDecoration(new DividerItemDecoration((int) margin, false));


        // The intro dialog is shown only when showTitle is set, and it is given
        // PrefKey.JZL_BUSI_INFO.
        if (showTitle) {
            JzlPopIntroDialogFragment dialogFragment = new JzlPopIntroDialogFragment();
            dialogFragment.showImage(getActivity(), PrefKey.JZL_BUSI_INFO);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProducts();
    }

    private void loadProducts() {
        // With no account page for loginType nothing is queried and no loading state is shown.
        AccountInfo accountInfo = AccountManager.findPage(loginType);
        if (accountInfo == null)
            return;
        boolean isNetworkValid = productPresenter.queryProducts(accountInfo);
        if (isNetworkValid)
            stateHelper.showToastCode(null, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        stateHelper.hideNoData();
        stateHelper.hideLoading();
    }

    private ThrottledClickListener retryListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            loadProducts();
        }
    };

    @Override
    public final void onNetError(ErrorKind errorKind) {
        stateHelper.dismissDialogs();
        stateHelper.showNetError(errorKind);
        // Retry is offered only when the list is empty, so a list already on screen stays in place
        // after a failed refresh.
        if (adapter.getItemCount() == 0) {
            stateHelper.showRetry(rootLayout, null, retryListener);
        }
    }

    @Override
    public final void onFailure(String msg) {
        stateHelper.dismissDialogs();
        stateHelper.showError(msg);
        if (adapter.getItemCount() == 0) {
            stateHelper.showRetry(rootLayout, null, retryListener);
        }
    }

    @Override
    public final void onProductsLoaded(ArrayList<ProductInfo> products) {
        stateHelper.dismissDialogs();
        // An empty result leaves the adapter's previous lists untouched and only calls
        // showLoadingText on the root layout.
        if (products.size() > 0) {
            adapter.allContracts = products;
            // 按产品期限去重，生成期限筛选项
            HashMap<Object, Object> seenTerms = new HashMap<>();
            ArrayList<String> termLabels = new ArrayList<>();
            termLabels.add("全部期限");
            for (ProductInfo product : products) {
                if (!seenTerms.containsKey(product.ghDays)) {
                    seenTerms.put(product.ghDays, null);
                    termLabels.add(product.ghDays + "天");
                }
            }
            seenTerms.clear();
            adapter.groupTitles = termLabels;
            adapter.visibleContracts = new ArrayList<>();
            // The previous selection is kept only if it still names a term label. With the labels
            // above, selectedGroup 2 filters the list; with just "全部期限" and "7天" (size 2), the
            // full list is shown instead.
            if (adapter.selectedGroup > 0 && adapter.selectedGroup < adapter.groupTitles.size()) {
                adapter.filterContracts();
            } else {
                adapter.visibleContracts.addAll(products);
            }
            adapter.notifyDataSetChanged();
        } else {
            stateHelper.showLoadingText(rootLayout, null);
        }
    }
}
