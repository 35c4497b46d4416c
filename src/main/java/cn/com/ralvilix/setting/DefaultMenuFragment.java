/*
 * Lists the menu tabs; clicking one makes it the current menu and closes the host activity.
 */
package cn.com.ralvilix.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.settings.MenuTab;

public class DefaultMenuFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.default_menu_fragment, container, false);
        listView.setAdapter(new MenuAdapter(this));
        return  listView;
    }

    @Override
    public void onClick(View view) {
        // The cast requires the clicked view's tag to be a MenuTab; MenuAdapter is given this
        // fragment as its click listener.
        MenuTab tab = (MenuTab) view.getTag();
        MenuTab.setCurrentMenu(tab);
        getActivity().finish();
    }
}
