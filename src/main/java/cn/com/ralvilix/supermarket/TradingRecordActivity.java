/*
 * Shows a trading-record query menu for one product family, chosen by the TradingRecordMenuItem
 * passed as the "Function" extra, or Main when none is given. onCreate only sets the toolbar
 * title. The menu fragment is added in onResume once the base class's loginStarted flag is true,
 * and it receives the function and the base class's loginType. A pick in the main menu reopens
 * this activity for that item, while picks in the per-product menus start flows through
 * ActivityLauncher with the common login type.
 */
package cn.com.ralvilix.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.supermarket.tradingrecord.JZLMenuFragment;
import cn.com.ralvilix.supermarket.tradingrecord.OpenFundMenuFragment;
import cn.com.ralvilix.supermarket.tradingrecord.OtcProductMenuFragment;
import cn.com.ralvilix.supermarket.tradingrecord.PledgeloanMenuFragment;
import cn.com.ralvilix.supermarket.tradingrecord.RRTBMenuFragment;
import cn.com.ralvilix.supermarket.tradingrecord.TTLMenuFragment;
import cn.com.ralvilix.supermarket.tradingrecord.TradingRecordMenuFragment;
import cn.com.ralvilix.supermarket.tradingrecord.TradingRecordMenuItem;

public class TradingRecordActivity extends LoginRequiredActivity
        implements JZLMenuFragment.JzlInteractionListener,
        OpenFundMenuFragment.OpenFundInteractionListener,
        OtcProductMenuFragment.OtcProductInteractionListener,
        PledgeloanMenuFragment.PledgeLoanInteractionListener,
        RRTBMenuFragment.RrtbInteractionListener,
        TTLMenuFragment.TtlInteractionListener,
        TradingRecordMenuFragment.TradingRecordInteractionListener {
    private TradingRecordMenuItem function;
    private TextView titleView;
    private View toolbarView;
    private ViewStub toolbarStub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or null extra falls back to the Main menu.
        function = (TradingRecordMenuItem)getIntent().getSerializableExtra("Function");
        if (function == null) {
            function = TradingRecordMenuItem.Main;
        }

        setContentView(R.layout.flexible_toolbar_scroll_activity);
        toolbarStub = (ViewStub) findViewById(R.id.toolbarStub);
        // Main and any value not listed here fall through to the generic product-selection title.
        switch (function) {
            case OpenFund : {
                setToolbarTitle("开放式基金查询");
                break;
            }
            case OtcProduct : {
                setToolbarTitle("柜台市场产品查询");
                break;
            }
            case TTL : {
                setToolbarTitle("天天利查询");
                break;
            }
            case JZL : {
                setToolbarTitle("金自来查询");
                break;
            }
            case RRTB : {
                setToolbarTitle("国债逆回购查询");
                break;
            }
            case Pledgeloan: {
                setToolbarTitle("鑫易雨查询");
                break;
            }
            default: {
                setToolbarTitle("选择查询产品");
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The menu waits until login has started. Because onResume runs again when the screen
        // returns, the fragment is added on a later resume if it was skipped here.
        if (!loginStarted)
            return;

        // The empty-container check keeps repeated resumes or a recreated activity from stacking a
        // second menu fragment.
        Fragment container = getSupportFragmentManager().findFragmentById(R.id.container);
        if (container == null) {
            Fragment fragment = null;
            // Values not listed here, such as Metal, leave the fragment null, so nothing is added.
            switch (function) {
                case OpenFund : {
                    fragment = new OpenFundMenuFragment();
                    break;
                }
                case OtcProduct : {
                    fragment = new OtcProductMenuFragment();
                    break;
                }
                case TTL : {
                    fragment = new TTLMenuFragment();
                    break;
                }
                case JZL : {
                    fragment = new JZLMenuFragment();
                    break;
                }
                case RRTB : {
                    fragment = new RRTBMenuFragment();
                    break;
                }
                case Pledgeloan: {
                    fragment = new PledgeloanMenuFragment();
                    break;
                }
                case Main : {
                    fragment = new TradingRecordMenuFragment();
                    break;
                }
            }

            if (fragment != null) {
                // The optional "FunctionArgs" bundle is reused and gets the function and login
                // type added, so the fragment can read both from its arguments.
                Bundle argument = getIntent().getBundleExtra("FunctionArgs");
                if (argument == null) {
                    argument = new Bundle();
                }
                argument.putSerializable("Function", function);
                argument.putSerializable("loginType", loginType);
                fragment.setArguments(argument);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
    }

    /**
     * Inflates the toolbar stub on the first call and wires its back button. A ViewStub can
     * inflate only once, so later calls only change the title text.
     */
    private void setToolbarTitle(String title) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
            toolbarView = toolbarStub.inflate();
            toolbarView.findViewById(R.id.backBtn).setOnClickListener(backListener);
            titleView = (TextView) toolbarView.findViewById(R.id.title);
        }

        titleView.setText(title);
    }

    @Override
    public final void onMenuItemSelected(TradingRecordMenuItem item) {
        switch (item) {
            // Metal is handled outside this activity by the metal order query, which receives 3.
            case Metal:
                ProductRouter.openMetalOrderQuery(this, 3);
                break;
            default: {
                // Every other item opens a new instance of this activity for that item, carrying
                // the current login type, with request code 4.
                Intent intent = new Intent(this, TradingRecordActivity.class);
                intent.putExtra("Function", item);
                intent.putExtra("loginType", loginType);
                startActivityForResult(intent, 4);
            }
        }
    }

    @Override
    public final void onOpenFundMenuSelected(String prodName) {
        // The menu's product name serves as the open-fund mode string, with no fund code, risk or
        // chart data.
        ActivityLauncher.INSTANCE.startOpenFund(this, LoginType.LOGIN_TYPE_COMMON, prodName, null, null, null);
    }

    @Override
    public final void onOtcProductMenuSelected(String prodName) {
        ActivityLauncher.INSTANCE.startOtc(this, LoginType.LOGIN_TYPE_COMMON, prodName);
    }

    @Override
    public final void onSelect(String prodname) {
        // Each remaining per-product callback forwards its name or code to the matching
        // ActivityLauncher flow under the common login type.
        ActivityLauncher.INSTANCE.startTtl(this, LoginType.LOGIN_TYPE_COMMON, prodname);
    }

    @Override
    public final void onJzlMenuSelected(String prodname) {
        ActivityLauncher.INSTANCE.startJzl(this, LoginType.LOGIN_TYPE_COMMON, prodname);
    }

    @Override
    public final void onPledgeLoanMenuSelected(String chiCode) {
        ActivityLauncher.INSTANCE.startPledgeLoan(this, LoginType.LOGIN_TYPE_COMMON, chiCode);
    }

    @Override
    public final void onRrtbMenuSelected(String chiCode) {
        ActivityLauncher.INSTANCE.startRrtb(this, LoginType.LOGIN_TYPE_COMMON, chiCode);
    }
}
