/*
 * Hosts the off-exchange fund screens in one activity. The funcType extra picks a list fragment
 * directly, while the default home mode first queries rank fields and adds the first page only
 * when they arrive. Fragment and adapter clicks come back through the implemented interfaces and
 * either open another instance of this activity via openFundPage or jump to detail, purchase,
 * search or fixed-investment screens. The fund types, rank-field map and default rank fields are
 * shared state: they are saved with instance state and reused when a "more" click builds the long
 * rank list arguments. A lifecycle callback sets the title, and hides search, for each resumed
 * fragment.
 */
package cn.com.ralvilix.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.supermarket.fund.FundRankFieldQuery;
import cn.com.ralvilix.supermarket.fund.FundRankItem;
import cn.com.ralvilix.supermarket.fund.FundInfo;
import cn.com.ralvilix.supermarket.fund.FundItem;
import cn.com.ralvilix.supermarket.fund.FundRecord;
import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.supermarket.openfund.DataCallback;
import cn.com.ralvilix.supermarket.openfund.FMPListFragment;
import cn.com.ralvilix.supermarket.openfund.FundBigDataListFragment;
import cn.com.ralvilix.supermarket.openfund.FundBigDataMenuFragment;
import cn.com.ralvilix.supermarket.openfund.FundCollectionFragment;
import cn.com.ralvilix.supermarket.openfund.FundListAdapter;
import cn.com.ralvilix.supermarket.openfund.InitialFundListFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundAdapter;
import cn.com.ralvilix.supermarket.openfund.OpenFundCallback;
import cn.com.ralvilix.supermarket.openfund.OpenFundFirstFragment;
import cn.com.ralvilix.supermarket.openfund.OpenFundLongListFragment;
import cn.com.ralvilix.supermarket.openfund.ProductListAdapter;
import cn.com.ralvilix.supermarket.openfund.RankType;
import cn.com.ralvilix.uac.UacReportKt;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 场外基金UI功能切换容器
 */
