/*
 * Hosts one of several open-fund screens in a single container, choosing the fragment and toolbar
 * title from the "fragment_type" string passed through launch. launch packs the fund id, name,
 * network address and an extra argument bundle into the intent. onCreate copies the id, name and
 * address into that bundle and hands it to the chosen fragment. The activity implements the
 * fragments' listener interfaces and answers most callbacks by launching itself again with another
 * type, so each screen opens as a new instance. The fund filter and company picker exchange data
 * through request code 1: the picker returns the selected companies on back press, and
 * onActivityResult copies them into the filter's multi-select rows.
 */
package cn.com.ralvilix.supermarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.watch.WatchStore;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.supermarket.fund.FundIndexQuery;
import cn.com.ralvilix.supermarket.fund.FundRankItem;
import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.supermarket.openfund.CompanySelectAdapter;
import cn.com.ralvilix.supermarket.openfund.DataCallback;
import cn.com.ralvilix.supermarket.openfund.FundNavHistoryFragment;
import cn.com.ralvilix.supermarket.openfund.FundTradeRuleAndRateFragment;
import cn.com.ralvilix.supermarket.openfund.MoneyFundChartFragment;
import cn.com.ralvilix.supermarket.openfund.MoneyFundHistoryFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundAnnounceFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundArchivesFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundChartFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundCompanyFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundCompanySelectFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundDetailFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundManagerFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundSelectAdapter;
import cn.com.ralvilix.supermarket.openfund.OpenFundSelectFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundSelectResultFragment;
import cn.com.ralvilix.trade.TradeIntentsKt;
import cn.com.ralvilix.trade.data.NewsCategory;
import cn.com.ralvilix.trade.data.NewsItem;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
  开放式基金组
 */
