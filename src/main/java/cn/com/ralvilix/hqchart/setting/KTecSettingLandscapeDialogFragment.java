/*
 * Right-side, full-height dialog that edits the period parameters of one indicator. show() keeps
 * the listener in a field and puts the IndicatorType in the arguments under "kline". onCreate
 * reads it back and, only for an indicator, sizes one row per series name. onViewCreated sizes the
 * window, then builds and chains the rows. Each inner KTecSettingItem maps a row to one index of
 * settings.getPeriods(kline), bounded by getPeriodRanges(kline). Close dismisses, saves and
 * notifies. Reset restores the periods and reloads every row.
 */
package cn.com.ralvilix.hqchart.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.setting.KLineSettingDialogFragment;
import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.hq.setting.IndicatorSettings;
import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.CommonSeekBar;
import cn.com.ralvilix.widget.NumberEditText;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class KTecSettingLandscapeDialogFragment extends KLineSettingDialogFragment implements View.OnClickListener {

    private SettingDismissListener dismissListener;
    private SoftKeyboardManager softKeyboard;
    private IndicatorType kline;

    private View closeButton;
    private View resetButton;

    /**
     * Stays null when kline is null or not an indicator, and then no rows are built.
     */
    private KTecSettingItem[] items;

    /**
     * The listener lives in a field, not in the arguments. A dialog recreated by the framework
     * therefore has no listener, and close then skips the callback.
     */
    public static void show(Fragment fragment, SettingDismissListener listener, IndicatorType ktec) {
        final KTecSettingLandscapeDialogFragment dialog = new KTecSettingLandscapeDialogFragment();
        dialog.dismissListener = listener;

        final Bundle bundle = new Bundle();
        bundle.putSerializable("kline", ktec);
        dialog.setArguments(bundle);

        dialog.show(fragment.getChildFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the arguments that show() sets; an instance made without them has no Bundle to
        // read.
        kline = (IndicatorType)getArguments().getSerializable("kline");
        if (kline != null && kline.isIndicator()) {
            items = new KTecSettingItem[kline.seriesNames.length];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktec_setting_landscape_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no type, the window keeps its default size and the close and reset buttons get no
        // listeners.
        if (kline == null) {
            return;
        }

        // 设置为右对齐
        final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Full height, 250dp wide and pinned right. Zeroing the decor padding lets the content
        // reach the screen edge.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = (int)ThemeUtils.dp2px(getContext(), 250.0F);
        params.gravity = Gravity.RIGHT;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // Must be created before the rows, because the KTecSettingItem constructor reads this
        // outer field.
        softKeyboard = new SoftKeyboardManager(getActivity());

        final TextView titleView = view.findViewById(R.id.title);
        titleView.setText(kline.mName);

        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        resetButton = view.findViewById(R.id.reset);
        resetButton.setOnClickListener(this);

        if (items == null) {
            return;
        }

        final ViewGroup listLayout = view.findViewById(R.id.list);
        for (int i=0; i<items.length; i++) {
            final View itemView = LayoutInflater.from(listLayout.getContext()).inflate(R.layout.ktec_setting_item, listLayout, false);
            items[i] = new KTecSettingItem(this, itemView);
            items[i].update(i);
            listLayout.addView(itemView);
        }

        // Same neighbour chaining as the portrait page: row i gets row i+1 as next, and row i+1
        // gets row i as previous.
        for (int i=0; i<items.length; i++) {
            if (i+1 >= items.length) {
                break;
            }
            if (items[i+1] != null) {
                softKeyboard.setPrevField(items[i+1].valueEdit, items[i].valueEdit);
                softKeyboard.setNextField((EditText)items[i].valueEdit, (EditText)items[i+1].valueEdit);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Still null when onViewCreated returned early because kline was null.
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Close always saves; notifying happens only when show() was given a listener.
        if (v.equals(closeButton)) {
            dismiss();

            IndicatorSettingStore.save();
            if (dismissListener != null) {
                dismissListener.onDismissed();
            }
        } else if (v.equals(resetButton)) {
            // This branch calls no save itself; the close branch saves. update(i) reloads each
            // row, so the text, ranges and seek positions show the reset periods.
            final IndicatorSettings settings = IndicatorSettingStore.getSettings();
            settings.resetPeriods(kline);

            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    items[i].update(i);
                }
            }
        }
    }

    /**
     * An inner, non-static class, so it reads the dialog's kline and softKeyboard directly.
     */
    protected final class KTecSettingItem implements CommonSeekBar.ProgressListener, NumberEditText.OnNumberChangeListener {

        public NumberEditText valueEdit;
        CommonSeekBar seekBar;
        TextView nameView;
        int position;

        public KTecSettingItem(DialogFragment fragment, View itemView) {
            seekBar = itemView.findViewById(R.id.seek);
            seekBar.setOnProgressChangedListener(this);
            nameView = itemView.findViewById(R.id.name);
            valueEdit = itemView.findViewById(R.id.value);
            valueEdit.bindFragment(fragment, softKeyboard);
            // 1..200 applies only until update narrows both controls to the type's range.
            valueEdit.setMin(1);
            valueEdit.setMax(200);
            valueEdit.setOnNumberChangeListener(this);
        }

        /**
         * The row is filled only when the series names, periods and ranges all have the same
         * length; otherwise it keeps its layout defaults. Each range is {min, max}. Example: range
         * {2,100} with period 14 gives a seek bar 2..100 at 14 and the text "14".
         */
        public final void update(int i) {
            position = i;

            final IndicatorSettings settings = IndicatorSettingStore.getSettings();
            final int[][] periodRanges = IndicatorSettings.getPeriodRanges(kline);
            final int[] periods = settings.getPeriods(kline);
            final String[] seriesNames = kline.seriesNames;

            if (seriesNames.length == periods.length && seriesNames.length == periodRanges.length) {
                nameView.setText(seriesNames[i]);
                int period = periods[i];
                valueEdit.setText(String.valueOf(period));
                seekBar.setMax(periodRanges[i][1]);
                seekBar.setMin(periodRanges[i][0]);
                valueEdit.setMax(periodRanges[i][1]);
                valueEdit.setMin(periodRanges[i][0]);
                seekBar.setCurrent(period);
            }
        }

        /**
         * Only copies the drag into the field; unlike the moving-average row, there is no toggle
         * to check.
         */
        @Override
        public final void onValueChanged(int value) {
            valueEdit.setText(String.valueOf(value));
        }

        /**
         * Replaces the periods with a copy that holds the new value, then saves, and only when the
         * value changed.
         */
        @Override
        public final void onValueCommitted(int value) {
            final IndicatorSettings settings = IndicatorSettingStore.getSettings();
            final int[] periods = settings.getPeriods(kline);
            if (periods[position] != value) {
                int[] bp = new int[periods.length];
                System.arraycopy(periods, 0, bp, 0, periods.length);
                bp[position] = value;
                settings.setPeriods(kline, bp);
                IndicatorSettingStore.save();
            }
        }

        /**
         * Stores the typed value in memory without saving. It is written to the store when close
         * saves or when a later commit saves.
         */
        @Override
        public final void onNumberChanged(int value) {
            final IndicatorSettings settings = IndicatorSettingStore.getSettings();
            final int[] periods = settings.getPeriods(kline);
            if (periods[position] == value) {
                return;
            }

            seekBar.setCurrent(value);

            int[] bp = new int[periods.length];
            System.arraycopy(periods, 0, bp, 0, periods.length);
            bp[position] = value;
            settings.setPeriods(kline, bp);
        }
    }
}
