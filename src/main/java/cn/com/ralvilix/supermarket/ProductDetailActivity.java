/*
 * Shows one product page, chosen on each resume from intent extras, and routes the page's
 * callbacks to other screens. onCreate only copies the extras into fields and onResume does the
 * work. If a container fragment already exists, onResume leaves it in place and logs the view
 * again when it is a detail page. Otherwise it builds a fragment from funcType, or, failing that,
 * from the product category of dispClass. Detail pages can be gated behind a trade-login check.
 * The login callbacks start register or login screens, and onActivityResult closes this activity
 * when the user backs out of them.
 */
package cn.com.ralvilix.supermarket;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.supermarket.cashproduct.HistoryYieldFragment_M1;
import cn.com.ralvilix.supermarket.fixedterm.FixedTermDetailFragment;
import cn.com.ralvilix.supermarket.fixedterm.FixedTermFunctionListener;
import cn.com.ralvilix.supermarket.fixedterm.FixedTermMoreDeailFragment;
import cn.com.ralvilix.supermarket.fixedterm.MoreDetailLinkAdapter;
import cn.com.ralvilix.supermarket.openfund.HistoryYieldFragment_M2;
import cn.com.ralvilix.supermarket.openfund.HistoryYieldFragment_OtherFMP;
import cn.com.ralvilix.supermarket.openfund.ProductDetailFragment_M2;
import cn.com.ralvilix.supermarket.openfund.ProductDetailFragment_OtherFMP;
import cn.com.ralvilix.supermarket.openfund.YieldChartView_M2;
import cn.com.ralvilix.supermarket.openfund.YieldChartView_OtherFMP;
import cn.com.ralvilix.trade.LoginStateChecker;
import cn.com.ralvilix.trade.TradeStatusManager;

