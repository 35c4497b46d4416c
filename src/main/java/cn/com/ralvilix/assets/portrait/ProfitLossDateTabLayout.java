/*
 * Provides a day, month and year tab strip where the month and year tabs each carry a choice made
 * from a popup. The month and year date lists are built once, in a static initializer, from the
 * server date. They are shared by all instances, while each instance keeps its own monthIndex and
 * yearIndex. Picking a month resets the year choice to its first entry, and picking a year resets
 * the month choice the same way. The ignoreNextReselect flag ensures that a popup pick on an
 * already selected tab still notifies the date listener, while a plain re-tap does not.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.PeriodType;
import cn.com.ralvilix.model.notice.TradingTime;
import cn.com.ralvilix.widget.FilterPopupWindow;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ProfitLossDateTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    /**
     * Tab position maps to a period through this order, so tabs must be added as day, month, year
     * for getCurTabViewType and indexOfTabType to agree with the screen.
     */
    static final PeriodType[] tabTypes = new PeriodType[]{
            PeriodType.DAY,
            PeriodType.MONTH,
            PeriodType.YEAR,
    };

    static ArrayList<DateItem> monthItems;
    static ArrayList<DateItem> yearItems;

    /**
     * Positions into monthItems and yearItems; 0 is always the current month or year.
     */
    int monthIndex = 0;
    int yearIndex = 0;

    /**
     * Set just before a popup pick selects its tab, so the reselect that follows on an already
     * selected tab is passed on as a date change.
     */
    private boolean ignoreNextReselect = false;

    static {
        if (monthItems == null || yearItems == null) {
            final Date serverDate = TradingTime.getServerDate();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(serverDate);

            monthItems = new ArrayList<>();
            // Moves one month ahead so the loop's first step back lands on the current month. For
            // a server date in March this yields March, February, January, then December through
            // September of the year before: seven entries. Calendar.MONTH is zero-based, hence the
            // +1 when storing.
            calendar.add(Calendar.MONTH, 1);
            for (int i = 0; i < 7; i++) {
                calendar.add(Calendar.MONTH, -1);
                final DateItem dateItem = new DateItem();
                dateItem.month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                dateItem.year = String.valueOf(calendar.get(Calendar.YEAR));
                if (i == 0) {
                    dateItem.name = "本月";
                } else {
                    dateItem.name = dateItem.month + "月";
                }
                monthItems.add(dateItem);
            }

            initYearItems(serverDate);
        }

    }

    /**
     * Puts the year choice back to the current year and relabels the year tab, if that tab and its
     * custom view exist.
     */
    public final void resetYearTab() {
        yearIndex = 0;
        final TabLayout.Tab tabView = getTabAt(indexOfTabType(PeriodType.YEAR));
        if (tabView != null) {
            View customView = tabView.getCustomView();
            if (customView instanceof ProfitLossDateTabView) {
                ((ProfitLossDateTabView) customView).setName(yearItems.get(yearIndex).name);
            }
        }
    }

    public final void resetMonthTab() {
        monthIndex = 0;
        final TabLayout.Tab tabView = getTabAt(indexOfTabType(PeriodType.MONTH));
        if (tabView != null) {
            View customView = tabView.getCustomView();
            if (customView instanceof ProfitLossDateTabView) {
                ((ProfitLossDateTabView) customView).setName(monthItems.get(monthIndex).name);
            }
        }
    }

    public ProfitLossDateTabLayout(Context context) {
        this(context, null);
    }

    public ProfitLossDateTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static void initYearItems(Date serverDate) {
        yearItems = new ArrayList<>();

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(serverDate);
        // Same step-ahead pattern as the months: the loop yields the current year ("本年") and then
        // the previous year.
        calendar.add(Calendar.YEAR, 1);
        for (int i = 0; i < 2; i++) {
            calendar.add(Calendar.YEAR, -1);
            final DateItem dateItem = new DateItem();
            dateItem.year = String.valueOf(calendar.get(Calendar.YEAR));
            if (i == 0) {
                dateItem.name = "本年";
            } else {
                dateItem.name = dateItem.year + "年";
            }
            yearItems.add(dateItem);
        }
    }

    private DateTabSelectedListener dateSelectedListener;

    public void setOnDateTabSelectedListener(DateTabSelectedListener l) {
        dateSelectedListener = l;
    }

    @Override
    public void onTabSelected(Tab tab) {
        // A normal selection already notifies the listener, so any pending reselect flag is
        // dropped.
        ignoreNextReselect = false;
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateTabSelected();
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {

    }

    @Override
    public void onTabReselected(Tab tab) {

        // Only a reselect that follows a popup pick notifies; a bare re-tap of the selected tab
        // does nothing.
        if (ignoreNextReselect) {
            ignoreNextReselect = false;
            if (dateSelectedListener != null) {
                dateSelectedListener.onDateTabSelected();
            }
        }
    }

    final AdapterView.OnItemClickListener monthItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Stores the pick, resets the year tab and dismisses the popup before relabelling the
            // month tab. Then the tab is selected: if it was not selected, onTabSelected clears
            // the flag and notifies; if it was already selected, onTabReselected consumes the flag
            // and notifies.
            monthIndex = position;
            resetYearTab();
            FilterPopupWindow.dismissCurrent();
            final TabLayout.Tab customTab = getTabAt(indexOfTabType(PeriodType.MONTH));
            final View customView = customTab.getCustomView();
            if (customView instanceof ProfitLossDateTabView) {
                ((ProfitLossDateTabView) customView).setName(monthItems.get(position).name);
            }
            ignoreNextReselect = true;
            customTab.select();
        }
    };

    /**
     * Runs when the month popup closes by any means and turns the arrow back down.
     */
    final FilterPopupWindow.DismissCallback monthPopupDismissListener = new FilterPopupWindow.DismissCallback() {
        @Override
        public final void onDismissed() {
            final TabLayout.Tab monthTab = getTabAt(indexOfTabType(PeriodType.MONTH));
            final View customView = monthTab.getCustomView();
            if (customView instanceof ProfitLossDateTabView) {
                ((ProfitLossDateTabView) customView).setPopIcon(R.drawable.arrow_down);
            }
        }
    };


    /**
     * Mirror of the month handler: stores the year pick, resets the month tab and selects the year
     * tab through the same flag.
     */
    final AdapterView.OnItemClickListener yearItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            yearIndex = position;
            resetMonthTab();
            FilterPopupWindow.dismissCurrent();
            final TabLayout.Tab customTab = getTabAt(indexOfTabType(PeriodType.YEAR));
            final View customView = customTab.getCustomView();
            if (customView instanceof ProfitLossDateTabView) {
                ((ProfitLossDateTabView) customView).setName(yearItems.get(position).name);
            }
            ignoreNextReselect = true;
            customTab.select();
        }
    };

    final FilterPopupWindow.DismissCallback yearPopupDismissListener = new FilterPopupWindow.DismissCallback() {
        @Override
        public final void onDismissed() {
            final TabLayout.Tab yearTab = getTabAt(indexOfTabType(PeriodType.YEAR));
            final View customView = yearTab.getCustomView();
            if (customView instanceof ProfitLossDateTabView) {
                ((ProfitLossDateTabView) customView).setPopIcon(R.drawable.arrow_down);
            }
        }
    };

    public PeriodType getCurTabViewType() {
        // Maps the selected tab position through tabTypes.
        return tabTypes[getSelectedTabPosition()];
    }

    /**
     * Returns the stored choice for the month or year tab; for the day tab it returns null.
     */
    public DateItem getCurPopItem() {
        final PeriodType tabPeriodType = tabTypes[getSelectedTabPosition()];
        if (tabPeriodType == PeriodType.MONTH) {
            return monthItems.get(monthIndex);
        } else if (tabPeriodType == PeriodType.YEAR) {
            return yearItems.get(yearIndex);
        }
        return null;
    }

    private static int indexOfTabType(PeriodType find) {
        for (int i = 0, size = tabTypes.length; i < size; i++) {
            if (tabTypes[i] == find) {
                return i;
            }
        }
        // A type not in tabTypes falls back to the first tab.
        return 0;
    }

    /**
     * Year entries leave month unset.
     */
    public static final class DateItem {
        String name;
        String year;
        String month;

        @Override
        public final String toString() {
            return "name:" + this.name + ", year:" + this.year + ", month:" + this.month;
        }
    }

    public interface DateTabSelectedListener {
        void onDateTabSelected();
    }
}
