/*
 * Lays out one month as a grid of weekday cells and marks the days that have daily profit entries.
 * The constructor works out the month length, the weekday of the first day and the previous
 * month's length. It then calls fillDays, which builds a 42-slot grid, drops the weekend columns
 * and trims weekday rows that lie wholly in a neighbouring month. Each CalendarDay keeps its slot
 * index, and binding uses that index to tell this month's days from spill-over days. Clicking a
 * day that has an entry reports it to the listener and moves the highlight, which binds share
 * through selectedPosition.
 */
package cn.com.ralvilix.assets.portrait;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.DailyProfit;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int monthDays = 0; // 当前月份天数
    private int firstWeekday = 0; // 月首日的星期（0-6，周日为0）
    private int prevMonthDays = 0; // 上个月天数
    /**
     * Six weeks of seven slots, Sunday first, holding day-of-month numbers that include the
     * previous month's and next month's spill-over.
     */
    private int[] dayNumbers = new int[42];
    private List<CalendarDay> days = new ArrayList<>();
    private SparseArray<DailyProfit> events;
    String yearText = "", monthText = "";
    /**
     * -1 means no cell is highlighted.
     */
    int selectedPosition = -1;
    OnDateSelectListener dateSelectListener;
    DailyProfit selectedEvent;

    public CalendarAdapter(OnDateSelectListener listener, int year, int month, SparseArray<DailyProfit> arrayEvents) {
        dateSelectListener = listener;
        events = arrayEvents;
        // Gregorian rule: a year divisible by 4 is a leap year, except a century year, which is a
        // leap year only when divisible by 400.
        boolean isLeap = (year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0);
        monthDays = PortraitTextUtils.getDaysInMonth(isLeap, month);
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1, and DAY_OF_WEEK is 1 for Sunday, so
        // subtracting 1 gives 0 for Sunday through 6 for Saturday.
        calendar.set(year, month - 1, 1);
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Used only to number the leading grid slots, counting back from this month's first day.
        prevMonthDays = PortraitTextUtils.getDaysInMonth(isLeap, month - 1);
        fillDays(year, month);
        if (events != null && events.size() > 0) {
            // The last event in the array becomes the initial selection, and its day number is
            // looked up among this month's grid cells.
            selectedEvent = events.valueAt(events.size() - 1);
            // The mIndex range check excludes spill-over cells that carry the same number, such as
            // a previous month's 30. An event that falls on a weekend has no cell, so
            // selectedPosition stays -1.
            for (int i = 0; i < days.size(); i++) {
                if (selectedEvent.day == days.get(i).day && days.get(i).mIndex >= firstWeekday
                        && days.get(i).mIndex < monthDays + firstWeekday)
                    selectedPosition = i;
            }
        }
    }

    @Override
    public final int getItemCount() {
        return days.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.widget_calendar_view_item, viewGroup, false);
        return new CalendarViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CalendarViewHolder viewHolder = (CalendarViewHolder) holder;
        // Every view is reset first because a recycled holder still carries the previous cell's
        // icons, amount, click listener and background.
        viewHolder.dayText.setText(days.get(position).day + "");
        viewHolder.dayText.setTextColor(Color.GRAY);
        viewHolder.eventIcon.setVisibility(View.INVISIBLE);
        viewHolder.blueDot.setVisibility(View.INVISIBLE);
        viewHolder.numText.setText("");
        viewHolder.itemView.setOnClickListener(null);
        viewHolder.itemView.setBackgroundColor(ThemeUtils.getAttrColor(viewHolder.itemView.getContext(), R.attr.global_background_fg));
        // 如果不是当前月份, 显示成灰色
        if (days.get(position).mIndex >= monthDays + firstWeekday || days.get(position).mIndex < firstWeekday)
            return;
        // 本月日期
        viewHolder.dayText.setTextColor(Color.BLACK);
        // Events are matched by day number only, and every event is scanned for each cell. If
        // several events share a day, the last one's icons, amount and click listener remain.
        if (events != null && events.size() > 0) {
            for (int i = 0; i < events.size(); i++) {
                final DailyProfit data = events.valueAt(i);
                if (data.day == days.get(position).day) {
                    if ("1".equals(data.profitRemark)) {
                        viewHolder.eventIcon.setVisibility(View.VISIBLE);
                    } else
                        viewHolder.eventIcon.setVisibility(View.INVISIBLE);
                    // 显示蓝点
                    if (StringUtil2.isEmpty(data.transInAmt) && StringUtil2.isEmpty(data.transOutAmt)) {
                        viewHolder.blueDot.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.blueDot.setVisibility(View.VISIBLE);
                    }
                    // The colour is set from the raw amount before setTextOrDash writes the
                    // formatted value.
                    PortraitTextUtils.setColoredText(viewHolder.numText, data.profitAmt);
                    TextViewUtils.setTextOrDash(viewHolder.numText, PortraitTextUtils.formatAmount(data.profitAmt));

                    // The listener captures this cell's event and position, then redraws both the
                    // previously selected cell and the new one so the highlight moves.
                    viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public final void dispatchClick(View v) {
                            // Without a listener, a click neither reports the day nor changes the
                            // selection.
                            if (dateSelectListener != null) {
                                dateSelectListener.onDateSelected(data);
                                int previous = selectedPosition;
                                selectedPosition = position;
                                notifyItemChanged(previous);
                                notifyItemChanged(selectedPosition);
                            }
                        }
                    });
                }
            }
        }
        // The highlight is applied last so it overrides the background set during the reset.
        if (selectedPosition == position) {
            viewHolder.itemView.setBackgroundColor(ThemeUtils.getAttrColor(viewHolder.itemView.getContext(), R.attr.portrait_calendar_title_background));
        } else {
            viewHolder.rootView.setBackgroundColor(ThemeUtils.getAttrColor(viewHolder.itemView.getContext(), R.attr.global_background_fg));
        }
    }

    private void fillDays(final int year, final int month) {
        int day = 0;
        for (int i = 0; i < dayNumbers.length; i++) {
            // Leading slots count back from the previous month's last day. For example, with
            // firstWeekday 3 and a 30-day previous month, slots 0 to 2 get 28, 29 and 30.
            if (i < firstWeekday)
                dayNumbers[i] = prevMonthDays - firstWeekday + 1 + i;
            else if (i < monthDays + firstWeekday) {
                dayNumbers[i] = i - firstWeekday + 1;
                yearText = String.valueOf(year);
                monthText = String.valueOf(month);
            } else
                dayNumbers[i] = ++day;
        }
        for (int i = 0; i < dayNumbers.length; i++) {
            // i % 7 == 0 is Sunday and i % 7 == 6 is Saturday. Skipping them leaves five weekday
            // cells per row, so days holds 30 entries before trimming.
            if (i % 7 == 0 || (i - 6) % 7 == 0)
                continue;
            days.add(new CalendarDay(dayNumbers[i], i));
        }
        // Entry 4 is the first row's Friday. A number above 15 there means the whole first weekday
        // row belongs to the previous month, which happens when the month starts on a Saturday, so
        // that row is dropped.
        if (days.get(4).day > 15) {
            days = days.subList(5, days.size());
        }
        // Entry size - 5 is the last remaining row's Monday, and a number below 15 means that row
        // is all next month. The check runs twice because two trailing rows can qualify, as with a
        // 28-day month that starts on a Sunday.
        if (days.get(days.size() - 5).day < 15) {
            days = days.subList(0, days.size() - 5);
        }
        if (days.get(days.size() - 5).day < 15) {
            days = days.subList(0, days.size() - 5);
        }
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public interface OnDateSelectListener {
        /**
         * Called with the day's profit entry when a cell that has an entry is clicked.
         */
        void onDateSelected(DailyProfit data);
        void onDateUnselected(DailyProfit data);
    }

    /**
     * mIndex is the slot in the 42-slot grid, not the list position, so the in-month test still
     * works after rows are trimmed from the front.
     */
    final class CalendarDay {
        int day, mIndex;

        public CalendarDay(int d, int i) {
            day = d;
            mIndex = i;
        }
    }

    public static final class CalendarViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        TextView dayText, numText;
        ImageView eventIcon, blueDot;

        public CalendarViewHolder(View rootItem) {
            super(rootItem);
            rootView = rootItem.findViewById(R.id.rootView);
            dayText = rootItem.findViewById(R.id.dayTv);
            eventIcon = rootItem.findViewById(R.id.imgIv);
            numText = rootItem.findViewById(R.id.numTv);
            blueDot = rootItem.findViewById(R.id.blueDot);
        }
    }
}
