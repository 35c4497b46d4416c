/*
 * Lists choices through RefreshRateAdapter, with this fragment as the click listener for the rows.
 * After handing the chosen row's value to AppSettings, it closes the hosting activity.
 */
package cn.com.ralvilix.home.setting;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.setting.RefreshRateAdapter;
import cn.com.ralvilix.home.R;

public class RefreshRateFragment extends Fragment implements View.OnClickListener {
    private RefreshRateAdapter adapter;


    public void onClick(View v) {
        // The clicked view's Integer tag is passed as is to AppSettings.setFontSize, so a tag of 2
        // passes 2. A null or non-Integer tag makes the cast or unboxing throw.
        AppSettings.setFontSize(((Integer) v.getTag()));
        getActivity().finish();
    }

    public RefreshRateFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_rate_fragment, container, false);

        ListView listView = (ListView) view.findViewById(R.id.list);
        adapter = new RefreshRateAdapter(this);
        listView.setAdapter(adapter);
        return view;
    }

    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
