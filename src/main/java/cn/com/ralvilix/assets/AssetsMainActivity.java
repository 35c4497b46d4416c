/*
 * Hosts one level of the asset overview; the intent's page type, optional title and parameter
 * bundle decide the content and the toolbar. Session expiry or blocking swaps a status fragment
 * into the container, and login success swaps it for an AssetsMainFragment built from the
 * parameter bundle. Clicking a group with children starts another instance at the Second level
 * carrying the child nodes, so each tree level is its own activity. A fragment lifecycle callback
 * reapplies the title and the multi-account action whenever a fragment resumes.
 */
package cn.com.ralvilix.assets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.assets.parser.TreeNode;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.tradestatus.LoginStateChecker;

import java.util.ArrayList;

public class AssetsMainActivity extends BaseAssetsActivity implements AssetsMainFragment.OnAssetsClickListener,
        AssetsStatusFragment.AssetsStatusListener {

    private AssetsPageType currentPage;
    /**
     * Puts the page type under "func", the title only when non-null and the extra bundle under
     * "param", then starts the activity for a result with request code 4.
     */
    static void startAssets(Activity activity, AssetsPageType type, String title, Bundle b) {
        Intent intent = new Intent(activity, AssetsMainActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("func", type);
        if (title != null) {
            args.putString("title", title);
        }
        if (b != null) {
            args.putBundle("param", b);
        }
        intent.putExtras(args);
        activity.startActivityForResult(intent, 4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(getString(R.string.assetsoverall));

        Intent i = getIntent();
        currentPage = (AssetsPageType) i.getSerializableExtra("func");
        if (currentPage == null) {
            currentPage = AssetsPageType.Main; // use main page as default.
        }

        // The false flag limits the callback to fragments of this manager, not their children; it
        // runs on each resume, so the toolbar follows whichever fragment is current.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(FragmentManager manager, Fragment fragment) {
                Fragment cur = getCurrentFragment();
                if (cur instanceof AssetsStatusFragment) { // account status page -- no toolbar action.
                    toolbar.setTitle(getString(R.string.assetsoverall));
                    toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, null, null);
                } else if (currentPage != null) {
                    switch (currentPage) {
                    case Main: // action (multi-account) shows when assets main page is active.
                        applyTitle();
                        // The multi-account action appears only when LoginStateChecker allows it
                        // for the current login type; otherwise the right slot gets null text and
                        // listener.
                        if (LoginStateChecker.shouldUnlock(AppSettings.getLoginType())) {
                            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "多账户", new ThrottledClickListener() {
                                @Override
                                public void dispatchClick(View v) {
                                    showAccountListDialog();
                                }
                            });
                        } else {
                            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, null, null);
                        }
                        break;
                    case Second: // second level tree group page.
                        applyTitle();
                        break;
                    default:
                        break;
                    }
                }
            }
        }, false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected final String getAccountTitle() {
        return "资产全景首页多账户";
    }


    @Override // handle login/security event.
    public final void onSessionExpired(LoginType t) {
        // Stores the login type for later title and content lookups; commitAllowingStateLoss lets
        // the swap happen even after the activity state has been saved.
        loginType = t;
        Fragment page = new AssetsStatusFragment();
        Bundle args = new Bundle();
        args.putString("loginStatusDesc", "登录账户，查看资产");
        page.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitAllowingStateLoss();
    }

    @Override
    public final void onAccountBlocked(LoginType t) {
        loginType = t;
        // Unlike session expiry, the account list and any dialog fragments are closed first so
        // none stays over the status page.
        dismissAccountListDialog();
        dismissDialogFragments();
        Fragment page = new AssetsStatusFragment();
        Bundle args = new Bundle();
        args.putString("loginStatusDesc", "解锁账户，查看资产");
        page.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitAllowingStateLoss();
    }

    @Override
    protected final void refreshContent() {
        // Only acts when the main fragment is current: it clears the rendered groups and asks for
        // fresh data, leaving a status page alone.
        Fragment cur = getCurrentFragment();
        if (cur instanceof AssetsMainFragment) {
            AssetsMainFragment f = (AssetsMainFragment) cur;
            f.mContainer.removeAllViews();
            f.reloadAssets();
        }
    }

    @Override
    public final void onActionClick() {
        super.verifyPhoneAndProceed();
    }

    @Override
    public final void onLoginSuccess(LoginType t) {
        loginType = t;

        Fragment cur = getCurrentFragment();
        // The flag comes from the base class; it is reset here so the next login success takes the
        // normal path.
        if (accountListReturned) { // refresh the current content instead of replacing the page.
            accountListReturned = false;
            refreshContent();
            return;
        }

        // replace status page with whatever assets content.
        if (cur == null || cur instanceof AssetsStatusFragment) {
            // Main and Second both use AssetsMainFragment; any other page type leaves top null and
            // the container unchanged.
            Fragment top = null;
            if (currentPage != null) {
                switch(currentPage) {
                case Main:
                case Second:
                    top = new AssetsMainFragment();
                    break;
                default:
                    break;
                }
            }

            if (top != null) {
                // The "param" bundle from startAssets becomes the fragment's arguments, so a
                // Second page's "data" nodes reach AssetsMainFragment.onCreate; a fresh bundle is
                // made when none was passed, keeping getArguments non-null there.
                Bundle b = getIntent().getBundleExtra("param");
                if (b == null) {
                    b = new Bundle();
                }
                b.putSerializable("loginType", loginType);
                top.setArguments(b);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, top)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onCustomResult() {
        // every page except the main one returns a result and closes.
        if (currentPage == null || currentPage != AssetsPageType.Main) {
            // A Second page opened by onAssetGroupClick therefore closes with result 1 back to the
            // page that started it.
            setResult(1);
            finish();
        }
    }

    private void applyTitle() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (title == null) {
            // Without an explicit title, the toolbar shows the custId of the page found for the
            // current login type, masked when TradeTextUtils has masking on; nothing changes if no
            // page is found.
            AccountInfo page = AccountManager.findPage(loginType);
            if (page != null) {
                toolbar.setTitle(TradeTextUtils.maskIfEnabled(page.custId));
            }
        } else {
            toolbar.setTitle(title);
        }
    }

    @Override // click on node with children, dive into next level.
    public final void onAssetGroupClick(ArrayList<TreeNode> node, String title) {
        // The child nodes travel under "data" inside the "param" bundle to a new Second-level
        // instance, where onLoginSuccess passes them to the fragment.
        Bundle b = new Bundle();
        b.putSerializable("data", node);
        startAssets(this, AssetsPageType.Second, title, b);
    }
}
