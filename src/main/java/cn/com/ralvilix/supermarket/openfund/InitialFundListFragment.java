/*
 * Shows the list returned by FundListLoader.loadInitialList in a vertical RecyclerView. The host
 * activity must implement OpenFundAdapter.OnFundActionListener. onAttach captures it, and
 * onCreateView hands it to the adapter so item actions reach the activity. onViewCreated creates
 * the loader and starts loading, and the loader replies through onLoaded, onError or onNetError. A
 * failure shows a message plus a retry control on rootView, and clicking it calls loadInitialList
 * again.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundInfo;
import cn.com.ralvilix.supermarket.fund.FundListLoader;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class InitialFundListFragment extends Fragment implements FundListLoader.ListCallback {
    private OpenFundAdapter.OnFundActionListener listener;
    private ViewGroup rootView;
    private RecyclerView mRecyclerView;
    private InteractivePageHost stateHelper = Interactives.forFragment(this);
    /**
     * Reads presenter when clicked, not when created. The retry control only appears after a load
     * has failed, and by then onViewCreated has set presenter.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            presenter.loadInitialList();
        }
    };

    private FundListLoader presenter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at once with a ClassCastException if the host does not implement the listener,
            // since the adapter needs it for item actions.
            listener = ((OpenFundAdapter.OnFundActionListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement InitialFundListAdapter.InitialFundItemClickListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.initial_fund_list_fragment, container, false);

        rootView = (ViewGroup) view.findViewById(R.id.rootView);
        mRecyclerView = view.findViewById(R.id.rclView);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        // The adapter starts without items. onLoaded fills it later, finding it again through
        // mRecyclerView.getAdapter().
        OpenFundAdapter mAdapter = new OpenFundAdapter(this.listener);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new FundListLoader(this);
        presenter.loadInitialList();
    }

    @Override
    public final void onNetError(ErrorKind netErr) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        stateHelper.showNetworkError(netErr);
        stateHelper.showRetry(rootView, null, retryClickListener);
    }

    @Override
    public final void onError(String errorInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        stateHelper.showError(errorInfo);
        stateHelper.showRetry(rootView, null, retryClickListener);
    }

    @Override
    public final void onLoaded(ArrayList<FundInfo> fundInfoList) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        stateHelper.hideNoData();
        // An empty list leaves the adapter untouched and shows the noInitialFund text in rootView
        // instead, so any rows shown earlier stay in place.
        if (fundInfoList.size() == 0) {
            stateHelper.showLoadingText(rootView, getString(R.string.noInitialFund));
            return;
        }
        OpenFundAdapter adapter = ((OpenFundAdapter) mRecyclerView.getAdapter());
        // The adapter receives this list object itself and is then told the whole data set
        // changed, so every row is redrawn.
        adapter.items = fundInfoList;
        adapter.notifyDataSetChanged();
    }
}
