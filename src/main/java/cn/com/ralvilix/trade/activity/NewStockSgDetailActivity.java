/*
 * Shows the detail page of one new-stock subscription by hosting NewStockSgDetailFragment and
 * keeping the toolbar in step with it. Launch parameters arrive as intent extras. The display
 * values are handed to the fragment, while the subscription entity, login type and quota map stay
 * here until the fragment reports a subscribe click. That click opens NewStockSgOrderActivity for
 * a single stock, and when that page returns RESULT_OK this page closes as well.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.ipo.CustomerQuota;
import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.newstock.NewStockSgDetailFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.HashMap;

public class NewStockSgDetailActivity extends BaseActivity implements NewStockSgDetailFragment.SgDetailListener {

    private CommonToolBar toolBar;
    private String stockCode;
    private String stockName;
    private String sgstatusName;
    private boolean canShengou;
    private String shengouCode;
    private LoginType loginType;
    /**
     * Quota map forwarded unchanged to the order page under the key "myed"; it is null when the
     * launcher supplied no map.
     */
    private HashMap<String, CustomerQuota> limitMap;
    private StockInfo shengouEntity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        stockCode = getIntent().getStringExtra("stockCode");
        stockName = getIntent().getStringExtra("stockName");
        sgstatusName = getIntent().getStringExtra("statusName");
        canShengou = getIntent().getBooleanExtra("canshengou", false);
        shengouEntity = (StockInfo) getIntent().getSerializableExtra("shengouentity");
        loginType = (LoginType) getIntent().getSerializableExtra("loginType");
        limitMap = (HashMap<String, CustomerQuota>) getIntent().getSerializableExtra("limitMap");
        shengouCode = getIntent().getStringExtra("shengouCode");
        // Only a subscribable stock needs the entity and login type, because onSgButtonClick
        // passes them on; a launch with canshengou false may omit both.
        if (canShengou) {
            if (shengouEntity == null || loginType == null) {
                new DefaultInteractiveView().toastMsg(this, "没有设置股票申购参数或交易登录类型参数");
                finish();
                return;
            }
        }
        final Fragment fra = new NewStockSgDetailFragment();
        final Bundle args = new Bundle();
        args.putString("stockCode", stockCode);
        args.putString("stockName", stockName);
        args.putString("sgstatusName", sgstatusName);
        args.putBoolean("canshengou", canShengou);
        args.putString("shengouCode", shengouCode);
        fra.setArguments(args);
        // On recreation the framework restores the fragment already in the container, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fra).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The order page reported a completed order: close this page as well
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public final void onSgInfoShown(final String code, final String name, final String ipoTime) {
        // Title is the name, a space, then the code; for example, name "Alpha" and code "001" give
        // "Alpha 001".
        toolBar.setTitle(name + " " + code);
        toolBar.setSubTitle(ipoTime);
    }

    @Override
    public final void onSgButtonClick() {
        // Without an entity there is nothing to order, so the click is ignored; shengoutype 0
        // selects the single-stock path, which finishes at once if "singleStock" is missing.
        if (shengouEntity == null) return;
        final LoginType login = loginType;
        final HashMap<String, CustomerQuota> map = limitMap;
        Intent intent = new Intent(this, NewStockSgOrderActivity.class);
        intent.putExtra("shengoutype", 0);
        intent.putExtra("loginType", login);
        intent.putExtra("singleStock", shengouEntity);
        intent.putExtra("myed", map);
        startActivityForResult(intent, 10);
    }
}
