/*
 * Edits the periods of one indicator, passed as a serialized IndicatorType under the argument key
 * "kline". One row is inflated for each entry in the type's seriesNames, each with a seek bar and
 * a number field tied to a shared SoftKeyboardManager. A row reads its name, value and range in
 * update. A changed value is written back by copying the stored array, replacing one entry,
 * calling setPeriods and then IndicatorSettingStore.save. refresh re-reads every row from the
 * stored settings.
 */
package cn.com.ralvilix.hq.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.widget.CommonSeekBar;
import cn.com.ralvilix.widget.NumberEditText;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class KLineTechSettingFragment extends Fragment implements Refreshable {
    private SoftKeyboardManager keyboard;
    private KLineTechItemHolder[] itemHolders;
    /**
     * The indicator whose periods this page edits, read from the arguments in onCreate.
     */
    private IndicatorType klineParams;

    public KLineTechSettingFragment() {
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
        klineParams = (IndicatorType) getArguments().getSerializable("kline");
        // The array is only sized here and is filled in onViewCreated, so refresh must not run
        // before the view is built.
        itemHolders = new KLineTechItemHolder[klineParams.seriesNames.length];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.setting_scroll_linear_layout_fragment, container, false);

        // The keyboard is created before onViewCreated builds the rows that bind to it, and it is
        // destroyed in onDestroyView.
        keyboard = new SoftKeyboardManager(getContext());
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewGroup rootView = view.findViewById(R.id.list);
        for (int i = 0; i < itemHolders.length; i++) {
            LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
            final View root = inflater.inflate(R.layout.kline_tech_list_item, rootView, false);
            itemHolders[i] = new KLineTechItemHolder(root);
            itemHolders[i].update(i);
            rootView.addView(root);
        }

        // Links each field to the next one in both directions so the keyboard can step between
        // rows; the last row has no next field.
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

    /**
     * One parameter row; position, set by update, picks the entry in the name, value and range
     * arrays.
     */
    protected final class KLineTechItemHolder implements CommonSeekBar.ProgressListener, NumberEditText.OnNumberChangeListener {
        CommonSeekBar seekBar;
        TextView nameText;
        public NumberEditText valueEdit;
        int position;

        public KLineTechItemHolder(View view) {
            seekBar = view.findViewById(R.id.seek);
            seekBar.setOnProgressChangedListener(this);

            nameText = view.findViewById(R.id.name);
            valueEdit = view.findViewById(R.id.value);
            valueEdit.bindActivity(getActivity(), keyboard);
            // These are starting bounds only; update replaces them with the indicator's own range.
            valueEdit.setMin(1);
            valueEdit.setMax(200);
            valueEdit.setOnNumberChangeListener(this);
        }

        public final void update(int position) {
            this.position = position;
            IndicatorSettings settings = IndicatorSettingStore.getSettings();
            int[][] ranges = IndicatorSettings.getPeriodRanges(klineParams);
            int[] values = settings.getPeriods(klineParams);
            String[] name = klineParams.seriesNames;
            // Leaves the row unfilled when the names, values and ranges differ in length, since
            // indexing them by the same position would then be wrong.
            if (name.length != values.length || name.length != ranges.length) {
                return;
            }
            nameText.setText(name[position]);
            valueEdit.setText(String.valueOf(values[position]));
            seekBar.setMax(ranges[position][1]);
            seekBar.setMin(ranges[position][0]);
            valueEdit.setMax(ranges[position][1]);
            valueEdit.setMin(ranges[position][0]);
            seekBar.setCurrent(values[position]);
        }

        @Override
        public final void onValueChanged(int value) {
            valueEdit.setText(String.valueOf(value));
        }

        @Override
        public final void onValueCommitted(int seekValue) {
            IndicatorSettings settings = IndicatorSettingStore.getSettings();
            int[] values = settings.getPeriods(klineParams);
            // An unchanged value skips the copy and the save.
            if (values[position] == seekValue) {
                return;
            }
            // Copies first so the stored array, which may be a shared DEFAULT array, is never
            // written in place. If setPeriods rejects the copy as out of range, the stored periods
            // stay as they were.
            int[] newValues = new int[values.length];
            System.arraycopy(values, 0, newValues, 0, values.length);
            newValues[position] = seekValue;
            settings.setPeriods(klineParams, newValues);
            IndicatorSettingStore.save();
        }

        @Override
        public final void onNumberChanged(int value) {
            IndicatorSettings settings = IndicatorSettingStore.getSettings();
            int[] values = settings.getPeriods(klineParams);
            if (values[position] == value) {
                return;
            }
            // A number typed in the field also moves the seek bar before it is stored.
            seekBar.setCurrent(value);
            int[] newValues = new int[values.length];
            System.arraycopy(values, 0, newValues, 0, values.length);
            newValues[position] = value;
            settings.setPeriods(klineParams, newValues);
            IndicatorSettingStore.save();
        }
    }
}
