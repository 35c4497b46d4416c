/*
 * Hosts the capital-structure screens. Which screen is shown is chosen by the "funcType" intent
 * extra, which defaults to "main". The matching fragment is added to the container only when the
 * container is empty, and it gets the "args" bundle extra as its arguments. A lifecycle callback
 * then sets the toolbar title for that funcType each time a non-dialog fragment resumes.
 */
package cn.com.ralvilix.hq.hs.capital;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.SearchToolBarActivity;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.widget.CommonToolBar;

public class HqHsCapitalActivity extends SearchToolBarActivity {
    private CommonToolBar toolBar;
    private String funcType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.search, searchClickListener);
        addSearchButton(toolBar);

        // A missing extra falls back to "main", so the title switch below always sees a string.
        funcType = getIntent().getStringExtra("funcType");
        if (funcType == null) {
            funcType = "main";
        }

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment, so a second one is
        // not added.
        if (fm.findFragmentById(R.id.container) == null) {
            Fragment fragment = null;
            switch (funcType) {
                case "main":
                    // 根节点 股本结构主页
                    fragment = new HqHsCapitalMainFragment();
                    break;
                case "holderNumDistributeList":
                    // 股本结构-股东人数分布列表
                    fragment = new HqHsHolderNumDistributeListFragment();
                    break;
                case "perHoldingDistributeList":
                    // 股本结构-人均持股分布列表
                    fragment = new HqHsPerHoldingDistributeListFragment();
                    break;
                case "stockValueDistributeList":
                    // 股本结构-市值分布列表
                    fragment = new HqHsStockValueDistributeListFragment();
                    break;
                default:
                    break;
            }
            // The bundle is passed as given; for the distribution lists it may carry
            // "defaultRange", which BaseCapitalDistributionFragment.onCreate reads.
            fragment.setArguments(getIntent().getBundleExtra("args"));
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of the add being lost if the activity is restored from that state.
            fm.beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }

        // Passing false limits the callback to fragments held directly by this manager. It is
        // registered on each onCreate.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
                // Dialog fragments are skipped, so showing a dialog does not reset the title.
                if (!(fragment instanceof DialogFragment)) {
                    // The title depends on funcType, not on which fragment resumed; for example
                    // "holderNumDistributeList" always gives hq_hs_capital_gdrs.
                    switch (funcType) {
                        case "main":
                            toolBar.setTitle(getString(R.string.hq_hs_capital));
                            break;
                        case "holderNumDistributeList":
                            toolBar.setTitle(getString(R.string.hq_hs_capital_gdrs));
                            break;
                        case "perHoldingDistributeList":
                            toolBar.setTitle(getString(R.string.hq_hs_capital_rjcg));
                            break;
                        case "stockValueDistributeList":
                            toolBar.setTitle(getString(R.string.hq_hs_capital_sz));
                            break;
                        default:
                            break;
                    }
                }
            }
        }, false);
    }
}
