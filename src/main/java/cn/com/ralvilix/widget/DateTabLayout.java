package cn.com.ralvilix.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;

/**
 * The date-range tabs above the trade history queries: the last week, month or three months up
 * to today, or a start and an end day that the user picks. Each pick is handed to the callback.
 */
public class DateTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    public interface DateRangeCallback {
        void onDateRangeChanged(Calendar start, Calendar end);
    }

    private static final String[] TITLES = {"一周", "一月", "三月", "自定义"};
    private DateRangeCallback callback;
    /** Days added to today for the end of every range: -1 ends the ranges yesterday. */
    private int endTimeFix;

    public DateTabLayout(Context context) {
        super(context);
    }

    public DateTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the tabs once and marks the first; a range is reported only when the user picks a tab,
     * as the page is still being built here and starts with its own range. The pickers of the custom
     * range are dialogs of this view's own context, so the manager is not needed for them.
     */
    public void setup(FragmentManager fragmentManager, DateRangeCallback callback) {
        this.callback = callback;
        if (getTabCount() == 0) {
            for (String title : TITLES) {
                addTab(newTab().setText(title), false);
            }
            getTabAt(0).select();
            addOnTabSelectedListener(this);
        }
    }

    public void setEndTimeFix(int days) {
        this.endTimeFix = days;
        if (getSelectedTabPosition() >= 0 && getSelectedTabPosition() < 3) {
            reportRange(getSelectedTabPosition());
        }
    }

    private Calendar end() {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, endTimeFix);
        return end;
    }

    private void reportRange(int position) {
        Calendar end = end();
        Calendar start = (Calendar) end.clone();
        if (position == 0) {
            start.add(Calendar.DAY_OF_MONTH, -7);
        } else {
            start.add(Calendar.MONTH, position == 1 ? -1 : -3);
        }
        if (callback != null) {
            callback.onDateRangeChanged(start, end);
        }
    }

    /** The start day first, then the end day, which may not be before it nor after the last day. */
    private void pickRange() {
        final Calendar last = end();
        final Calendar start = (Calendar) last.clone();
        start.add(Calendar.MONTH, -1);
        DatePickerDialog startDialog = new DatePickerDialog(getContext(), (startPicker, startYear, startMonth, startDay) -> {
            start.set(startYear, startMonth, startDay);
            final Calendar end = (Calendar) last.clone();
            DatePickerDialog endDialog = new DatePickerDialog(getContext(), (endPicker, endYear, endMonth, endDay) -> {
                end.set(endYear, endMonth, endDay);
                if (callback != null) {
                    callback.onDateRangeChanged(start, end);
                }
            }, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
            endDialog.getDatePicker().setMinDate(start.getTimeInMillis());
            endDialog.getDatePicker().setMaxDate(last.getTimeInMillis());
            endDialog.show();
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        startDialog.getDatePicker().setMaxDate(last.getTimeInMillis());
        startDialog.show();
    }

    @Override
    public void onTabSelected(Tab tab) {
        if (tab.getPosition() < 3) {
            reportRange(tab.getPosition());
        } else {
            pickRange();
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {
    }

    /** Tapping the custom tab again picks another range. */
    @Override
    public void onTabReselected(Tab tab) {
        if (tab.getPosition() == 3) {
            pickRange();
        }
    }
}
