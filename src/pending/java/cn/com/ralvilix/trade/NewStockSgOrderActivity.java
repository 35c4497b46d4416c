/*
 * Container for shengou ordering that picks its first fragment from the "shengoutype" extra: 0
 * shows NewStockSgSingleFragment for one ShengouEntity, 1 shows NewStockSgMoreFragment for a list,
 * and 2 shows NewStockFastBuyFragment. That first fragment is added in onResume, not in onCreate,
 * and only once fragmentReady is set and the container is empty. In the multi-stock path,
 * callbacks swap the container to a confirm fragment, then to a result fragment; each swap goes on
 * the back stack. Every fragment sets its own toolbar through the show…Title callbacks. Leaving
 * through finishOk, finishWithResult or back from the result page returns RESULT_OK to the caller.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.newstock.LimitEntity;
import cn.com.ralvilix.model.newstock.ShengouEntity;
import cn.com.ralvilix.model.trade.OrderModel;
import cn.com.ralvilix.interactive.InteractiveViewHelperImpl;
import cn.com.ralvilix.trade.newstock.NewStockFastBuyFragment;
import cn.com.ralvilix.trade.newstock.NewStockSgMoreConfirmFra;
import cn.com.ralvilix.trade.newstock.NewStockSgMoreFragment;
import cn.com.ralvilix.trade.newstock.NewStockSgMoreResultFra;
import cn.com.ralvilix.trade.newstock.NewStockSgSingleFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 申购的容器activity
 */
public class NewStockSgOrderActivity extends BaseActivity2 implements NewStockSgSingleFragment.Callback,
        NewStockSgMoreFragment.Callback, NewStockSgMoreConfirmFra.Callback, NewStockSgMoreResultFra.Callback,
        NewStockFastBuyFragment.Callback {
    /**
     * Only 0, 1 and 2 are handled; any other value leaves the container empty.
     */
    private int orderType;
    private ShengouEntity singleStock;
    private ArrayList<ShengouEntity> moreStockList;
    /**
     * Forwarded from the "myed" extra to the single and multi fragments, never to the fast-buy
     * fragment.
     */
    private HashMap<String, LimitEntity> myedMap;

    private CommonToolBar toolBar;

    @Override
    public final void showConfirmFragment(ArrayList<OrderModel.OrderParam> orderParamList) {
        Fragment fragment = new NewStockSgMoreConfirmFra();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putSerializable("orderparam", orderParamList);
        fragment.setArguments(bundle);

        // The replace is added to the back stack so back returns to the list page.
        // commitAllowingStateLoss lets the swap run even after state is saved, and the swap is
        // lost if the activity is then restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void showResultFragment(int sucCount, int failedCount, ArrayList<OrderModel.OrderResult> orderResultList) {
        // Null or empty results skip the result page and finish with RESULT_OK; a caller such as
        // NewStockSgDetailActivity then finishes too for its request 10.
        if (orderResultList == null || orderResultList.size() == 0) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        Fragment fragment = new NewStockSgMoreResultFra();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putSerializable("resultList", orderResultList);
        bundle.putInt("sucCount", sucCount);
        bundle.putInt("failedCount", failedCount);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onMoreOrderDone(int sucCount, int failedCount, ArrayList<OrderModel.OrderResult> orderResultList) {
        // Delegating keeps the empty-result shortcut in one place for both entry points.
        showResultFragment(sucCount, failedCount, orderResultList);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // On the result page, back finishes with RESULT_OK instead of popping back to the confirm
        // page, where an order could be sent again.
        if (fragment != null && fragment instanceof NewStockSgMoreResultFra) {
            finishWithResult();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        orderType = getIntent().getIntExtra("shengoutype", 0);
        // Types 0 and 1 need their stock extras; finish() does not end onCreate early, so the
        // toolbar is still set up below. Type 2 needs no extra.
        if (orderType == 0) {
            singleStock = (ShengouEntity) getIntent().getSerializableExtra("singleStock");
            if (singleStock == null) {
                new InteractiveViewHelperImpl().showMessage(this, "没有指定单只股票申购信息");
                finish();
            }
        } else if (orderType == 1) {
            moreStockList = (ArrayList<ShengouEntity>) getIntent().getSerializableExtra("moreStock");
            if (moreStockList == null) {
                new InteractiveViewHelperImpl().showMessage(this, "没有指定一键申购股票信息");
                finish();
            }
        }

        // Read for every order type, even where no fragment uses it.
        myedMap = (HashMap<String, LimitEntity>) getIntent().getSerializableExtra("myed");

        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setBackVisible(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The container check stops a second "main" fragment from being added on each later resume
        // or after a restore.
        if (fragmentReady && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            if (orderType == 0) {
                Fragment fragment = new NewStockSgSingleFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("sgEntity", singleStock);
                bundle.putSerializable("myed", myedMap);
                bundle.putSerializable("loginType", loginType);
                fragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "main").commit();
            } else if (orderType == 1) {
                Fragment fragment = new NewStockSgMoreFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginType", loginType);
                bundle.putSerializable("sgEntity", moreStockList);
                bundle.putSerializable("myed", myedMap);
                fragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "main").commit();
            } else if (orderType == 2) {
                Fragment fragment = new NewStockFastBuyFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginType", loginType);
                fragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "main").commit();
            }
        }
    }

    @Override
    public final void showSingleTitle() {
        toolBar.setTitle(getString(R.string.shengou));
        toolBar.setBackVisible(true, backListener);
    }

    @Override
    public final void showMoreTitle() {
        toolBar.setTitle(getString(R.string.shengouMore));
        // On the multi and confirm pages the back arrow is hidden and a right-side cancel text
        // does the same job through backListener.
        toolBar.setBackVisible(false, null);
        toolBar.setRightText(getString(R.string.cancel), backListener);
    }

    @Override
    public final void showConfirmTitle() {
        toolBar.setTitle(getString(R.string.orderConfirm));
        toolBar.setBackVisible(false, null);
        toolBar.setRightText(getString(R.string.cancel), backListener);
    }

    @Override
    public final void showResultTitle() {
        toolBar.setTitle(getString(R.string.orderResult));
        toolBar.setBackVisible(false, null);
        // The result page has no toolbar buttons, so only the system back key, handled in
        // onBackPressed, leaves it.
        toolBar.setRightText("", null);
    }

    @Override
    public final void showFastBuyTitle() {
        // This title is a literal string, and the back button keeps the state set in onCreate.
        toolBar.setTitle("一键申购");
    }

    @Override
    public final void finishOk() {
        // Behaves the same as finishWithResult; the two differ only in which fragment Callback
        // declares them.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }
}
