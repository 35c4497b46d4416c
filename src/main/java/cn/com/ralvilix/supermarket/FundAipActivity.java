/*
 * Hosts the fund fixed-investment screens in one activity. The "Function" intent extra picks which
 * fragment fills the container and how the toolbar is set up, and the fragments report clicks back
 * through the listener interfaces the class implements. Flows that need an answer open another
 * instance of this activity, or the company selection screen, for a result and receive it in
 * onActivityResult. For example, the calculator's fund search runs as a second instance in
 * "calculator_search" mode, and its onSearchSelected returns code, name and a flag that the first
 * instance passes to the calculator fragment. The pending company callback is the only state held
 * between launching a selection and receiving its result.
 */
package cn.com.ralvilix.supermarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.supermarket.fund.FundIndexQuery;
import cn.com.ralvilix.supermarket.fund.FundItem;
import cn.com.ralvilix.supermarket.fund.FundRankItem;
import cn.com.ralvilix.supermarket.fundaip.FundAipCalculatorFragment;
import cn.com.ralvilix.supermarket.fundaip.FundAipClassFragment;
import cn.com.ralvilix.supermarket.fundaip.FundAipMainFragment;
import cn.com.ralvilix.supermarket.fundaip.FundAipRankFragment;
import cn.com.ralvilix.supermarket.fundaip.FundAipRankListAdapter;
import cn.com.ralvilix.supermarket.fundaip.FundAipRankListFragment;
import cn.com.ralvilix.supermarket.fundaip.FundAipSearchFragment;
import cn.com.ralvilix.supermarket.openfund.FundListCallback;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.util.IdGenerator;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

/**
 * 超市-基金-基金定投的做为UI功能切换容器
 */
