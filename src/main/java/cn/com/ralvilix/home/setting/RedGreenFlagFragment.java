/*
 * Lists the red/green colour choices through RedGreenAdapter, with this fragment as the click
 * listener for the rows. Once a choice is stored in AppSettings, it closes the hosting activity.
 */
package cn.com.ralvilix.home.setting;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.setting.RedGreenAdapter;
import cn.com.ralvilix.home.R;

public class RedGreenFlagFragment extends Fragment implements View.OnClickListener {
    private RedGreenAdapter adapter;


    public void onClick(View v) {
        // A tag of 0 stores red-for-rise as true, and any other tag, such as 1, stores false. The
        // tag must be a non-null Integer, or the cast or unboxing throws.
        AppSettings.setRedForRise(((Integer) v.getTag()) == 0);
        getActivity().finish();
    }

    public RedGreenFlagFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.red_green_flag_fragment, container, false);

        ListView listView = (ListView) view.findViewById(R.id.list);
        adapter = new RedGreenAdapter(this);
        listView.setAdapter(adapter);
        return view;
    }

    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