public class OpenFundMainActivity extends BaseActivity implements FundRankFieldQuery.FundRankFieldCallback,
        FundBigDataListFragment.FundBigDataClickListener, ProductListAdapter.ItemClickListener,
        FundBigDataMenuFragment.FundTypeSelectListener, OpenFundAdapter.OnFundActionListener,
        OpenFundCallback, FundListAdapter.OnMoreClickListener, DataCallback {

    /**
     * Intent extra keys: FUNC_TYPE holds one of the FUNC_ values, and FUNC_ARGS holds an optional
     * bundle for the chosen fragment.
     */
    public static final String FUNC_TYPE = "funcType";
    public static final String FUNC_ARGS = "funcArgs";

    /**
     * Screen ids passed as FUNC_TYPE; FUNC_HOME is also the default when the extra is missing.
     * openFundPage never sends FUNC_SELECTION or FUNC_AIP, because onTabSelected routes those to
     * other activities.
     */
    public static final int FUNC_HOME = 0;
    public static final int FUNC_COLLECTION = 1;
    public static final int FUNC_SELECTION = 3;
    public static final int FUNC_SINGLE = 4;
    public static final int FUNC_FMP = 5;
    public static final int FUNC_LONG_RANK_LIST = 6;
    public static final int FUNC_BIG_DATA_MENU = 7;
    public static final int FUNC_BIG_DATA_LIST = 8;
    public static final int FUNC_AIP = 9;//基金定投

    /**
     * Bundle key for the RankType handed to the big-data list; the title callback reads it back
     * from the intent.
     */
    public static final String ARGS_BIG_DATA_TYPE = "type";

    private ViewGroup contentContainer;

    /**
     * Created only on a fresh home launch; the retry listener reuses it to repeat the query.
     */
    private FundRankFieldQuery listPresenter;

    /**
     * Rank-field data from onRankFieldsLoaded, kept so onMoreClick can build long-list arguments
     * and saved across recreation.
     */
    private ArrayList<ProductItem2> fundTypes;
    private HashMap<String, ArrayList<ProductItem2>> rankFieldMap;
    private HashMap<String, ProductItem2> defaultRankField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_search_activity);
        findViewById(R.id.backBtn).setOnClickListener(backListener);
        findViewById(R.id.search).setOnClickListener(searchListener);
        contentContainer = (ViewGroup) findViewById(R.id.container);
        ((TextView) findViewById(R.id.title)).setText("基金");

        // On recreation the fragment manager restores the displayed fragment, so only the cached
        // rank data is read back, and no query or new fragment is started.
        if (savedInstanceState != null) {
            fundTypes = savedInstanceState.getParcelableArrayList("fundTypeList");
            rankFieldMap = (HashMap<String, ArrayList<ProductItem2>>) savedInstanceState.getSerializable("fundRankFieldList");
            defaultRankField = (HashMap<String, ProductItem2>) savedInstanceState.getSerializable("defaultRankField");
        } else {
            final int functionId = getIntent().getIntExtra(FUNC_TYPE, FUNC_HOME);
            // Home mode has no fragment yet: the query's callbacks either add the first page or
            // show an error with a retry.
            if (functionId == FUNC_HOME) {
                listPresenter = new FundRankFieldQuery(this);
                listPresenter.queryRankFields();
            } else {
                Fragment fragment;
                switch (functionId) {
                    default:
                        fragment = null;
                        break;
                    case FUNC_COLLECTION:
                        fragment = new FundCollectionFragment();
                        break;
                    case FUNC_LONG_RANK_LIST:
                        fragment = new OpenFundLongListFragment();
                        break;
                    case FUNC_SINGLE:
                        fragment = new InitialFundListFragment();
                        break;
                    case FUNC_FMP:
                        fragment = new FMPListFragment();
                        break;
                    case FUNC_BIG_DATA_MENU:
                        fragment = new FundBigDataMenuFragment();
                        break;
                    case FUNC_BIG_DATA_LIST:
                        fragment = new FundBigDataListFragment();
                        break;
                }
                // Arguments are set only when present; openFundPage stores a null bundle for tab
                // pages, and getBundleExtra then returns null.
                final Bundle args = getIntent().getBundleExtra(FUNC_ARGS);
                if (args != null) {
                    fragment.setArguments(args);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }
        // With false as the last argument, the callback hears only this manager's fragments, not
        // their children. It runs on every resume, so returning to a fragment restores its title.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(androidx.fragment.app.FragmentManager fragmentManager, Fragment fragment) {
                String title = null;
                if (fragment instanceof OpenFundFirstFragment) {
                    title = getString(R.string.fund);
                } else if (fragment instanceof OpenFundLongListFragment) {
                    title = getString(R.string.fundRank);
                } else if (fragment instanceof FMPListFragment) {
                    title = getString(R.string.fmp);
                } else if (fragment instanceof InitialFundListFragment) {
                    title = getString(R.string.initialFund);
                } else if (fragment instanceof FundCollectionFragment) {
                    title = getString(R.string.selectFund);
                } else if (fragment instanceof FundBigDataMenuFragment) {
                    title = getString(R.string.fundbigdata);
                    // INVISIBLE hides the search button but keeps its space in the title bar.
                    findViewById(R.id.search).setVisibility(View.INVISIBLE);
                } else if (fragment instanceof FundBigDataListFragment) {
                    findViewById(R.id.search).setVisibility(View.INVISIBLE);
                    // The big-data list title comes from the RankType that onFundTypeSelected put
                    // in the intent arguments; without it the title is set to null.
                    final Bundle args = getIntent().getBundleExtra(FUNC_ARGS);
                    if (args != null) {
                        final RankType type = (RankType) args.getSerializable(ARGS_BIG_DATA_TYPE);
                        if (type != null) {
                            title = type.description;
                        }
                    }
                } else {
                    // Any other fragment type leaves the title and search button untouched.
                    return;
                }
                ((TextView) findViewById(R.id.title)).setText(title);
            }
        }, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match those read back in onCreate.
        outState.putParcelableArrayList("fundTypeList", fundTypes);
        outState.putSerializable("fundRankFieldList", rankFieldMap);
        outState.putSerializable("defaultRankField", defaultRankField);
    }

    @Override
    public final void onNetError(ErrorKind k) {
        // Skips UI updates when the activity is closing, since the query can answer late.
        if (isFinishing()) {
            return;
        }
        loadingView.showNetError(k);
        // Retry reruns the rank-field query through refreshListener.
        loadingView.showRetry(contentContainer, (String) null, refreshListener);
    }

    @Override
    public final void onError(String message) {
        if (isFinishing()) {
            return;
        }
        loadingView.showError(message);
        loadingView.showRetry(contentContainer, (String) null, refreshListener);
    }

    @Override
    public final void onRankFieldsLoaded(ArrayList<ProductItem2> fundTypeList,
                                         HashMap<String, ArrayList<ProductItem2>> fundRankFieldList,
                                         HashMap<String, ProductItem2> defaultRankField) {
        if (isFinishing()) {
            return;
        }
        loadingView.hideNoData();
        fundTypes = fundTypeList;
        rankFieldMap = fundRankFieldList;
        this.defaultRankField = defaultRankField;
        // The first page receives the fund types and default rank fields; the full rank-field map
        // stays here for onMoreClick.
        Fragment fragment = new OpenFundFirstFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("fundTypeList", fundTypes);
        bundle.putSerializable("defaultRankField", this.defaultRankField);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through if the answer arrives after state was
        // saved, where commit would throw; the transaction may then be lost on recreation.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public final void onTabSelected(int funcType) {
        switch (funcType) {
            case FUNC_COLLECTION:
            case FUNC_SINGLE:
            case FUNC_FMP:
                openFundPage(funcType, null);
                break;
            case FUNC_SELECTION:
                // Selection opens the detail activity in "Selection" mode rather than a page in
                // this activity.
                SupermarketOpenFundDetailActivity.launch(this, "Selection", null, null, null);
                break;
            case FUNC_AIP:
                //跳转至基金定投首页
                final Intent intent = new Intent(this, FundAipActivity.class);
                intent.putExtra("Function", "main");
                startActivity(intent);
                break;
            // The literal 7 has the same value as FUNC_BIG_DATA_MENU; a tab passing 7 opens the
            // fund home page, not the big-data menu.
            case 7:
                ProductRouter.openFundHomePage(this, "基金首页");
                break;
        }
    }

    @Override
    public final void onItemClick(FundRecord record) {
        ProductRouter.openProductDetail(this, record.code, record.name, record.dispClass,
                null, null, false, null);
    }

    @Override
    public final void onOrderClick(FundRecord record) {
        ProductRouter.openPurchase(this, record.code, record.dispClass);
    }

    @Override
    public final void onFundRankItemClick(FundRankItem item) {
        ProductRouter.openProductDetail(this, item.fundCode, item.fundName, item.dispClass,
                null, null, false, null);
    }

    @Override
    public final void onDetailClick(FundInfo item) {
        ProductRouter.openProductDetail(this, item.fundCode, item.fundName, item.dispClass,
                null, null, false, null);
    }

    @Override
    public final void onOrderClick(FundInfo item) {
        //委托参数
        ActivityLauncher.startOpenFund(this, LoginType.LOGIN_TYPE_COMMON, "subscribe",
                item.fundCode, null, null);
    }

    @Override
    public final void onFundDetailClick(FundItem item, HashMap map) {
        // A null item is ignored, so nothing opens.
        if (item == null) {
            return;
        }
        ProductRouter.openProductDetail(this, item.code, item.name, item.dispClass,
                item.addrAdd, null, false, map);
    }

    @Override
    public final void onFundBuyClick(FundItem item, HashMap map) {
        //委托参数
        ActivityLauncher.startOpenFund(this, LoginType.LOGIN_TYPE_COMMON, "purchase",
                item.code, item.addrAdd, map);
    }

    @Override
    public final void onMoreClick(ProductItem2 type) {
        // Packs the cached types, the rank-field map and the chosen type into arguments for a new
        // long-rank-list instance.
        Bundle bundle = OpenFundLongListFragment.createArguments(fundTypes, rankFieldMap, type);
        openFundPage(FUNC_LONG_RANK_LIST, bundle);
    }

    @Override
    public final void onFundTypeSelected(RankType type) {
        Bundle bundle = new Bundle();
        // The new instance's title callback reads this RankType to set its title.
        bundle.putSerializable(ARGS_BIG_DATA_TYPE, type);
        openFundPage(FUNC_BIG_DATA_LIST, bundle);

        // Reports the chosen label type's description as an analytics event, after navigation has
        // started.
        HashMap<String, String> map = new HashMap<>();
        map.put("fundLabelType", type.description);
        UacReportKt.reportEvent("bigData_ChooseLabelType", map);
    }

    @Override
    public final void onOpen(String fundCode, String dispClass, String fundName) {
        ProductRouter.openProductDetail(this, fundCode, fundName, dispClass, null, null, false, null);
    }

    /**
     * Opens a new instance of this activity in the given mode; a null bundle is stored as well and
     * reads back as null.
     */
    private void openFundPage(int functionId, Bundle bundle) {
        final Intent intent = new Intent(this, OpenFundMainActivity.class);
        intent.putExtra(FUNC_TYPE, functionId);
        intent.putExtra(FUNC_ARGS, bundle);
        startActivity(intent);
    }

    /**
     * Created with the activity instance, before onCreate runs, so it is ready when the query
     * callbacks arrive.
     */
    private InteractivePageHost loadingView = Interactives.forActivity(this);
    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Repeats the rank-field query; on success, onRankFieldsLoaded then adds the first
            // page.
            listPresenter.queryRankFields();
        }
    };

    private View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Opens product search with argument 2, where FundAipActivity passes 3.
            ProductRouter.openSearch(OpenFundMainActivity.this, 2);
        }
    };
}
