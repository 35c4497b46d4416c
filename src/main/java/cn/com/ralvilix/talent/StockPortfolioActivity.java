/*
 * Hosts the stock portfolio list fragment in the common container and listens to it. The fragment
 * reports the loaded portfolio, which sets the toolbar title; a stock click opens that portfolio's
 * detail; a sign request starts the login check in the shared helper. Activity results are
 * forwarded to that helper. When the helper reports a successful customer selection, onResume() is
 * called again directly on the container fragment.
 */
package cn.com.ralvilix.talent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.talent.stock.StockPortfolioAdapter;
import cn.com.ralvilix.talent.stock.StockPortfolioFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class StockPortfolioActivity extends BaseActivity implements StockPortfolioFragment.FragmentListener, StockPortfolioAdapter.OnPortfolioClickListener {
    private CommonToolBar toolBar;
    /**
     * 0: 股票组合列表
     */
    private int funcType;

    /**
     * Login and customer-selection handler; a failed login is ignored.
     */
    private TalentBaseHelper resultHandler = new TalentBaseHelper(this) {
        @Override
        public final void onLoginFailed() {
        }

        @Override
        public final void onCustomerSelected(String accountId, boolean success) {
            if (success) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null) {
                    fragment.onResume();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        funcType = getIntent().getIntExtra("funcType", 0);

        // A fragment is only created when the container is empty, so after re-creation the
        // fragment restored by the FragmentManager is reused rather than replaced.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            Bundle extra = getIntent().getBundleExtra("functionArgs");
            if (funcType == 0) {
                fragment = new StockPortfolioFragment();
            }

            if (extra != null) {
                fragment.setArguments(extra);
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Started with request code 0 so results return through the caller's onActivityResult; args
     * become the fragment's arguments.
     */
    public static void start(Activity activity, Bundle args) {
        Intent intent = new Intent(activity, StockPortfolioActivity.class);
        //股票组合列表
        intent.putExtra("funcType", 0);
        intent.putExtra("functionArgs", args);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void loadPortfolio(String code, String name) {
        toolBar.setTitle(code + " " + name);
    }

    @Override
    public final void onStockClick(String code) {
        TalentIntents.openPortfolioDetail(this, code);
    }

    @Override
    public final void onSignRequested() {
        resultHandler.checkLogin();
    }
}
