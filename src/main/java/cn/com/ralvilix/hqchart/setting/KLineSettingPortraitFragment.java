/*
 * Portrait page for K-line settings: candle style (SOLID or HOLLOW), price adjustment (NOFQ or
 * FORWARDFQ) and five moving-average rows. onCreate sizes the row array. onViewCreated creates a
 * SoftKeyboardManager, wires the four tab buttons, adds one KLineSettingItem per slot, chains the
 * rows' number fields for prev/next moves, and marks the tabs that match the stored settings. A
 * click writes the chosen enum into the shared settings, saves, and swaps the selected flag within
 * that pair. onDestroyView releases the keyboard manager.
 */
package cn.com.ralvilix.hqchart.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.hq.setting.IndicatorSettings;
import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.model.hq.detail.CandleStyle;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;
import cn.com.ralvilix.util.ThemeUtils;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class KLineSettingPortraitFragment extends Fragment implements View.OnClickListener {

    private SoftKeyboardManager softKeyboard;
    private TextView solidButton;
    private TextView hollowButton;
    private TextView bfqButton;
    private TextView qfqButton;

    KLineSettingItem[] items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Five rows. Each calls update(i) for i 0..4, so maPeriods and maEnabled need at least
        // five entries.
        items = new KLineSettingItem[5];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kline_setting_portrait_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One manager per created view. onDestroyView destroys it, and the next onViewCreated
        // makes a fresh one.
        softKeyboard = new SoftKeyboardManager(getContext());

        solidButton = view.findViewById(R.id.solid);
        solidButton.setOnClickListener(this);
        // The tabs show their state only through setSelected, which picks from this color state
        // list.
        setTabTextColor(solidButton);
        hollowButton = view.findViewById(R.id.hollow);
        hollowButton.setOnClickListener(this);
        setTabTextColor(hollowButton);
        bfqButton = view.findViewById(R.id.bfq);
        bfqButton.setOnClickListener(this);
        setTabTextColor(bfqButton);
        qfqButton = view.findViewById(R.id.qfq);
        qfqButton.setOnClickListener(this);
        setTabTextColor(qfqButton);

        ViewGroup listLayout = view.findViewById(R.id.list);
        for (int i=0; i<items.length; i++) {
            View itemView = LayoutInflater.from(listLayout.getContext()).inflate(R.layout.kline_setting_landscape_item, listLayout, false);
            // Passing the activity makes each row's field bind to the activity rather than to a
            // dialog.
            items[i] = new KLineSettingItem(itemView, getActivity(), softKeyboard);
            items[i].update(i);
            listLayout.addView(itemView);
        }
        // Links each field to the next one and back. With five rows that gives the pairs (0,1),
        // (1,2), (2,3) and (3,4), and i=4 stops at the break.
        for (int i=0; i<items.length; i++) {
            if (i+1 >= items.length) {
                break;
            }
            if (items[i+1] != null) {
                softKeyboard.setPrevField(items[i+1].valueEdit, items[i].valueEdit);
                softKeyboard.setNextField((EditText)items[i].valueEdit, (EditText)items[i+1].valueEdit);
            }
        }

        final IndicatorSettings settings = IndicatorSettingStore.getSettings();
        // Any style other than SOLID selects the hollow tab, and any adjustment other than NOFQ
        // selects the qfq tab. Only one tab in each pair is set selected here.
        if (settings.klineStyle == CandleStyle.SOLID) {
            solidButton.setSelected(true);
        } else {
            hollowButton.setSelected(true);
        }
        if (settings.priceAdjustType == PriceAdjust.NOFQ) {
            bfqButton.setSelected(true);
        } else {
            qfqButton.setSelected(true);
        }
    }

    /**
     * Resolves two theme color attributes. The first color fills the first two states of the list
     * and the second color fills the last two.
     */
    private static void setTabTextColor(TextView view) {
        final int attrs[] = { cn.com.ralvilix.global.R.attr.tradeTypeTabTextColor,
                cn.com.ralvilix.global.R.attr.tradeTypeTabSelectedTextColor };
        final int[] colors = ThemeUtils.resolveColors(view.getContext(), attrs);
        view.setTextColor(ThemeUtils.createColorStateList(colors[0], colors[0], colors[1], colors[1]));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        softKeyboard.destroy();
    }

    /**
     * Each branch saves and updates the tabs only when the value actually changes, so clicking the
     * tab that is already selected does nothing.
     */
    @Override
    public void onClick(View v) {
        final IndicatorSettings settings = IndicatorSettingStore.getSettings();

        if (v.equals(solidButton)) {
            if (settings.klineStyle != CandleStyle.SOLID) {
                settings.klineStyle = CandleStyle.SOLID;
                IndicatorSettingStore.save();

                solidButton.setSelected(true);
                hollowButton.setSelected(false);
            }
        } else if (v.equals(hollowButton)) {
            if (settings.klineStyle != CandleStyle.HOLLOW) {
                settings.klineStyle = CandleStyle.HOLLOW;
                IndicatorSettingStore.save();

                solidButton.setSelected(false);
                hollowButton.setSelected(true);
            }
        } else if (v.equals(bfqButton)) {
            if (settings.priceAdjustType != PriceAdjust.NOFQ) {
                settings.priceAdjustType = PriceAdjust.NOFQ;
                IndicatorSettingStore.save();

                bfqButton.setSelected(true);
                qfqButton.setSelected(false);
            }
        } else if (v.equals(qfqButton)) {
            if (settings.priceAdjustType != PriceAdjust.FORWARDFQ) {
                settings.priceAdjustType = PriceAdjust.FORWARDFQ;
                IndicatorSettingStore.save();

                bfqButton.setSelected(false);
                qfqButton.setSelected(true);
            }
        }
    }
}
