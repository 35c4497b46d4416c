/*
 * Edits five moving-average lines. Each row has a toggle for whether the line is enabled, plus a
 * seek bar and a numeric field for its period, both limited to 1 to 200. A change builds a copy of
 * kLineSettings.maPeriods or maEnabled with one slot replaced. The copy is stored through
 * setMaPeriods or setMaEnabled and saved at once. Each row keeps its index in position, which
 * picks the array slot. The first row's toggle is hidden. Fields are chained through
 * SoftKeyboardManager so "next" moves focus to the following row.
 */
package cn.com.ralvilix.home.setting;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.ralvilix.data.setting.AppSettings;
import cn.com.ralvilix.data.setting.KLineSettings;
import cn.com.ralvilix.home.R;
import cn.com.ralvilix.widget.CommonSeekBar;
import cn.com.ralvilix.widget.NumberEditText;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class MASettingFragment extends Fragment implements Refreshable {
    /**
     * Indexed by row position; its five entries match the five holders.
     */
    private static final String[] chineseNumerals = {"一", "二", "三", "四", "五"};

    private SoftKeyboardManager softKeyboard;
    private MaItemHolder[] itemHolders;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.setting_scroll_linear_layout_fragment, container, false);
        softKeyboard = new SoftKeyboardManager(getContext());
        // The row count is fixed at five. update reads maPeriods and maEnabled at indexes 0 to 4,
        // so both arrays need at least five entries.
        itemHolders = new MaItemHolder[5];
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Releases the keyboard manager created with this view.
        softKeyboard.destroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewGroup list = (ViewGroup) view.findViewById(R.id.list);
        int current = 0;
        for (; current < itemHolders.length; current++) {
            View itemview = LayoutInflater.from(list.getContext()).inflate(R.layout.ma_list_item, list, false);
            MaItemHolder tvh = new MaItemHolder(itemview);
            itemHolders[current] = tvh;
            tvh.update(current);
            list.addView(itemview);
        }

        // Same chaining as in the indicator screen: row i's "next" goes to row i + 1, and row 4
        // has none.
        for (int i = 0; i < itemHolders.length; i++) {
            if (i + 1 < itemHolders.length && itemHolders[i + 1] != null) {
                softKeyboard.bindFocus(itemHolders[i + 1].valueEdit, itemHolders[i].valueEdit);
                softKeyboard.setNext((EditText) itemHolders[i].valueEdit, (EditText) itemHolders[i + 1].valueEdit);
            }
        }
    }

    @Override
    public final void refresh() {
        for (int i = 0; i < itemHolders.length; i++) {
            itemHolders[i].update(i);
        }
    }

    protected final class MaItemHolder implements CompoundButton.OnCheckedChangeListener, CommonSeekBar.OnProgressChangedListener, NumberEditText.OnNumberChangeListener {

        ToggleButton toggleButton;
        CommonSeekBar seekBar;
        TextView titleText;
        public View itemView;
        public NumberEditText valueEdit;

        public MaItemHolder(View view) {
            this.itemView = view;
            this.toggleButton = (ToggleButton) view.findViewById(R.id.button);
            this.seekBar = (CommonSeekBar) view.findViewById(R.id.seek);
            seekBar.setOnProgressChangedListener(this);
            seekBar.setMax(200);
            seekBar.setMin(1);
            this.titleText = (TextView) view.findViewById(R.id.title);
            this.valueEdit = (NumberEditText) view.findViewById(R.id.value);
            valueEdit.setKeyboard(getActivity(), softKeyboard);
            valueEdit.setMin(1);
            valueEdit.setMax(200);
            valueEdit.setOnNumberChangeListener(this);
            valueEdit.clearFocus();
        }

        /**
         * Row index set by update; every listener uses it to choose the array slot it changes.
         */
        int position;

        @Override
        public final void onProgressChanged(int value) {
            // Moving the seek bar also turns the row's toggle on, which saves the enabled flag
            // through onCheckedChanged if it was off.
            if (valueEdit != null) {
                valueEdit.setText(String.valueOf(value));
                toggleButton.setChecked(true);
            }
        }

        @Override
        public final void onProgressSaved(int value) {
            final KLineSettings kLineSettings = AppSettings.getKLineSettings();
            int[] params = kLineSettings.maPeriods;
            // A new period array is built with one slot changed. For example, periods {5, 10, 20,
            // 30, 60}, position 2 and value 25 give {5, 10, 25, 30, 60}.
            if (params[position] != value) {
                int[] newParams = new int[params.length];
                System.arraycopy(params, 0, newParams, 0, params.length);
                newParams[position] = value;
                kLineSettings.setMaPeriods(newParams);
                AppSettings.save();
            }
        }

        @Override
        public final void onNumberSaved(int value) {
            final KLineSettings kLineSettings = AppSettings.getKLineSettings();
            int[] params = kLineSettings.maPeriods;
            if (params[position] != value) {
                // A typed period also moves the seek bar to match.
                seekBar.setCurrent(value);
                int[] newParams = new int[params.length];
                System.arraycopy(params, 0, newParams, 0, params.length);
                newParams[position] = value;
                kLineSettings.setMaPeriods(newParams);
                AppSettings.save();
            }
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final KLineSettings kLineSettings = AppSettings.getKLineSettings();
            boolean[] enable = kLineSettings.maEnabled;
            // The flag is written and saved only when it differs from the stored one.
            if (isChecked != enable[position]) {
                boolean[] newEnable = new boolean[enable.length];
                System.arraycopy(enable, 0, newEnable, 0, enable.length);
                newEnable[position] = isChecked;
                kLineSettings.setMaEnabled(newEnable);
                AppSettings.save();
            }
        }

        public final void update(int i) {
            this.position = i;
            // Builds the row title around the numeral at index i.
            titleText.setText("\u7b2c" + chineseNumerals[i] + "\u6761\u5747\u7ebf");
            toggleButton.setTag(i);
            // The listener is attached before setChecked below. Restoring the stored state
            // therefore fires onCheckedChanged, but a matching value causes no save.
            toggleButton.setOnCheckedChangeListener(this);
            if (i == 0) {
                // The first line's toggle is hidden, so it cannot be switched off from this
                // screen.
                toggleButton.setVisibility(View.INVISIBLE);
            }
            final KLineSettings kLineSettings = AppSettings.getKLineSettings();
            int[] params = kLineSettings.maPeriods;
            boolean[] enable = kLineSettings.maEnabled;
            int value = params[i];
            seekBar.setCurrent(value);
            valueEdit.setText(String.valueOf(value));
            toggleButton.setChecked(enable[i]);
        }
    }
}
