/*
 * Shows the customer's pledge-repurchase points: a summary of name, level and total points with
 * their raw labels, above a list of point details. Loading starts whenever the page is visible and
 * sends the account's comUrl to PointQuery. Results come back through the PointQueryCallback
 * methods, which either fill the views or show errors with a retry. One ThrottleGate is shared by
 * both failure callbacks and limits how often error dialogs appear.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.pledge.PointDetail;
import cn.com.ralvilix.model.trade.pledge.PointQuery;
import cn.com.ralvilix.model.trade.pledge.PointSummary;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThrottleGate;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * 质押回购积分列表
 */

public class PledgeLoanPointsListFragment extends BaseTradeFragment implements PointQuery.PointQueryCallback {
    private InteractivePageHost dialogHelper = null;
    private PledgeLoanPointsAdapter pointsAdapter;
    private TextView custNameDescView;
    private TextView levelDescView;
    private TextView pointDescView;
    private TextView custNameView;
    private TextView levelView;
    private TextView pointView;
    private FrameLayout containerView;
    private RecyclerView pointsListView;
    private PointQuery presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.pledgeloan_points_list_fragment, container, false);

        custNameDescView = (TextView) contentView.findViewById(R.id.custNameDesc);
        levelDescView = (TextView) contentView.findViewById(R.id.levelDesc);
        pointDescView = (TextView) contentView.findViewById(R.id.pointDesc);

        custNameView = (TextView) contentView.findViewById(R.id.custName);
        levelView = (TextView) contentView.findViewById(R.id.level);
        pointView = (TextView) contentView.findViewById(R.id.point);

        containerView = (FrameLayout) contentView.findViewById(R.id.containerView);
        pointsListView = (RecyclerView) contentView.findViewById(R.id.rcvView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        pointsListView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        pointsListView.setLayoutManager(layoutManager);
        pointsAdapter = new PledgeLoanPointsAdapter();
        pointsListView.setAdapter(pointsAdapter);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // PointQuery is created here, after the views it fills exist; loadPoints calls it.
        presenter = new PointQuery(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading on resume only when visible, plus on setUserVisibleHint(true), keeps a page that
        // is not visible from querying; a page that is resumed and then made visible can load
        // twice.
        if (getUserVisibleHint())
            loadPoints();
    }

    @Override
    public void setUserVisibleHint(boolean userVisibleHint) {
        super.setUserVisibleHint(userVisibleHint);

        if (userVisibleHint)
            loadPoints();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Overlays are removed when the fragment is destroyed.
        dialogHelper.hideNoData();
        dialogHelper.hideLoading();
    }

    private void loadPoints() {
        // Existing overlays are cleared first so repeated loads do not stack them.
        dialogHelper.hideNoData();
        dialogHelper.hideLoading();

        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        // Without an account nothing is queried and the page keeps its current content.
        if (accountInfo != null) {
            presenter.queryPoints(accountInfo.comUrl);
            dialogHelper.showNoDataText(this.containerView, null);
        }
    }

    final private ThrottleGate stateChecker = new ThrottleGate();

    @Override
    public final void onFail(String result) {
        dialogHelper.hideRetry();

        // stateChecker is shared with onResponse, so tryAcquire decides whether this error dialog
        // appears; the retry overlay is cleared either way.
        if (stateChecker.tryAcquire())
            dialogHelper.showError(result);
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        dialogHelper.hideRetry();

        if (stateChecker.tryAcquire())
            dialogHelper.showNetError(errorKind);

        // Unlike onFail, a network failure always adds a retry overlay, and clicking it runs
        // loadPoints again.
        dialogHelper.showRetry(containerView, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPoints();
            }
        });
    }

    @Override
    public final void onPointsLoaded(PointSummary summary, ArrayList<PointDetail> points) {
        dialogHelper.hideRetry();

        // The raw summary strings go to the description views and the plain ones to the value
        // views; setTextOrDash handles empty values.
        TextViewUtils.setTextOrDash(custNameDescView, summary.customerNameRaw);
        TextViewUtils.setTextOrDash(levelDescView, summary.pointLevelRaw);
        TextViewUtils.setTextOrDash(pointDescView, summary.totalPointRaw);

        TextViewUtils.setTextOrDash(custNameView, summary.customerName);
        TextViewUtils.setTextOrDash(levelView, summary.pointLevel);
        TextViewUtils.setTextOrDash(pointView, summary.totalPoint);

        // An empty detail list hides the RecyclerView and calls showLoadingText over containerView
        // in its place.
        if (points.size() == 0) {
            this.pointsListView.setVisibility(View.GONE);
            dialogHelper.showLoadingText(containerView, null);
        } else
            this.pointsListView.setVisibility(View.VISIBLE);

        // The adapter's list is replaced rather than merged, then redrawn in full.
        pointsAdapter.points = points;
        pointsAdapter.notifyDataSetChanged();
    }
}
