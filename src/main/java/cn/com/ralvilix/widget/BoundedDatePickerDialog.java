/*
 * Date picker dialog that keeps the shown date within optional lower and upper bounds: whenever
 * the user scrolls past a bound, onDateChanged snaps the date back to that bound before the base
 * dialog updates.
 */
package cn.com.ralvilix.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

public final class BoundedDatePickerDialog extends DatePickerDialog {

    /**
     * Held by reference, so later changes the caller makes to this Calendar affect the clamping.
     */
    private Calendar maxDate;
    private Calendar minDate;

    /**
     * maxDate may be null. This constructor sets no minDate, so only the maxDate branch can apply.
     */
    public BoundedDatePickerDialog(Context context, OnDateSetListener callBack, Calendar initDate, Calendar maxDate) {
        // Delegates with a null lower bound.
        this(context, callBack, initDate, null, maxDate);
    }

    /**
     * Either bound may be null.
     */
    public BoundedDatePickerDialog(Context context, OnDateSetListener callBack, Calendar initDate, Calendar minDate, Calendar maxDate) {
        // initDate must be non-null; its zero-based Calendar month is passed as is, matching the
        // month numbering the base dialog uses.
        super(context, callBack, initDate.get(Calendar.YEAR), initDate.get(Calendar.MONTH), initDate.get(Calendar.DAY_OF_MONTH));
        this.maxDate = maxDate;
        this.minDate = minDate;
    }

    /**
     * Builds a Calendar for the picked day on top of the current time of day and checks maxDate
     * before minDate; e.g. scrolling to three days after maxDate hands maxDate's year, month and
     * day to the base dialog instead.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {

        Calendar selected = Calendar.getInstance();
        selected.set(Calendar.DAY_OF_MONTH, day);
        selected.set(Calendar.MONTH, month);
        selected.set(Calendar.YEAR, year);

        if((maxDate != null) && maxDate.before(selected)){
            year = maxDate.get(Calendar.YEAR);
            month = maxDate.get(Calendar.MONTH);
            day = maxDate.get(Calendar.DAY_OF_MONTH);
        }else if ((minDate != null) && minDate.after(selected)) {
            year = minDate.get(Calendar.YEAR);
            month = minDate.get(Calendar.MONTH);
            day = minDate.get(Calendar.DAY_OF_MONTH);
        }

        // The base dialog gets the possibly clamped values, so the picker and title show the bound
        // rather than the rejected date.
        super.onDateChanged(view, year, month, day);
    }

}
