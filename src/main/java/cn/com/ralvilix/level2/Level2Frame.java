/*
 * Builds a tabbed Level-2 panel inside a given parent. The constructor inflates the tab strip,
 * page container and buttons and styles them by layout mode; setViewFactory then adds one tab per
 * name the factory gives. Only the selected page is built at first. Each other page is built when
 * its tab is first chosen and is then kept in pages for reuse. Only the selected page gets the
 * quote and runs its query, so pages must exist (setViewFactory) before updates are resumed.
 * Button clicks go to a Level2FrameListener, which Land mode never stores.
 */
package cn.com.ralvilix.level2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.widget.StockBS5View;
import cn.com.ralvilix.level2.chart.Level2Data;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.util.ThemeUtils;

import com.google.android.material.tabs.TabLayout;

/**
 * Tabbed view that hosts one Level-2 page per tab; pages are created lazily on selection.
 */

public final class Level2Frame implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    /**
     * One slot per tab name, with the same index; a slot stays null until that tab is first shown.
     */
    public BaseLevelView[] pages;
    /**
     * Set from outside; handed to a page each time its tab is selected, after its query starts.
     */
    public Level2Data pageData;
    /**
     * Index of the shown tab: the constructor's defaultPage, reset to 0 by setViewFactory when it
     * falls outside the tab count.
     */
    public int selectedIndex = 0;
    private StockItem quote;
    private LayoutMode layoutMode;
    private TabLayout tabLayout;
    private ViewGroup container;
    private View updateButton;
    private View downButton;
    private ImageView expandButton;
    private Level2FrameListener actionListener;
    private StockBS5View.BS5Listener detailListener;
    private Level2ViewFactory provider;

    public Level2Frame(ViewGroup parent, LayoutMode mode, int defaultPage) {
        layoutMode = mode;
        selectedIndex = defaultPage;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        inflater.inflate(R.layout.szy_level2_view, parent);
        tabLayout = parent.findViewById(R.id.levelTab);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        container = parent.findViewById(R.id.levelContainer);
        expandButton = parent.findViewById(R.id.expand);
        expandButton.setOnClickListener(this);
        // Short and Land let the container fill the free height with weight 1; Long keeps the size
        // from the layout.
        switch (layoutMode) {
            case Short:
            case Land: {
                LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                container.setLayoutParams(mlp);
                break;
            }
        }
        // Short shows the close icon and Long the open icon; Land hides the expand back view
        // instead.
        switch (layoutMode) {
            case Short: {
                expandButton.setImageResource(R.drawable.expand_close);
                break;
            }
            case Land: {
                View back = parent.findViewById(R.id.expandBack);
                back.setVisibility(View.GONE);
                break;
            }
            case Long: {
                expandButton.setImageResource(R.drawable.expand_open);
                break;
            }
        }
        updateButton = parent.findViewById(R.id.levelUpdate);
        updateButton.setOnClickListener(this);
        downButton = parent.findViewById(R.id.levelDown);
        downButton.setOnClickListener(this);
    }

    public final Level2Type getCurrentLevel() {
        if (this.provider == null) return null;
        return this.provider.getLevel();
    }

    public final void setStockItem(StockItem quote) {
        this.quote = quote;
        // Before setViewFactory there are no pages, so the quote is only stored; bindPage hands it
        // to each page as it is created.
        if (this.pages == null || this.pages.length == 0)
            return;
        if (this.pages[this.selectedIndex] != null)
            this.pages[this.selectedIndex].setQuote(this.quote);
    }

    public final void resumeUpdates() {
        if (this.pages[this.selectedIndex] != null)
            this.pages[this.selectedIndex].startQuery();
    }

    public final void pauseUpdates() {
        if (this.pages == null)
            return;
        if (this.pages[this.selectedIndex] != null)
            this.pages[this.selectedIndex].stopQuery();
    }

    /**
     * Land stores no listener, so in that mode every button click is dropped in onClick;
     * visibility applies to the update button only.
     */
    public final void setExpandState(int visibility, Level2FrameListener listener) {
        if (layoutMode == LayoutMode.Land)
            return;
        this.actionListener = listener;
        updateButton.setVisibility(visibility);
    }

    public final void setFrameListener(Level2FrameListener listener) {
        if (layoutMode == LayoutMode.Land)
            return;
        this.actionListener = listener;
    }

    public final void setBs5Listener(StockBS5View.BS5Listener listener) {
        detailListener = listener;
        // Only the first page takes the BS5 listener; onTabSelected sets it again whenever tab 0
        // is shown.
        if (this.pages != null && this.pages[0] != null)
            this.pages[0].setDetailListener(detailListener);
    }

    public final void setViewFactory(Level2ViewFactory provider) {
        this.provider = provider;
        tabLayout.removeAllTabs();
        container.removeAllViews();
        if (provider == null)
            return;
        String[] names = this.provider.getTabNames();
        if (names == null)
            return;
        // Each old page gets clear() before the array is replaced and the old pages are dropped.
        if (this.pages != null && this.pages.length > 0) {
            for (BaseLevelView page : this.pages) {
                if (page != null) page.clear();
            }
        }
        this.pages = new BaseLevelView[names.length];
        // For example, defaultPage 3 with two tab names falls back to tab 0.
        if (selectedIndex < 0 || selectedIndex >= names.length) {
            selectedIndex = 0;
        }
        // Only the selected page is built here; the others are built in onTabSelected.
        this.pages[selectedIndex] = this.provider.createPage(container, selectedIndex, layoutMode);
        bindPage(this.pages[selectedIndex]);
        container.addView(this.pages[selectedIndex].getView());
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < names.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            final Context ctx = this.container.getContext();
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View tabView = inflater.inflate(R.layout.tablayout_item, null);
            TextView titleView = tabView.findViewById(R.id.titlev);
            titleView.setText(this.provider.getTabNames()[i]);
            // The tab text takes its normal and selected colors from the theme attributes.
            int[] colorId = ThemeUtils.resolveAttrColors(ctx, new int[]{
                    R.attr.commonTabTextColor,
                    R.attr.commonTabSelectedTextColor
            });
            titleView.setTextColor(ThemeUtils.makeColorStateList(
                    colorId[0], colorId[0],
                    colorId[1], colorId[1]));
            tab.setCustomView(tabView);
            boolean selected = i == selectedIndex;
            tabLayout.addTab(tab, selected);
        }
        tabLayout.addOnTabSelectedListener(this);
    }

    private void bindPage(BaseLevelView page) {
        if (page == null)
            return;
        if (this.quote == null)
            return;
        page.setQuote(this.quote);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Choosing the tab that is already shown changes nothing.
        if (tab.getPosition() == selectedIndex)
            return;
        // The page being left stops its query and its view leaves the container, but the page
        // object stays in pages.
        if (this.pages[selectedIndex] != null) {
            this.pages[selectedIndex].stopQuery();
            container.removeView(this.pages[selectedIndex].getView());
        }
        selectedIndex = tab.getPosition();
        // Example: three tabs with tab 0 shown, and the user picks tab 2: page 0 stops and is
        // removed, then page 2 is created, given the quote, added and started.
        if (this.pages[selectedIndex] == null) {
            this.pages[selectedIndex] = this.provider.createPage(container, selectedIndex, layoutMode);
            bindPage(this.pages[selectedIndex]);
        }
        if (this.pages[selectedIndex] != null) {
            container.addView(this.pages[selectedIndex].getView());
            this.pages[selectedIndex].startQuery();
            if (this.pageData != null)
                this.pages[selectedIndex].setData(this.pageData);
        }
        if (selectedIndex == 0 && detailListener != null)
            this.pages[0].setDetailListener(detailListener);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null)
            return;
        // The down button is the only other view with this listener, so the else branch stands for
        // it.
        if (v.equals(updateButton)) {
            actionListener.onUpgrade();
        } else if (v.equals(expandButton)) {
            actionListener.toggleExpand();
        } else {
            actionListener.switchToLevel1();
        }
    }

    public interface Level2FrameListener {
        void onUpgrade();

        void toggleExpand();

        void switchToLevel1();
    }

}
