/*
 * Shows the shortcut grid as pages in a ShortcutPanel and records shortcut clicks. The single
 * panel is built in onCreate, attached to the fragment's layout in onViewCreated, and given a
 * fresh pager adapter from ShortcutConfig on every onResume. A click reports its page, row and
 * column, dispatches the item through the ActionHandler, and appends its id to the saved click
 * record.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.home.data.ShortcutConfig;
import cn.com.ralvilix.home.data.ShortcutModel;
import cn.com.ralvilix.uac.Secured;

import java.util.List;

@Secured(enabled = false)
public class ShortCutFragment extends BaseFragment implements ShortcutAdapter.ShortcutClickListener {
    private ActionHandler recordStore;
    private ShortcutPanel panel;
    private ShortcutConfig shortcutData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ActionHandler needs a Context, so it is made on attach.
        recordStore = new ActionHandler(context);
        shortcutData = new ShortcutConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The panel is made once per fragment and re-added each time the view is recreated.
        panel = new ShortcutPanel(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ShortcutPanel panel = this.panel;
        ShortcutModel.ShortcutConfig shortcuts = ShortcutConfig.getShortcuts();
        ShortcutModel.ShortcutTags iconShortcuts = ShortcutConfig.getIconShortcuts();
        int columnCount = shortcuts.cols;
        // Each resume builds a new adapter from the current ShortcutConfig data.
        panel.pagerAdapter = new ShortcutPagerAdapter(panel.listener);
        ShortcutPagerAdapter pagerAdapter = panel.pagerAdapter;
        List<ShortcutModel.ShortcutPage> groups = shortcuts.pages;
        // A column count of zero or less keeps the adapter's own default.
        if (columnCount > 0) {
            pagerAdapter.columnCount = columnCount;
        }
        pagerAdapter.pages = groups;
        pagerAdapter.config = iconShortcuts;
        pagerAdapter.notifyDataSetChanged();
        panel.viewPager.setAdapter(panel.pagerAdapter);
        // Removing the listener first keeps the panel from being registered twice across resumes.
        panel.viewPager.removeOnPageChangeListener(panel);
        panel.viewPager.addOnPageChangeListener(panel);
        panel.pageIndicator.setViewPager(panel.viewPager);
        // The page indicator is only shown when there is more than one page
        if (panel.pagerAdapter.getCount() <= 1) {
            panel.pageIndicator.setVisibility(View.GONE);
            return;
        }
        panel.pageIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.short_cut_fragment, container, false);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout shortCutLL = view.findViewById(R.id.short_cut_ll);
        // A view may have only one parent, and the panel can still sit in an earlier view's
        // layout, so it is detached before being added.
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        shortCutLL.addView(panel);
    }

    @Override
    public final void onShortcutClick(ShortcutModel.ShortcutItem item, int page, int columnCount, int pos) {
        // page and pos are 0-based. With columnCount 5 and pos 7, the row is 7/5+1 = 2 and the
        // column is 8%5 = 3. pos 4 gives row 1 and column 5, because 5%5 = 0 maps to the last
        // column.
        String pageNo = (page + 1) + "";
        String lineNo = ((pos/columnCount) + 1) + "";
        String columnNo = (pos + 1) % columnCount == 0 ? columnCount + "" : ((pos + 1) % columnCount) + "";
        HomeClickTracker.reportClick("3", "fastEntry", "十宫格", "1", "十宫格", pageNo, lineNo, columnNo, item.name);
        recordStore.dispatch(item);
        String clickedId = item.id;
        // The click record is loaded on first use, then the id is appended and the record is saved
        // straight away.
        if (ShortcutConfig.clickRecord == null) {
            ShortcutConfig.loadClickRecords();
        }
        ShortcutConfig.clickRecord.ids.add(clickedId);
        ShortcutConfig.saveClickRecords();
    }
}
