/*
 * Loads a list of level-2 entries into a RecyclerView each time the fragment resumes. loadData
 * empties the MineLevel2Request loader and the adapter, then asks the loader for its first page.
 * The loader answers through the PagedListListener callbacks: onData hands the rows to
 * Level2ItemAdapter, and a network error replaces the list with a retry view that calls loadData
 * again. The host activity must implement OnOrderClickListener, which is given to the adapter.
 */
package cn.com.ralvilix.l2perms;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.l2perms.permission.MineLevel2Request;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.paging.PagedListLoader;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Map;

public class MineLevel2Fragment extends Fragment implements PagedListLoader.PagedListListener<Map<String, FieldInfo>> {

    private MineLevel2Request listLoader;
    private OnOrderClickListener listener;
    private RecyclerView listView;

    private InteractivePageHost interactiveView;

    public MineLevel2Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listLoader = new MineLevel2Request(this);
        interactiveView = Interactives.forFragment(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // onAttach runs before onViewCreated, so the listener is set when the adapter is
            // built.
            listener = (OnOrderClickListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement MineLevel2Listener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the start on every resume, so returning to the screen fetches the list
        // again.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_rcl_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.rclView);
        // The casts in onData and loadData rely on this being the adapter in place.
        listView.setAdapter(new Level2ItemAdapter(this.listener));
    }

    @Override
    public final void onData(ArrayList<Map<String, FieldInfo>> items){
        interactiveView.dismissDialogs();
        listView.setVisibility(View.VISIBLE);
        ((Level2ItemAdapter) listView.getAdapter()).setItems(items);
    }

    @Override
    public final void onEnd() {}


    @Override
    public final void onFailure(String reason) {
        interactiveView.dismissDialogs();
        interactiveView.showToastWithTitle(null, reason, 0);
    }


    @Override
    public final void onNetError(ErrorKind kind) {
        interactiveView.dismissDialogs();
        listView.setVisibility(View.GONE);
        // The retry view is attached to this fragment's root; tapping it repeats the whole
        // clear-and-load.
        interactiveView.showRetry((ViewGroup) this.getView(), null, v -> {loadData();});
    }


    private void loadData() {
        if (listLoader == null) {
            return;
        }

        interactiveView.hideNoData();
        interactiveView.dismissDialogs();

        // Old rows are removed before the request, so they are not shown while it runs.
        listLoader.clear();
        ((Level2ItemAdapter)listView.getAdapter()).setItems(null);
        // loadNext reports whether a request started; the indicator is shown only then, and onData
        // or the error callbacks dismiss it.
        final boolean loading = listLoader.loadNext(null);
        if (loading) {
            interactiveView.showToastCode(null, 0);
        }
    }
}
