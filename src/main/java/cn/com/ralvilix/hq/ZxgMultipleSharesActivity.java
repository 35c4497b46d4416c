/*
 * Shows the multi-stock pager with one tab per chart type and a toolbar icon that switches between
 * one and two columns. The column count is kept only in PrefStore, and the icon, the adapter's
 * argument bundle and each toggle read it from there. Selecting a tab reports a config change and
 * a page view, and currentTabPosition keeps the previous tab so the report has its old value.
 * Toggling the icon writes the new count, swaps the icon, tells each fragment that implements
 * ZxgViewModeListener and reports the change.
 */
package cn.com.ralvilix.hq;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.hq.zxg.ZxgPagerAdapter;
import cn.com.ralvilix.hq.zxg.ZxgViewModeListener;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class ZxgMultipleSharesActivity extends ThemeActivity {
    private CommonToolBar toolbar;
    private ZxgPagerAdapter pagerAdapter;
    /**
     * Starts at 0 to match the first tab, which is marked selected at setup, and is updated only
     * after the tab-change report has used it as the old value.
     */
    private int currentTabPosition = 0;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.zxgmultishare_activity);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.multiple_shares));
        toolbar.showBackButton(true, backListener);

        int columnNum = getColumnNum();
        updateRightIcon(columnNum);

        // The "funcArgs" bundle may be missing, and a new one is created so the column count can
        // still reach the adapter.
        Bundle bundle = getIntent().getBundleExtra("funcArgs");
        if (bundle==null) {
            bundle = new Bundle();
        }

        bundle.putInt("columnNum", columnNum);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);

        pagerAdapter = new ZxgPagerAdapter(getSupportFragmentManager(), this, bundle);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Every tab gets the adapter's custom view, and the first view is marked selected by hand
        // to match the pager's opening page 0.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = pagerAdapter.getTabView(i);

            tab.setCustomView(tabView);
            if (i == 0) {
                tabView.setSelected(true);
            }
        }

        // Logs the opening page view for tab 0 with the stored column mode.
        reportViewSelected(columnName(columnNum), pagerAdapter.getTitle(0));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String selectedTabName = pagerAdapter.getTitle(tab.getPosition());
                // The report is sent before currentTabPosition changes, so moving from tab 0 to
                // tab 1 reports title(0) as old and title(1) as new.
                reportConfigChange("图形类型配置", pagerAdapter.getTitle(currentTabPosition), selectedTabName);
                currentTabPosition = tab.getPosition();
                reportViewSelected(columnName(getColumnNum()), selectedTabName);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Null, empty and "1" mean one column, and any other stored string means two, so this returns
     * only 1 or 2.
     */
    private static int getColumnNum() {
        String columnNum = PrefStore.getString(ZxgConfig.zxgMultipleSharesColumNum);
        if (columnNum==null || columnNum.isEmpty() || columnNum.equals("1")) {
            return 1;
        }
        return 2;
    }

    private void updateRightIcon(int columnNum) {
        // One column shows the _m icon and two columns show the _s icon, placed in the RIGHT1 slot
        // with the toggle listener.
        int resId = R.drawable.icon_multipleshare_m;
        if (columnNum == 2) {
            resId = R.drawable.icon_multipleshare_s;
        }
        toolbar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, resId, rightIconListener);
    }

    private ThrottledClickListener rightIconListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            // Reads the preference rather than a field, so the stored value decides the toggle: 1
            // becomes 2 and is saved as "2", and 2 becomes 1.
            int currentNum = getColumnNum();
            int newNum = currentNum == 1 ? 2 : 1;

            PrefStore.putString(ZxgConfig.zxgMultipleSharesColumNum, String.valueOf(newNum));
            updateRightIcon(newNum);

            // Only fragments that implement ZxgViewModeListener learn the new column count, and
            // other fragments keep their layout.
            for (Fragment f : pagerAdapter.fragments) {
                if (f instanceof ZxgViewModeListener) {
                    ((ZxgViewModeListener) f).onViewModeSelected(newNum);
                }
            }

            String oldName = columnName(currentNum);
            String newName = columnName(newNum);
            reportConfigChange("大小视图配置", oldName, newName);
            reportViewSelected(newName, pagerAdapter.getTitle(currentTabPosition));
        }
    };

    /**
     * Every config change is reported under the fixed multi-stock page name, with the setting's
     * name and its old and new values.
     */
    private static void reportConfigChange(String name, String oldValue, String newValue) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("configName", name);
        attributes.put("oldValue", oldValue);
        attributes.put("newValue", newValue);
        attributes.put("pageName", "多股同列页");
        UacReportKt.reportEvent("common_onConfigChange", attributes);
    }

    private static void reportViewSelected(String viewSelected, String chartTypeSelected) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("viewSelected", viewSelected);
        attributes.put("chartTypeSelected", chartTypeSelected);
        UacReportKt.reportEvent("zx_MultiStocksInOneView_PageView", attributes);
    }

    /**
     * Returns null for counts other than 1 and 2, but every caller passes a value from
     * getColumnNum or its toggle, which are only 1 or 2.
     */
    private static String columnName(int columnCount) {
        if (columnCount==1) {
            return "大视图";
        }
        if (columnCount==2) {
            return "小视图";
        }
        return null;
    }
}
