/*
 * Base fragment for landscape fund screens. It reads the fund from the "item" argument, sends
 * rotate-button clicks to the host's refresh callback, moves that button to a point supplied by a
 * chart view after each layout, and runs indexView queries only while the page is visible.
 * Subclasses must assign rotateButton, indexView and rotateLocationProvider in onCreateView,
 * because onViewCreated dereferences the first two at once and onLayoutChange reads the third.
 */
package cn.com.ralvilix.hq.detail.land;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.StockDetailRefreshListener;
import cn.com.ralvilix.hq.widget.RotateButtonLocator;
import cn.com.ralvilix.hq.widget.ZxgIndexView;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.notice.IndexCodes;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.widget.ThrottledClickListener;

abstract public class FundDetailLandFragment extends Fragment implements View.OnLayoutChangeListener {
    /**
     * Cleared in onViewCreated when auto-update is off or IndexCodes reports the fund's key as an
     * index; it gates starting the indexView queries.
     */
    protected boolean indexEnabled = true;
    protected StockItem fundItem;
    protected ZxgIndexView indexView;
    protected View rotateButton;
    protected RotateButtonLocator rotateLocationProvider;

    private StockDetailRefreshListener rotateListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the only source of the refresh callback, so attaching to any other
        // context throws at attach time instead of failing on the first click.
        if (context instanceof StockDetailRefreshListener) {
            rotateListener = (StockDetailRefreshListener) context;
        }
        else {
            throw new ClassCastException(context.toString() + "must implements RotateButtonClickListener");
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.addOnLayoutChangeListener(this);

        rotateButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                rotateListener.onRefresh();
            }
        });

        // The key is code, ".", exchange id, so code C on exchange E gives "C.E"; fundItem must
        // already be set here, which makes the "item" argument required.
        indexEnabled = AppSettings.autoUpdate && !IndexCodes.isIndexCode(fundItem.stockCode + "." + fundItem.exchangeId);
        if (indexEnabled) {
            indexView.setupList("000001.2|399001.1|000300.2", 2, 3);
        } else {
            indexView.setVisibility(View.GONE);
        }
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            fundItem = arguments.getParcelable("item");
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && indexEnabled) {
            indexView.startQuery();
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        if (indexView != null && indexEnabled) {
            indexView.release();
        }
    }

    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView has assigned indexView, hence the null check;
        // hiding releases the queries even when they were never enabled.
        if (indexView != null) {
            if (isVisibleToUser && indexEnabled) {
                indexView.startQuery();
            } else {
                indexView.release();
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (rotateLocationProvider != null) {
            final Point location = rotateLocationProvider.getRotateButtonLocation();
            if (location != null) {
                // Only moves the button and keeps its measured size: point (100, 20) with a 48×48
                // button gives left 100, top 20, right 148, bottom 68. Because this runs after
                // every layout of the root view, it overrides where the parent placed the button.
                final int width = rotateButton.getMeasuredWidth();
                final int height = rotateButton.getMeasuredHeight();
                rotateButton.layout(location.x, location.y, location.x + width, location.y + height);
            }
        }
    }
}
