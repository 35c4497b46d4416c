/*
 * Shows a panel pinned to the right edge that edits the integer parameters of one K-line
 * indicator, with one row per parameter name. The indicator arrives as a serialized argument;
 * onCreate sizes the row array from it, onViewCreated inflates the rows, and each row reads and
 * writes the parameter array held in the shared K-line settings. Each row has a seek bar and a
 * number field that keep each other in step and write changes back as a fresh copy of the array.
 * Reset restores the indicator's parameters and refreshes every row, and close dismisses the
 * panel, then saves and notifies the listener when one is set.
 */
package cn.com.ralvilix.hq.detail.setting;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.kline.KLineData;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.settings.KLineSettings;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.CommonSeekBar;
import cn.com.ralvilix.widget.NumberEditText;
import com.ralvilix.softkeyboard.SoftKeyboardHelper;

/**
 * K线技术指标设置
 */
public class KTecSettingLandscapeDialogFragment extends KLineSettingDialogFragment implements View.OnClickListener {
    /**
     * Created in onViewCreated and shared by every row's number field, so the soft keyboard and
     * the tab order between rows are handled in one place.
     */
    private SoftKeyboardHelper keyboardHelper;
    private View closeView;
    private View resetView;
    private KLineData klineData;
    /**
     * Stays null when the indicator is missing or has no parameters; onClick and onViewCreated
     * both check for that before touching rows.
     */
    private SettingItemHolder[] itemHolders;
    private KTecSettingListener settingListener;

