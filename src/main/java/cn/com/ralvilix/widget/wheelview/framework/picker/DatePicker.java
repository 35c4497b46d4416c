package cn.com.ralvilix.widget.wheelview.framework.picker;

/**
 * The year/month/day wheels that WheelPickerDialog shows; this holds the callback it answers with.
 */
public final class DatePicker {
    private DatePicker() {
    }

    /**
     * The picked date as "yyyy", "MM" and "dd" (month and day two digits, zero-padded).
     */
    public interface OnDateSelectedListener {
        void onDateSelected(String year, String month, String day);
    }
}
