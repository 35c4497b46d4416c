/*
 * Shows a single-choice list as a small undimmed popup placed at given window coordinates.
 * newInstance stores the items, the position and a bottom-left gravity. onViewCreated builds the
 * RecyclerView and moves the dialog window. A tap publishes the chosen index through selection and
 * closes the dialog, so callers observe selection instead of implementing a listener.
 */
package cn.com.ralvilix.interactive;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.uac.Secured;

/**
 * 单选列表对话框
 */
@Secured(enabled = false)
public class SingleListDialogFragment extends InteractiveDialog implements SingleListAdapter.OnItemClickListener {
    private RecyclerView listView;
    /**
     * Stays empty until an item is tapped. Closing the dialog any other way leaves it unchanged.
     */
    public final MutableLiveData<Integer> selection = new MutableLiveData<>();

    public static SingleListDialogFragment newInstance(String[] keys, int[] location) {
        final Bundle arg = new Bundle();
        arg.putStringArray("KEYS", keys);
        arg.putIntArray("location", location);
        // With bottom-left gravity, lp.x is the offset from the left edge and lp.y the offset from
        // the bottom edge.
        arg.putInt("gravity", Gravity.BOTTOM | Gravity.LEFT);
        final SingleListDialogFragment instance = new SingleListDialogFragment();
        instance.setArguments(arg);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(inflater.getContext());
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView.setVisibility(View.VISIBLE);
        final Bundle arg = getArguments();
        final String[] keys = arg.getStringArray("KEYS");
        final SingleListAdapter adapter = new SingleListAdapter(keys, this);
        listView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        Context context = getContext();
        listView.addItemDecoration(new HorizontalDividerDecoration(context));

        final int[] location = arg.getIntArray("location");
        // The position is applied only when the array holds exactly two values, x then y.
        // Otherwise the dialog keeps its default placement.
        if (location != null && location.length == 2) {
            final WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.y = location[1];
            lp.x = location[0];
            lp.gravity = arg.getInt("gravity");
            getDialog().getWindow().setAttributes(lp);
        }
        // Removes the dim so the screen behind the popup stays as it is.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public final void onItemClick(int position) {
        // Set before dismissing, so observers get the choice even though the dialog then closes.
        selection.setValue(position);
        dismissAllowingStateLoss();
    }
}