public class SupermarketOpenFundDetailActivity extends BaseActivity implements
        MoneyFundChartFragment.MoneyFundChartListener,
        OpenFundAnnounceFragment.OpenFundAnnounceListener,
        OpenFundChartFragment.OpenFundChartListener,
        OpenFundDetailFragment.Listener,
        OpenFundSelectFragment.SelectionListener,
        DataCallback {

    /**
     * Passing -1 as the request code means the screen opens with a plain startActivity and returns
     * no result.
     */
    public static void launch(Context context, String type, String fundid, String fundname, String netaddr, Bundle argument) {
        launch(context, type, fundid, fundname, netaddr, argument, -1);
    }

    /**
     * Same as the overload above, but with no network address.
     */
    public static void launch(Context fromActivity, String type, String fundid, String fundname, Bundle argument) {
        launch(fromActivity, type, fundid, fundname, null, argument, -1);
    }

    /**
     * Null ids, names, addresses and arguments are left out of the bundle rather than stored. The
     * type is stored with putSerializable and read back with getStringExtra, which works because
     * the value is a String.
     */
    public static void launch(Context context, String type, String fundid, String fundname, String netaddr, Bundle argument, int requestCode) {
        Intent intent = new Intent(context, SupermarketOpenFundDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment_type", type);
        if (fundid != null) {
            bundle.putString("fundid", fundid);
        }
        if (fundname != null) {
            bundle.putString("fundname", fundname);
        }
        if (netaddr != null) {
            bundle.putString("netaddr", netaddr);
        }
        if (argument != null) {
            bundle.putBundle("argument", argument);
        }
        intent.putExtras(bundle);
        // Only an Activity can receive a result, so a negative request code or a non-Activity
        // context falls back to startActivity. For example, onFiltersChanged passes 1 from this
        // activity, so it takes the startActivityForResult branch.
        if (requestCode < 0 || !(context instanceof Activity)) {
            context.startActivity(intent);
        } else {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the company picker screen changes back handling. Leaving it returns the adapter's
        // selected companies under "fundcompany" with RESULT_OK, and onActivityResult in the
        // launching instance reads them for request code 1.
        if (mType != null && mType.equals("CompanySelection")) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null && fragment instanceof OpenFundCompanySelectFragment) {
                // Requires the picker's list adapter to be a CompanySelectAdapter, because the
                // cast fails with ClassCastException otherwise.
                ArrayList<FundIndexQuery.FundIndexItem> data = ((CompanySelectAdapter)((OpenFundCompanySelectFragment) fragment).companyList.getAdapter()).selected;
                Intent resultIntent = new Intent();
                resultIntent.putExtra("fundcompany", data);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                super.onBackPressed();
            }
            return;
        }

        super.onBackPressed();
    }

    /**
     * These keys must match the literal keys "argument" and "fragment_type" written in launch.
     */
    static final String FragmentArgument = "argument";
    static final String FragmentType = "fragment_type";

    /**
     * Screen type read in onCreate. onBackPressed checks it later to decide whether back returns a
     * result.
     */
    private String mType;
    private CommonToolBar toolbar;
    /**
     * Shared search button handler for the Detail and Selection screens, which passes 2 to
     * ProductRouter.openSearch. HotProduct uses its own handler, which passes 3.
     */
    private ThrottledClickListener searchClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            ProductRouter.openSearch(SupermarketOpenFundDetailActivity.this, 2);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);

        toolbar.showBackButton(true, backListener);
        final String fundId = getIntent().getStringExtra("fundid");
        final String fundname = getIntent().getStringExtra("fundname");
        final String netaddr = getIntent().getStringExtra("netaddr");

        mType = getIntent().getStringExtra(FragmentType);

        Fragment fragment = null;

        // Checked before any fragment is built. After a configuration change the fragment manager
        // restores the existing fragment, so a new one is added only when the container is empty.
        // The toolbar is set up on every call because it belongs to the freshly inflated layout.
        final boolean needsFragment = getSupportFragmentManager().findFragmentById(R.id.container) == null;
        {
            // The type string is first mapped to an int, and the second switch then sets up the
            // toolbar and fragment. An unrecognised string leaves type at -1.
            int type = -1;
            // A switch on a String throws NullPointerException when the value is null, so every
            // launch must supply a type.
            switch (mType) {
                case "Detail" : {
                    type = 0;
                    break;
                }
                case "NavHistory" : {
                    type = 1;
                    break;
                }
                case "MoneyFundHistory" : {
                    type = 2;
                    break;
                }
                case "Archives" : {
                    type = 3;
                    break;
                }
                case "Selection" : {
                    type = 4;
                    break;
                }
                case "SelectionResult" : {
                    type = 5;
                    break;
                }
                case "CompanySelection" : {
                    type = 6;
                    break;
                }
                case "FundManager" : {
                    type = 7;
                    break;
                }
                case "FundCompany" : {
                    type = 8;
                    break;
                }
                case "TradeRate" : {
                    type = 9;
                    break;
                }
                case "TradeRule" : {
                    type = 10;
                    break;
                }
                case "HotProduct" : {
                    type = 11;
                    break;
                }
            }

            // A type of -1 matches no case, which leaves the fragment null and the toolbar without
            // a title.
            switch (type) {
                case 0: {
                    toolbar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.search_btn, searchClickListener);
                    toolbar.setTitle(getString(R.string.productDetail));
                    fragment = new OpenFundDetailFragment();
                    break;
                }
                case 1 : {
                    toolbar.setTitle(getString(R.string.historyNav));
                    fragment = new FundNavHistoryFragment();
                    break;
                }
                case 2 : {
                    toolbar.setTitle(getString(R.string.historyYield));
                    fragment = new MoneyFundHistoryFragment();
                    break;
                }
                case 3: {
                    toolbar.setTitle(getString(R.string.fund_archives));
                    fragment = new OpenFundArchivesFragment();
                    break;
                }
                case 4: {
                    toolbar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.search_btn, searchClickListener);
                    toolbar.setTitle(getString(R.string.fundFilter));
                    fragment = new OpenFundSelectFragment();
                    break;
                }
                case 5: {
                    toolbar.setTitle(getString(R.string.select_result));
                    fragment = new OpenFundSelectResultFragment();
                    break;
                }
                case 6: {
                    toolbar.setTitle(getString(R.string.select_fund_company));
                    fragment = new OpenFundCompanySelectFragment();
                    break;
                }
                case 7: {
                    toolbar.setTitle(getString(R.string.openfund_fundManger));
                    fragment = new OpenFundManagerFragment();
                    break;
                }
                case 8: {
                    toolbar.setTitle(getString(R.string.openfund_fundCompany));
                    fragment = new OpenFundCompanyFragment();
                    break;
                }
                // TradeRate and TradeRule both show FundTradeRuleAndRateFragment with the same
                // title. They differ only in their arguments: onTradeFeeClick adds page=1, while
                // onTradeRuleClick passes none.
                case 9: {
                    toolbar.setTitle(getString(R.string.rule_and_rate));
                    fragment = new FundTradeRuleAndRateFragment();
                    break;
                }
                case 10: {
                    toolbar.setTitle(getString(R.string.rule_and_rate));
                    fragment = new FundTradeRuleAndRateFragment();
                    break;
                }
                case 11: {
                    // The hot product screen uses its own search handler, which passes 3 instead
                    // of the shared handler's 2.
                    toolbar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.search_btn, new ThrottledClickListener() {
                        @Override
                        public final void dispatchClick(View v) {
                            ProductRouter.openSearch(SupermarketOpenFundDetailActivity.this, 3);
                        }
                    });
                    toolbar.setTitle(getString(R.string.hotproduct));
                    fragment = new SupermarketHotProductFragment();
                    break;
                }
            }

            if (needsFragment) {
                // Reuses the caller's argument bundle and adds fundid, fundname and netaddr to it.
                // Each of these may be null when launch left it out.
                Bundle argument = getIntent().getBundleExtra(FragmentArgument);
                if (argument == null) {
                    argument = new Bundle();
                }

                argument.putString("fundid", fundId);
                argument.putString("fundname", fundname);
                argument.putString("netaddr", netaddr);
                fragment.setArguments(argument);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is only issued by onFiltersChanged, which opens the company picker.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null && fragment instanceof OpenFundSelectFragment) {
                    OpenFundSelectFragment openFundSelectFragment = (OpenFundSelectFragment) fragment;
                    // Unchecked cast of the picker's Serializable result. It is null when the
                    // extra is missing.
                    ArrayList<FundIndexQuery.FundIndexItem> companies = (ArrayList<FundIndexQuery.FundIndexItem>)data.getSerializableExtra("fundcompany");

                    // Every multi-select row has its entries replaced by the returned companies,
                    // each copied into a ProductItem2 with its name and code. A null company list
                    // leaves those rows empty.
                    for (OpenFundSelectAdapter item : openFundSelectFragment.selectionRows) {
                        if (item.isMultiSelect() && item.isMultiSelect()) {
                            item.fundGroup.entries.clear();
                            if (companies != null) {
                                for (FundIndexQuery.FundIndexItem fundIndexItem : companies) {
                                    ProductItem2 entry = new ProductItem2();
                                    entry.name = fundIndexItem.name;
                                    entry.code = fundIndexItem.code;
                                    item.fundGroup.entries.add(entry);
                                }
                            }

                            item.notifyDataSetChanged();
                        }
                    }

                    // Called once after all rows are updated so the filter's select button
                    // reflects the new choices.
                    openFundSelectFragment.updateSelectButton();
                }
            }
        }
    }

    @Override
    public final void onArchiveClick(String fundid, String fundname) {
        // Opens a new Archives screen for the fund with no extra arguments.
        launch(this, "Archives", fundid, fundname, null);
    }

    @Override
    public final void onManagerClick(String manager, String code) {
        // The manager value travels in the fundid slot and the code in the fundname slot of the
        // new FundManager screen.
        launch(this, "FundManager", manager, code, null);
    }

    @Override
    public final void onCompanyClick(String companyId, String companyName) {
        launch(this, "FundCompany", companyId, companyName, null);
    }

    @Override
    public final void onFundAction(OpenFundDetailFragment.ButtonType action, String fundCode, String fundName, Map<String, FieldInfo> fundInfo, String mFundRisk, HashMap chartData) {
        // Purchase, Subscription and Automatic each start the open-fund flow with their own mode
        // string, and only Purchase forwards the chart data. AddZxg and DelZxg only update the
        // WatchStore. Any other action does nothing.
        switch (action) {
            case Automatic:
                ActivityLauncher.INSTANCE.startOpenFund(this, LoginType.LOGIN_TYPE_COMMON, "fixedinvestment", fundCode, mFundRisk, null);
                break;
            case AddZxg:
                // The TA code and display class are read from the fund's field map before the fund
                // is added to the watch list.
                WatchStore.getInstance().add(fundCode, HqValueText.getValueText(fundInfo, "tacode"), HqValueText.getValueText(fundInfo, "dispclass"), fundName);
                break;
            case DelZxg:
                WatchStore.getInstance().remove(fundCode);
                break;
            case Purchase:
                ActivityLauncher.INSTANCE.startOpenFund(this, LoginType.LOGIN_TYPE_COMMON, "purchase", fundCode, mFundRisk, chartData);
                break;
            case Subscription:
                ActivityLauncher.INSTANCE.startOpenFund(this, LoginType.LOGIN_TYPE_COMMON, "subscribe", fundCode, mFundRisk, null);
                break;
        }
    }

    @Override
    public final void onWarnClick(String fundid, String fundname, String fundtacode, String chicode) {
        // The warning screen receives the login type from the app settings plus the fund fields in
        // "param_bundle". The chicode value is stored under "fund_nav".
        LoginType loginType = AppSettings.getLoginType();
        Intent intent = new Intent(this, OpenFundWarnActivity.class);
        intent.putExtra("loginType", loginType);
        Bundle bundle = new Bundle();
        bundle.putString("fundid", fundid);
        bundle.putString("fundname", fundname);
        bundle.putString("fundtacode", fundtacode);
        bundle.putString("fund_nav", chicode);
        intent.putExtra("param_bundle", bundle);
        startActivity(intent);
    }

    @Override
    public final void onTradeFeeClick(String fundId, String fundName) {
        Bundle args = new Bundle();
        // The page number goes in the argument bundle, which onCreate passes on to
        // FundTradeRuleAndRateFragment.
        args.putInt("page", 1);
        launch(this, "TradeRate", fundId, fundName, args);
    }

    @Override
    public final void onTradeRuleClick(String fundId, String fundName) {
        launch(this, "TradeRule", fundId, fundName, null);
    }

    @Override
    public final void onFundRankItemClick(FundRankItem item) {
        // A ranked fund opens a new Detail screen using its code and name.
        launch(this, "Detail", item.fundCode, item.fundName, null);
    }

    @Override
    public final void onFundChartAction(String fundCode, String fundName, String fundType) {
        // The fund type reaches the money fund history screen through the argument bundle.
        Bundle ex = new Bundle();
        ex.putString("fundtype", fundType);
        launch(this, "MoneyFundHistory", fundCode, fundName, ex);
    }

    @Override
    public final void onTitleClick(String fundCode, String fundName, String fundType) {
        // A title click opens net value history, not money fund history, and also passes the fund
        // type in the arguments.
        Bundle ex = new Bundle();
        ex.putString("fundtype", fundType);
        launch(this, "NavHistory", fundCode, fundName, ex);
    }

    @Override
    public final void onAnnouncementSelected(ArrayList<NewsItem> items, int clickIndex) {
        // Opens the announcement list in the news pager under the JJGG category, starting at the
        // clicked item.
        TradeIntentsKt.openNewsPager(this, items, clickIndex, NewsCategory.JJGG);
    }

    @Override
    public final void onFiltersChanged(ArrayList<FundIndexQuery.FundIndexItem> channelList) {
        Bundle args = new Bundle();
        args.putSerializable("fundcompany", channelList);
        // Request code 1 routes the picker's result back to onActivityResult. The current company
        // list goes in as the picker's starting selection.
        launch(this, "CompanySelection", null, null, null, args, 1);
    }

    @Override
    public final void onSelectionConfirmed(String fixedParam, ArrayList<String> tagList) {
        // The selection result screen gets no fund id or name. The filter string and tags travel
        // only in the argument bundle.
        Bundle args = new Bundle();
        args.putString("fixed_param", fixedParam);
        args.putStringArrayList("tag_list", tagList);
        launch(this, "SelectionResult", null, null, args);
    }
}