    /**
     * The listener is set straight on the new instance rather than put into the bundle, so only
     * the K-line data goes through the arguments.
     */
    public static void show(Fragment parent, KTecSettingListener listener, KLineData klineData) {
        final KTecSettingLandscapeDialogFragment fragment = new KTecSettingLandscapeDialogFragment();
        fragment.settingListener = listener;
        final Bundle args = new Bundle();
        args.putSerializable("kline", klineData);
        fragment.setArguments(args);

        fragment.show(parent.getFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(closeView)) {
            dismiss();
            if (settingListener != null) {
                // Saving and the close callback happen only when a listener was given; without
                // one, the panel just closes.
                AppSettings.save();
                settingListener.onSettingClosed();
            }
            return;
        }
        if (v.equals(resetView)) {
            // After the stored values are reset, each row reads them again through update, so the
            // screen matches the new values.
            AppSettings.getKLineSettings().resetParams(klineData);
            if (itemHolders != null) {
                for (int idx=0; idx<itemHolders.length; idx++) {
                    itemHolders[idx].update(idx);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        this.klineData = (KLineData) args.getSerializable("kline");
        // One row is made per parameter name; the array is filled later, in onViewCreated, once
        // the list view exists.
        if (this.klineData!=null && this.klineData.hasParams()) {
            this.itemHolders = new SettingItemHolder[klineData.paramNames.length];
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktec_setting_landscape_dialog_fragment, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dismisses the keyboard helper when the view goes away so the keyboard is not left open
        // after the panel closes.
        if (keyboardHelper != null) {
            keyboardHelper.dismiss();
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without indicator data the window is not resized and no rows are built, leaving the
        // inflated layout as it is.
        if (klineData==null) {
            return;
        }
        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The panel is 250 dp wide, converted to pixels for the current screen, at full height and
        // anchored right.
        params.width = (int) ThemeUtils.dp2px(getContext(), 250.0F);
        params.gravity = Gravity.RIGHT;
        window.setAttributes(params);
        // Clears the decor view's padding so the layout fills the whole sized window.
        window.getDecorView().setPadding(0, 0, 0, 0);

        keyboardHelper = new SoftKeyboardHelper(getActivity());

        ((TextView) view.findViewById(R.id.title)).setText(klineData.mName);
        closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        resetView = view.findViewById(R.id.reset);
        resetView.setOnClickListener(this);
        if (itemHolders!=null) {
            final ViewGroup list = (ViewGroup) view.findViewById(R.id.list);
            for (int idx=0; idx<itemHolders.length; idx++) {
                View itemView = LayoutInflater.from(list.getContext()).inflate(R.layout.ktec_setting_item, list, false);
                SettingItemHolder holder = new SettingItemHolder(this, itemView);
                itemHolders[idx] = holder;
                // update runs before the row is added, so it appears with its name, range and
                // current value already set.
                holder.update(idx);

                list.addView(itemView);
            }

            // 注册tab跳转
            for (int idx=0; idx<itemHolders.length; idx++) {
                // Links each pair of neighbouring rows: next on row idx goes to row idx+1, and
                // previous on row idx+1 goes back to row idx. The first row gets no previous and
                // the last row gets no next.
                if (idx+1<itemHolders.length && itemHolders[idx+1]!=null) {
                    keyboardHelper.setPrevious(itemHolders[idx+1].valueInput, itemHolders[idx].valueInput);
                    keyboardHelper.setNext((EditText)itemHolders[idx].valueInput, (EditText) itemHolders[idx+1].valueInput);
                }
            }
        }
    }

    /**
     * Binds one row to the parameter at index position. The seek bar and the number field both
     * write to that index of the stored array.
     */
    protected final class SettingItemHolder implements CommonSeekBar.OnProgressChangedListener, NumberEditText.OnNumberChangeListener {
        int position;
        TextView nameView;
        public NumberEditText valueInput;
        CommonSeekBar seekBar;

        public SettingItemHolder(DialogFragment fragment, View view) {
            this.seekBar = (CommonSeekBar) view.findViewById(R.id.seek);
            this.seekBar.setOnProgressChangedListener(this);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.valueInput = (NumberEditText) view.findViewById(R.id.value);
            this.valueInput.bindKeyboard(fragment, keyboardHelper);
            this.valueInput.setMin(1);
            // These 1 to 200 bounds last only until update sets the parameter's own range.
            this.valueInput.setMax(200);
            this.valueInput.setOnNumberChangeListener(this);
        }

        // seek变化
        @Override
        public final void onProgressChanged(int progress) {
            // While dragging, only the text changes; the stored value is written once the drag
            // ends.
            this.valueInput.setText(String.valueOf(progress));
        }

        // seek停止
        @Override
        public final void onProgressChangeEnd(int progress) {
            final KLineSettings cacheManager = AppSettings.getKLineSettings();
            int[] data = cacheManager.getParams(klineData);
            if (data[position]==progress) {
                return;
            }

            // The array from getParams is copied rather than changed in place, and the copy is
            // handed back through setParams. For example, with params [5, 10, 20], position 1 and
            // progress 12, the stored array becomes [5, 12, 20].
            int[] array = new int[data.length];
            System.arraycopy(data, 0, array, 0, data.length);
            array[position] = progress;
            cacheManager.setParams(klineData, array);
            AppSettings.save();
        }

        // (valueInput) 数值修改
        @Override
        public final void onNumberChanged(int number) {
            final KLineSettings cacheManager = AppSettings.getKLineSettings();
            int[] data = cacheManager.getParams(klineData);
            // An unchanged value returns early, so the seek bar is not moved again for a number it
            // already shows.
            if (data[position] == number) {
                return;
            }
            seekBar.setCurrent(number);

            int[] array = new int[data.length];
            System.arraycopy(data, 0, array, 0, data.length);
            array[position] = number;
            // Unlike the end of a drag, typing stores the value without calling AppSettings.save;
            // it is written later, on close with a listener or at the end of a drag.
            cacheManager.setParams(klineData, array);
        }

        public final void update(int position) {
            // The index is stored before the length check, so the row keeps its position even when
            // the check below leaves its views unchanged.
            this.position = position;

            final KLineSettings cacheManager = AppSettings.getKLineSettings();
            int[][] range = KLineSettings.getParamRanges(klineData);
            int[] data = cacheManager.getParams(klineData);
            String[] texts = klineData.paramNames;
            // Names, values and ranges must all have the same length, or position could run past
            // one of them; a mismatch leaves the row as it was.
            if (texts.length != data.length || texts.length != range.length) {
                return;
            }

            nameView.setText(texts[position]);
            valueInput.setText(String.valueOf(data[position]));
            // Each range entry is a pair, with the minimum at index 0 and the maximum at index 1.
            // The seek bar and the number field both get the same bounds.
            seekBar.setMax(range[position][1]);
            seekBar.setMin(range[position][0]);
            valueInput.setMax(range[position][1]);
            valueInput.setMin(range[position][0]);
            seekBar.setCurrent(data[position]);
        }
    }
}
