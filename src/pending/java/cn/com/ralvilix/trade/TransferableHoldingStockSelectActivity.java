/*
 * Lets the user pick a transferable holding and hands it back to the caller. Each onResume first
 * requires a valid phone number (verification with request 1), then a logged-in session for
 * loginType (request 2). Only when both hold does it build a fresh position fragment, and
 * onActivityResult decides whether the page stays after those checks. Choosing a position returns
 * it as the "Position" extra with RESULT_OK.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.PhoneVerify;
import cn.com.ralvilix.model.user.UserInfo;
import cn.com.ralvilix.model.trade.AssetItem;
import cn.com.ralvilix.model.login.LoginType;
import cn.com.ralvilix.model.util.PhoneNumUtil;
import cn.com.ralvilix.trade.rzrq.TransferablePositionFragment;


import com.ralvilix.tradestatus.TradeStatusHelper;
import com.sytenia.stock.R;

public class TransferableHoldingStockSelectActivity extends BaseActivity implements TransferablePositionFragment.PositionListener {
    /**
     * Set from the "loginType" extra in onCreate and onNewIntent, and forced to the common type by
     * onLoginChanged.
     */
    private LoginType loginType;

    @Override
    public void onLoginChanged() {
        // Calling onResume directly reruns the checks and rebuilds the list for the common login
        // type.
        loginType = LoginType.LOGIN_TYPE_COMMON;
        onResume();
    }

    @Override
    public void onPositionSelected(AssetItem position) {
        Intent intent = new Intent();
        intent.putExtra("Position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the phone verification started in onResume, and anything but RESULT_OK
        // closes the page. For 2, the code passed to TradeStatusManager.ensureLoggedInForActivity, only an explicit
        // cancel closes it.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing login type stops creation with a NullPointerException, since both the login
        // check and the fragment arguments use it.
        loginType = (LoginType) getIntent().getSerializableExtra("loginType");
        if (loginType == null) {
            throw new NullPointerException("没有指定交易类型");
        } else {
            setContentView(R.layout.trade_position_activity);

            findViewById(R.id.toolbar);
            TextView view = (TextView) findViewById(R.id.title);
            assert view != null;
            view.setText(R.string.myPosition);
            View backBtn = findViewById(R.id.backBtn);
            assert backBtn != null;
            backBtn.setOnClickListener(onBackClickListener);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loginType = (LoginType) intent.getSerializableExtra("loginType");
        if (loginType == null) {
            throw new NullPointerException("没有指定交易类型");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while finishing, so a page already closed by onActivityResult does not start
        // another check.
        if (!isFinishing()) {
            if (!PhoneNumUtil.isValid(UserInfo.getPhoneNum())) {
                PhoneVerify.startForResult(this, 1);
            } else if (TradeStatusManager.ensureLoggedInForActivity(this, 2, loginType)) {
                TradeStatusHelper.markChecked(this, loginType);
                // Any earlier fragment is removed and a new one added, so the list is rebuilt on
                // every resume that passes the checks.
                TransferablePositionFragment f = (TransferablePositionFragment) this.getSupportFragmentManager().findFragmentById(R.id.positionFrame);
                if (f != null) {
                    this.getSupportFragmentManager().beginTransaction().remove(f).commit();
                }

                TransferablePositionFragment fragment = new TransferablePositionFragment();
                Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                this.getSupportFragmentManager().beginTransaction().add(R.id.positionFrame, fragment).commit();
            }
        }

    }
}
