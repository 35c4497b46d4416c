/*
 * Hosts one of several query screens, chosen by the "Function" string extra; when that extra is
 * missing or empty it falls back to "menu". onCreate sets the toolbar title from that string. Once
 * login has started, onResume places the matching fragment in the container, passing along any
 * "FunctionArgs" bundle plus the function name and login type. Menu picks and row selections
 * either open a trade page or start a fresh instance of this same activity with a new function
 * string, so each drill-down step becomes its own activity on the back stack.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.orderquery.DZDDetailFragment;
import cn.com.ralvilix.trade.orderquery.DZDQueryFragment;
import cn.com.ralvilix.trade.orderquery.JGDDetailFragment;
import cn.com.ralvilix.trade.orderquery.JGDQueryFragment;
import cn.com.ralvilix.trade.orderquery.OtherQueryMenuFragment;
import cn.com.ralvilix.trade.orderquery.WjjxsgQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class CommonOtherQueryActivity extends LoginRequiredActivity implements OtherQueryMenuFragment.OtherQueryInteractionListener, GroupedItemsAdapter.OnGroupSelectListener {

    private CommonToolBar toolBar;
    /**
     * Never empty after onCreate, and it decides both the toolbar title and which fragment
     * onResume creates. A value outside the six known strings keeps the layout's default title and
     * gets no fragment.
     */
    private String functionName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        functionName = getIntent().getStringExtra("Function");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so a plain
        // launch with no extras opens the menu.
        if (TextUtils.isEmpty(functionName)) {
            functionName = "menu";
        }
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);

        switch (functionName) {
            case "dzd":
                toolBar.setTitle(getString(R.string.dzd));
                break;
            case "jgd":
                toolBar.setTitle(getString(R.string.jgd));
                break;
            case "menu":
                toolBar.setTitle(getString(R.string.otherQuery));
                break;
            case "dzddetail":
                toolBar.setTitle(getString(R.string.dzdDetail));
                break;
            case "jgddetail":
                toolBar.setTitle(getString(R.string.jgdDetail));
                break;
            case "wjjxsg":
                toolBar.setTitle(getString(R.string.wjjxsgcx));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // loginStarted is inherited; fragment setup waits until the login flow has started, and
        // onResume runs again after it.
        if (!loginStarted) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.container);
        // A fragment is built only when the container is empty, so a later resume or a recreated
        // activity with a restored fragment keeps the existing one.
        if (currentFragment == null) {
            Fragment fragment = null;
            if (functionName != null) {
                switch (functionName) {
                    case "menu":
                        fragment = new OtherQueryMenuFragment();
                        break;
                    case "dzd":
                        fragment = new DZDQueryFragment();
                        break;
                    case "jgd":
                        fragment = new JGDQueryFragment();
                        break;
                    case "dzddetail":
                        fragment = new DZDDetailFragment();
                        break;
                    case "jgddetail":
                        fragment = new JGDDetailFragment();
                        break;
                    case "wjjxsg":
                        fragment = new WjjxsgQueryFragment();
                        break;
                }
            }
            if (fragment != null) {
                Bundle args = getIntent().getBundleExtra("FunctionArgs");
                if (args == null) {
                    args = new Bundle();
                }
                // The function name and login type are written on top of the caller's args,
                // overwriting any keys with the same names.
                args.putSerializable("Function", functionName);
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                // commitAllowingStateLoss lets the replace go ahead even after state has been
                // saved, at the cost that the change may not survive a restore.
                fm.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Three menu keys open trade pages through ActivityLauncher, and any other key is treated as a
     * function string. For example, "dzd" starts a new CommonOtherQueryActivity that shows
     * DZDQueryFragment under the dzd title.
     */
    @Override
    public final void onMenuItemSelected(String menuItem) {
        switch (menuItem) {
            case "ordergather":
                ActivityLauncher.startTradePage(this, loginType, "common_orderGather");
                break;
            case "bargaingather":
                ActivityLauncher.startTradePage(this, loginType, "common_bargainGather");
                break;
            case "cdrdebt":
                ActivityLauncher.startTradePage(this, loginType, "cdr_debtQuery");
                break;
            default:
                startFunctionActivity(menuItem, null);
                break;
        }
    }

    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> items) {
        if (functionName != null) {
            switch (functionName) {
                case "dzd": {
                    Bundle args = new Bundle();
                    args.putSerializable("data", items);
                    startFunctionActivity("dzddetail", args);
                }
                break;
                case "jgd": {
                    Bundle args = new Bundle();
                    args.putSerializable("data", items);
                    startFunctionActivity("jgddetail", args);
                }
                break;
            }
        }
    }

    /**
     * Starts a new instance of this activity carrying the login type, the function string and,
     * when given, the args bundle that onResume later merges into the fragment's arguments.
     */
    private void startFunctionActivity(String function, Bundle args) {
        Intent intent = new Intent(this, CommonOtherQueryActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("Function", function);
        if (args != null) {
            intent.putExtra("FunctionArgs", args);
        }
        startActivityForResult(intent, 4);
    }
}
