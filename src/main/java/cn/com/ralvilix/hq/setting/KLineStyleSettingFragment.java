/*
 * Lets the user choose solid or hollow candles from a list. The adapter gets this fragment as its
 * click listener, and a click stores the style, saves it and finishes the host activity.
 */
package cn.com.ralvilix.hq.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.model.hq.detail.CandleStyle;

public class KLineStyleSettingFragment extends Fragment implements View.OnClickListener {

    public KLineStyleSettingFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.kline_style_setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.list);
        listView.setAdapter(new KlineTypeAdapter(this));
    }

    @Override
    public void onClick(View v) {
        IndicatorSettings settings = IndicatorSettingStore.getSettings();
        Object tag = v.getTag();
        // The clicked view's integer tag picks the style: 0 means solid, and any other value means
        // hollow.
        if ((int) tag == 0) {
            settings.klineStyle = CandleStyle.SOLID;
        } else {
            settings.klineStyle = CandleStyle.HOLLOW;
        }
        IndicatorSettingStore.save();
        // The host activity is finished right after saving, so one tap completes the choice.
        getActivity().finish();
    }
}
