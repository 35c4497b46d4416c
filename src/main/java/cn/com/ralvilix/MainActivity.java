/*
 * Hosts the five-tab main screen: a TabLayout with custom icon and title views, where each
 * selection puts a new fragment into R.id.container. The starting tab comes from the launch or new
 * intent through tabArgs, or from the saved "SelectedTab" on recreation, where skipNextTabSelect
 * keeps the restored fragment instead of replacing it. A PrivacyPolicyViewModel drives two popups:
 * a privacy dialog, requested while no agreement is stored, and BulletinPopActivity, started when
 * loaded content has items. The activity also receives list, menu, confirm and tab callbacks and
 * passes them on to navigators, and it switches autoJumpHelper on and off. applyTheme gives index
 * 1 the app theme and every other tab the day theme.
 */
package cn.com.ralvilix;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.beacon.largeunit.LargeUnitActivity;
import cn.com.ralvilix.hq.MarketBoard;
import cn.com.ralvilix.hq.ListCallback;
import cn.com.ralvilix.hq.SearchNavigator;
import cn.com.ralvilix.home.HomeFragment;
import cn.com.ralvilix.hq.ZxgTableActivity;
import cn.com.ralvilix.hq.main.HqMainFragment;
import cn.com.ralvilix.hq.main.MainRankFragment;
import cn.com.ralvilix.hq.main.MoreListAdapter;
import cn.com.ralvilix.hq.zxg.ZxgHqFragment;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.main.PrivacyAgreement;
import cn.com.ralvilix.main.PrivacyPolicy;
import cn.com.ralvilix.main.PrivacyPolicyDialogFragment;
import cn.com.ralvilix.main.PrivacyPolicyViewModel;
import cn.com.ralvilix.main.R;
import cn.com.ralvilix.mine.MineFragment;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.model.hq.StockInfo;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.DetailLoader;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TargetStockCache;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.supermarket.SupermarketFragment;
import cn.com.ralvilix.BulletinPopActivity;
import cn.com.ralvilix.trade.TradeFirstFragment;
import cn.com.ralvilix.util.AutoRotate;
import cn.com.ralvilix.util.ThemeUtils;

