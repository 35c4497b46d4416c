/*
 * Lists OTC products for the current login type. ProductListPresenter.start reports whether a
 * request went out; only then is a loading indicator placed over listKeeper, both in onResume and
 * on retry. showData hides loading, shows a no-data view when the table is empty, and hands the
 * task to ProductListAdapter. Errors clear the adapter and show a retry view. The host activity
 * must implement OnProductDetailListener, which is passed to the adapter.
 */
package cn.com.ralvilix.trade.otc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.trade.otc.ProductsTask;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.talvirex.net.ErrorKind;

public class OtcProductsFragment extends BaseTradeFragment implements ProductListView.ProductListCallback {
    private LegacyInteractiveView loading;
    private OnProductDetailListener listener;
    private ProductListPresenter presenter;

    private ProductListAdapter adapter;
    private ViewGroup listKeeper;
    private RecyclerView listView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown with a message naming the interface the host must
            // implement.
            listener = (OnProductDetailListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement "
                    + OnProductDetailListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new DefaultInteractiveView();
        // loginType comes from BaseTradeFragment; the presenter is created once per fragment
        // instance.
        presenter = new ProductListPresenter(this, loginType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.otc_products_fragment, container, false);
        listKeeper = layout.findViewById(R.id.listKeeper);
        listView = layout.findViewById(R.id.listView);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // init list
        adapter = new ProductListAdapter(getContext(), listener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isTradeEnabled())
            return;
        // start() returning false sends nothing, so no loading is shown.
        if (presenter.start())
            loading.showLoading(getActivity(), listKeeper);
    }

    @Override
    public final void showData(ProductsTask task) {
        // hide loading
        loading.hideLoading();

        // The no-data view covers the list, but the empty task is still passed to the adapter.
        if (task.table.rowCount == 0)
            loading.showNoData(getContext(), listKeeper, null);

        adapter.setData(task);
    }

    @Override
    public final void showNetError(ErrorKind errorKind) {
        loading.hideLoading();
        loading.toastNetError(getContext(), errorKind);
        // setData(null) empties the list before the retry view is shown.
        adapter.setData(null);
        loading.showRetry(getContext(), listKeeper, null, retryListener);
    }

    @Override
    public final void showError(String error) {
        loading.hideLoading();
        loading.toastMsg(getContext(), error);
        adapter.setData(null);
        loading.showRetry(getContext(), listKeeper, null, retryListener);
    }

    // ——————— 事件响应 ———————
    private View.OnClickListener retryListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            // The retry view is hidden first; loading appears only if start() actually sends a
            // request.
            loading.hideRetry();
            if (presenter.start())
                loading.showLoading(getContext(), listKeeper);
        }
    };

    /**
     * Implemented by the host activity; receives a Bundle describing the chosen product.
     */
    public interface OnProductDetailListener {
        void onProductDetail(final Bundle info);
    }
}
