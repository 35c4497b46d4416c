/*
 * Shows the list of subscription rights for the current account. Each time the fragment resumes,
 * loadRights asks RightsQuery for the rights. The query reports back through the three
 * RightsListener callbacks, which either fill RightListAdapter or show an error with a retry
 * prompt. The hosting activity must implement RightItemListener, and it is handed to the adapter
 * for item actions. dialogHelper owns the loading, no-data and retry overlays, and they are
 * cleared whenever the fragment pauses.
 */
package cn.com.ralvilix.trade.ttl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.impl.RightsItem;
import cn.com.ralvilix.model.trade.impl.RightsQuery;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 *  认股权界面
 */
public class TtlRightFragment extends BaseTradeFragment implements RightsQuery.RightsListener {
    private RightsQuery rightsModel;
    private InteractivePageHost dialogHelper = null;
    private RightItemListener switchListener;
    private RecyclerView rightsList;
    private RightListAdapter rightsAdapter;
    private ViewGroup rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The activity is cast here, and the fragment fails at attach time with a
            // ClassCastException if the activity lacks the interface.
            switchListener = (RightItemListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TtlRightSwitchListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment passes itself as the listener, so query results return through onNetError,
        // onFail and onRightsList.
        rightsModel = new RightsQuery(this);
        dialogHelper = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ttl_rights_fragment, container, false);
        rootView = v.findViewById(R.id.rootView);

        rightsList = v.findViewById(R.id.rightsListView);
        // switchListener is set in onAttach, which the framework calls before onCreateView, so the
        // adapter receives the host's listener.
        rightsAdapter = new RightListAdapter(switchListener);
        rightsList.setAdapter(rightsAdapter);

        rightsList.addItemDecoration(new HorizontalDividerDecoration(getContext()));

        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the query runs on every resume, the list is fetched again whenever the user
        // returns to this screen.
        loadRights();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the overlays when leaving the screen. loadRights clears the no-data view again on
        // the next resume.
        dialogHelper.hideNoData();
        dialogHelper.hideLoading();
    }

    //加载认股权列表
    private void loadRights() {
        dialogHelper.hideNoData();
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        // The prompt from showToastCode(null, 0) appears only when queryRights returns true. Each
        // of the three callbacks below removes it through dismissDialogs.
        if (rightsModel.queryRights(accountInfo)) {
            dialogHelper.showToastCode(null, 0);
        }
    }

    @Override
    public final void onNetError(ErrorKind error) {
        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(error);
        dialogHelper.showRetry(rootView, null, retryListener);
    }

    @Override
    public final void onFail(String errMsg) {
        // Results can arrive after the activity has gone or started finishing, and then nothing on
        // screen is touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissDialogs();
        dialogHelper.showRetryWithTitle(rootView, errMsg, null, retryListener);
    }

    @Override
    public final void onRightsList(ArrayList<RightsItem> rights) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.dismissDialogs();
        // The adapter takes the list itself rather than a copy, and notifyDataSetChanged rebinds
        // every row.
        rightsAdapter.items = rights;
        rightsAdapter.notifyDataSetChanged();
        // An empty list replaces any rows already shown and shows the no-data indicator
        // (showLoadingText is the helper that shows it).
        if (rights.size() == 0) {
            dialogHelper.showLoadingText(rootView, null);
        }
    }

    /**
     * Both failure paths attach this listener to their retry prompt, so retrying simply runs
     * loadRights again. As a field initializer, it exists before any callback can use it.
     */
    private ThrottledClickListener retryListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            loadRights(); //加载认股权列表
        }
    };
}
