/*
 * Shows a stock's F10 sections as a vertical stack. onVisibilityChanged starts a request through a
 * DataLoader built in onCreate, and outcomes arrive through the F10Listener callbacks. The first
 * non-empty reply builds one InfoSection per recognised item, keyed by title, and every reply
 * rebinds the sections whose titles match. requested blocks repeat calls while waiting,
 * statusShown marks a no-data or retry state on screen, and hasData marks that content appeared;
 * onViewCreated resets all three.
 */
package cn.com.ralvilix.hq.detail.info;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.DetailVisibleListener;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.hq.detail.DetailInfo;
import cn.com.ralvilix.model.hq.detail.NewsType;
import cn.com.ralvilix.model.hq.detail.RelateListTask;
import cn.com.ralvilix.uac.Secured;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Secured(enabled = false)
public class StockF10Fragment extends Fragment implements DetailVisibleListener, F10Listener {

    private FrameLayout rootLayout;
    private LinearLayout container;
    private DataLoader presenter;

    private Map<String, InfoSection> itemHolders;

    private InteractivePageHost statusView;

    // 是否展示状态View
    private boolean statusShown;
    // 是否正在请求数据
    private boolean requested = false;

    // 是否已经显示过内容
    private boolean hasData = false;

    private ZbClickListener zbClickListener;

    public static StockF10Fragment newInstance(String stockCode, NewsType newsType) {
        StockF10Fragment fragment = new StockF10Fragment();
        Bundle args = new Bundle();
        args.putString("stock", stockCode);
        args.putSerializable("type", newsType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement ZbClickListener; any other context fails at attach time
        // with a ClassCastException.
        try {
            zbClickListener = (ZbClickListener) context;
        }
        catch (Exception e) {
            throw new ClassCastException(context.toString()
                    + "must implements OnZbClickListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statusView = Interactives.forFragment(this);

        Bundle args = getArguments();
        NewsType newsType = (NewsType) args.getSerializable("type");
        String stockCode = args.getString("stock");

        presenter = new DataLoader(this, newsType.listKey, stockCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new FrameLayout(container.getContext());
        // 避免加载过程中View的高度过小
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The minimum height is the screen height in pixels, e.g. 1920 on a 1080x1920 display, and
        // is reset to 0 once content is built.
        rootLayout.setMinimumHeight(metrics.heightPixels);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusShown = false;
        requested = false;
        hasData = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // container is dropped so that the first onItemsLoaded after the view is re-created builds
        // a fresh section stack.
        statusView.hideNoData();
        statusView.hideRetry();
        container = null;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        if(requested) {
            return;
        }

        // 状态View显示中, 已经呈现了状态, 那么没有必要重试, 直接返回
        if(statusShown && !visible) {
            return;
        }

        // 如果不可见状态, 并且已经有数据, 不必再去请求了
        if(visible || !hasData) {
            statusView.hideRetry();
            statusView.hideNoData();
            statusView.hideLoading();

            // 显示loadingText
            statusView.showNoDataText(rootLayout, null);
            statusShown = false;

            // requested is set even when the loader is busy and no new request goes out, so the
            // flag then waits on the earlier reply.
            requested = true;
            // DataLoader clears loading when the reply arrives, so a request in flight is not sent
            // twice. Later passes only reset the status view.
            if(!presenter.loading) {
                presenter.loading = true;
                RelateListTask task = presenter.request;
                task.request(presenter.stockCode + "_" + task.code, null);
            }
        }
    }

    @Override
    public final void onItemsLoaded(ArrayList<DetailInfo> items) {
        // A null or empty list, or a reply after the fragment has lost its context, is dropped
        // without changing any flag.
        if(presenter == null || items == null
                || items.size() == 0 || getContext() == null) {
            return;
        }

        hasData = true;
        requested = false;

        // 第一次加载数据, 构造视图
        if(presenter != null & container == null) {
            rootLayout.setMinimumHeight(0);

            container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);

            itemHolders = new HashMap<>();
            for(int i = 0; i < items.size(); i++) {
                DetailInfo info = items.get(i);
                // Items the factory has no section for give null and are skipped; a holder whose
                // view is null is also kept out of the map, so it is never bound.
                InfoSection holder = SectionFactory.create(info, zbClickListener);
                if(holder == null) {
                    continue;
                }

                View child = holder.createView(getContext(), rootLayout);

                if(child != null) {
                    // Holders are keyed by title, so two items with the same title keep only the
                    // later holder, though both views are added.
                    itemHolders.put(info.getTitle(), holder);

                    LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    container.addView(child, childParams);
                }
            }

            rootLayout.addView(container);
        }

        if(itemHolders != null) {
            // Items are matched to holders by title, so an item whose title had no holder in the
            // first reply is not shown.
            for(int i = 0; i < items.size(); i++) {
                DetailInfo info = items.get(i);
                InfoSection holder = itemHolders.get(info.getTitle());
                if (holder != null) {
                    holder.bind(info);
                }
            }
        }

        statusView.hideRetry();
    }

    @Override
    public final void onNoData() {
        requested = false;
        statusShown = true;
        statusView.hideRetry();
        // statusShown makes later hidden-page calls return early instead of replacing this
        // message.
        statusView.showLoadingText(rootLayout, "\u65e0\u6570\u636e");
    }

    @Override
    public final void onLoadError() {
        requested = false;
        statusShown = true;
        statusView.hideRetry();
        // Retry calls onVisibilityChanged(true), which passes the visibility check and sends the
        // request again if the loader is idle.
        statusView.showRetry(rootLayout, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVisibilityChanged(true);
            }
        });
    }

}
