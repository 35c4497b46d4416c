/*
 * Ranking screen for a StockInfo read from "rankType", falling back to STOCK_A. One of four
 * fragments is chosen by whether the type is one of two index boards and by orientation, and AH
 * types are pinned to portrait. The toolbar offers search and a refresh that re-runs the current
 * fragment's onResume. A loaded list opens stock detail at the tapped index.
 */
package cn.com.ralvilix.hq;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.list.FullListFragment;
import cn.com.ralvilix.hq.list.FullTableFragment;
import cn.com.ralvilix.hq.list.SortListFragment;
import cn.com.ralvilix.hq.list.SortTableFragment;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.StockInfo;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class SortListActivity extends ThemeActivity implements ListCallback {
    private ThrottledClickListener searchListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            SearchNavigator.INSTANCE.openProductSearch(SortListActivity.this);
        }
    };

    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) {
                // Refresh calls onResume directly, outside the lifecycle, so fragments placed here
                // must tolerate extra onResume calls.
                fragment.onResume();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StockInfo type = getIntent().getParcelableExtra("rankType");
        if (type == null) {
            type = MarketBoard.STOCK_A;
        }

        int orientation = getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        // AH types always get a list fragment. The orientation is requested here, and the isAh
        // checks below pick the list variant even while the configuration still reports portrait.
        if (type.isAh()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // the activity is recreated once the portrait orientation applies
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                return;
        }

        hideSystemUiInLandscape();
        setContentView(R.layout.sort_list_activity);

        CommonToolBar toolBar = (CommonToolBar)findViewById(R.id.toolbar);
        // Without a toolbar in the inflated layout, no title, back button or menu icons are set;
        // the fragment is still added.
        if (toolBar != null) {
            toolBar.setTitle(type.name);
            toolBar.showBackButton(true, backListener);
            toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.search_btn, searchListener);
            toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT2, R.drawable.refresh_btn, refreshListener);
        }

        Fragment fragment;
        // Identity comparison with the two index constants. For example, INDEX_IMP in landscape
        // gets FullTableFragment, and STOCK_A in portrait gets SortListFragment.
        if (type == MarketBoard.INDEX_IMP || type ==  MarketBoard.INDEX_CHINA) {
            if (isPortrait || type.isAh())
                fragment = new FullListFragment();
            else
                fragment = new FullTableFragment();
        } else {
            if (isPortrait || type.isAh())
                fragment = new SortListFragment();
            else
                fragment = new SortTableFragment();
        }

        Bundle args = new Bundle();
        args.putParcelable("rankType", type);
        fragment.setArguments(args);
        // replace runs on every creation, including recreation, so a fresh fragment matching the
        // current orientation swaps out any restored one.
        getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, fragment)
                                    .commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onListChanged(ArrayList<StockItem> markers) {

    }

    @Override
    public final void onListLoaded(int index, ArrayList<StockItem> markers) {
        // Passes the tapped index and the full list so detail can page through the ranking.
        StockNavigator.INSTANCE.openStockDetailAt(this, index, markers);
    }
}
