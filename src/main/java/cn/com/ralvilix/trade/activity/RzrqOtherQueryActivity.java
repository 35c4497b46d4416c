/*
 * Serves a family of query screens, one per activity instance, each keyed by the "Function" string
 * extra. onCreate turns the key into a toolbar title and onResume turns it into the matching
 * fragment. Drill-downs never swap fragments in place. openQuery and showDetail go through
 * startFunction, which launches another instance of this activity with a new key and an optional
 * "FunctionArgs" bundle, so the screens stack as activities. Search goes to
 * RzrqOtherQuerySearchActivity with the current key, and selections go to the shared navigators.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.FunctionNo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.trade.rzrq.orderquery.DetailListener;
import cn.com.ralvilix.trade.rzrq.orderquery.OrderQueryUtils;
import cn.com.ralvilix.trade.rzrq.orderquery.RqAvlLimitFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.RqPositionListFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.RzrqBargainGatherFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.RzrqDZDQueryFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.RzrqDetailFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.RzrqJGDQueryFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.RzrqOrderGatherFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.RzrqOtherQueryMainFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.SecurityStockFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.TargetStockFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.WPCListFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.YPCListFragment;
import cn.com.ralvilix.trade.rzrq.orderquery.OrderQueryView;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

/**
 * 信用--其他查询(对账单/交割单查询)页面
 */
