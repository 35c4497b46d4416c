/*
 * Header row for the distribution lists: a title, the current range label, which opens a wheel
 * picker when tapped, and a count line. Each range is a label/key pair; the label is shown and
 * picked, and the key goes to the listener's onRangeSelected. Call setListener and setDefaultKey
 * before setRangeItems, because setRangeItems applies the default key and reports the first
 * selection to the listener.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.wheelview.WheelPickerDialog;
import cn.com.ralvilix.widget.wheelview.framework.picker.WheelPicker;

import java.util.ArrayList;

public class DistributeRangeView extends RelativeLayout {
    private TextView titleView;
    private TextView descView;
    private TextView countView;
    private String defaultKey;

    /**
     * Index of the shown range in rangeItems; it is handed to the picker as its starting row.
     */
    int selectedIndex = 0;
    RangeListener listener;
    /**
     * Pairs of label (first) and range key (second). It stays null until setRangeItems runs, and
     * until then tapping the label does nothing.
     */
    ArrayList<Pair<String, String>> rangeItems;
    public interface RangeListener {
        String getTitleKey();

        String getSelectLabel();

        String getRangeTitle();

        void onRangeSelected(String field);
    }

    /**
     * The bound check skips the callback when the picked index lies outside rangeItems. For
     * example, with 3 items, index 2 passes (3 >= 3) but index 3 does not. The label and
     * selectedIndex are updated either way.
     */
    WheelPicker.OnItemSelectedListener<String> wheelCallback = (index, selected) -> {
        descView.setText(selected);
        selectedIndex = index;
        if (rangeItems != null && rangeItems.size() >= index + 1) {
            if (listener != null)
                listener.onRangeSelected(rangeItems.get(index).second);
        }
    };

    public DistributeRangeView(Context context) {
        this(context, null);
    }

    public DistributeRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself, so the children below are found directly on it.
        LayoutInflater.from(context).inflate(R.layout.hq_hs_marketdata_distribute_count, this);
        titleView = findViewById(R.id.rangeTitle);
        descView = findViewById(R.id.rangeDesc);
        descView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Picker rows are the labels in list order, so a picked index maps straight back
                // to rangeItems.
                String[] keys = null;
                if (rangeItems != null) {
                    keys = new String[rangeItems.size()];
                    int i = 0;
                    for (Pair<String, String> item : rangeItems) {
                        keys[i] = item.first;
                        ++i;
                    }

                    String title = listener != null ? listener.getSelectLabel() : null;
                    // The context must be an Activity, as the cast requires; the picker opens on
                    // the current selectedIndex.
                    WheelPickerDialog.show((Activity) getContext(), title, keys, selectedIndex, wheelCallback);
                }
            }
        });
        countView = findViewById(R.id.countTv);
    }

    public void setListener(RangeListener listener) {
        this.listener = listener;

        if (listener != null) {
            // The title is read only here, when the listener is set.
            titleView.setText(listener.getRangeTitle());
        }
    }

    public void setDefaultKey(String defaultKey) {
        this.defaultKey = defaultKey;
    }

    public final void setRangeItems(ArrayList<Pair<String, String>> items) {
        rangeItems = items;

        Pair<String, String> defaultItem = null;
        // With a default key, the item whose key equals it is chosen; with none, the first item is
        // chosen. If the key matches nothing, no item is chosen: the label keeps its text,
        // selectedIndex stays as it was, and no callback is made. items must not be null.
        if (defaultKey != null && !defaultKey.isEmpty()) {
            for (int i = 0; i < items.size(); ++i) {
                Pair<String, String> pair = items.get(i);
                if (pair != null && pair.second != null && pair.second.equals(defaultKey)) {
                    defaultItem = pair;
                    selectedIndex = i;
                    break;
                }
            }
        } else if (items.size() > 0) {
            defaultItem = items.get(0);
            selectedIndex = 0;
        }

        if (defaultItem != null) {
            descView.setText(defaultItem.first);
            // Notifies the listener as if the user had picked this range.
            if (listener != null)
                listener.onRangeSelected(defaultItem.second);
        }
    }

    public final void setCount(int count) {
        // A negative count clears the text.
        if (count < 0) {
            countView.setText(null);
        } else {
            String countStr = String.valueOf(count);
            String text = "共有 " + countStr + " 家";
            int start = text.indexOf(countStr);
            SpannableString spannableString = new SpannableString(text);
            // For a count of 25 the text is "共有 25 家". indexOf finds the number at 3 because the
            // prefix has no digits, and the span ends at 3 + 2 + 1 = 6, so it colours "25" and the
            // space after it.
            spannableString.setSpan(new ForegroundColorSpan(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_primary)), start, start + countStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countView.setText(spannableString);
        }
    }
}