public class FundAipActivity extends BaseActivity implements FundAipCalculatorFragment.FundAipCalculatorListener,
        FundAipMainFragment.MainInteractionListener, FundAipRankListFragment.FilterDataListener,
        FundAipSearchFragment.AipSearchListener, FundAipRankListAdapter.RankItemListener {

    /**
     * Request codes from IdGenerator, compared in onActivityResult to tell the company selection
     * answer apart from the calculator search answer.
     */
    private static final int requestFundCompany = IdGenerator.getID();
    private static final int requestCalculatorSearch = IdGenerator.getID();

    private CommonToolBar toolBar;

    /**
     * Callback supplied by loadFilterItems and held only until the matching result arrives;
     * onActivityResult clears it whatever the result code, so a cancelled selection never fires it
     * later.
     */
    private FundListCallback companyCallback;
    /**
     * Screen mode read from the "Function" extra, defaulting to "main"; onCreate uses it once to
     * pick the fragment, and the resume callback reads it each time to set up the toolbar.
     */
    private String function;

    /**
     * Starts this activity in the given mode with optional arguments under "FunctionArgs". A
     * requestCode above zero starts it for a result, so submitChoice, passing
     * requestCalculatorSearch, gets the search answer back; the calculator and class screens pass
     * 0 and start without a result.
     */
    private static void launch(Activity activity, String function, Bundle args, int requestCode) {
        final Intent intent = new Intent(activity, FundAipActivity.class);
        intent.putExtra("Function", function);
        if (args != null) {
            intent.putExtra("FunctionArgs", args);
        }
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Toolbar
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        function = getIntent().getStringExtra("Function");
        if (function == null) {
            function = "main";
        }
        // After recreation the fragment manager has already restored the container's fragment, so
        // a new one is created only when the container is empty, which avoids stacking a second
        // copy.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            switch (function) {
                case "list":
                    fragment = new FundAipRankFragment();
                    break;
                case "calculator":
                    fragment = new FundAipCalculatorFragment();
                    break;
                case "calculator_search":
                    fragment = new FundAipSearchFragment();
                    break;
                case "class":
                    fragment = new FundAipClassFragment();
                    break;
                case "main":
                    fragment = new FundAipMainFragment();
                    break;
                default:
                    fragment = null;
                    break;
            }
            // Fragments receive an empty bundle when the caller passed no arguments, so they can
            // read their arguments without a null check.
            final Bundle args = getIntent().getBundleExtra("FunctionArgs");
            fragment.setArguments(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        // Registered outside the empty-container check so a recreated activity gets it too. With
        // false as the last argument it hears only this manager's fragments, not nested children,
        // and it sets up the toolbar again after each resume.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(androidx.fragment.app.FragmentManager fragmentManager, Fragment fragment) {
                // DialogFragment不更新标题栏
                if (fragment instanceof DialogFragment) {
                    return;
                }
                switch (function) {
                    case "list":
                        toolBar.setTitle(getString(R.string.fundaip_rank));
                        toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.search_btn, searchListener);
                        break;
                    case "calculator":
                        toolBar.setTitle(getString(R.string.fundaip_calculator));
                        break;
                    case "calculator_search":
                        toolBar.setVisibility(View.GONE);
                        break;
                    case "class":
                        toolBar.setTitle(getString(R.string.fundaip_class));
                        addToolbarTextButton(toolBar, CommonToolBar.MenuSlot.RIGHT1);
                        break;
                    // Any mode not listed above falls through to the main title and search icon.
                    case "main":
                    default:
                        toolBar.setTitle(getString(R.string.fundaip_title));
                        toolBar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT1, R.drawable.search_btn, searchListener);
                        break;
                }
            }
        }, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestFundCompany) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Read under the same "fundcompany" key that loadFilterItems used to send the
                // filter items out.
                ArrayList list = (ArrayList) data.getSerializableExtra("fundcompany");
                if (companyCallback != null) {
                    companyCallback.onListLoaded(list);
                }
            }
            companyCallback = null;
        } else if (requestCode == requestCalculatorSearch) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // These key names match those written by onSearchSelected in the search instance;
                // isDbjj defaults to false when the extra is absent.
                final String fundName = data.getStringExtra("jjmc");
                final String fundCode = data.getStringExtra("jjdm");
                final boolean isDbjj = data.getBooleanExtra("isDbjj", false);
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // The chosen fund is applied only if the container still shows the calculator;
                // otherwise it is dropped.
                if (fragment != null && fragment instanceof FundAipCalculatorFragment) {
                    FundAipCalculatorFragment calculatorFragment = (FundAipCalculatorFragment) fragment;
                    calculatorFragment.setFund(fundName, fundCode, isDbjj);
                }
            }
        }
    }

    /**
     * 定投首页点击事件
     */
    @Override
    public final void openPage(String page, FundItem fundItem) {
        // Pages "edit" and "detail" read fundItem, so callers must pass a non-null item for them.
        // "list", "mine", "calculator" and "class" ignore it, and a page not listed here does
        // nothing.
        switch (page) {
            case "list":
                // "list" opens a new instance with no arguments, so its rank fragment gets an
                // empty bundle.
                Intent intent = new Intent(this, getClass());
                intent.putExtra("Function", page);
                startActivity(intent);
                break;
            case "edit":
                ActivityLauncher.startOpenFund(FundAipActivity.this, LoginType.LOGIN_TYPE_COMMON,
                        "fixedinvestment", fundItem.code, fundItem.addrAdd, null);
                break;
            case "mine":
                ActivityLauncher.startOpenFund(FundAipActivity.this, LoginType.LOGIN_TYPE_COMMON,
                        "myfixedinvestment", null, null, null);
                break;
            case "detail":
                ProductRouter.openProductDetail(this, fundItem.code, fundItem.name,
                        fundItem.dispClass, fundItem.addrAdd, null, false, null);
                break;
            case "calculator":
                launch(FundAipActivity.this, page, null, 0);
                break;
            case "class":
                launch(FundAipActivity.this, page, null, 0);
                break;
        }
    }

    /**
     * 定投定投排行页面选择点击事件
     */
    @Override
    public final void loadFilterItems(ArrayList<FundIndexQuery.FundIndexItem> filterItems, FundListCallback callback) {
        // Stores the callback before launching so onActivityResult can deliver the chosen
        // companies to it.
        companyCallback = callback;
        final Bundle data = new Bundle();
        data.putSerializable("fundcompany", filterItems);
        SupermarketOpenFundDetailActivity.launch(this, "CompanySelection", null, null, null, data,
                requestFundCompany);
    }

    /**
     * 计算器 搜索基金 点击事件
     */
    @Override
    public final void selectFund(String fundCode) {
        ActivityLauncher.startOpenFund(FundAipActivity.this, LoginType.LOGIN_TYPE_COMMON,
                "fixedinvestment", fundCode, null, null);
    }

    /**
     * @param fundType 投基类型
     * @param fundYear 投基的年数
     */
    @Override
    public final void submitChoice(String fundType, String fundYear) {
        Bundle bundle = null;
        // Both values are needed to build the search arguments; if either is null, the search
        // opens with none and its fragment gets an empty bundle.
        if (fundType != null && fundYear != null) {
            bundle = new Bundle();
            bundle.putString("param_year", fundYear);
            bundle.putString("param_type", fundType);
        }
        launch(FundAipActivity.this, "calculator_search", bundle, requestCalculatorSearch);
    }

    /**
     * 计算器 搜索基金 取消按钮点击事件
     */
    @Override
    public final void onCancelClicked() {
        // Runs in the "calculator_search" instance; the cancelled result makes the calling
        // calculator instance skip setFund.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 计算器 搜索基金 返回所选基金
     */
    @Override
    public final void onSearchSelected(String jjdm, String jjmc, boolean foundDbjj) {
        // These keys are read back by onActivityResult in the calculator instance that launched
        // this search.
        Intent intent = new Intent();
        intent.putExtra("jjdm", jjdm);
        intent.putExtra("jjmc", jjmc);
        intent.putExtra("isDbjj", foundDbjj);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onDetail(FundRankItem item) {
        ProductRouter.openProductDetail(this, item.fundCode, item.fundName, item.dispClass,
                null, null, false, null);
    }

    @Override
    public final void onBuy(FundRankItem item) {
        ActivityLauncher.startOpenFund(this, LoginType.LOGIN_TYPE_COMMON, "fixedinvestment",
                item.fundCode, null, null);
    }

    @Override
    public final void onCompare(FundRankItem item) {
        final String fundName = item.fundName;
        final String fundCode = item.fundCode;

        Bundle bundle = null;
        //如果点击对比的基金名字，或者代码为null；则跳转时bundle设置为null
        if (fundName != null && fundCode != null) {
            bundle = new Bundle();
            bundle.putString("fund_id", fundCode);
            bundle.putString("fund_name", fundName);
        }
        // Opens the calculator preloaded with this fund, started without a result because nothing
        // is returned to this screen.
        launch(FundAipActivity.this, "calculator", bundle, 0);
    }

    //监听切换字号
    @Override
    public final void onToolbarAction() {
        super.onToolbarAction();
        // Only the class fragment's text follows the size setting; other fragments are left
        // unchanged.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof FundAipClassFragment) {
            FundAipClassFragment classFragment = (FundAipClassFragment) fragment;
            // Ajust text size
            if (classFragment.contentView != null) {
                // COMPLEX_UNIT_PX applies the value as raw pixels, so the dimension returned for
                // the current level is used without further scaling.
                float textSize = TextSizeHelper.getDimensionForLevel(classFragment.getContext(), TextSizeHelper.getTextSize());
                classFragment.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    /*
    搜索按钮点击事件
     */
    private ThrottledClickListener searchListener = new ThrottledClickListener() {
        // ThrottledClickListener routes clicks to dispatchClick; this one opens product search
        // with argument 3.
        @Override
        public final void dispatchClick(View v) {
            ProductRouter.openSearch(FundAipActivity.this, 3);
        }
    };

}
