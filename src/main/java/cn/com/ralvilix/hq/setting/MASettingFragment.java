/*
 * Edits the five moving-average lines, one row each with an on/off toggle, a seek bar and a number
 * field limited to 1..200. Each row reads maPeriods and maEnabled in update. On a change it copies
 * the array, replaces one entry, stores the copy through setMaPeriods or setMaEnabled and then
 * saves. The number fields are chained through a shared SoftKeyboardManager so the keyboard can
 * step from row to row.
 */
package cn.com.ralvilix.hq.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.widget.CommonSeekBar;
import cn.com.ralvilix.widget.NumberEditText;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class MASettingFragment extends Fragment implements Refreshable {
    /**
     * Row titles by index; there are five to match the five moving-average slots.
     */
    private static final String[] CHINESE_NUMERALS = {"一", "二", "三", "四", "五"};
    private SoftKeyboardManager keyboard;
    private MAItemHolder[] itemHolders;

    public MASettingFragment() {
    }

    @Override
    public final void refresh() {
        for (int i = 0; i < itemHolders.length; i++) {
            itemHolders[i].update(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.setting_scroll_linear_layout_fragment, container, false);
        keyboard = new SoftKeyboardManager(getContext());
        // Fixed at five rows, the length that setMaPeriods and setMaEnabled require.
        itemHolders = new MAItemHolder[5];
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewGroup rootView = view.findViewById(R.id.list);
        for (int i = 0; i < itemHolders.length; i++) {
            LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
            final View root = inflater.inflate(R.layout.ma_list_item, rootView, false);
            itemHolders[i] = new MAItemHolder(root);
            itemHolders[i].update(i);
            rootView.addView(root);
        }

        // Links neighbouring fields in both directions for keyboard navigation; the last row has
        // no next field.
        for (int i = 0; i < itemHolders.length; i++) {
            if (i + 1 < itemHolders.length && itemHolders[i + 1] != null) {
                keyboard.setPrevField(itemHolders[i + 1].valueEdit, itemHolders[i].valueEdit);
                keyboard.setNextField((EditText) itemHolders[i].valueEdit, (EditText) itemHolders[i + 1].valueEdit);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyboard.destroy();
    }

    protected final class MAItemHolder implements CompoundButton.OnCheckedChangeListener, CommonSeekBar.ProgressListener, NumberEditText.OnNumberChangeListener {
        ToggleButton toggleButton;
        CommonSeekBar seekBar;
        TextView titleText;
        public NumberEditText valueEdit;
        public View itemView;
        int position;

        public MAItemHolder(View view) {
            itemView = view;
            toggleButton = view.findViewById(R.id.button);

            seekBar = view.findViewById(R.id.seek);
            seekBar.setOnProgressChangedListener(this);
            // These limits match the 1..200 check in setMaPeriods, so any committed seek value
            // passes it.
            seekBar.setMax(200);
            seekBar.setMin(1);

            titleText = view.findViewById(R.id.title);
            valueEdit = view.findViewById(R.id.value);
            valueEdit.bindActivity(getActivity(), keyboard);
            valueEdit.setMin(1);
            valueEdit.setMax(200);
            valueEdit.setOnNumberChangeListener(this);
            valueEdit.clearFocus();
        }

        public final void update(int position) {
            this.position = position;
            // The title reads "moving-average line N", using the Chinese numeral for the row
            // index.
            titleText.setText("第" + CHINESE_NUMERALS[position] + "条均线");
            toggleButton.setTag(position);
            // The tag and listener are set before setChecked below, so that call reaches
            // onCheckedChanged, which saves only when the flag differs from the stored one.
            toggleButton.setOnCheckedChangeListener(this);
            // The first line's toggle is hidden, so this page offers no way to switch that line
            // off.
            if (position == 0) {
                toggleButton.setVisibility(View.INVISIBLE);
            }

            IndicatorSettings settings = IndicatorSettingStore.getSettings();
            int[] maPeriods = settings.maPeriods;
            boolean[] maEnabled = settings.maEnabled;

            int value = maPeriods[position];
            seekBar.setCurrent(value);
            valueEdit.setText(String.valueOf(value));
            toggleButton.setChecked(maEnabled[position]);
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            IndicatorSettings settings = IndicatorSettingStore.getSettings();
            boolean[] enabled = settings.maEnabled;
            // Only a real change copies the flags and saves; the copy keeps a shared default array
            // from being written in place.
            if (isChecked != enabled[position]) {
                boolean[] newEnabled = new boolean[enabled.length];
                System.arraycopy(enabled, 0, newEnabled, 0, enabled.length);
                newEnabled[position] = isChecked;
                settings.setMaEnabled(newEnabled);
                IndicatorSettingStore.save();
            }
        }

        @Override
        public final void onValueChanged(int value) {
            // Moving the seek bar also switches the line's toggle on, and through onCheckedChanged
            // that enables the line and saves it.
            if (valueEdit != null) {
                valueEdit.setText(String.valueOf(value));
                toggleButton.setChecked(true);
            }
        }

        @Override
        public final void onValueCommitted(int seekValue) {
            IndicatorSettings settings = IndicatorSettingStore.getSettings();
            final int[] values = settings.maPeriods;
            // An unchanged value skips the copy and the save.
            if (values[position] == seekValue) {
                return;
            }
            // Copies before editing so maPeriods, which may still be the DEFAULT array, is not
            // changed in place.
            int[] newValues = new int[values.length];
            System.arraycopy(values, 0, newValues, 0, values.length);
            newValues[position] = seekValue;
            settings.setMaPeriods(newValues);
            IndicatorSettingStore.save();
        }

        @Override
        public final void onNumberChanged(int value) {
            IndicatorSettings settings = IndicatorSettingStore.getSettings();
            final int[] values = settings.maPeriods;
            if (values[position] == value) {
                return;
            }
            // A number typed in the field also moves the seek bar before the new periods are
            // stored.
            seekBar.setCurrent(value);
            int[] newValues = new int[values.length];
            System.arraycopy(values, 0, newValues, 0, values.length);
            newValues[position] = value;
            settings.setMaPeriods(newValues);
            IndicatorSettingStore.save();
        }
    }
}
