/*
 * Hosts one finance page, chosen by the intent's func extra, in a shared container and sets a
 * matching toolbar title. On first creation it maps func to a fragment, passes the intent's bundle
 * extra as that fragment's arguments and adds it. After recreation, the fragment manager already
 * holds the fragment, so nothing new is added. A lifecycle callback sets the toolbar title again
 * whenever a non-dialog fragment resumes.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.SearchToolBarActivity;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.widget.CommonToolBar;

public class FinanceActivity extends SearchToolBarActivity {
    private CommonToolBar toolbar;
    private String funcName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolbar=findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);
        addSearchButton(toolbar);

        funcName = getIntent().getStringExtra("func");
        // A missing extra falls back to "main", so both switches always get a non-null string.
        if (funcName == null) {
            funcName = "main";
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.container);
        // The fragment is created only when the container is empty. After a configuration change,
        // the restored fragment is kept and no duplicate is added.
        if (null == fragment) {
            Fragment fmt = null;
            // An unrecognised func leaves fmt null, so nothing is added and the container stays
            // empty.
            switch (funcName) {
                case "main":
                    fmt = new FinanceMainFragment();
                    break;
                case "incomeScale":
                    fmt = new OperatingIncomeScaleDistributionFragment();
                    break;
                case "incomeInc":
                    fmt = new DistributionOfRevenueGrowthFragment();
                    break;
                case "netProfitScale":
                    fmt = new NetProfitScaleDistributionFragment();
                    break;
                case "netProfitInc":
                    fmt = new NetProfitGrowthDistributionFragment();
                    break;
                case "rankList":
                    fmt = new AllAchievRankListFragment();
                    break;
                case "publish":
                    fmt = new PerformanceDisclosureFragment();
                    break;
            }

            if (null != fmt) {
                fmt.setArguments(getIntent().getBundleExtra("bundle"));
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved, but the add may then be lost on restore.
                fm.beginTransaction().add(R.id.container, fmt).commitAllowingStateLoss();
            }
        }

        // Registered with recursive set to false, so only fragments held directly by this manager
        // trigger it. Dialog fragments are skipped so that showing one leaves the title alone.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (!(f instanceof androidx.fragment.app.DialogFragment)) {
                    // The title depends only on func, not on which fragment resumed. An unknown
                    // func leaves the toolbar title unchanged.
                    switch (funcName) {
                        case "main":
                            toolbar.setTitle(getString(R.string.finance));
                            break;
                        case "incomeScale":
                            toolbar.setTitle(getString(R.string.finance_incomeScaleDistri));
                            break;
                        case "incomeInc":
                            toolbar.setTitle(getString(R.string.finance_incomeIncDistri));
                            break;
                        case "netProfitScale":
                            toolbar.setTitle(getString(R.string.finance_netProfitScaleDistri));
                            break;
                        case "netProfitInc":
                            toolbar.setTitle(getString(R.string.finance_netProfitIncDistri));
                            break;
                        case "rankList":
                            toolbar.setTitle(getString(R.string.finance_rankList));
                            break;
                        case "publish":
                            toolbar.setTitle(getString(R.string.finance_achievPublish));
                            break;
                    }
                }
            }
        }, false);
    }
}
