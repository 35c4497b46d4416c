/*
 * Runs the new-stock subscription order flow in one of three modes chosen by the "shengoutype"
 * extra: 0 for a single stock, 1 for several stocks, and 2 for NewStockFastBuyFragment. After the
 * inherited login step has started, onResume places the first fragment for the mode. The
 * multi-stock path then swaps in a confirmation page and, if some orders fail, a result page, each
 * pushed on the back stack. Fragments call the listener methods here to set toolbar titles and to
 * end the flow. A successful end sets RESULT_OK, so a caller such as NewStockSgDetailActivity can
 * close as well.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.model.ipo.CustomerQuota;
import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.model.trade.stock.StockDetail;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.newstock.NewStockFastBuyFragment;
import cn.com.ralvilix.trade.newstock.NewStockSgMoreConfirmFra;
import cn.com.ralvilix.trade.newstock.NewStockSgMoreFragment;
import cn.com.ralvilix.trade.newstock.NewStockSgMoreResultFra;
import cn.com.ralvilix.trade.newstock.NewStockSgSingleFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;
import java.util.HashMap;

public class NewStockSgOrderActivity extends LoginRequiredActivity implements NewStockFastBuyFragment.FastBuyListener,
        NewStockSgMoreConfirmFra.ConfirmListener, NewStockSgMoreFragment.SgMoreListener,
        NewStockSgMoreResultFra.ResultListener, NewStockSgSingleFragment.SgSingleListener {

    /**
     * 申购类型, 单只申购 / 一键申购 / 快捷交易
     */
    private int shengouType; //0 单只申购, 1 一键申购
    /**
     * Set only in mode 0, from the "singleStock" extra.
     */
    private StockInfo singleStock;
    /**
     * Set only in mode 1, from the "moreStock" extra.
     */
    private ArrayList<StockInfo> moreStock;
    /**
     * Quota map from the "myed" extra, handed to the single and multi-stock fragments but not to
     * the fast-buy fragment.
     */
    private HashMap<String, CustomerQuota> myedMap;

    private CommonToolBar toolBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        shengouType = getIntent().getIntExtra("shengoutype", 0);
        // Modes 0 and 1 need their stock data and finish with a toast when it is missing; finish()
        // does not end onCreate, so the toolbar setup below still runs.
        if (shengouType == 0) {
            singleStock = (StockInfo) getIntent().getSerializableExtra("singleStock");
            if (singleStock == null) {
                new DefaultInteractiveView().toastMsg(this, "没有指定单只股票申购信息");
                finish();
            }
        } else if (shengouType == 1) {
            moreStock = (ArrayList<StockInfo>) getIntent().getSerializableExtra("moreStock");
            if (moreStock == null) {
                new DefaultInteractiveView().toastMsg(this, "没有指定一键申购股票信息");
                finish();
            }
        }
        myedMap = (HashMap<String, CustomerQuota>) getIntent().getSerializableExtra("myed");
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is placed until the inherited loginStarted flag is set, and the check repeats on
        // each resume.
        if (!loginStarted) {
            return;
        }

        // onResume runs on every return and after recreation, so the fragment is added only while
        // the container is empty; a mode other than 0, 1 or 2 leaves it empty.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            if (shengouType == 0) {
                final Fragment fra = new NewStockSgSingleFragment();
                final Bundle args = new Bundle();
                args.putSerializable("sgEntity", singleStock);
                args.putSerializable("myed", myedMap);
                args.putSerializable("loginType", loginType);
                fra.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fra, "main").commit();
            } else if (shengouType == 1) {
                final Fragment fra = new NewStockSgMoreFragment();
                final Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                args.putSerializable("sgEntity", moreStock);
                args.putSerializable("myed", myedMap);
                fra.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fra, "main").commit();
            } else if (shengouType == 2) {
                final Fragment fra = new NewStockFastBuyFragment();
                final Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                fra.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fra, "main").commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        final Fragment fra = getSupportFragmentManager().findFragmentById(R.id.container);
        // On the result page, back acts as OK and ends the flow with RESULT_OK instead of popping
        // to the confirmation page beneath it.
        if (fra != null && fra instanceof NewStockSgMoreResultFra) {
            onOkClicked();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onPageResumed() {
        toolBar.setTitle(getString(R.string.shengou));
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public final void onOrderConfirmed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onPageResumed2() {
        toolBar.setTitle(getString(R.string.shengouMore));
        // Multi-stock pages replace the back arrow with a cancel text bound to the same
        // backListener.
        toolBar.showBackButton(false, null);
        toolBar.setLeftMenu(getString(R.string.cancel), backListener);
    }

    @Override
    public final void onOrdersReady(final ArrayList<StockOrderItem> orderParams) {
        final Fragment fra = new NewStockSgMoreConfirmFra();
        final Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putSerializable("orderparam", orderParams);
        fra.setArguments(args);
        // The back-stack entry lets back return to stock selection; commitAllowingStateLoss lets
        // the commit run even after state was saved, though the change can then be lost on
        // recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fra, "").addToBackStack(null).commitAllowingStateLoss();
    }


    @Override
    public final void onPageResumed3() {
        toolBar.setTitle(getString(R.string.orderConfirm));
        toolBar.showBackButton(false, null);
        toolBar.setLeftMenu(getString(R.string.cancel), backListener);
    }

    @Override
    public final void onOrdersSubmitted(final int success, final int failed, final ArrayList<StockDetail> failedOrders) {
        // With no failed orders the flow ends at once; for example, 3 success, 0 failed and an
        // empty list finish, while 2 success and 1 failed open the result page with those counts.
        if (failedOrders == null || failedOrders.size() == 0) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        final Fragment fra = new NewStockSgMoreResultFra();
        final Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putSerializable("resultList", failedOrders);
        args.putInt("sucCount", success);
        args.putInt("failedCount", failed);
        fra.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fra, "").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onResultPageShown() {
        toolBar.setTitle(getString(R.string.orderResult));
        toolBar.showBackButton(false, null);
        // With no left menu and no back arrow, the toolbar gives no way back to the confirmation
        // page; system back is routed to onOkClicked.
        toolBar.setLeftMenu("", null);
    }

    @Override
    public final void onOkClicked() {
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public final void onPageResume() {
        toolBar.setTitle("一键申购");
    }

    @Override
    public final void onBuyFormed(int success, int failed, ArrayList<StockDetail> failedOrders) {
        // Fast-buy results take the same path as multi-stock submissions: finish when nothing
        // failed, otherwise show the result page.
        onOrdersSubmitted(success, failed, failedOrders);
    }
}
