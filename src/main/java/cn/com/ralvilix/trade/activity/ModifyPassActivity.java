/*
 * Hosts the password-change page. A "passType" of "trade" shows the trade-password fragment with
 * its title; any other value shows the fund-password fragment. When a fund account must be chosen,
 * onFundSelected opens SelectFundActivity with the balances and current id under request code 1.
 * onActivityResult then passes the chosen "fundid" to the fragment in the container.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.fund3.FundBalance;
import cn.com.ralvilix.trade.HomeKeyWatchActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.modifypassword.FundSelectCallback;
import cn.com.ralvilix.trade.modifypassword.ModifyFundPasswordFragment;
import cn.com.ralvilix.trade.modifypassword.ModifyTradePasswordFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class ModifyPassActivity extends HomeKeyWatchActivity implements FundSelectCallback {
    private CommonToolBar toolBar;
    private String passType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        passType = getIntent().getStringExtra("passType");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }
        // The fragment and title are set only when the container is empty. A resume after
        // returning from SelectFundActivity keeps the existing fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment;
            if (passType.equals("trade")) {
                fragment = new ModifyTradePasswordFragment();
                toolBar.setTitle("修改交易密码");
            } else {
                fragment = new ModifyFundPasswordFragment();
                toolBar.setTitle("修改资金密码");
            }
            final Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches onFundSelected. A cancelled result or one without data leaves the
        // fragment's fund id unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                final String fundId = data.getStringExtra("fundid");
                ((ModifyFundPasswordFragment) getSupportFragmentManager().findFragmentById(R.id.container)).setFundId(fundId);
            }
        }
    }

    @Override
    public final void onFundSelected(final ArrayList<FundBalance> fundBalances, final String fundId) {
        final LoginType lType = loginType;
        final Intent intent = new Intent(this, SelectFundActivity.class);
        intent.putExtra("loginType", lType);
        intent.putParcelableArrayListExtra("fundlist", fundBalances);
        // The current fund id is sent so the selection page can show which entry is chosen now.
        intent.putExtra("select", fundId);
        startActivityForResult(intent, 1);
    }
}
