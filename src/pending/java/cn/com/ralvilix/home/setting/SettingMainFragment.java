/*
 * Shows the main settings list: the five fixed entries in settingItems, given to a
 * SettingMainAdapter. The adapter receives the host activity as its OnSettingClick handler, which
 * onAttach requires the host to implement. The adapter is created in onCreateView, gets its items
 * in onViewCreated, and is told to rebind in onResume.
 */
package cn.com.ralvilix.home.setting;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.home.R;
import cn.com.ralvilix.recyclerview.DividerDecoration;

public class SettingMainFragment extends Fragment {
    private OnSettingClick listener;
    /**
     * Fixed at construction; onViewCreated hands this same array to the adapter.
     */
    private final SettingItem[] settingItems = new SettingItem[]{SettingItem.RED_GREEN_FLAG, SettingItem.REFRESH_RATE, SettingItem.SERVER_SITE, SettingItem.PUSH, SettingItem.VERSION_INFO};
    private SettingMainAdapter adapter;

    public SettingMainFragment() {
    }

    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnSettingClick) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSettingClick");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_main_fragment, container, false);
        // listener is already set here, because onAttach runs before onCreateView.
        adapter = new SettingMainAdapter(listener);
        RecyclerView rclView = (RecyclerView) view.findViewById(R.id.rclView);
        rclView.setAdapter(adapter);
        rclView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rclView.addItemDecoration(new DividerDecoration(getContext()));
        return view;
    }

    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SettingMainAdapter mainAdapter = this.adapter;
        mainAdapter.items = settingItems;
        mainAdapter.mObservable.notifyChanged();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // adapter is null until onCreateView has run. Rebinding on every resume redraws each row
        // from the current state.
        if (adapter != null) {
            adapter.mObservable.notifyChanged();
        }
    }
}
