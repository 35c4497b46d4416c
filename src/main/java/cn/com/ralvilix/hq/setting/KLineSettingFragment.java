/*
 * Shows the main K-line settings page: a radio pair for price adjustment, a list of indicators,
 * and two rows that hand off to the host activity. List taps and radio changes write straight into
 * the settings object from IndicatorSettingStore.getSettings() and then call save. The two rows
 * and the adapter's item selection call the IndicatorSettingCallback that onAttach requires the
 * host to implement. The candle-style text is filled in onViewCreated and again in onResume, so a
 * style chosen on another screen shows when this page comes back.
 */
package cn.com.ralvilix.hq.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.DetailItemAdapter;
import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.model.hq.detail.CandleStyle;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * K线界面设置基础Fragment
 */
public class KLineSettingFragment extends Fragment implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, DetailItemAdapter.ItemSelectListener {
    /**
     * Host activity cast in onAttach; every action that leaves this page goes through it.
     */
    private IndicatorSettingCallback listener;
    private TextView klineStyleText;
    private BaseAdapter listAdapter;
    private RadioButton noFqButton, qFqButton;
    private View maButton, klineStyleButton;

    public KLineSettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is checked at attach time, so a host without the interface fails at once with a
        // clear message instead of on the first click.
        try {
            listener = (IndicatorSettingCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnKLineSetClickListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStyleText();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.kline_setting_fragment, container, false);

        noFqButton = (RadioButton) root.findViewById(R.id.bfq);
        qFqButton = (RadioButton) root.findViewById(R.id.qfq);
        klineStyleText = root.findViewById(R.id.klineStyleValue);

        // The radios are set before their listeners are attached, so this first setChecked does
        // not trigger a save.
        if (IndicatorSettingStore.getSettings().priceAdjustType == PriceAdjust.NOFQ) {
            noFqButton.setChecked(true);
        } else {
            qFqButton.setChecked(true);
        }
        noFqButton.setOnCheckedChangeListener(this);
        qFqButton.setOnCheckedChangeListener(this);

        maButton = root.findViewById(R.id.ma);
        // The row with id ma calls the host's onReset.
        maButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                listener.onReset();
            }
        });

        klineStyleButton = root.findViewById(R.id.klineStyle);
        // The style row calls the host's onApply; updateStyleText shows the stored style when this
        // page resumes.
        klineStyleButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                listener.onApply();
            }
        });

        final ListView listView = root.findViewById(R.id.list);
        // The adapter gets this fragment as its ItemSelectListener, so its selections reach
        // onItemSelected and then the host.
        DetailItemAdapter adapter = new DetailItemAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listAdapter = adapter;
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateStyleText();
    }

    @Override
    public final void onItemSelected(IndicatorType indicatorType) {
        listener.onIndicatorSelected(indicatorType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped indicator as selected and saves it, then notifyDataSetChanged redraws
        // the list.
        final IndicatorType target = (IndicatorType) listAdapter.getItem(position);
        IndicatorSettingStore.getSettings().selectedIndicator = target;
        IndicatorSettingStore.save();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both radios report a change; the one being unchecked sends isChecked false and is
        // ignored, so each switch saves only once.
        if (isChecked) {
            if (buttonView.equals(noFqButton)) {
                IndicatorSettingStore.getSettings().priceAdjustType = PriceAdjust.NOFQ;
                IndicatorSettingStore.save();
            } else if (buttonView.equals(qFqButton)) {
                IndicatorSettingStore.getSettings().priceAdjustType = PriceAdjust.FORWARDFQ;
                IndicatorSettingStore.save();
            }
        }
    }

    private void updateStyleText() {
        // Returns early when called before onCreateView has found the text view.
        if (klineStyleText == null) {
            return;
        }
        if (IndicatorSettingStore.getSettings().klineStyle == CandleStyle.SOLID) {
            klineStyleText.setText(getResources().getString(R.string.kline_solid));
        } else {
            klineStyleText.setText(getResources().getString(R.string.kline_hollow));
        }
    }
}
