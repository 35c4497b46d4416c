/*
 * Settings screen for the K-line chart. A pair of radio buttons picks FqType.NOFQ or
 * FqType.FORWARDFQ, two entries open the MA and style screens, and a list picks the KLineData to
 * show. Every change is written into AppSettings.getKLineSettings() and saved at once with
 * AppSettings.save(). The host activity must implement KLineSetClickListener, which onAttach
 * enforces. The host receives the MA and style clicks and the kline selections that come through
 * the adapter. The style label is refreshed both on view creation and on each resume, so a change
 * made in the style screen shows when the user returns.
 */
package cn.com.ralvilix.home.setting;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.ralvilix.data.quote.kline.FillStyle;
import cn.com.ralvilix.data.quote.kline.FqType;
import cn.com.ralvilix.data.quote.kline.KLineData;
import cn.com.ralvilix.data.setting.AppSettings;
import cn.com.ralvilix.data.setting.KLineSettings;
import cn.com.ralvilix.hq.KLineListAdapter;
import cn.com.ralvilix.home.R;
import cn.com.ralvilix.widget.OnSafeClickListener;

public class KLineSettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, KLineListAdapter.KLineChangeListener, AdapterView.OnItemClickListener {

    private RadioButton noFqRadio, forwardFqRadio;
    private View maButton;
    private View klineStyleButton;
    private TextView klineStyleText;
    private BaseAdapter adapter;
    /**
     * Set in onAttach to the host activity; the click handlers call it without a null check.
     */
    private KLineSetClickListener listener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kline_setting_fragment, container, false);

        noFqRadio = view.findViewById(R.id.bfq);
        forwardFqRadio = view.findViewById(R.id.qfq);
        klineStyleText = view.findViewById(R.id.klineStyleValue);
        // The saved type is applied before the change listeners are attached, so restoring the
        // initial check does not trigger a save.
        if (AppSettings.getKLineSettings().fqType == FqType.NOFQ) {
            noFqRadio.setChecked(true);
        } else {
            forwardFqRadio.setChecked(true);
        }
        noFqRadio.setOnCheckedChangeListener(this);
        forwardFqRadio.setOnCheckedChangeListener(this);

        maButton = view.findViewById(R.id.ma);
        maButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onMaClick();
            }
        });

        klineStyleButton = view.findViewById(R.id.klineStyle);
        klineStyleButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onKLineStyleClick();
            }
        });

        final ListView list = (ListView) view.findViewById(R.id.list);
        // The adapter gets this fragment as its KLineChangeListener, and its selections arrive in
        // onKLineSelected.
        KLineListAdapter adapter = new KLineListAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Kept as a BaseAdapter field so onItemClick can read items and request a redraw.
        this.adapter = adapter;

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateStyleText();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the clicked item as the active kline and saves it. notifyDataSetChanged then
        // redraws the rows so the list shows the new choice.
        KLineData klineData = (KLineData) adapter.getItem(position);
        AppSettings.getKLineSettings().klineData = klineData;
        AppSettings.save();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here, and the exception is
            // rethrown with a clearer message.
            this.listener = (KLineSetClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnKLineSetClickListener");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateStyleText();
    }

    private void updateStyleText() {
        // klineStyleText is null until onCreateView has run, so the label is skipped before then.
        if (klineStyleText != null) {
            final KLineSettings kLineSettings = AppSettings.getKLineSettings();
            // Any fill style other than SOLID shows the hollow label.
            if (kLineSettings.fillStyle == FillStyle.SOLID) {
                klineStyleText.setText(getResources().getString(R.string.kline_solid));
            } else {
                klineStyleText.setText(getResources().getString(R.string.kline_hollow));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Events with isChecked false are ignored, so only the newly checked button writes a type.
        if (isChecked) {
            if (buttonView.equals(noFqRadio)) {
                AppSettings.getKLineSettings().fqType = FqType.NOFQ;
                AppSettings.save();
            } else if (buttonView.equals(forwardFqRadio)) {
                AppSettings.getKLineSettings().fqType = FqType.FORWARDFQ;
                AppSettings.save();
            }
        }
    }

    @Override
    public final void onKLineSelected(KLineData data) {
        // Forwards the adapter's selection to the host activity unchanged.
        listener.onKLineSet(data);
    }
}
