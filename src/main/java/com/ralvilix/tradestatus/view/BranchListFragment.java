/*
 * Shows the branches of one area and reports the chosen branch to the host activity. The area id
 * comes from the "areaId" argument when the view is created. A BranchPresenter built in
 * onViewCreated requests the branches on each onResume. Its BranchListView callbacks either fill
 * the list or show a notice with a retry view that repeats the request. Without an area id nothing
 * is requested, and every callback is ignored once the activity is gone or finishing.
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
import cn.com.ralvilix.model.account.BranchOrgRequest.BranchOrg;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public class BranchListFragment extends Fragment implements
        AdapterView.OnItemClickListener, BranchListView {

    /**
     * Stays null when the fragment has no arguments or no "areaId" entry, and then loading is
     * skipped.
     */
    private String areaId;
    private LinearLayout rootView;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private InteractivePageHost interactor;
    private BranchPresenter presenter;
    /**
     * Created on the first failure and reused after that.
     */
    private View.OnClickListener retryListener;

    /**
     * Kept in the same order as the adapter rows, so onItemClick can index it by position.
     */
    private BranchOrg[] branches;
    private OnSelectBranchListener listener;

    ////////////////////////////////////////////////////////////////////
    // lifecycle
    ////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            // The host must implement OnSelectBranchListener; otherwise attaching throws
            // ClassCastException naming the host.
            listener = (OnSelectBranchListener) ctx;
        } catch (Exception exc) {
            throw new ClassCastException(ctx.toString() + " must implement OnSelectBranchListener");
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
        Bundle args = getArguments();
        if (args != null) {
            // Read here rather than in onCreate, but still before onResume, where loadBranches
            // needs it.
            areaId = args.getString("areaId");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        // Must exist before onResume calls loadBranches.
        presenter = new BranchPresenter(this);
        if (listener != null) {
            // Tells the host the list view exists; the request itself starts in onResume.
            listener.onBranchListReady();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests again on every resume, so the list is refreshed when the screen returns.
        loadBranches();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the retry and no-data views so they do not linger.
        interactor.hideRetry();
        interactor.hideNoData();
    }

    ////////////////////////////////////////////////////////////////////
    // implement AdapterView.OnItemClickListener
    ////////////////////////////////////////////////////////////////////

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long rowId) {
        if (listener != null) {
            // Row position indexes branches directly because buildBranchNames keeps the array's
            // order.
            listener.onBranchSelected(branches[position]);
        }
    }

    ////////////////////////////////////////////////////////////////////
    // UI APIs
    ////////////////////////////////////////////////////////////////////

    @Override
    public final void onBranchesLoaded(BranchOrg[] data) {
        // Late results for a gone or finishing activity are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Null data leaves the current adapter and branches as they are.
        if (data != null) {
            branches = data;
            adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_list_item_1, buildBranchNames());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Clears any retry view left from an earlier failure.
        interactor.hideRetry();
    }

    @Override
    public final void onMessage(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactor.showNotice(msg, null);
        // Shows a retry view whose click runs loadBranches again.
        showLoadingWithRetry();
    }

    @Override
    public final void onError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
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
                    loadBranches();
                }
            };
        }
        // The retry view is anchored to the fragment's root layout.
        interactor.showRetry(rootView, (String) null, retryListener);
    }

    private void loadBranches() {
        // Example: a fragment created without "areaId" returns here on every resume and every
        // retry, so the list stays empty.
        if (areaId == null || areaId.length() == 0) {
            return;
        }
        // Resets the no-data view after sending the request. The list changes only when
        // onBranchesLoaded receives data.
        presenter.requestBranches(areaId);
        interactor.showNoDataText(rootView, null);
        interactor.hideNoData();
    }

    private List<String> buildBranchNames() {
        // Null when nothing has been loaded yet.
        if (branches == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (BranchOrg branch : branches) {
            names.add(branch.name);
        }
        return names;
    }

    ////////////////////////////////////////////////////////////////////
    // listener callbacks
    ////////////////////////////////////////////////////////////////////

    public interface OnSelectBranchListener {
        void onBranchSelected(BranchOrg branch);
        void onBranchListReady();
    }

}
