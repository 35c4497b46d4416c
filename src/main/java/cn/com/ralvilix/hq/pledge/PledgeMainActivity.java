/*
 * Hosts one of three pledge screens, chosen by the "func" extra, which defaults to "main".
 * onCreate adds the matching fragment and gives it the Intent's "bundle" extra as its arguments. A
 * fragment lifecycle callback then sets the toolbar title from func each time a non-dialog
 * fragment resumes.
 */
package cn.com.ralvilix.hq.pledge;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.SearchToolBarActivity;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.widget.CommonToolBar;

public class PledgeMainActivity extends SearchToolBarActivity {
    private CommonToolBar toolBar;
    /**
     * Read once in onCreate and used both to choose the fragment and later to choose the title.
     */
    private String func;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        func = getIntent().getStringExtra("func");
        if (func == null)
            func = "main";

        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = null;
            // An unknown func leaves fragment null, so nothing is added and the title callback
            // below sets no title either.
            switch (func) {
                case "main":
                    fragment = new PledgeFragment();
                    break;
                case "pledgePerDistri":
                    fragment = new PledgePercentDistriListFragment();
                    break;
                case "pledgeRankDistri":
                    fragment = new PledgePartyDistriListFragment();
                    break;
            }

            if (fragment != null) {
                // getBundleExtra returns null when no "bundle" extra was sent, which leaves the
                // fragment with null arguments.
                fragment.setArguments(getIntent().getBundleExtra("bundle"));
                // commitAllowingStateLoss lets the commit proceed even after the activity's state
                // was saved, at the cost of the transaction possibly being lost on restore.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
        }

        // Registered with recursive set to false, so only fragments held directly by this
        // activity's manager trigger it. Dialog fragments are excluded so that showing one does
        // not reset the title.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (! (f instanceof DialogFragment)) {
                    switch (func) {
                        case "main":
                            toolBar.setTitle(getString(R.string.hq_hs_pledge_main));
                            break;
                        case "pledgePerDistri":
                            toolBar.setTitle(getString(R.string.hq_hs_pledge_pledgepercent_distri));
                            break;
                        case "pledgeRankDistri":
                            toolBar.setTitle(getString(R.string.hq_hs_pledge_pledgeparty_distri));
                            break;
                    }
                }
            }
        },false);
    }
}
