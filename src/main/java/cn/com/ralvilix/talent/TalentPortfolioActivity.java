/*
 * Shows ranked portfolio lists under two toolbar tabs; each selected tab loads a
 * PortfolioViewPagerFragment for a portfolio type string. The type comes from the "portfoliotype"
 * extra (default "2") and picks the first tab. A later tab switch resets the type to "2" or "6".
 * An item click keeps a callback, which later receives id and count from the request-130 result.
 * Other results and login checks go to the shared helper; after a successful customer selection it
 * resumes the fragment that asked for login.
 */
package cn.com.ralvilix.talent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.talent.help.HelpSection;
import cn.com.ralvilix.talent.portfolio.HotPositionAdapter;
import cn.com.ralvilix.talent.portfolio.PortfolioAdapter;
import cn.com.ralvilix.talent.portfolio.PortfolioTypeUtil;
import cn.com.ralvilix.talent.portfolio.PortfolioViewPagerFragment;
import cn.com.ralvilix.talent.portfolio.TransferActionListener;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.ToolbarTabLayout;

import java.util.ArrayList;

public class TalentPortfolioActivity extends BaseActivity
        implements TalentFragmentCallback, HotPositionAdapter.PositionClickListener, PortfolioAdapter.PortfolioClickListener, ToolbarTabLayout.OnTitleTabSelectedListener {

    private CommonToolBar toolBar;
    private ToolbarTabLayout tabLayout;
    private String mType;
    /**
     * Stays true until the first tab callback that matches mType; earlier callbacks load no
     * fragment.
     */
    private boolean firstLoad = true;
    private TalentBaseHelper resultHandler = new TalentBaseHelper(this) {
        @Override
        public final void onLoginFailed() {
        }

        @Override
        public final void onCustomerSelected(String accountId, boolean success) {
            if (success) {
                // currentFragment, set by attachFragment, is used once and cleared; otherwise the
                // container fragment is resumed.
                if (currentFragment != null) {
                    currentFragment.onResume();
                    currentFragment = null;
                } else {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment != null) {
                        fragment.onResume();
                    }
                }
            }
        }
    };
    private Fragment currentFragment = null;

    /**
     * Holds the TransferActionListener of the last clicked item until that item's detail result
     * arrives.
     */
    private TalentPortfolioHolder pendingCallback = new TalentPortfolioHolder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        // help
        toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.icon_attention, new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                TalentIntents.openHelpPage(TalentPortfolioActivity.this, HelpSection.Help);
            }
        });

        mType = getIntent().getStringExtra("portfoliotype");
        if (mType == null) {
            mType = "2";
        }

        // 特定组合
        if (PortfolioTypeUtil.isSpecialType(mType)) {
            setupTabs(1, 1);
        } else {
            setupTabs(0, 0);
        }
    }

    private void setupTabs(int selected, int variant) {
        // Built once; later calls keep the first tabs and selection.
        if (tabLayout == null) {
            tabLayout = new ToolbarTabLayout(this);
            tabLayout.setOnTitleTabSelectedListener(this);
            tabLayout.setTabs(variant, new String[]{"收益排行", "特色榜单"});
            tabLayout.setSelectedPosition(selected);

            toolBar.setTitle(null);
            toolBar.setSubTitleView(tabLayout);
        }
    }

    @Override
    public final void onTitleTabSelected(int position, int tab) {
        boolean forceChange = true;
        // 首次回调时只有页签与组合类型相符才装载界面
        if (firstLoad) {
            int type;
            // Types "6", "7" and "8" map to 0..2 and belong to tab 1; any other type belongs to
            // tab 0. For mType "7", a tab 1 callback loads and clears firstLoad, while a tab 0
            // callback loads nothing and leaves it true.
            switch (mType) {
                case "6":
                    type = 0;
                    break;
                case "7":
                    type = 1;
                    break;
                case "8":
                    type = 2;
                    break;
                default:
                    type = -1;
                    break;
            }
            if (tab == (type == 0 ||
                    type == 1 ||
                    type == 2 ? 1 : 0)) {
                firstLoad = false;
            } else {
                forceChange = false;
            }
        } else {
            // After the first load, the tab alone sets the type: tab 0 gives "2" and tab 1 gives
            // "6", so a type such as "7" is lost once the user switches.
            if (tab == 0) {
                mType = "2";
            } else if (tab == 1) {
                mType = "6";
            }
        }

        if (forceChange) {
            Fragment fragment = new PortfolioViewPagerFragment();
            Bundle args = new Bundle();
            args.putString("portfoliotype", mType);
            fragment.setArguments(args);

            // commitAllowingStateLoss lets the replace run even after state has been saved; such a
            // change can be lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public final void onItemClick(String code, TransferActionListener callback) {
        pendingCallback.portfolioRef = callback;
        TalentIntents.openPortfolioDetail(this, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 130 with data carries the transfer outcome. Its "id" and "count" string
        // extras go to the callback stored by onItemClick.
        if (requestCode == 130 && data != null) {
            String id = data.getStringExtra("id");
            String count = data.getStringExtra("count");
            pendingCallback.portfolioRef.onTransferAction(id, count);
        }
        // Every result, 130 included, also reaches the login helper.
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPositionClick(ArrayList<StockItem> portfolio, int code) {
        StockNavigator.openStockDetailAt(this, code, portfolio);
    }

    @Override
    public final void onSetupDone() {
        // Clearing it makes the helper's success path resume the container fragment instead.
        currentFragment = null;
        resultHandler.checkLogin();
    }

    @Override
    public final void attachFragment(Fragment callback) {
        currentFragment = callback;
        resultHandler.checkLogin();
    }
}
