/*
 * Reads a stock's code, name, status and shengou parameters from the launching Intent and hosts a
 * NewStockSgDetailFragment in R.id.container. It also acts as that fragment's Callback. The
 * fragment sets the toolbar text through showTitles and asks for the order page through
 * openOrderPage. openOrderPage starts NewStockSgOrderActivity in single mode (shengoutype 0) with
 * request code 10. When that activity comes back with RESULT_OK for request 10, this activity
 * finishes as well, so a finished order closes both screens.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.login.LoginType;
import cn.com.ralvilix.model.newstock.LimitEntity;
import cn.com.ralvilix.model.newstock.ShengouEntity;
import cn.com.ralvilix.interactive.InteractiveViewHelperImpl;
import cn.com.ralvilix.trade.newstock.NewStockSgDetailFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.HashMap;

public class NewStockSgDetailActivity extends BaseActivity implements NewStockSgDetailFragment.Callback {

    /**
     * Read from the "canshengou" extra, false by default; when true, singleStock and loginType
     * must both be present or the activity closes at once.
     */
    private boolean canShengou;
    private CommonToolBar toolBar;
    private LoginType loginType;

    private String stockCode;
    private String stockName;
    private String statusName;
    /**
     * singleStock, loginType and limitMap are never given to the fragment; they are held here only
     * to forward to the order page.
     */
    private ShengouEntity singleStock;
    private String shengouCode;
    private HashMap<String, LimitEntity> limitMap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code used in openOrderPage; any other request, or a cancelled result,
        // leaves this screen open.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setBackVisible(true, backListener);

        stockCode = getIntent().getStringExtra("stockCode");
        stockName = getIntent().getStringExtra("stockName");
        statusName = getIntent().getStringExtra("statusName");
        canShengou = getIntent().getBooleanExtra("canshengou", false);
        singleStock = (ShengouEntity) getIntent().getSerializableExtra("shengouentity");
        loginType = (LoginType) getIntent().getSerializableExtra("loginType");
        // Unchecked cast of a serialized extra; it is null when the caller puts no "limitMap".
        limitMap = (HashMap<String, LimitEntity>) getIntent().getSerializableExtra("limitMap");
        shengouCode = getIntent().getStringExtra("shengouCode");

        // Missing parameters only stop the screen when canShengou is true; with it false the
        // fragment is still shown and openOrderPage simply does nothing if singleStock is null.
        if (canShengou && (singleStock == null || loginType == null)) {
            new InteractiveViewHelperImpl().showMessage(this, "没有设置股票申购参数或交易登录类型参数");
            finish();
        } else if (savedInstanceState == null) {

            // The fragment is added only on first creation; after recreation the fragment manager
            // restores the old one, and adding again would put two in the container.
            Fragment f = new NewStockSgDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("stockCode", stockCode);
            bundle.putString("stockName", stockName);
            // The status is stored under "sgstatusName", not the Intent's "statusName" key.
            bundle.putString("sgstatusName", statusName);
            bundle.putBoolean("canshengou", canShengou);
            bundle.putString("shengouCode", shengouCode);
            f.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.container, f).commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void showTitles(String stockCode, String stockName, String statusText) {
        // For example, stockName "ABC" and stockCode "123456" give the title "ABC 123456".
        toolBar.setTitle(stockName + " " + stockCode);
        toolBar.setSubTitle(statusText);
    }

    @Override
    public final void openOrderPage() {
        // With no shengou entity this is a silent no-op.
        if (singleStock != null) {
            Intent intent = new Intent(this, NewStockSgOrderActivity.class);
            intent.putExtra("shengoutype", 0);
            intent.putExtra("loginType", loginType);
            intent.putExtra("singleStock", singleStock);
            intent.putExtra("myed", limitMap);
            startActivityForResult(intent, 10);
        }
    }
}
