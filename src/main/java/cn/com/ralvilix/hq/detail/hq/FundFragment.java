/*
 * Provides a base for fund quote pages and keeps a rotate button placed at a point supplied by a
 * locator. On attach, the host must implement both StatusViewFactory and
 * StockDetailRefreshListener, and onCreate reads the StockItem from the "item" argument. After the
 * view is created, a click on rotateButton calls the host's onRefresh, and each layout change of
 * the root view moves the button to the locator's point. Subclasses must assign rotateButton
 * before onViewCreated runs, and may set rotateButtonHost to control where the button sits.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.StockDetailRefreshListener;
import cn.com.ralvilix.hq.widget.RotateButtonLocator;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * 基金行情层级。
 */

public abstract class FundFragment extends Fragment implements View.OnLayoutChangeListener {

    protected StockItem item;
    protected View rotateButton;
    protected RotateButtonLocator rotateButtonHost;

    /**
     * Host-supplied factory that requestHqTitle uses to get the status title view for this item.
     */
    private StatusViewFactory titleView;
    private StockDetailRefreshListener rotateButtonListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            titleView = (StatusViewFactory) context;
        } catch (Exception unused) {
            throw new ClassCastException(context.toString() + "must implements TitleView");
        }
        // Both host checks end in a ClassCastException when the interface is missing, so attaching
        // fails before any view exists.
        if (context instanceof StockDetailRefreshListener) {
            rotateButtonListener = (StockDetailRefreshListener) context;
        } else {
            throw new ClassCastException(context.toString() + "must implements RotateButtonClickListener");
        }
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // item stays null when no arguments were given, so code that reads item later must
            // allow for null.
            item = args.getParcelable("item");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.addOnLayoutChangeListener(this);
        // rotateButton is used here, so a subclass must have assigned it by this point.
        rotateButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                rotateButtonListener.onRefresh();
            }
        });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on every layout change of the root view; with no locator, or no point from it, the
        // button keeps its normal layout.
        if (rotateButtonHost != null) {
            Point pos = rotateButtonHost.getRotateButtonLocation();
            if (pos != null) {
                int width = rotateButton.getMeasuredWidth();
                int height = rotateButton.getMeasuredHeight();
                // Places the button at the locator's point using its measured size; for example,
                // point (100, 40) and a 48x48 button give bounds from 100,40 to 148,88.
                rotateButton.layout(pos.x, pos.y, pos.x + width, pos.y + height);
            }
        }
    }

    protected final void requestHqTitle(String message) {
        // The title is left alone while this page is not the visible one, so a hidden page cannot
        // overwrite it.
        if (!getUserVisibleHint())
            return;

        titleView.createView(item, StatusViewFactory.ViewType.TYPE_STATUS).setDateText(message);
    }
}
