/*
 * Shows one F10 category for one stock as a vertical stack of blocks. The F10Request presenter
 * queries by stock code and answers through onItems, onError4 or onData; for each returned item,
 * the item's type string picks a template from TempletPools, which builds a view and then binds
 * the item. Loading starts from onVisibilityChanged, which the host calls for embedded pages and
 * onViewCreated calls for fullscreen pages. The loading, loadFailed and hasContent flags decide
 * whether a new query is sent. The host context must implement F10Listener.
 */
package cn.com.ralvilix.hq.detail.f10;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.DetailVisibleListener;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.hq.detail.f10.model.F10Request;
import cn.com.ralvilix.hq.detail.f10.templet.F10Templet;
import cn.com.ralvilix.hq.detail.f10.templet.TempletPools;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.StockItem;

import com.talvirex.net.ErrorKind;

import java.util.List;

public class F10Fragment extends Fragment implements DetailVisibleListener, F10Request.F10Callback {
    private F10Request presenter;
    private StockItem stock;
    private F10Category pageType;
    private LinearLayout newsContainer;
    private InteractivePageHost stateView;
    /**
     * True from sending a query until a callback arrives; while it is set, onVisibilityChanged
     * sends nothing, so queries never overlap.
     */
    private boolean loading = false;
    private boolean loadFailed;
    /**
     * Set by the first non-empty result; after that, hiding the page no longer triggers a reload.
     */
    private boolean hasContent = false;
    private boolean fullscreen;
    private F10Listener listener;
    private ViewGroup rootView;
    /**
     * In fullscreen this is the view with id back, otherwise the same FrameLayout as rootView;
     * every state view is shown on it.
     */
    private ViewGroup backView;

    public static F10Fragment newInstance(StockItem stock, F10Category type, boolean fullscreen) {
        F10Fragment fragment = new F10Fragment();
        Bundle args = new Bundle();
        args.putBoolean("fullscreen", fullscreen);
        args.putParcelable("stock", stock);
        args.putSerializable("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (F10Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implements F10Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateView = Interactives.forFragment(this);
        stock = getArguments().getParcelable("stock");
        pageType = (F10Category) getArguments().getSerializable("type");
        fullscreen = getArguments().getBoolean("fullscreen");
        presenter = new F10Request(pageType, this);
        // Only fullscreen pages get the presenter's holeListEnabled flag set.
        presenter.holeListEnabled = fullscreen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Fullscreen inflates a layout with separate root and back views; embedded pages use one
        // bare FrameLayout for both.
        if (fullscreen) {
            rootView = inflater.inflate(R.layout.f10_full_fragment, container, false);
            this.rootView = rootView.findViewById(R.id.root);
            backView = rootView.findViewById(R.id.back);
        } else {
            this.rootView = new FrameLayout(container.getContext());
            rootView = this.rootView;
            backView = this.rootView;
        }
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // A minimum height of one screen keeps the state-view area full height until onItems adds
        // content and resets it to zero.
        this.rootView.setMinimumHeight(dm.heightPixels);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment can outlive its view, so the flags and container are reset for each new
        // view; a kept container would still belong to the discarded root.
        loading = false;
        loadFailed = false;
        hasContent = false;
        newsContainer = null;
        // Fullscreen pages load at once; embedded pages wait for the host's visibility call.
        if (fullscreen) {
            onVisibilityChanged(true);
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // visible=true reloads unless a query is in flight, even when content is already shown;
        // visible=false reloads only when the last load neither failed nor produced content.
        // Example: after a failure, hiding the page does nothing, and showing it again retries.
        if (loading) {
            return;
        }
        if (loadFailed && !visible) {
            return;
        }
        if (!visible && hasContent) {
            return;
        }
        stateView.hideRetry();
        stateView.hideNoData();
        stateView.hideLoading();
        stateView.showNoDataText(backView, null);
        loadFailed = false;
        // Set before the query so that any visibility call made before the callback arrives is
        // ignored.
        loading = true;
        StockItem stock = this.stock;
        if (stock != null) {
            presenter.query(stock.stockCode);
        }
    }

    @Override
    public final void onError4(String err) {
        // Ends the load as failed; onItems also routes an empty list here, with a null message.
        loading = false;
        loadFailed = true;
        stateView.hideRetry();
        stateView.showLoadingText(backView, "无数据");
    }

    @Override
    public final void onData(ErrorKind error) {
        loading = false;
        loadFailed = true;
        stateView.hideRetry();
        // The retry click calls onVisibilityChanged(true), which passes every guard because
        // loading is already false.
        stateView.showRetry(backView, (String) null, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onVisibilityChanged(true);
            }
        });
    }

    @Override
    public final void onItems(List<DataItem> dataItems) {
        stateView.hideRetry();
        // An empty list ends the load with the no-data view; a fragment no longer attached only
        // ends the load.
        if (dataItems.size() == 0 || getContext() == null) {
            loading = false;
            if (dataItems.size() == 0) {
                onError4(null);
            }
            return;
        }
        stateView.hideRetry();
        hasContent = true;
        loading = false;
        // The container is created once per view, on the first non-empty result. Later results replace its
        // children.
        if (newsContainer == null) {
            rootView.setMinimumHeight(0);
            newsContainer = new LinearLayout(getContext());
            newsContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            newsContainer.setLayoutParams(params);
            rootView.addView(newsContainer);
        } else {
            newsContainer.removeAllViews();
        }
        // Null items, types with no template and null views are skipped; bindData runs after the
        // view is added, and still runs when createView returned null.
        for (int i = 0; i < dataItems.size(); i++) {
            DataItem item = dataItems.get(i);
            if (item != null) {
                String type = item.getType();
                F10Templet templet = (F10Templet) TempletPools.getPool().resolve(type);
                if (templet != null) {
                    final View templetView = templet.createView(getActivity(), newsContainer);
                    if (templetView != null) {
                        newsContainer.addView(templetView);
                    }
                    templet.bindData(item);
                }
            }
        }
    }
}