public class ProductDetailActivity extends BaseActivity implements BasePrdtDetailFragment.PrdtDetailListener,
        FixedTermFunctionListener, MoreDetailLinkAdapter.MoreDetailLinkListener, YieldChartView_M2.YieldChartViewM2Listener,
        YieldChartView_OtherFMP.OnHistoryClickListener, LoginStateChecker.LoginStateListener {

    /**
     * Copied from intent extras in onCreate; each is null when its extra is absent.
     */
    private String code, name, dispClass, srcPageName, funcType;
    /**
     * Last login type passed in by a login-state callback; handed to TradeStatusManager when a
     * login screen is started.
     */
    private LoginType selectedProduct;
    /**
     * When true, pages extending BasePrdtDetailFragment are added only after LoginStateChecker
     * reports a good state.
     */
    private boolean needTradeLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notoolbar_activity);
        code = getIntent().getStringExtra("code");
        name = getIntent().getStringExtra("name");
        dispClass = getIntent().getStringExtra("dispClass");
        srcPageName = getIntent().getStringExtra("srcPageName");
        needTradeLogin = getIntent().getBooleanExtra("needTradeLogin", false);
        funcType = getIntent().getStringExtra("funcType");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment is already present after recreation or on return from another screen. Nothing
        // new is added then; only the view is tracked again, and only for detail pages.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            if (fragment instanceof BasePrdtDetailFragment) {
                ProductDetailTracker.trackProductView(code, name, dispClass);
            }
            return;
        }

        Fragment newFrag = null;
        // funcType selects secondary pages, such as those requested by onHistoryClick and
        // onFunctionSelected through openProductDetailWithType. Their factories take code and name
        // directly. A null or unknown funcType leaves newFrag null, so dispClass decides instead.
        if (funcType != null) {
            switch (funcType) {
                case "moreDetail":
                    newFrag = FixedTermMoreDeailFragment.newInstance(code, name);
                    break;
                case "historyYield_M1":
                    newFrag = HistoryYieldFragment_M1.newInstance(code, name);
                    break;
                case "historyYield_M2":
                    newFrag = HistoryYieldFragment_M2.newInstance(code, name);
                    break;
                case "historyYield_OtherFMP":
                    newFrag = HistoryYieldFragment_OtherFMP.newInstance(code, name);
                    break;
            }
        }

        if (newFrag == null) {
            if (dispClass != null) {
                // The four fixed-term categories share one detail fragment, and each of the two
                // fund categories has its own. Any other category leaves newFrag null, and nothing
                // is added.
                ProductCategory pType = ProductCategory.fromCode(dispClass);
                switch (pType) {
                    case FIXEDPRODUCT_100:
                    case FIXEDPRODUCT_200:
                    case FIXEDPRODUCT_300:
                    case FIXEDPRODUCT_400:
                        newFrag = new FixedTermDetailFragment();
                        break;
                    case FUND_300:
                        newFrag = new ProductDetailFragment_M2();
                        break;
                    case FUND_400:
                        newFrag = new ProductDetailFragment_OtherFMP();
                        break;
                }
            }

            // Only detail pages built from dispClass take these arguments
            if (newFrag != null) {
                Bundle args = new Bundle();
                args.putString("code", code);
                args.putString("srcPageName", srcPageName);
                newFrag.setArguments(args);
            }
        }

        // instanceof is false for null, so only pages extending BasePrdtDetailFragment get the
        // login gate and view tracking.
        if (newFrag instanceof BasePrdtDetailFragment) {
            if (needTradeLogin) {
                LoginStateChecker checker = new LoginStateChecker(this);
                // On a failed check nothing is added. The checker was given this activity as its
                // listener, and a later onResume with the container still empty builds the page
                // and checks again.
                if (!checker.checkLoginState()) {
                    return;
                }
            }
            ProductDetailTracker.trackProductView(code, name, dispClass);
        }

        // With neither funcType nor dispClass producing a fragment, the container stays empty.
        if (newFrag != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, newFrag).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the register screen from onSessionExpired, and any result other than OK
        // closes this activity. Request 2 is the trade login from onAccountBlocked or
        // onSessionExpired, and only an explicit cancel closes it. Any other result lets the next
        // onResume try again.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else if (requestCode == 2 &&
                resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public final void onHistoryClick() {
        ProductRouter.openProductDetailWithType(this, code, name, "historyYield_OtherFMP");
    }

    @Override
    public final void onHistoryClick2() {
        ProductRouter.openProductDetailWithType(this, code, name, "historyYield_M2");
    }

    @Override
    public final void onFunctionSelected(final int function, final Bundle params) {
        // Function 12 opens purchase with code and dispClass taken from params, or with empty
        // strings when params is null. Function 13 opens the more-detail page for this product.
        // Any other value is ignored.
        switch (function) {
            case 12:
                if (params != null) {
                    ProductRouter.openPurchase(this, params.getString("code"), params.getString("dispClass"));
                } else {
                    ProductRouter.openPurchase(this, "", "");
                }
                break;
            case 13: // 更多详情
                ProductRouter.openProductDetailWithType(this, code, name, "moreDetail");
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSearchClick() {
        ProductRouter.openSearch(this, 3);
    }

    @Override
    public final void onAccountBlocked(LoginType loginType) {
        selectedProduct = loginType;
        TradeStatusManager.ensureLoggedInForActivity(this,
                2, selectedProduct);
    }

    @Override
    public final void onSessionExpired(LoginType loginType) {
        selectedProduct = loginType;
        // A stored phone number that isn't a mobile number leads to registration with request 1;
        // otherwise straight to trade login with request 2.
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            RegisterLauncher.startRegisterForResult(this,
                    1);
        } else {
            TradeStatusManager.ensureLoggedInForActivity(this,
                    2, selectedProduct);
        }
    }

    @Override
    public final void onLoginSuccess(LoginType loginType) {
        // Only records the type; the page itself is built by the following onResume while the
        // container is still empty.
        selectedProduct = loginType;
    }

    @Override
    public final void onLinkClicked(TitleTextLink link) {
        InfoViewLauncher.openLink(this, link);
    }
}
