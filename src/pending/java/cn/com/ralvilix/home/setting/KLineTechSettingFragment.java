/*
 * Edits the integer parameters of one technical indicator, a KLineData passed in the "kline"
 * argument. Each name in klineData.names gets a row with a seek bar and a numeric field kept in
 * sync. Saving from either control copies the params array, changes one slot, stores it with
 * setParams and calls AppSettings.save(). refresh re-reads the settings into every row. A
 * SoftKeyboardManager is created with each view and destroyed in onDestroyView. It chains the
 * fields so "next" moves focus down the rows.
 */
package cn.com.ralvilix.home.setting;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.data.quote.kline.KLineData;
import cn.com.ralvilix.data.setting.AppSettings;
import cn.com.ralvilix.data.setting.KLineSettings;
import cn.com.ralvilix.home.R;
import cn.com.ralvilix.widget.CommonSeekBar;
import cn.com.ralvilix.widget.NumberEditText;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class KLineTechSettingFragment extends Fragment implements Refreshable {

    private KLineData klineData;
    private SoftKeyboardManager softKeyboard;
    private TechItemHolder[] itemHolders;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding a serializable KLineData under
        // "kline".
        this.klineData = (KLineData) getArguments().getSerializable("kline");
        // One holder per parameter name; the slots are filled in onViewCreated.
        itemHolders = new TechItemHolder[this.klineData.names.length];
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_scroll_linear_layout_fragment, container, false);
        softKeyboard = new SoftKeyboardManager(getContext());
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Releases the keyboard manager created in onCreateView, which pairs each manager with one
        // view lifetime.
        softKeyboard.destroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewGroup list = (ViewGroup) view.findViewById(R.id.list);
        int current = 0;
        // Inflates one row per holder. Each holder is initialised through update with its index
        // before its row is added.
        for (; current < itemHolders.length; current++) {
            View itemview = LayoutInflater.from(list.getContext()).inflate(R.layout.kline_tech_list_item, list, false);
            TechItemHolder tvh = new TechItemHolder(itemview);
            itemHolders[current] = tvh;
            tvh.update(current);
            list.addView(itemview);
        }
        // Links each field to the one after it. For example, with three rows, 0 links to 1 and 1
        // links to 2, and the last field has no next.
        for (int i = 0; i < itemHolders.length; i++) {
            if (i + 1 < itemHolders.length && itemHolders[i + 1] != null) {
                softKeyboard.bindFocus(itemHolders[i + 1].valueEdit, itemHolders[i].valueEdit);
                softKeyboard.setNext((EditText) itemHolders[i].valueEdit, (EditText) itemHolders[i + 1].valueEdit);
            }
        }
    }

    @Override
    public final void refresh() {
        // Re-reads all rows from the settings. The holders exist only after onViewCreated has run.
        for (int i = 0; i < itemHolders.length; i++) {
            itemHolders[i].update(i);
        }
    }

    protected final class TechItemHolder implements CommonSeekBar.OnProgressChangedListener, NumberEditText.OnNumberChangeListener {

        public NumberEditText valueEdit;
        CommonSeekBar seekBar;
        TextView nameText;
        int position;

        /**
         * The 1 to 200 bounds are defaults; update replaces them with the indicator's own ranges.
         */
        public TechItemHolder(View view) {
            this.seekBar = (CommonSeekBar) view.findViewById(R.id.seek);
            seekBar.setOnProgressChangedListener(this);
            this.nameText = (TextView) view.findViewById(R.id.name);
            this.valueEdit = (NumberEditText) view.findViewById(R.id.value);
            valueEdit.setKeyboard(getActivity(), softKeyboard);
            valueEdit.setMin(1);
            valueEdit.setMax(200);
            valueEdit.setOnNumberChangeListener(this);
        }

        @Override
        public final void onProgressChanged(int value) {
            valueEdit.setText(String.valueOf(value));
        }

        @Override
        public final void onProgressSaved(int value) {
            final KLineSettings kLineSettings = AppSettings.getKLineSettings();
            int[] params = kLineSettings.getParams(KLineTechSettingFragment.this.klineData);
            // An unchanged value skips the save. Otherwise a new array is built. For example, with
            // params {12, 26, 9}, position 1 and value 30, setParams receives {12, 30, 9}.
            if (params[position] != value) {
                int[] newParams = new int[params.length];
                System.arraycopy(params, 0, newParams, 0, params.length);
                newParams[position] = value;
                kLineSettings.setParams(KLineTechSettingFragment.this.klineData, newParams);
                AppSettings.save();
            }
        }

        @Override
        public final void onNumberSaved(int value) {
            final KLineSettings kLineSettings = AppSettings.getKLineSettings();
            int[] params = kLineSettings.getParams(KLineTechSettingFragment.this.klineData);
            if (params[position] != value) {
                // A typed value also moves the seek bar, so the two controls stay in sync.
                seekBar.setCurrent(value);
                int[] newParams = new int[params.length];
                System.arraycopy(params, 0, newParams, 0, params.length);
                newParams[position] = value;
                kLineSettings.setParams(KLineTechSettingFragment.this.klineData, newParams);
                AppSettings.save();
            }
        }

        public final void update(int i) {
            this.position = i;
            final KLineSettings kLineSettings = AppSettings.getKLineSettings();
            int[][] ranges = KLineSettings.getRanges(KLineTechSettingFragment.this.klineData);
            int[] params = kLineSettings.getParams(KLineTechSettingFragment.this.klineData);
            String[] names = KLineTechSettingFragment.this.klineData.names;
            // If the names, params and ranges lengths differ, the row is left unfilled rather than
            // indexed past an array end.
            if (names.length != params.length || names.length != ranges.length) {
                return;
            }
            nameText.setText(names[i]);
            valueEdit.setText(String.valueOf(params[i]));
            // Each entry of ranges holds a minimum at index 0 and a maximum at index 1. These
            // bound both the seek bar and the text field of this row.
            seekBar.setMax(ranges[i][1]);
            seekBar.setMin(ranges[i][0]);
            valueEdit.setMax(ranges[i][1]);
            valueEdit.setMin(ranges[i][0]);
            seekBar.setCurrent(params[i]);
        }
    }
}
