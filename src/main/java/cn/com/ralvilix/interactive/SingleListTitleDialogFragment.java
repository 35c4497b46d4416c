/*
 * Shows a single-choice list under a title, using a layout that holds both. newInstance stores the
 * title and items, and onViewCreated fills the title and the list. A tap publishes the index
 * through selection and dismisses the dialog. Unlike the popup variant, it keeps the default
 * window position and dim.
 */
package cn.com.ralvilix.interactive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.uac.Secured;

/**
 * 单选列表对话框
 */
@Secured(enabled = false)
public class SingleListTitleDialogFragment extends InteractiveDialog implements SingleListAdapter.OnItemClickListener {
    private RecyclerView listView;
    /**
     * The caller observes this for the tapped index. It has no value until a tap.
     */
    public final MutableLiveData<Integer> selection = new MutableLiveData<>();
    private TextView titleView;

    public static SingleListTitleDialogFragment newInstance(String title, String[] keys) {
        final Bundle arg = new Bundle();
        // Lowercase argument names are used here, and onViewCreated reads the same names. They
        // differ from the uppercase names used by other dialogs in this package.
        arg.putStringArray("keys", keys);
        arg.putString("title",title);
        final SingleListTitleDialogFragment instance = new SingleListTitleDialogFragment();
        instance.setArguments(arg);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.singlelist_title_dialog, container, false);
        titleView = view.findViewById(R.id.titleTv);
        listView = view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView.setVisibility(View.VISIBLE);
        final Bundle arg = getArguments();
        final String[] keys = arg.getStringArray("keys");
        final SingleListAdapter adapter = new SingleListAdapter(keys, this);
        listView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        String title = arg.getString("title");
        // A null title leaves the title view blank rather than hiding it or using a default.
        titleView.setText(title);
    }

    @Override
    public final void onItemClick(int position) {
        selection.setValue(position);
        // Dismisses after publishing, so observers receive the index first.
        dismissAllowingStateLoss();
    }
}
