/*
 * Shows branch areas fetched through a LoginDataBridge and reports the chosen area to the host
 * activity. The bridge is created in onViewCreated, and each onResume asks its model to request
 * the areas again. Results come back through the AreaListView callbacks: onAreasLoaded fills the
 * list, while onMessage and onError show a notice plus a retry view that repeats the request. The
 * areas array and the adapter share one order, so a row position picks its BranchArea.
 */
package com.ralvilix.tradestatus.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.account.BranchAreaRequest.BranchArea;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public class AreaListFragment extends Fragment implements
        AdapterView.OnItemClickListener, AreaListView {

    /**
     * Anchor for the retry and no-data views the interactor shows.
     */
    private LinearLayout rootView;
    private ListView listView;
    private InteractivePageHost interactor;
    private LoginDataBridge presenter;
    /**
     * Created on the first failure and reused for later ones.
     */
    private View.OnClickListener retryListener;

    private BranchArea[] areas;
    private OnSelectAreaListener listener;

    ////////////////////////////////////////////////////////////////////
    // lifecycle
    ////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            // The host must implement OnSelectAreaListener; any other host fails at attach time.
            listener = (OnSelectAreaListener) ctx;
        } catch (Exception exc) {
            throw new ClassCastException(ctx.toString() + " must implement OnSelectAreaListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactor = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle saved) {
        rootView = (LinearLayout) inflater.inflate(R.layout.tradestatus_list_fragment, root, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        // Created here, before onResume first calls loadAreas, which depends on it.
        presenter = new LoginDataBridge(this);
        if (listener != null) {
            // Tells the host the list view exists; loading itself starts in onResume.
            listener.onAreaListReady();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests on every resume, so returning to the screen refreshes the areas.
        loadAreas();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the retry and no-data views so they are not left over when the screen comes back.
        interactor.hideRetry();
        interactor.hideNoData();
    }

    ////////////////////////////////////////////////////////////////////
    // implement AdapterView.OnItemClickListener
    ////////////////////////////////////////////////////////////////////
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        if (listener != null) {
            // position matches the index into areas because buildAreaNames keeps the array's
            // order.
            listener.onAreaSelected(areas[position]);
        }
    }

    ////////////////////////////////////////////////////////////////////
    // UI APIs
    ////////////////////////////////////////////////////////////////////

    @Override
    public final void onAreasLoaded(BranchArea[] data) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Removes any retry view left from an earlier failure.
        interactor.hideRetry();
        this.areas = data;
        if (areas != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_list_item_1, buildAreaNames());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onMessage(String msg) {
        interactor.showNotice(msg, null);
        showLoadingWithRetry();
    }

    @Override
    public final void onError(ErrorKind errorKind) {
        interactor.showNetError(errorKind);
        showLoadingWithRetry();
    }

    ////////////////////////////////////////////////////////////////////
    // private methods
    ////////////////////////////////////////////////////////////////////

    private void showLoadingWithRetry() {
        interactor.hideRetry();
        if (retryListener == null) {
            retryListener = new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View anchor) {
                    loadAreas();
                }
            };
        }
        // The null text argument leaves the retry view's wording to the interactor.
        interactor.showRetry(rootView, (String) null, retryListener);
    }

    private void loadAreas() {
        // Sends the request and resets the no-data view. The list itself changes only when
        // onAreasLoaded receives data.
        presenter.model.requestBranchAreas();
        interactor.showNoDataText(rootView, null);
        interactor.hideNoData();
    }

    private List<String> buildAreaNames() {
        // Returns null when no areas have been stored yet.
        if (areas == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (BranchArea area : areas) {
            names.add(area.name);
        }
        return names;
    }

    ////////////////////////////////////////////////////////////////////
    // listener callbacks
    ////////////////////////////////////////////////////////////////////

    public interface OnSelectAreaListener {
        void onAreaSelected(BranchArea area);
        void onAreaListReady();
    }

}
