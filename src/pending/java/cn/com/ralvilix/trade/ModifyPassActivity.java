/*
 * Hosts the password change screen. The "passType" extra picks a trade-password fragment or, for
 * any other value including a missing one, a fund-password fragment. The chosen fragment is added
 * once the inherited login flag is set and the container is empty. The fund fragment can ask for
 * an account through onSelectFund, which opens SelectFundActivity; the chosen "fundid" comes back
 * in onActivityResult and is handed to the fragment in the container.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.login.LoginType;
import cn.com.ralvilix.model.trade.fund.FundAccount;
import cn.com.ralvilix.trade.modifypassword.ModifyFundPasswordFragment;
import cn.com.ralvilix.trade.modifypassword.ModifyPasswordListener;
import cn.com.ralvilix.trade.modifypassword.ModifyTradePasswordFragment;
import cn.com.ralvilix.trade.modifypassword.PasswordType;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class ModifyPassActivity extends BaseActivity implements ModifyPasswordListener {

    private CommonToolBar toolBar;

    private PasswordType passType;

    @Override
    public void onSelectFund(ArrayList<FundAccount> fundItems, String selected) {
        LoginType loginType = this.loginType;
        Intent intent = new Intent(this, SelectFundActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putParcelableArrayListExtra("fundlist", fundItems);
        intent.putExtra("select", selected);
        // onActivityResult matches on request code 1; the account list and the current selection
        // go along as extras.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and a null data intent are ignored, leaving the fragment's selection
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                String fundId = data.getStringExtra("fundid");
                ModifyFundPasswordFragment fragment = (ModifyFundPasswordFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                fragment.selectFund(fundId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);

        passType = (PasswordType) getIntent().getSerializableExtra("passType");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loggedIn && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment;
            // Anything other than TRADE, null included, falls to the fund password fragment; the
            // toolbar title is set together with that choice.
            if (passType == PasswordType.TRADE) {
                fragment = (new ModifyTradePasswordFragment());
                toolBar.setTitle("修改交易密码");
            } else {
                fragment = new ModifyFundPasswordFragment();
                toolBar.setTitle("修改资金密码");
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R
                    .id.container, fragment).commit();
        }
    }
}
