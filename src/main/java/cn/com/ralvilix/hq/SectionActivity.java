/*
 * Sector overview screen that adds a SectionFirstFragment opened on the requested tab. Its toolbar
 * has a throttled product-search button and a button that refreshes the pager's current page. When
 * a child list reports it has loaded, the screen opens the sector stock view at the tapped index
 * with that list.
 */
package cn.com.ralvilix.hq;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.section.SectionFirstFragment;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class SectionActivity extends ThemeActivity implements ListCallback {
    /**
     * Throttled, so rapid taps on the search icon do not open several search screens.
     */
    private ThrottledClickListener searchListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            SearchNavigator.INSTANCE.openProductSearch((Context)SectionActivity.this);
        }
    };

    private View.OnClickListener refreshListener = new View.OnClickListener() {
        public final void onClick(View view) {
            // The cast assumes the container holds a SectionFirstFragment. Refresh then goes only
            // to the page the pager currently shows; with no fragment, the tap does nothing.
            SectionFirstFragment fragment = (SectionFirstFragment)getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) {
                fragment.pagerAdapter.refreshCurrent();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        CommonToolBar toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.search_btn, searchListener);
        toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT2, R.drawable.refresh_btn, refreshListener);
        toolBar.setTitle(getString(R.string.section_name));
        toolBar.showBackButton(true, backListener);

        // On recreation the fragment manager restores the existing fragment, so adding only on
        // first creation avoids stacking a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = new SectionFirstFragment();
            Bundle args = new Bundle();
            // A missing "tabPos" extra opens the first tab.
            args.putInt("tabPos", this.getIntent().getIntExtra("tabPos", 0));
            fragment.setArguments(args);
            this.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void onListChanged(ArrayList<StockItem> markers) {

    }

    @Override
    public final void onListLoaded(int index, ArrayList<StockItem> markers) {
        // index and markers are passed as received, so the sector stock screen opens on the item
        // the list reported.
        StockNavigator.INSTANCE.openSectionStock((Context)SectionActivity.this, index, markers);
    }
}
