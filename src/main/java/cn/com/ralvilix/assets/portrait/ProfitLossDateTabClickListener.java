/*
 * Handles a throttled tap on the month or year tab of ProfitLossDateTabLayout by opening a
 * FilterPopupWindow anchored to anchorView. The popup lists that period's date names with the
 * tab's current choice checked. Item clicks and dismissal are routed to the layout's own
 * listeners, which store the choice and restore the arrow. Any period type other than MONTH uses
 * the year set.
 */
package cn.com.ralvilix.assets.portrait;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.PeriodType;
import cn.com.ralvilix.widget.FilterPopupWindow;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

final class ProfitLossDateTabClickListener extends ThrottledClickListener {
    final PeriodType periodType;
    final ProfitLossDateTabView tabView;
    final ProfitLossDateTabLayout layout;
    /**
     * The popup's anchor; it may differ from the tab view whose arrow and context are used.
     */
    final View anchorView;

    ProfitLossDateTabClickListener(ProfitLossDateTabLayout tabLayout, PeriodType tabType, ProfitLossDateTabView clickedTabView, View anchorView) {
        this.layout = tabLayout;
        this.periodType = tabType;
        this.tabView = clickedTabView;
        this.anchorView = anchorView;
    }

    @Override
    public final void dispatchClick(View v) {
        final AdapterView.OnItemClickListener popItemClickListener;
        final FilterPopupWindow.DismissCallback dismissCallBack;
        final ArrayList<ProfitLossDateTabLayout.DateItem> items;
        final int checkedIndex;
        if (periodType == PeriodType.MONTH) {
            popItemClickListener = layout.monthItemClickListener;
            dismissCallBack = layout.monthPopupDismissListener;
            checkedIndex = layout.monthIndex;
            items = ProfitLossDateTabLayout.monthItems;
        } else {
            popItemClickListener = layout.yearItemClickListener;
            dismissCallBack = layout.yearPopupDismissListener;
            checkedIndex = layout.yearIndex;
            items = ProfitLossDateTabLayout.yearItems;
        }
        // The tab view must live in an Activity context; the popup is shown with this cast
        // Activity.
        final Activity context = (Activity) tabView.getContext();

        // Names are added in list order, so the position passed to the item listener indexes the
        // same monthItems or yearItems list.
        final ArrayList<String> itemDatas = new ArrayList<>();
        for (ProfitLossDateTabLayout.DateItem item : items) {
            itemDatas.add(item.name);
        }
        FilterPopupWindow.show(context, true, anchorView, itemDatas, checkedIndex, popItemClickListener, dismissCallBack, null);
        // The arrow points up while the popup is open; the layout's dismiss callback turns it back
        // to arrow_down.
        tabView.setPopIcon(R.drawable.arrow_up);
    }
}
