/*
 * Lets the user pick one transferable stock position and hands it back to the caller as the
 * Position extra with RESULT_OK. A loginType extra is required at creation and with each new
 * intent. Each resume checks the stored phone number and then the trade login for that type,
 * starting registration (request 1) or login (request 2) when needed. onActivityResult closes the
 * screen if either one is backed out of. Once both checks pass, positionFrame gets a fresh
 * TransferablePositionFragment.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeStatusManager;
import cn.com.ralvilix.trade.rzrq.TransferablePositionFragment;
import com.ralvilix.tradestatus.TradeStatusMonitor;

public class TransferableHoldingStockSelectActivity extends BaseActivity implements TransferablePositionFragment.OnStockItemClickListener {
    private LoginType loginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        loginType = (LoginType) intent.getSerializableExtra("loginType");
        // Fails at once without a login type, since the login check and the list fragment both use
        // it.
        if (null == loginType) {
            throw new NullPointerException("没有指定交易类型");
        }

        setContentView(R.layout.trade_position_activity);
        findViewById(R.id.toolbar);
        (((TextView) findViewById(R.id.title))).setText(R.string.myPosition);


        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(backListener);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the login type on relaunch; the resume that follows rebuilds the list with it.
        loginType = (LoginType) intent.getSerializableExtra("loginType");
        if (null == loginType) {
            throw new NullPointerException("没有指定交易类型");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFinishing()) {
            return;
        }
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            RegisterLauncher.startRegisterForResult(this, 1);
            return;
        }
        // A false result stops here; the outcome of request 2 is handled in onActivityResult.
        if (!TradeStatusManager.ensureLoggedInForActivity(this, 2, loginType)) {
            return;
        }
        TradeStatusMonitor.start(this, loginType);
        // Removing the old fragment before adding the new one keeps a single list in positionFrame
        // across resumes.
        TransferablePositionFragment oldFragment = (TransferablePositionFragment) getSupportFragmentManager().findFragmentById(R.id.positionFrame);
        if (oldFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(oldFragment).commit();
        }
        TransferablePositionFragment fragment = new TransferablePositionFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.positionFrame, fragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                finish();
            }
            return;
        }
        if (requestCode == 2) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public final void onRecordLoaded(StockPosition stockPosition) {
        Intent intent = new Intent();
        intent.putExtra("Position",stockPosition);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public final void onQueryFinished() {
        // Falls back to the common login type and runs the resume checks again, so the list is
        // rebuilt for that type.
        loginType = LoginType.LOGIN_TYPE_COMMON;
        onResume();
    }
}
