/*
 * Hosts the user's own fund pages behind login and shows the main page or the grey-list page in
 * one container, chosen by the PageType passed as the "Function" extra. onResume adds the page
 * fragment only once login has started and the container is still empty, and passes it the
 * "FunctionArgs" bundle plus the login type. A fragment lifecycle callback sets the toolbar title
 * and menu for the page type whenever a non-dialog fragment resumes. The warning click opens
 * another instance in grey-list mode, and the tips icon fetches a notice that comes back through
 * onInfo as a toast.
 */
package cn.com.ralvilix.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.supermarket.mine.MyFundGreyListFragment;
import cn.com.ralvilix.supermarket.mine.PageType;
import cn.com.ralvilix.supermarket.mine.SecurityListAdapter;
import cn.com.ralvilix.supermarket.mine.SupermarketMineFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class SupermarketMineActivity extends LoginRequiredActivity implements InfoMsgQuery.NoticeCallback,
        SecurityListAdapter.OnWarnClickListener {

    /**
     * Created when the fields are initialised, with this activity as the host.
     */
    private InteractivePageHost statusView = Interactives.forActivity(this);
    private PageType pageType;
    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);

        pageType = (PageType) getIntent().getSerializableExtra("Function");
        // A missing extra falls back to the main page.
        if (pageType == null) pageType = PageType.MAIN;

        // Update the toolbar once a page fragment is shown
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(androidx.fragment.app.FragmentManager fm, final Fragment f) {
                // A dialog fragment resuming leaves the toolbar unchanged.
                if (f instanceof DialogFragment) {
                    return;
                }
                // The page type picks the title and right-hand menu: the grey list gets the tips
                // icon, DETAIL leaves the toolbar unchanged, and every other type gets the
                // trading-record text menu.
                switch (pageType) {
                    case GREYLIST:
                        toolBar.setTitle("示例\"灰名单\"");
                        toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.icon_attention, tipsClickListener);
                        return;
                    case DETAIL:

                        return;
                    default:
                        toolBar.setTitle("我的理财");
                        toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "交易查询", new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                ProductRouter.openTradingRecord(SupermarketMineActivity.this, LoginType.LOGIN_TYPE_COMMON);
                            }
                        });
                }
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loginStarted comes from LoginRequiredActivity, and no page fragment is added until it is
        // set.
        if (! super.loginStarted)
            return;
        // Checking the container stops later resumes from replacing the page that is already
        // shown.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = null;
            switch (pageType) {
                case GREYLIST:
                    fragment = new MyFundGreyListFragment();
                    break;
                case DETAIL:
                    break;
                default:
                    fragment = new SupermarketMineFragment();
            }
            Bundle argbundle = getIntent().getBundleExtra("FunctionArgs");
            // The caller's bundle is reused when present, so the login type is added to it
            // alongside the caller's arguments.
            if (argbundle == null) argbundle = new Bundle();
            argbundle.putSerializable("loginType", super.loginType);
            fragment.setArguments(argbundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public final void onWarnClick() {
        // Opens a new instance of this activity in grey-list mode that carries the current login
        // type, with request code 4.
        Intent greyListIntent = new Intent(this, SupermarketMineActivity.class);
        greyListIntent.putExtra("loginType", super.loginType);
        greyListIntent.putExtra("Function", PageType.GREYLIST);
        startActivityForResult(greyListIntent, 4);
    }

    @Override
    public final void onInfo(NoticeInfo info) {
        statusView.showToastWithTitle(info.title, info.content, Toast.LENGTH_SHORT);
    }

    private InfoMsgQuery tipsHelper;

    private View.OnClickListener tipsClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            // The query helper is created on the first tap and reused after that; its notice
            // arrives in onInfo.
            if (tipsHelper == null)
                tipsHelper = new InfoMsgQuery(SupermarketMineActivity.this);
            tipsHelper.queryInfo("wdlc_hmd_tips");
        }
    };
}