public class RzrqOtherQueryActivity extends LoginRequiredActivity implements
        GroupedItemsAdapter.OnGroupSelectListener, RqPositionListFragment.SearchListener, RzrqOtherQueryMainFragment.QueryListener, DetailListener, OrderQueryView {
    /**
     * The key for this instance. After onCreate it is never null or empty, because a missing value
     * becomes "menu". Both switches and onSearch read it.
     */
    private String function;
    private CommonToolBar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        function = getIntent().getStringExtra("Function");
        // TextUtils.isEmpty covers both a missing extra and an empty string, so a launch without a
        // key shows the menu.
        if (TextUtils.isEmpty(function)) {
            function = "menu";
        }
        setContentView(R.layout.common_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);

        if (function != null) {
            // Every key here has a matching case in onResume. A key found in neither switch gets
            // no title from this code, and no fragment is ever added for it.
            switch (function) {
                case "menu":
                    toolbar.setTitle(getString(R.string.otherQuery));
                    break;
                case "dzd":
                    toolbar.setTitle(getString(R.string.dzd));
                    break;
                case "jgd":
                    toolbar.setTitle(getString(R.string.jgd));
                    break;
                case "ordergather":
                    toolbar.setTitle(getString(R.string.ordergather_query));
                    break;
                case "bargaingather":
                    toolbar.setTitle(getString(R.string.bargaingather_query));
                    break;
                case "ypc":
                    toolbar.setTitle(getString(R.string.ypcContract));
                    break;
                case "wpc":
                    toolbar.setTitle(getString(R.string.wpcContract));
                    break;
                case "rqposition":
                    toolbar.setTitle(getString(R.string.rqPositionQuery));
                    break;
                case "targetstock":
                    toolbar.setTitle(getString(R.string.targetStock));
                    break;
                case "securitystock":
                    toolbar.setTitle(getString(R.string.securityStock));
                    break;
                case "rqavllimit":
                    toolbar.setTitle(getString(R.string.rqAvlLimit));
                    break;
                case "dzddetail":
                    toolbar.setTitle(getString(R.string.dzdDetail));
                    break;
                case "jgddetail":
                    toolbar.setTitle(getString(R.string.jgdDetail));
                    break;
                case "ypcdetail":
                    toolbar.setTitle(getString(R.string.ypcContractDetail));
                    break;
                case "wpcdetail":
                    toolbar.setTitle(getString(R.string.wpcContractDetail));
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }

        // Skipped when getSupportFragmentManager().findFragmentById already returns a fragment for the container, so returning to this
        // screen does not rebuild it.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            // Stays null for an unrecognised key, and the check below then leaves the container
            // empty.
            Fragment fragment = null;
            if (function != null) {
                switch (function) {
                    case "menu":
                        fragment = new RzrqOtherQueryMainFragment();
                        break;
                    case "dzd":
                        fragment = new RzrqDZDQueryFragment();
                        break;
                    case "jgd":
                        fragment = new RzrqJGDQueryFragment();
                        break;
                    case "ordergather":
                        fragment = new RzrqOrderGatherFragment();
                        break;
                    case "bargaingather":
                        fragment = new RzrqBargainGatherFragment();
                        break;
                    case "ypc":
                        fragment = new YPCListFragment();
                        break;
                    case "wpc":
                        fragment = new WPCListFragment();
                        break;
                    case "rqposition":
                        fragment = new RqPositionListFragment();
                        break;
                    case "targetstock":
                        fragment = new TargetStockFragment();
                        break;
                    case "securitystock":
                        fragment = new SecurityStockFragment();
                        break;
                    case "rqavllimit":
                        fragment = new RqAvlLimitFragment();
                        break;
                    // Four detail keys share one RzrqDetailFragment. What sets them apart, such as
                    // funcno and extraparam, arrives in the FunctionArgs bundle built by
                    // showDetail.
                    case "dzddetail":
                    case "jgddetail":
                    case "ypcdetail":
                    case "wpcdetail":
                        fragment = new RzrqDetailFragment();
                        break;
                }
            }
            if (fragment != null) {
                // Arguments start from the caller's FunctionArgs bundle when there is one, so
                // entries such as poststr, extraparam and funcno reach the fragment. Function and
                // loginType are then written over any entries with the same names.
                Bundle extraArgs = getIntent().getBundleExtra("FunctionArgs");
                if (extraArgs == null) {
                    extraArgs = new Bundle();
                }
                extraArgs.putSerializable("Function", function);
                extraArgs.putSerializable("loginType", loginType);

                fragment.setArguments(extraArgs);
                // Uses replace rather than add. commitAllowingStateLoss does not reject the
                // transaction if state has already been saved, but the change may then be lost on
                // restore.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void openQuery(String functionId) {
        // Two keys open another trade page through ActivityLauncher instead of this activity.
        // Every other key, including ones this activity does not recognise, starts a new instance
        // with no extra arguments. functionId must not be null, because a switch on a null String
        // throws NullPointerException.
        switch (functionId) {
            case "ordergather":
                ActivityLauncher.startTradePage(this, loginType, "rzrq_orderGather");
                break;
            case "bargaingather":
                ActivityLauncher.startTradePage(this, loginType, "rzrq_bargainGather");
                break;
            default:
                startFunction(functionId, null);
        }
    }

    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> items) {
        // Opens the detail query page under the fixed key "rq_position_detail" with the chosen
        // columns.
        TradeNavigator.gotoTradeDetailQuery(this, loginType, "rq_position_detail", items);
    }

    @Override
    public final void showItems(ArrayList<StockItem> items, int startPos) {
        StockNavigator.openStockDetailAt(this, startPos, items);
    }

    @Override
    public final void showDetail(ArrayList<TypedDataQuery.QueryItem> listItems, String extraParam, String function) {

        // The function parameter, not the field of the same name, picks the branch. A null value
        // returns before anything is built.
        if (function == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        // The row's POSTSTR value is read for every function, but only the four cases below launch
        // anything; any other value falls to default and does nothing.
        String postStr = OrderQueryUtils.getFieldValue(listItems, TradeField.POSTSTR);
        bundle.putString("poststr", postStr);
        // Example: "jgd" puts the caller's extraParam and RZRQ_JGD in the bundle and calls
        // startFunction("jgddetail", bundle). The new instance titles itself jgdDetail and shows
        // RzrqDetailFragment with poststr, extraparam, funcno, Function and loginType. ypc and wpc
        // ignore extraParam and use fixed strings instead.
        switch (function) {
            case "dzd":
                bundle.putSerializable("extraparam", extraParam);
                bundle.putSerializable("funcno", FunctionNo.RZRQ_DZD);
                startFunction("dzddetail", bundle);
                break;
            case "jgd":
                bundle.putSerializable("extraparam", extraParam);
                bundle.putSerializable("funcno", FunctionNo.RZRQ_JGD);
                startFunction("jgddetail", bundle);
                break;
            case "ypc":
                bundle.putSerializable("extraparam", "&lifestatus=1");
                bundle.putSerializable("funcno", FunctionNo.YPC);
                startFunction("ypcdetail", bundle);
                break;
            case "wpc":
                bundle.putSerializable("extraparam", "");
                bundle.putSerializable("funcno", FunctionNo.WPC);
                startFunction("wpcdetail", bundle);
                break;
            default:
                break;
        }
    }


    private void startFunction(String functionId, Bundle extraArgs) {
        // Starts a fresh instance of this activity for functionId with the current loginType.
        // extraArgs travels as the FunctionArgs extra that onResume reads back; when it is null,
        // the extra is simply left out.
        Intent intent = new Intent(this, RzrqOtherQueryActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("Function", functionId);
        if (extraArgs != null) {
            intent.putExtra("FunctionArgs", extraArgs);
        }
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onSearch() {
        LoginType loginType = this.loginType;
        String functionId = function;
        Intent intent = new Intent(this, RzrqOtherQuerySearchActivity.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, a search activity already at the top of the task receives
        // this intent rather than a second one being created. The search screen gets the current
        // key as querytype.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("loginType", loginType);
        intent.putExtra("querytype", functionId);
        startActivityForResult(intent, 4);
    }
}
