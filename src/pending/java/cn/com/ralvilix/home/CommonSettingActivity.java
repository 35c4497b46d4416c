/*
 * Serves as a single host for many settings screens, choosing its mode from intent extras. A
 * "type" SettingType wins, then a "kline" KLineData, then the "ma" flag. With none of them set it
 * shows nothing. It also listens to its fragments. It opens nested settings by relaunching itself
 * with other extras, runs a login check for push settings and reports the result back to the push
 * switch, and clears local user data when registration info is deleted.
 */
package cn.com.ralvilix.home;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import java.util.HashMap;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.config.SettingType;
import cn.com.ralvilix.home.setting.DefaultMenuFragment;
import cn.com.ralvilix.home.setting.KLineSetClickListener;
import cn.com.ralvilix.home.setting.KLineSettingFragment;
import cn.com.ralvilix.home.setting.KLineStyleSettingFragment;
import cn.com.ralvilix.home.setting.KLineTechSettingFragment;
import cn.com.ralvilix.home.setting.MASettingFragment;
import cn.com.ralvilix.home.setting.PushSettingFragment;
import cn.com.ralvilix.home.setting.Refreshable;
import cn.com.ralvilix.home.setting.RedGreenFlagFragment;
import cn.com.ralvilix.home.setting.RefreshRateFragment;
import cn.com.ralvilix.home.setting.RegistInfoFragment;
import cn.com.ralvilix.home.setting.ServerSiteFragment;
import cn.com.ralvilix.home.setting.VersionInfoFragment;
import cn.com.ralvilix.model.chart.kline.KLineData;
import cn.com.ralvilix.model.local.PortfolioCache;
import cn.com.ralvilix.model.local.PovCache;
import cn.com.ralvilix.model.local.TradeHistory;
import cn.com.ralvilix.model.login.LoginRecord;
import cn.com.ralvilix.model.login.LoginState;
import cn.com.ralvilix.model.login.OrderCache;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.trade.account.SessionCache;
import cn.com.ralvilix.model.trade.query.QueryCache;
import cn.com.ralvilix.model.user.UserInfo;
import cn.com.ralvilix.model.util.PhoneNumUtil;
import cn.com.ralvilix.model.zxg.ZxgGroupManager;
import cn.com.ralvilix.model.zxg.ZxgManager;
import cn.com.ralvilix.msgservice.MsgService;
import cn.com.ralvilix.share.ShareKey;
import cn.com.ralvilix.share.ShareLauncher;
import cn.com.ralvilix.softaccount.view.DisclaimerFragment;
import cn.com.ralvilix.storage.Storage;
import cn.com.ralvilix.storage.StorageKey;
import cn.com.ralvilix.talent.data.TalentHistory;
import cn.com.ralvilix.talent.data.TalentRecord;
import cn.com.ralvilix.talent.data.TalentState;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class CommonSettingActivity extends BaseActivity implements PushSettingFragment.PushSettingListener, RegistInfoFragment.RegistDeleteListener, KLineSetClickListener, ContentFragment.ContentListener {

    private CommonToolBar toolBar;
    /**
     * Set only in K-line mode; with maEnabled it decides what the reset button restores.
     */
    private KLineData klineConfig;
    private boolean maEnabled;
    /**
     * K-line reset takes priority over MA reset, and in any other mode the tap does nothing. After
     * resetting, the container fragment must implement Refreshable so it can redraw the defaults
     * before the settings are saved.
     */
    private View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (klineConfig != null) {
                AppSettings.getInstance().resetKLine(klineConfig);
            } else if (maEnabled) {
                AppSettings.getInstance().resetMa();
            } else {
                return;
            }
            Refreshable frag = (Refreshable) getSupportFragmentManager().findFragmentById(R.id.container);
            if (frag != null) {
                frag.refresh();
            }
            AppSettings.save();
        }
    };

    @Override
    public final void onTitleChanged(String title) {
        toolBar.setTitle(title);
    }

    /**
     * Loading state is not shown by this screen.
     */
    @Override
    public final void onLoadingChanged(boolean inProgress) {
    }

    @Override
    public final void onKLineSetClick(KLineData data) {
        HomeNavigator.openKLineSetting(this, data);
    }

    /**
     * Always drops the saved account and logs out. The wider wipe runs only when canUseYKT is
     * true, and the activity finishes in both cases.
     */
    @Override
    public final void onDeleteConfirmed(boolean canUseYKT) {

        // Loads first so savedAccount reflects stored data before it is checked.
        UserInfo.load();
        if (UserInfo.savedAccount != null) {
            UserInfo.savedAccount = null;
            Storage.save(StorageKey.SAVED_ACCOUNT, null);
        }
        if (LoginState.isLoggedIn()) {
            LoginState.logout();
        }


        if (canUseYKT) {
            // 清除当前用户登录痕迹
            AppSettings.setRememberLogin(false);
            // 清除消息
            MsgService.clearAll(this);
            LoginRecord.clear();
            // 清除用户自选
            ZxgManager.getInstance().clear();
            ZxgGroupManager groupManager = ZxgGroupManager.getInstance();
            groupManager.groups.clear();
            // Recreates a "default" group so the group list is not left empty after clearing.
            groupManager.createGroup("default");
            // 清除本地交易历史
            TradeHistory history = TradeHistory.getInstance();
            history.records.clear();
            history.recordStore.clear();
            // The in-memory value and the stored value are both reset, so the old account is not
            // read back on the next start.
            history.lastAccount = "";
            Storage.save(StorageKey.LAST_TRADE_ACCOUNT, history.lastAccount);
            // 清除交易下单缓存数据
            OrderCache.clear();
            // Each cache is nulled in memory and its stored entry is overwritten with null, so a
            // restart does not restore it.
            SessionCache.accountInfo = null;
            SessionCache.customerInfo = null;
            SessionCache.assetInfo = null;
            Storage.saveEntry(StorageKey.ACCOUNT_INFO, (String) null, (Object) null);
            Storage.saveEntry(StorageKey.CUSTOMER_INFO, (String) null, (Object) null);
            Storage.saveEntry(StorageKey.ASSET_INFO, (String) null, (Object) null);
            QueryCache.getInstance().results.clear();
            Storage.saveEntry(StorageKey.QUERY_RESULTS, (String) null, (Object) null);
            new TalentState();
            TalentState.current = new TalentRecord();
            TalentState.reset();
            new TalentHistory();
            Storage.save(StorageKey.TALENT_RECORD, "");
            // Nulls the in-memory lists and clears the backing table with no where clause, but
            // only when a database helper exists.
            PortfolioCache portfolioCache = PortfolioCache.getInstance();
            portfolioCache.portfolios = null;
            if (portfolioCache.dbHelper != null) {
                portfolioCache.dbHelper.database.delete("elicons_portfolio", null, null);
            }
            PovCache povCache = PovCache.getInstance();
            povCache.items = null;
            if (povCache.dbHelper != null) {
                povCache.dbHelper.database.delete("elicons_pov", null, null);
            }
        }

        finish();
    }

    /**
     * Relaunches this activity in MA mode; onCreate sees only the "ma" extra.
     */
    @Override
    public final void onMaSettingClick() {
        Intent intent = new Intent(this, CommonSettingActivity.class);
        intent.putExtra("ma", true);
        startActivity(intent);
    }

    /**
     * Relaunches this activity with a "type" extra of KLINE_STYLE.
     */
    @Override
    public final void onKLineStyleClick() {
        Intent intent = new Intent(this, CommonSettingActivity.class);
        intent.putExtra("type", SettingType.KLINE_STYLE);
        startActivity(intent);
    }

    /**
     * Registration starts only when the stored phone number is invalid, with request code 1, which
     * onActivityResult maps to the push switch.
     */
    @Override
    public final void onLoginRequired() {
        if (!PhoneNumUtil.isValid(UserInfo.getPhoneNum()))
            RegisterLauncher.start(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the registration launched for push. RESULT_OK turns the switch on, and
        // any other result, including cancel, turns it off.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                updatePushSwitch(true);
            } else {
                updatePushSwitch(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = (CommonToolBar) findViewById(R.id.toolbar);

        // All three extras are read, but only the first present one in the order type, kline, ma
        // picks the mode.
        SettingType type = (SettingType) getIntent().getSerializableExtra("type");
        KLineData kline = (KLineData) getIntent().getSerializableExtra("kline");
        maEnabled = getIntent().getBooleanExtra("ma", false);
        if (type != null) {
            // For RELIEF the title is not taken from the type.
            if (type != SettingType.RELIEF) {
                toolBar.setTitle(type.name);
            }
            toolBar.showBackButton(true, backListener);
            switch (type) {
                case VERSION:
                    // Only the version screen gets a share button, which shares a bundled image
                    // with an empty content text.
                    toolBar.setIconButton(CommonToolBar.ToolBarButton.RIGHT1, R.drawable.share_icon_white, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final CommonSettingActivity act = CommonSettingActivity.this;
                            if (act != null) {
                                HashMap<ShareKey, Object> content = new HashMap<>();
                                content.put(ShareKey.IMAGE_RESOURCE, R.drawable.jl2qrcode);
                                content.put(ShareKey.TITLE, "\u5206\u4eab\u56fe\u7247");
                                content.put(ShareKey.CONTENT,"");
                                ShareLauncher.show(act, content);
                            }
                        }
                    });
                    break;

                default:
                    break;
            }
            // Fragments are added only on a fresh start; after recreation the fragment manager
            // restores the previous one.
            if (savedInstanceState == null) {
                Fragment frag = null;
                switch (type) {
                    case VERSION:
                        frag = new VersionInfoFragment();
                        break;
                    case REFRESH_RATE:
                        frag = new RefreshRateFragment();
                        break;
                    case UP_DOWN_COLOR:
                        frag = new RedGreenFlagFragment();
                        break;
                    case K_LINE:
                        frag = new KLineSettingFragment();
                        break;
                    case DEFAULT_MENU:
                        frag = new DefaultMenuFragment();
                        break;
                    case REGIST_INFO:
                        frag = new RegistInfoFragment();
                        break;
                    // The server site screen serves both cases; the ServerGID argument, 0 here and
                    // 1 for trade, tells them apart.
                    case HQ_WEBSITE: {
                        frag = new ServerSiteFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("ServerGID", 0);
                        frag.setArguments(bundle);
                        break;
                    }
                    case TRADE_WEBSITE: {
                        frag = new ServerSiteFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("ServerGID", 1);
                        frag.setArguments(bundle);
                        break;
                    }
                    case RELIEF:
                        frag = new DisclaimerFragment();
                        break;
                    case PUSH:
                        frag = new PushSettingFragment();
                        break;
                    case KLINE_STYLE:
                        frag = new KLineStyleSettingFragment();
                        break;
                }
                // A type with no case above leaves frag null, so the container stays empty.
                if (frag != null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.container, frag).commit();
                }
            }
        } else if (kline != null) {
            // The reset button in K-line mode resets this config, and the tech fragment receives
            // the same object under "kline".
            klineConfig = kline;
            toolBar.setTitle(kline.mName);
            toolBar.showBackButton(true, backListener);
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, getString(R.string.reset_default), resetClickListener);
            if (savedInstanceState == null) {
                KLineTechSettingFragment frag = new KLineTechSettingFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("kline", kline);
                frag.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.container, frag).commit();
            }
        } else if (maEnabled) {
            toolBar.setTitle(getString(R.string.kline_ma));
            toolBar.showBackButton(true, backListener);
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, getString(R.string.reset_default), resetClickListener);
            if (savedInstanceState == null) {
                Fragment frag = new MASettingFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, frag).commit();
            }
        }

    }

    /**
     * Permission results reach only a VersionInfoFragment; any other fragment in the container
     * does not get them here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
        if (frag instanceof VersionInfoFragment) {
            frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sets ignoreChanges around setChecked so the fragment can tell this programmatic change from
     * a user toggle. The container must hold a PushSettingFragment when this runs.
     */
    private void updatePushSwitch(boolean on) {
        PushSettingFragment frag = (PushSettingFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        frag.ignoreChanges = true;
        frag.toggleButton.setChecked(on);
        frag.ignoreChanges = false;
    }
}
