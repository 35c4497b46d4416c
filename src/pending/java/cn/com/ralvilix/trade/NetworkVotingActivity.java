/*
 * Runs each network voting screen as a separate instance of this same activity, and the
 * NetworkVotingFunction extra picks which one (MAINLIST when the extra is absent). onResume puts
 * the matching fragment into the container once, passing the launch bundle plus loginType.
 * updateToolBar sets the title and right button for the current function. Child instances are
 * started with request code 4; a voting instance that calls onVoteFinished returns RESULT_OK, and
 * the list instance that launched it then refreshes its list fragment. The two query functions
 * share one instance and swap fragments in place through the tab layout.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.voting.detail.VoteOption;
import cn.com.ralvilix.model.voting.detail.VoteProposal;
import cn.com.ralvilix.model.voting.list.VoteItem;
import cn.com.ralvilix.trade.networkvoting.NetworkOneVoteDialog;
import cn.com.ralvilix.trade.networkvoting.NetworkVotingCallbacks;
import cn.com.ralvilix.trade.networkvoting.NetworkVotingFragment;
import cn.com.ralvilix.trade.networkvoting.NetworkVotingFunction;
import cn.com.ralvilix.trade.networkvoting.NetworkVotingListFragment;
import cn.com.ralvilix.trade.networkvoting.NetworkVotingQueryFragment;
import cn.com.ralvilix.trade.networkvoting.NetworkVotingResultFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ToolbarTabLayout;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class NetworkVotingActivity extends BaseActivity2 implements NetworkVotingFragment.NetworkVotingListener,
        NetworkVotingCallbacks.OnVoteListener,
        BasePageFragment.PageListener,
        ToolbarTabLayout.OnTitleTabSelectedListener {

    private NetworkVotingFunction votingFunction;
    private CommonToolBar toolBar;
    private ToolbarTabLayout tabLayout;

    /**
     * Launches a new instance of this activity for another function. It carries the current login
     * type and, when given, the fragment arguments that the new instance's onResume will read
     * back. Request code 4 is the one onActivityResult checks.
     */
    private void startActivityWithFunction(NetworkVotingFunction function, Bundle args) {
        final Intent intent = new Intent(this, NetworkVotingActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("NetworkVotingFunction", function);
        if (args != null)
            intent.putExtra("NetworkVotingFunctionArgs", args);
        startActivityForResult(intent, 4);
    }

    /**
     * Builds the two-tab query strip (order query and result query) only once and places it in the
     * toolbar's subtitle slot, clearing the title text. Later calls leave the existing tabs
     * untouched, so the tabs do not pick up new arguments.
     */
    private void showQueryTabs(int showTab, int selTab) {
        if (tabLayout == null) {
            tabLayout = new ToolbarTabLayout(this);
            tabLayout.setOnTitleTabSelectedListener(this);
            final String[] args = {"委托查询", "结果查询"};
            tabLayout.setTabs(selTab, args);
            tabLayout.setSelectedPosition(showTab);

            toolBar.setSubTitleView(tabLayout);
            toolBar.setTitle(null);
        }
    }

    /**
     * Wraps the selected vote items under "data" and opens a VOTING instance; the
     * NetworkVotingFragment there gets this bundle as its arguments.
     */
    @Override
    public final void startVoting(ArrayList<VoteItem> singleVoteList) {
        final Bundle args = new Bundle();
        args.putSerializable("data", singleVoteList);
        startActivityWithFunction(NetworkVotingFunction.VOTING, args);
    }
    /**
     * Swaps the container fragment within the current instance and updates votingFunction to
     * match. selTab 0 gives the order query and 1 the result query; any other value leaves both
     * the fragment and votingFunction unchanged.
     */
    @Override
    public final void showQueryTab(int showTab, int selTab) {
        Fragment fragment = null;
        if (selTab == 0) {
            votingFunction = NetworkVotingFunction.ORDERQUERY;
            fragment = new NetworkVotingQueryFragment();
        } else if (selTab == 1) {
            votingFunction = NetworkVotingFunction.RESULTQUERY;
            fragment = new NetworkVotingResultFragment();
        }
        if(fragment != null){
            final Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            fragment.setArguments(args);

            // Replaces the fragment when one is already shown and adds one otherwise.
            // commitAllowingStateLoss lets the swap run even after the activity state has been
            // saved, at the cost that such a change may not be restored.
            if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void setTitleText(final String text) {
        toolBar.setTitle(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A refresh happens only for RESULT_OK from a child started with request code 4, such as a
        // voting instance finishing through onVoteFinished. It also happens only when the list
        // fragment is the one on screen.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if(fragment instanceof NetworkVotingListFragment) {
                ((NetworkVotingListFragment)fragment).refresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setBack(true, showBackButton);
        // This may be null when the activity is launched without the extra; onResume then falls
        // back to MAINLIST.
        votingFunction = (NetworkVotingFunction) getIntent().getSerializableExtra("NetworkVotingFunction");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is created only when commits are allowed and the container is empty, so
        // returning from a child activity keeps the existing fragment and its state.
        if(canCommit) {
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                Fragment fragment = null;
                if (votingFunction == null) {
                    votingFunction = NetworkVotingFunction.MAINLIST;
                }

                switch (votingFunction) {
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
                if(fragment != null) {
                    // Arguments passed by startActivityWithFunction are forwarded to the fragment
                    // with loginType added on top; a launch without them still gets a bundle
                    // holding loginType.
                    Bundle args = getIntent().getBundleExtra("NetworkVotingFunctionArgs");
                    if (args == null)
                        args = new Bundle();
                    args.putSerializable("loginType", loginType);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                }
            }
        }
    }

    @Override
    public final void updateToolBar() {
        // Returns without touching the toolbar while votingFunction is still null.
        if(votingFunction ==null){
            return;
        }
        switch (votingFunction) {
            case MAINLIST:
                toolBar.setTitle("网络投票");
                toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "查询", new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // From the main list, the query button opens a new ORDERQUERY instance,
                        // whose tabs then switch between the two query fragments.
                        startActivityWithFunction(NetworkVotingFunction.ORDERQUERY, null);
                    }
                });
                break;
            case VOTING:
                toolBar.setTitle("网络投票");
                toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "一键投票", new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                        if(fragment instanceof NetworkVotingFragment){
                            NetworkVotingFragment nvf = (NetworkVotingFragment)fragment;
                            // The one-tap vote needs at least one loaded proposal; with a null or
                            // empty list the click does nothing.
                            if(nvf.votingItems == null || nvf.votingItems.size() == 0) {
                                return;
                            }

                            // Each flag becomes true if any proposal currently carries that
                            // option. For example, proposals set to FIRST, SECOND and FIRST give
                            // true and true, while proposals with neither option give false and
                            // false. The dialog is shown with these flags and the fragment.
                            boolean firstAgree = false;
                            boolean secondAgree = false;
                            for(VoteProposal item :  nvf.votingItems){
                                if(item.voteType == VoteOption.FIRST){
                                    firstAgree = true;
                                }else if(item.voteType == VoteOption.SECOND){
                                    secondAgree = true;
                                }
                            }
                            NetworkOneVoteDialog.show(nvf.getActivity(), nvf, firstAgree, secondAgree);
                        }
                    }
                });
                break;
            case ORDERQUERY:
                // The arguments choose the tab selected at start: 0 for the order query, 1 for the
                // result query.
                showQueryTabs(0, 0);
                break;
            case RESULTQUERY:
                showQueryTabs(1, 1);
                break;
        }
    }

    @Override
    public final void onVoteFinished() {
        setResult(RESULT_OK);
        finish();
    }
}
