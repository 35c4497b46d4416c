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

/**
 * Price grid with a basic list that is always shown and an extra list that can be expanded. The
 * arrows or a tap on any item toggle it, unless expansion is disabled.
 */
public class StockDetailView extends ThemeLinearLayout implements View.OnClickListener {
    // Toggles the expanded list when an item in either list is tapped
    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (StockDetailView.this.expandEnabled) {
                // 0 is View.VISIBLE, so a tap on any item flips the expanded list's current state.
                if (StockDetailView.this.expandInfoList.getVisibility() == 0) {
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
    private boolean expandEnabled = true;
    private View upArrowView;

    public StockDetailView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        LayoutInflater.from(context).inflate(R.layout.stockdetail_view, this);
        this.basicInfoList = (RecyclerView) findViewById(R.id.stockInfo);
        this.expandInfoList = (RecyclerView) findViewById(R.id.stockInfoExpand);
        this.dividerView = findViewById(R.id.divider);
        // The divider is shown only while the expanded list is visible.
        this.dividerView.setVisibility(8);
        this.downArrowView = findViewById(R.id.down);
        this.downArrowView.setOnClickListener(this);
        this.upArrowView = findViewById(R.id.up);
        this.upArrowView.setOnClickListener(this);
    }

    /**
     * Only a real change touches the views. Disabling sets the down arrow to INVISIBLE (4), which
     * keeps its layout space; enabling restores it to match the expanded list's state.
     */
    public void setExpandEnable(boolean z) {
        if (this.expandEnabled != z) {
            this.expandEnabled = z;
            this.downArrowView.setVisibility(z ? (this.expandInfoList.getVisibility() == 0 ? 8 : 0) : 4);
        }
    }

    /**
     * i is the grid column count for both lists. Both lists share the expand-toggle listener.
     */
    public final void setData(QuoteField[] quoteFieldArr, QuoteField[] quoteFieldArr2, int i) {
        setupList(this.basicInfoList, quoteFieldArr, i, this.expandClickListener);
        setupList(this.expandInfoList, quoteFieldArr2, i, this.expandClickListener);
    }

    public final void updatePrices(EnumMap<QuoteField, Object> enumMap) {
        // Adapters exist only after setData, so price maps that arrive before it are dropped.
        if (this.basicInfoList.getAdapter() != null) {
            ((StockDetailAdapter) this.basicInfoList.getAdapter()).setPriceMap(enumMap);
        }
        if (this.expandInfoList.getAdapter() != null) {
            ((StockDetailAdapter) this.expandInfoList.getAdapter()).setPriceMap(enumMap);
        }
    }

    private void setupList(RecyclerView recyclerView, QuoteField[] quoteFieldArr, int i, View.OnClickListener onClickListener) {
        StockDetailAdapter stockDetailAdapter = new StockDetailAdapter(quoteFieldArr, onClickListener);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), i));
        recyclerView.setAdapter(stockDetailAdapter);
        // 2 is View.OVER_SCROLL_NEVER.
        recyclerView.setOverScrollMode(2);
        int i2 = (int) ThemeUtils.dpToPx(getContext(), 10.0f);
        Context context = getContext();
        recyclerView.addItemDecoration(new VerticalDividerDecoration(context, i2, i));
    }

    @Override
    public void onClick(View view) {
        if (this.expandEnabled) {
            if (view.equals(this.downArrowView)) {
                setExpandVisible(true);
            } else if (view.equals(this.upArrowView)) {
                setExpandVisible(false);
            }
        }
    }

    /**
     * Expanding shows the list, the up arrow and the divider, and sets the down arrow to GONE (8).
     * Collapsing does the reverse.
     */
    private void setExpandVisible(boolean z) {
        if (z) {
            this.expandInfoList.setVisibility(0);
            this.upArrowView.setVisibility(0);
            this.dividerView.setVisibility(0);
            this.downArrowView.setVisibility(8);
            return;
        }
        this.expandInfoList.setVisibility(8);
        this.upArrowView.setVisibility(8);
        this.dividerView.setVisibility(8);
        this.downArrowView.setVisibility(0);
    }

    @Override
    public void applyTheme(Resources.Theme theme) {
        super.applyTheme(theme);
        // Rebinds every row so it picks up the new theme's colours. Both adapters must already be
        // set by setData.
        this.basicInfoList.getAdapter().notifyDataSetChanged();
        this.expandInfoList.getAdapter().notifyDataSetChanged();
    }
}
