/*
 * Shows a stock's quote fields in two grids: a basic grid, and an expandable grid toggled by arrow
 * views or by tapping any grid item. setData builds one StockDetailAdapter per grid, and
 * updatePrices then pushes each new quote map into both adapters. Every toggle goes through
 * setExpandVisible, which keeps the expanded grid, the divider and both arrows consistent, and the
 * expandEnabled flag gates all of these toggles. applyTheme rebinds both grids after the base
 * theme is applied.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.recyclerview.VerticalDividerDecoration;
import cn.com.ralvilix.themeutil.widget.ThemeLinearLayout;

import java.util.EnumMap;

public class StockDetailView extends ThemeLinearLayout implements View.OnClickListener {
    // Toggles the expanded list when an item in either list is tapped
    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (StockDetailView.this.expandEnabled) {
                // A tap on any item flips the expanded list's current state.
                if (StockDetailView.this.expandInfoList.getVisibility() == View.VISIBLE) {
                    StockDetailView.this.setExpandVisible(false);
                    return;
                }
                StockDetailView.this.setExpandVisible(true);
            }
        }
    };
    private RecyclerView basicInfoList;
    private View dividerView;
    private View downArrowView;
    private RecyclerView expandInfoList;
    /**
     * Gates both the arrow clicks and the item-tap toggle. It starts true, so expanding works
     * until setExpandEnable(false) is called.
     */
    private boolean expandEnabled = true;
    private View upArrowView;

    public StockDetailView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(1);
        LayoutInflater.from(context).inflate(R.layout.stockdetail_view, this);
        this.basicInfoList = (RecyclerView) findViewById(R.id.stockInfo);
        this.expandInfoList = (RecyclerView) findViewById(R.id.stockInfoExpand);
        this.dividerView = findViewById(R.id.divider);
        // The divider starts hidden; only setExpandVisible(true) shows it.
        this.dividerView.setVisibility(View.GONE);
        this.downArrowView = findViewById(R.id.down);
        // Both arrows share onClick, which tells them apart by identity.
        this.downArrowView.setOnClickListener(this);
        this.upArrowView = findViewById(R.id.up);
        this.upArrowView.setOnClickListener(this);
    }

    /**
     * Only a real change touches the views. Disabling sets the down arrow to INVISIBLE, which
     * keeps its layout space; enabling restores it to match the expanded list's state.
     */
    public void setExpandEnable(boolean enabled) {
        if (this.expandEnabled != enabled) {
            this.expandEnabled = enabled;
            // Example: enabling while the expanded grid is visible leaves the down arrow GONE,
            // since the up arrow is the visible control at that point.
            this.downArrowView.setVisibility(enabled ? (this.expandInfoList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE) : View.INVISIBLE);
        }
    }

    /**
     * columnCount is the grid column count for both lists. Both lists share the expand-toggle
     * listener.
     */
    public final void setData(QuoteField[] basicFields, QuoteField[] expandFields, int columnCount) {
        setupList(this.basicInfoList, basicFields, columnCount, this.expandClickListener);
        setupList(this.expandInfoList, expandFields, columnCount, this.expandClickListener);
    }

    /**
     * Adapters exist only after setData, so quotes that arrive earlier are dropped; the same map
     * instance is handed to both adapters.
     */
    public final void updatePrices(EnumMap<QuoteField, Object> enumMap) {
        if (this.basicInfoList.getAdapter() != null) {
            ((StockDetailAdapter) this.basicInfoList.getAdapter()).setPriceMap(enumMap);
        }
        if (this.expandInfoList.getAdapter() != null) {
            ((StockDetailAdapter) this.expandInfoList.getAdapter()).setPriceMap(enumMap);
        }
    }

    /**
     * Builds a fresh adapter with the given fields and click listener on a grid of columnCount
     * columns, plus a divider decoration using 10 dp converted to pixels. Each call adds another
     * decoration rather than replacing the old one.
     */
    private void setupList(RecyclerView recyclerView, QuoteField[] fields, int columnCount, View.OnClickListener onClickListener) {
        StockDetailAdapter stockDetailAdapter = new StockDetailAdapter(fields, onClickListener);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
        recyclerView.setAdapter(stockDetailAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        int verticalPadding = (int) ThemeUtils.dpToPx(getContext(), 10.0f);
        recyclerView.addItemDecoration(new VerticalDividerDecoration(getContext(), verticalPadding, columnCount));
    }

    @Override
    public void onClick(View view) {
        // While expanding is disabled, arrow taps are ignored; the down arrow shows the expanded
        // grid and the up arrow hides it.
        if (this.expandEnabled) {
            if (view.equals(this.downArrowView)) {
                setExpandVisible(true);
            } else if (view.equals(this.upArrowView)) {
                setExpandVisible(false);
            }
        }
    }

    /**
     * Expanding shows the list, the up arrow and the divider, and sets the down arrow to GONE.
     * Collapsing does the reverse.
     */
    private void setExpandVisible(boolean visible) {
        if (visible) {
            this.expandInfoList.setVisibility(View.VISIBLE);
            this.upArrowView.setVisibility(View.VISIBLE);
            this.dividerView.setVisibility(View.VISIBLE);
            this.downArrowView.setVisibility(View.GONE);
            return;
        }
        this.expandInfoList.setVisibility(View.GONE);
        this.upArrowView.setVisibility(View.GONE);
        this.dividerView.setVisibility(View.GONE);
        this.downArrowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyTheme(Resources.Theme theme) {
        // Rebinding both grids after the base theme redraws their item views under the new theme;
        // both adapters must already have been set by setData.
        super.applyTheme(theme);
        this.basicInfoList.getAdapter().notifyDataSetChanged();
        this.expandInfoList.getAdapter().notifyDataSetChanged();
    }
}
