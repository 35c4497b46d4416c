/*
 * Lists the fill styles through KLineStyleAdapter, with this fragment as the click handler. A
 * click reads the row position from the view's tag: position 0 sets FillStyle.SOLID and any other
 * position sets HOLLOW. It then saves the setting and finishes the activity.
 */
package cn.com.ralvilix.home.setting;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ralvilix.data.quote.kline.FillStyle;
import cn.com.ralvilix.data.setting.AppSettings;
import cn.com.ralvilix.data.setting.KLineSettings;
import cn.com.ralvilix.home.R;

public class KLineStyleSettingFragment extends Fragment implements View.OnClickListener {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kline_style_setting_fragment, container, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView list = (ListView) view.findViewById(R.id.list);
        // The adapter is set in onViewCreated, after the layout is inflated, and receives this
        // fragment as its click listener.
        list.setAdapter(new KLineStyleAdapter(this));
    }

    @Override
    public void onClick(View v) {
        final KLineSettings kLineSettings = AppSettings.getKLineSettings();
        // The tag must be an Integer; it is unboxed here, so a null or non-integer tag throws.
        int position = (int) v.getTag();
        if (position == 0) {
            kLineSettings.fillStyle = FillStyle.SOLID;
        } else {
            kLineSettings.fillStyle = FillStyle.HOLLOW;
        }
        AppSettings.save();
        getActivity().finish();
    }
}
