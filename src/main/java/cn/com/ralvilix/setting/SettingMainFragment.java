/*
 * Builds the main settings list from five fixed setting groups and handles the cache-clearing
 * confirmation. The host activity must implement ItemSelectListener, which the adapter uses to
 * report selections. The host shows the confirmation through dialogHelper, and the answer comes
 * back in onConfirm. The list is redrawn on each resume and after clearing.
 */
package cn.com.ralvilix.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import java.io.File;

public class SettingMainFragment extends Fragment implements ConfirmDialogFragment.ConfirmCallback{

    private ItemSelectListener listener;
    private GridAdapter adapter;
    /**
     * Package-private so SettingActivity can show dialogs through it; created in onCreate.
     */
    InteractivePageHost dialogHelper;

    /**
     * Groups appear in the list in this order.
     */
    private final SettingGroup[] menuItems = {
            SettingGroup.themeGroup, SettingGroup.marketGroup, SettingGroup.websiteGroup,
            SettingGroup.menuGroup, SettingGroup.aboutGroup
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = Interactives.forFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement ItemSelectListener fails here at attach time rather
            // than later on a click.
            listener = (ItemSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                     + " must implement OnSettingClick");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.setting_main_fragment, container, false);

        // onAttach runs before onCreateView, so listener is already set when the adapter receives
        // it.
        adapter = new GridAdapter(listener);
        RecyclerView recyclerView = root.findViewById(R.id.rclView);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Groups are given to the adapter only once the view exists, and the redraw shows them.
        adapter.groups = menuItems;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onConfirm(int param) {
        // Only code 1, the cache confirmation from SettingActivity, clears anything.
        if (param == 1) {
            File cacheDir = getContext().getCacheDir();
            if (cacheDir.exists() && cacheDir.isDirectory()) {
                File[] files = cacheDir.listFiles();
                if (files != null && files.length != 0) {
                    for (File item : files) {
                        // Only files directly in the cache directory are deleted; subdirectories
                        // and their contents stay. Failed deletions are only logged.
                        if (item.isFile()) {
                            if (!item.delete()) {
                                Log.i("ImageViewHelper", "delete file failed " + item.getName());
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCancel(int which) {
    }
}
