/*
 * Renders a start-date and end-date pair with a query button, lets the user pick each date in a
 * dialog, and reports both dates as compact strings. Each text view's tag holds a Calendar that
 * acts as that date's state. The click handler reads both tags to open a BoundedDatePickerDialog
 * whose range is limited by the other date. The matching OnDateSetListener then writes the picked
 * day back into the same Calendar and refreshes the text. The query button and the two getters
 * format those tags as yyyyMMdd, giving an empty string for a missing tag.
 */
package cn.com.ralvilix.trade.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.trade.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 起始日期 -- 结束日期 [查询] 的界面
 */
public class DateSelectQueryView extends LinearLayout implements View.OnClickListener {

    /**
     * 查询事件监听器
     */
    public interface OnQueryClickListener {
        /**
         * Both arguments use the yyyyMMdd form produced by formatDateCompact, or are empty when
         * the matching tag holds no Calendar.
         */
        void onQuery(String date1_YYYYMMDD, String date2_YYYYMMDD);
    }

    /**
     * Its tag carries the start Calendar that onClick, the getters and startDateListener all read;
     * the text shows that Calendar as yyyy-MM-dd.
     */
    public TextView startTimeView;
    public TextView endTimeView;
    private Button searchButton;

    public DateSelectQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this with the two-argument form attaches the layout as children, so the
        // returned root is this view itself and the lookups below search it.
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.trade_widget_dateselectquery, this);

        startTimeView = root.findViewById(R.id.timeStart);
        endTimeView = root.findViewById(R.id.timeEnd);
        searchButton = root.findViewById(R.id.search);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private OnQueryClickListener queryListener;

    public void setOnClickQueryListener(OnQueryClickListener queryListener) {
        this.queryListener = queryListener;
    }

    /**
     * Display form with zero-padded month and day; Locale.US keeps the digits ASCII whatever the
     * device locale.
     */
    public static String formatDate(Calendar cal) {
        if (cal == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(cal.getTime());
    }

    private static String formatDateCompact(Calendar cal) {
        if (cal == null) {
            return "";
        }
        return new SimpleDateFormat("yyyyMMdd", Locale.US)
                .format(cal.getTime());
    }

    @Override
    public void onClick(View v) {
        // The start picker gets only an upper bound (the end date), so start cannot pass end; the
        // end picker below gets only a lower bound (the start date).
        if (v == startTimeView) {
            Calendar startDate = (Calendar) startTimeView.getTag();
            Calendar endDate = (Calendar) endTimeView.getTag();
            new BoundedDatePickerDialog(getContext(), startDateListener, startDate, null, endDate).show();
        } else if (v == endTimeView) {
            Calendar endDate = (Calendar) endTimeView.getTag();
            Calendar startDate = (Calendar) startTimeView.getTag();
            new BoundedDatePickerDialog(getContext(), endDateListener, endDate, startDate, null).show();
        } else if (v == searchButton) {
            if (queryListener != null) {
                Calendar startDate = (Calendar) startTimeView.getTag();
                Calendar endDate = (Calendar) endTimeView.getTag();
                queryListener.onQuery(formatDateCompact(startDate), formatDateCompact(endDate));
            }
        }
    }

    public String getStartTime() {
        return formatDateCompact((Calendar) startTimeView.getTag());
    }

    public String getEndTime() {
        return formatDateCompact((Calendar) endTimeView.getTag());
    }

    static final class BoundedDatePickerDialog extends DatePickerDialog {

        private Calendar minDate;
        private Calendar maxDate;

        /**
         * @param minDate can be null
         * @param maxDate can be null
         */
        public BoundedDatePickerDialog(Context context, OnDateSetListener listener, Calendar date, Calendar minDate,
                                       Calendar maxDate) {
            // Calendar.MONTH and DatePicker months are both zero-based, so the field passes
            // straight through; date is dereferenced here, so the tag of the clicked view has to
            // hold a Calendar.
            super(context, listener, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                    date.get(Calendar.DAY_OF_MONTH));

            this.minDate = minDate;
            this.maxDate = maxDate;
        }

        @Override
        public final void onDateChanged(DatePicker view, int year, int month, int day) {
            // Builds a Calendar for the scrolled-to day and, if it falls outside the bounds, swaps
            // in the bound's fields before passing them on, so the picker snaps back. Example:
            // with minDate on the 10th and the user scrolling to the 5th of that month,
            // minDate.after(date) is true and year, month and day become minDate's.
            Calendar date = Calendar.getInstance();
            date.set(Calendar.DAY_OF_MONTH, day);
            date.set(Calendar.MONTH, month);
            date.set(Calendar.YEAR, year);
            if (minDate != null && minDate.after(date)) {
                year = minDate.get(Calendar.YEAR);
                month = minDate.get(Calendar.MONTH);
                day = minDate.get(Calendar.DAY_OF_MONTH);
            } else if (maxDate != null && maxDate.before(date)) {
                year = maxDate.get(Calendar.YEAR);
                month = maxDate.get(Calendar.MONTH);
                day = maxDate.get(Calendar.DAY_OF_MONTH);
            }

            super.onDateChanged(view, year, month, day);
        }
    }

    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Mutates the tag's Calendar in place rather than replacing it, so later reads in
            // onClick and the getters see the picked date.
            Calendar startDate = (Calendar) startTimeView.getTag();
            startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            startDate.set(Calendar.MONTH, monthOfYear);
            startDate.set(Calendar.YEAR, year);
            startTimeView.setText(formatDate(startDate));
        }
    };

    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar endDate = (Calendar) endTimeView.getTag();
            endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            endDate.set(Calendar.MONTH, monthOfYear);
            endDate.set(Calendar.YEAR, year);
            endTimeView.setText(formatDate(endDate));
        }
    };
}
