package cn.com.ralvilix.widget.wheelview.framework.picker;

/**
 * The single-item wheel that WheelPickerDialog shows; this holds the callback it answers with.
 */
public final class WheelPicker {
    private WheelPicker() {
    }

    /**
     * The index of the picked item in the list that was shown, and the item itself.
     */
    public interface OnItemSelectedListener<T> {
        void onItemSelected(int index, T item);
    }
}