import com.talvirex.net.android.ResponseCallback;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements ListCallback, MainRankFragment.OnMoreClickListener, MoreListAdapter.OnMoreItemClickListener, ConfirmDialogFragment.ConfirmCallback, MenuCallback, TabLayout.OnTabSelectedListener {

    /**
     * The order of these titles sets the tab indexes, so it must match the cases in showTab and
     * the icon array read from R.attr.mainTabIcons, which is indexed by the same position.
     */
    private static String[] tabTitles = { "首页", "行情", "交易", "理财", "我的" };

    private TabLayout tabLayout;
    /**
     * Set to -1 while an intent-driven selection is pending and saved as "SelectedTab"; applyTheme
     * treats -1 like the market tab and uses the app theme.
     */
    private int selectedTab = 0;
    /**
     * Holds the target tab index read from intents; it is also registered as fragment lifecycle
     * callbacks at the end of onCreate.
     */
    private TabPositionCallbacks tabArgs = new TabPositionCallbacks();
    /**
     * Set only when restoring; the next showTab call then applies the theme but keeps the fragment
     * that the fragment manager has already restored.
     */
    private boolean skipNextTabSelect = false;
    private PrivacyPolicyViewModel mainViewModel;
    private AutoRotate autoJumpHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the status bar is made transparent and the layout is drawn beneath it;
        // on KitKat the translucent flag is the closest fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clear the translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Draw under the status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.main_activity);
        // This runs before the tabs exist so that selectTabFromIntent can use the target index.
        tabArgs.readTargetPage(getIntent());

        // When the "default" favorites list has items, this callback opens ZxgTableActivity and
        // then disables the helper's listener; onResume and setSelectedState(true) enable it
        // again.
        autoJumpHelper = new AutoRotate(this, () -> {
            ArrayList<cn.com.ralvilix.model.watchlist.StockItem> zxgItems = FavoriteStore.getInstance().lists.get("default");
            // A missing "default" key counts as empty, the same as an empty list.
            boolean hasItems = zxgItems != null && zxgItems.size() > 0;
            if (hasItems) {
                Intent intent = new Intent(MainActivity.this, ZxgTableActivity.class);
                startActivity(intent);
                autoJumpHelper.getListener().disable();
            }
            return null;
        });

        tabLayout = findViewById(R.id.tabs);

        // This array must have at least as many entries as there are titles, because icons[i] is
        // read for each tab.
        int[] icons = ThemeUtils.getResourceIdArray(this, R.attr.mainTabIcons);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            int icon = icons[i];
            String title = tabTitles[i];
            View item = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
            ((ImageView)item.findViewById(R.id.imageView)).setImageResource(icon);
            ((TextView)item.findViewById(R.id.textView)).setText(title);
            tabLayout.addTab(tab.setCustomView(item));
        }
        // The listener is added after the tabs, so the automatic selection of the first added tab
        // by TabLayout does not call showTab; tab 0 is therefore already selected at this point.
        tabLayout.addOnTabSelectedListener(this);
        if (savedInstanceState == null) {
            selectTabFromIntent();
        } else {
            skipNextTabSelect = true;  // Prevent fragment creation when restoring tab
            // selectedTab is set here because showTab returns before assigning it while
            // skipNextTabSelect is set.
            selectedTab = savedInstanceState.getInt("SelectedTab");
            // Tab 0 is already selected, so calling select() would be a reselect and would not
            // call onTabSelected; showTab is called directly instead. For example, a saved 3
            // selects tab 3, onTabSelected calls showTab(3), which applies the day theme, clears
            // the flag and keeps the restored fragment.
            if (0 == selectedTab) {
                showTab(selectedTab);
            } else {
                tabLayout.getTabAt(selectedTab).select();
            }
        }

        mainViewModel = new PrivacyPolicyViewModel();
        // The content is a pair of a bulletin list and a business message list; the popup activity
        // starts when either list is non-empty, and both lists are passed as extras.
        mainViewModel.contentLiveData.observe(this, item -> {
            kotlin.Pair pair = (kotlin.Pair) item;
            if (pair != null) {
                ArrayList bulletinList = (ArrayList) pair.getFirst();
                ArrayList busiMsgList = (ArrayList) pair.getSecond();
                if ((bulletinList != null && bulletinList.size() > 0)
                        || (busiMsgList != null && busiMsgList.size() > 0)) {
                    Context context = MainActivity.this;
                    if (context != null) {
                        Intent intent = new Intent(context, BulletinPopActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putParcelableArrayListExtra("bulletinList", bulletinList);
                        intent.putParcelableArrayListExtra("busiMsgList", busiMsgList);
                        context.startActivity(intent);
                    }
                }
            }
        });
        // A non-null policy opens the privacy dialog under the tag "PrivacyPolicy".
        mainViewModel.policyLiveData.observe(this, item -> {
            PrivacyPolicy policy = (PrivacyPolicy) item;
            if (policy != null) {
                PrivacyPolicyDialogFragment.newInstance(policy).show(getSupportFragmentManager(), "PrivacyPolicy");
            }
        });
        // The policy is requested only while no agreement is stored; the loading flag set here is
        // cleared in onConfirm with result 2.
        if (!PrivacyAgreement.INSTANCE.isAgreed()) {
            mainViewModel.setLoading(true);
            HqRequestSender.send("PrivacyPolicy", "tc_mfuncno=1500&tc_sfuncno=8", (ResponseCallback) mainViewModel.getRequest());
        }
        // The true flag also covers nested child fragments, not only fragments in the container.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(tabArgs, true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's target is read before selecting, so a notification or deep link can
        // move to another tab while the activity stays alive.
        tabArgs.readTargetPage(intent);
        selectTabFromIntent();
    }

    /**
     * If the target tab is already selected, showTab is called directly, so its fragment is still
     * replaced by a fresh instance.
     */
    private void selectTabFromIntent() {
        // Stays -1 until showTab runs. An already selected tab calls showTab directly, since
        // select() would be a reselect.
        selectedTab = -1;
        tabArgs.pendingTabSelection = true;
        int nextTab = tabArgs.tabIndex;
        // -1 means the intent named no tab, so the index comes from
        // TabPositionCallbacks.getCurrentTabIndex(). The result must be within 0 to 4, or getTabAt
        // returns no tab.
        if (nextTab == -1) {
            nextTab = TabPositionCallbacks.getCurrentTabIndex();
        }
        TabLayout.Tab nextTabItem = tabLayout.getTabAt(nextTab);
        if (nextTabItem.isSelected()) {
            showTab(nextTab);
        } else {
            nextTabItem.select();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab theme and icons are applied again on every return to the activity.
        applyTheme(selectedTab);
        Fragment fragment = currentFragment();
        // Auto-jump is enabled only when the container's fragment is a ZxgHqFragment, and onPause
        // disables it under the same check.
        if (fragment instanceof ZxgHqFragment) {
            autoJumpHelper.enable();
        }
        // Content is requested on each resume, so the bulletin observer in onCreate can start the
        // popup again whenever new content has items.
        mainViewModel.loadContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        Fragment fragment = currentFragment();
        if (fragment instanceof ZxgHqFragment) {
            autoJumpHelper.getListener().disable();;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This may save -1 if the state is saved while a selection is still pending.
        outState.putInt("SelectedTab", selectedTab);
    }

    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only a new selection changes the fragment; reselecting or unselecting a tab is ignored.
        showTab(tab.getPosition());
    }

    private void showTab(int selectedTabIndex) {
        // The theme is applied before the skip check, so a restored tab still gets its theme and
        // icons.
        applyTheme(selectedTabIndex);

        if (skipNextTabSelect) {
            skipNextTabSelect = false;
            return;
        }
        selectedTab = selectedTabIndex;
        Fragment fragment = null;
        // A new fragment is created on every switch, and replace removes the previous tab's
        // fragment together with its state; an index outside 0 to 4 changes only the theme.
        switch (selectedTabIndex) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new HqMainFragment();
                break;
            case 2:
                fragment = new TradeFirstFragment();
                break;
            case 3:
                fragment = new SupermarketFragment();
                break;
            case 4:
                fragment = new MineFragment();
                break;
            default: break;
        }
        if (fragment != null) {
            androidx.fragment.app.FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.container, fragment);
            // commitAllowingStateLoss lets a switch from onNewIntent go through after the state
            // has been saved, although that transaction is not part of the saved state.
            beginTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back does not finish the activity at once; the answer comes to onConfirm, because this
        // activity is passed as the callback.
        DefaultInteractiveView iv = new DefaultInteractiveView();
        iv.showConfirm("提示", "您是否要退出?", "确定", getString(R.string.cancel), this);
    }

    @Override
    protected final void applyStatusBarTextStyle() {
        // Do nothing
    }

    @Override
    public final void onConfirm(final int result) {
        // Result 1 clears the account and the detail, target-stock and tip caches before
        // finishing. Result 2 records the privacy agreement, stops loading and requests the
        // content. Other results are ignored.
        switch (result) {
            case 1:
                AccountManager.clearAll();
                DetailLoader.clearCache();
                TargetStockCache.clearCache();
                TipCache.clearCache();
                finish();
                break;
            case 2:
                mainViewModel.setLoading(false);
                PrivacyAgreement.INSTANCE.setAgree(true);
                mainViewModel.loadContent();
                break;
        }
    }

    @Override
    public final void onPositionClick(final int position) {
        // Only the position codes 1, 2, 3 and 12 do anything; every other position is ignored.
        switch (position) {
            case 1:
                SearchNavigator.INSTANCE.openProductSearch(this);
                break;
            case 2:
                MessageRouter.openMessageCenter(this);
                break;
            case 3:
                mainViewModel.loadContent();
                break;
            case 12:
                LargeUnitActivity.start(this,"zxg", null);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onMoreClick(final StockInfo stockInfo) {
        StockNavigator.INSTANCE.openRankList(this, stockInfo);
    }

    @Override
    public final void onListLoaded(final int title,  final ArrayList<StockItem> list) {
        StockNavigator.INSTANCE.openStockDetailAt(this, title, list);
    }

    @Override
    public final void onItemClick(final MarketBoard info) {
        StockNavigator.INSTANCE.openRankList(this, info);
    }

    @Override
    public final void setSelectedState(final boolean selected) {
        // Selected state enables auto-jump; an unselected state disables its listener.
        if (selected) {
            autoJumpHelper.enable();
        } else {
            autoJumpHelper.getListener().disable();
        }
    }

    @Override
    public final void onListChanged(final ArrayList<StockItem> list) {

    }

    @Override
    public final void onCancel(final int position) {
    }

    @Override
    public final void refresh() {
        if (getApplication() instanceof AppMarker) {
            getApplication();
        }
    }

    /**
     * The parameter shadows the field. Examples: index 1 gets ThemeUtil.getAppTheme(); 0, 2, 3 and
     * 4 get DayAppTheme; -1 falls through to the app theme.
     */
    private void applyTheme(int selectedTab) {
        int theme = ThemeUtil.getAppTheme();
        // Only the market tab follows the app theme
        if (0 == selectedTab || 2 == selectedTab || 3 == selectedTab || 4 == selectedTab) {
            theme = R.style.DayAppTheme;
        }
        setTheme(theme);
        // Calling setTheme changes the activity theme that the icons are resolved from in the next
        // step.
        refreshTabIcons();
    }

    private void refreshTabIcons() {
        // The tab bar background always follows the app theme
        Resources.Theme dynamicTheme = getResources().newTheme();
        dynamicTheme.applyStyle(ThemeUtil.getAppTheme(), true);
        TypedValue outValue = new TypedValue();
        dynamicTheme.resolveAttribute(R.attr.mainTabBackground, outValue, true)   ;
        tabLayout.setBackgroundResource(outValue.resourceId);

        int count = tabLayout.getTabCount();
        // The icons are resolved against the activity theme that applyTheme has just set, so the
        // icon set changes with the tab, while the background does not.
        int[] icons = ThemeUtils.getResourceIdArray(this, R.attr.mainTabIcons);
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            ((ImageView) tab.getCustomView().findViewById(R.id.imageView)).setImageResource(icons[i]);
        }
    }
}
