/*
 * Hosts one network-voting page at a time in R.id.container, chosen by the VotePageMode passed in
 * the intent: the meeting list, the voting page, or the order and result query pages. Going
 * deeper, through a meeting click or the query menu, starts a new instance of this same activity
 * in another mode with request code 4, so each level is its own activity. The shared field
 * function decides both which fragment onResume creates and how onPageResume sets up the toolbar.
 * On the query pages a two-tab title strip swaps the order and result fragments in place and
 * updates function as it goes.
 */
package cn.com.ralvilix.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.vote.VoteItem;
import cn.com.ralvilix.model.trade.vote.VoteType;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.networkvoting.MeetingListAdapter;
import cn.com.ralvilix.trade.networkvoting.NetworkOneVoteDialog;
import cn.com.ralvilix.trade.networkvoting.NetworkVotingFragment;
import cn.com.ralvilix.trade.networkvoting.NetworkVotingListFragment;
import cn.com.ralvilix.trade.networkvoting.NetworkVotingQueryFragment;
import cn.com.ralvilix.trade.networkvoting.NetworkVotingResultFragment;
import cn.com.ralvilix.trade.networkvoting.VotePageMode;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ToolbarTabLayout;

import java.util.ArrayList;

public class NetworkVotingActivity extends LoginRequiredActivity implements NetworkVotingFragment.VotingListener, MeetingListAdapter.OnMeetingClickListener, BasePageFragment.OnPageResumeListener, ToolbarTabLayout.OnTitleTabSelectedListener {
    private CommonToolBar toolbar;
    /**
     * Current page mode. It is read from the intent, set to MAINLIST in onResume when absent, and
     * rewritten by tab selection so that onPageResume always matches the fragment on screen.
     */
    private VotePageMode function;
    /**
     * Created once by setupTabs, so it stays null on the list and voting pages.
     */
    private ToolbarTabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);
        function = (VotePageMode) getIntent().getSerializableExtra("NetworkVotingFunction");
    }

    /**
     * Builds the page fragment on the first resume after login and leaves an existing one alone,
     * so returning from a child activity keeps the current page and its state.
     */
    @Override
    public void onResume() {
        super.onResume();
        Fragment fragment;
        // loginStarted comes from LoginRequiredActivity; until it is set nothing is attached, and
        // a later onResume retries.
        if (!loginStarted)
            return;
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            if (function == null) {
                function = VotePageMode.MAINLIST;
            }
            fragment = null;
            switch (function) {
                case MAINLIST:
                    fragment = new NetworkVotingListFragment();
                    break;
                case VOTING:
                    fragment = new NetworkVotingFragment();
                    break;
                case ORDERQUERY:
                    fragment = new NetworkVotingQueryFragment();
                    break;
                case RESULTQUERY:
                    fragment = new NetworkVotingResultFragment();
                    break;
            }
            // fragment stays null only if the mode matches none of the four cases, and then the
            // container is left empty.
            if (fragment != null) {
                Bundle args = getIntent().getBundleExtra("NetworkVotingFunctionArgs");
                if (args == null) {
                    args = new Bundle();
                }
                // Any caller-supplied arguments, such as the meeting "data" list from
                // onMeetingClick, are kept, and loginType is added on top.
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 is the child instance started by launchFunction. The child returns RESULT_OK
        // from onBackRequested, and the list page is then reset: results cleared, code input
        // emptied and its keyboard hidden.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                Fragment container = getSupportFragmentManager().findFragmentById(R.id.container);
                if (container instanceof NetworkVotingListFragment) {
                    NetworkVotingListFragment item = (NetworkVotingListFragment) container;
                    item.clear();
                    item.stockCodeInput.setText(null);
                    if (item.keyboard != null) {
                        item.keyboard.hide(item.stockCodeInput);
                    }
                }
            }
        }
    }

    /**
     * Opens another instance of this activity in the given mode with request code 4, carrying
     * loginType and the optional argument bundle that the child's onResume passes to its fragment.
     */
    private void launchFunction(VotePageMode function, Bundle arguments) {
        Intent intent = new Intent(this, NetworkVotingActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("NetworkVotingFunction", function);
        if (arguments != null) {
            intent.putExtra("NetworkVotingFunctionArgs", arguments);
        }
        startActivityForResult(intent, 4);
    }

    /**
     * Called when the hosted page resumes, and it sets the toolbar for the current mode. For
     * MAINLIST, the right-hand "查询" item opens a child in ORDERQUERY mode.
     */
    @Override
    public final void onPageResume() {
        if (function == null)
            return;
        switch (function) {
            case MAINLIST:
                toolbar.setTitle("网络投票");
                toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "查询", new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        launchFunction(VotePageMode.ORDERQUERY, null);
                    }
                });
                break;
            case VOTING:
                toolbar.setTitle("网络投票");
                toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "一键投票", new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Fragment container = getSupportFragmentManager().findFragmentById(R.id.container);
                        if (container instanceof NetworkVotingFragment) {
                            NetworkVotingFragment item = (NetworkVotingFragment) container;
                            // A null or empty vote list shows no dialog.
                            if (item.voteItems != null && item.voteItems.size() != 0) {
                                // These flags record whether the list holds at least one normal
                                // vote and at least one accumulated vote, so the dialog can offer
                                // only the kinds present. For example, items [NORMAL, NORMAL] give
                                // normal=true and accumulated=false.
                                boolean normal = false, accumulated = false;
                                for (VoteItem voteitem : item.voteItems) {
                                    if (voteitem.voteType == VoteType.TYPE_NORMAL) {
                                        normal = true;
                                    } else if (voteitem.voteType == VoteType.TYPE_ACCUMULATED) {
                                        accumulated = true;
                                    }
                                }
                                NetworkOneVoteDialog.show(item.getActivity(), item, normal, accumulated);
                            }
                        }
                    }
                });
                break;
            case ORDERQUERY:
                // The first argument is the tab to select: 0 selects "委托查询" (order query) and 1
                // selects "结果查询" (result query).
                setupTabs(0, 0);
                break;
            case RESULTQUERY:
                setupTabs(1, 1);
                break;
        }
    }

    /**
     * Wraps the meeting's column list under "data" and opens a child in VOTING mode, whose
     * fragment receives that bundle.
     */
    @Override
    public final void onMeetingClick(ArrayList<ColumnInfo> data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        launchFunction(VotePageMode.VOTING, bundle);
    }

    @Override
    public final void onTitleReady(String title) {
        toolbar.setTitle(title);
    }

    /**
     * RESULT_OK tells a parent instance, through onActivityResult request 4, to reset its list
     * page.
     */
    @Override
    public final void onBackRequested() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void setupTabs(int pos, int forPage) {
        // The strip is built only once. When a tab switch resumes the new query page, setupTabs is
        // called again and returns here without rebuilding or resetting the selection.
        if (tabLayout == null) {
            tabLayout = new ToolbarTabLayout(this);
            tabLayout.setOnTitleTabSelectedListener(this);
            tabLayout.setTabs(forPage, new String[]{ "委托查询", "结果查询" });
            tabLayout.setSelectedPosition(pos);
            toolbar.setSubTitleView(tabLayout);
            toolbar.setTitle(null);
        }
    }

    /**
     * Switches between the two query pages in place. Position 0 gives ORDERQUERY and 1 gives
     * RESULTQUERY, and any other position does nothing. The new fragment gets only loginType, not
     * the intent's arguments.
     */
    @Override
    public final void onTitleTabSelected(int group, int position) {
        Fragment fragment = null;
        if (position == 0) {
            function = VotePageMode.ORDERQUERY;
            fragment = new NetworkVotingQueryFragment();
        } else if (position == 1) {
            function = VotePageMode.RESULTQUERY;
            fragment = new NetworkVotingResultFragment();
        }
        if (fragment != null) {
            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            fragment.setArguments(args);
            // The transaction uses replace when a page is present and add when the container is
            // empty. commitAllowingStateLoss lets a tab tap that arrives after state saving go
            // through without an exception.
            if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }
}
