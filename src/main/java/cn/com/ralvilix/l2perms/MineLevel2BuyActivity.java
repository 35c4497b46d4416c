/*
 * Runs the purchase flow in one container. A product list comes first, then onBuyRequested pushes
 * a confirm page onto the back stack, then showResultPage pushes a result page. Fragments report
 * back through the listener interfaces implemented here, which retitle the toolbar or swap pages.
 * The exchange id and any extra list arguments come from the "params" bundle extra. Leaving the
 * result page finishes with RESULT_OK or RESULT_CANCELED, depending on whether that result
 * succeeded.
 */
package cn.com.ralvilix.l2perms;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.l2perms.permission.Product;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.orderquery.DualColumnFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class MineLevel2BuyActivity extends MineLevel2BaseActivity implements MineLevel2BuyConfirmFragment.MineLevel2BuyConfirmListener,
        MineLevel2BuyListFragment.BuyListListener, DualColumnFragment.DualColumnFragmentListener {
    protected CommonToolBar toolbar;

    @Override
    protected void loadFreeData() {
        // Checking the container first means a list fragment the fragment manager has already
        // restored there is not added a second time.
        Fragment buy = getSupportFragmentManager().findFragmentById(R.id.container);
        if (buy == null) {
            buy = new MineLevel2BuyListFragment();
            Bundle params = getIntent().getBundleExtra("params");
            // Without a "params" extra an empty bundle is used, so loginType can still be handed
            // to the list.
            if (params == null) {
                params = new Bundle();
            }
            params.putSerializable("loginType", loginType);
            buy.setArguments(params);
            // commitAllowingStateLoss lets the add go through even after state has been saved,
            // though the change may then be lost on restore.
            getSupportFragmentManager().beginTransaction().add(R.id.container, buy)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onRequestCancelled() {
        finish();
    }

    /**
     * Stays null when the launching intent has no "params" bundle or that bundle has no "exchid".
     */
    private String exchId = null;

    @Override
    protected String getExchangeId() {
        return exchId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolbar = findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);

        Bundle params = getIntent().getBundleExtra("params");
        if (params != null) {
            exchId = params.getString("exchid");
        }
    }

    @Override
    public void onBuyListReady() {
        toolbar.setTitle(getString(R.string.mine_level2_buy));
    }

    @Override
    public void showConfirmTitle() {
        toolbar.setTitle(getString(R.string.mine_level2_confirm));
    }

    @Override
    public void onTitleChanged(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void onBuyRequested(Product product, String title, String exchId) {
        MineLevel2BuyConfirmFragment fragment = new MineLevel2BuyConfirmFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putParcelable("dataitem", product);
        args.putString("title", title);
        args.putString("exchid", exchId);
        fragment.setArguments(args);
        // The exchange id passed here is the one the list fragment supplies, not the field.
        // Because of addToBackStack, Back returns to the list.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, null).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void showResultPage(String title, String subtitle, ArrayList<ColumnInfo> resultData) {
        // The empty string and "errorinfo" are fixed arguments. The title and subtitle come from
        // the confirm page's order result.
        MineLevel2BuyResultFragment fragment = MineLevel2BuyResultFragment.newInstance(loginType, resultData, "", "errorinfo",
                getString(R.string.mine_level2_result), title, subtitle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, null).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onBuyCompleted() {
        // Lets the caller know that the purchase completed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only the result page changes the Back behaviour. On the list or confirm page the default
        // handling pops the back stack or finishes.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current != null && current instanceof  MineLevel2BuyResultFragment) {
            if (((MineLevel2BuyResultFragment)current).isSuccess()) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
