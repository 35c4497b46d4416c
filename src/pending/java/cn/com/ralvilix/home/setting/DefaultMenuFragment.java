/*
 * Shows the menu options through DefaultMenuAdapter, with this fragment as the click handler. A
 * click selects the MenuOption stored in the clicked view's tag and then finishes the host
 * activity.
 */
package cn.com.ralvilix.home.setting;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ralvilix.data.setting.MenuOption;
import cn.com.ralvilix.home.R;

public class DefaultMenuFragment extends Fragment implements View.OnClickListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.default_menu_fragment, container, false);
        final ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(new DefaultMenuAdapter(this));
        return view;
    }

    @Override
    public void onClick(View v) {
        // The adapter must tag each clickable view with its MenuOption; any other tag type throws
        // ClassCastException here.
        MenuOption.select((MenuOption) v.getTag());
        getActivity().finish();
    }
}
