/*
 * Presents the margin trading business menu and turns each menu choice into navigation. onResume
 * adds the menu fragment once login is ready. The listener methods either start the stock holder
 * or GEM transfer activity with request code 4, or hand the login type to TradeNavigator for
 * password changes and the security page.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.login.LoginType;
import cn.com.ralvilix.trade.modifypassword.PasswordType;
import cn.com.ralvilix.trade.rzrq.BusinessMenuFragment;
import cn.com.ralvilix.trade.rzrq.BusinessMenuListener;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class RzrqBusinessActivity extends BaseActivity2 implements BusinessMenuListener {
    private CommonToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is added only while the container is empty, so coming back from a child
        // activity or recreating this one adds nothing.
        if (loginReady && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = new BusinessMenuFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void showBusinessTitle() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.tradeBusinessTitle));
        }
    }

    @Override
    public final void openStockHolder() {
        // Each child activity gets the same loginType extra, so it works under the account this
        // activity was opened with.
        LoginType loginType = this.loginType;
        Intent intent = new Intent(this, RzrqStockHolderActivity.class);
        intent.putExtra("loginType", loginType);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void openGemTransfer() {
        LoginType loginType = this.loginType;
        Intent intent = new Intent(this, RzrqGemTransferActivity.class);
        intent.putExtra("loginType", loginType);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void openTradePasswordChange() {
        // TRADE here and FUND below select which password the shared modify screen changes.
        TradeNavigator.openModifyPassword(this, loginType, PasswordType.TRADE);
    }

    @Override
    public final void openFundPasswordChange() {
        TradeNavigator.openModifyPassword(this, loginType, PasswordType.FUND);
    }

    @Override
    public final void openSecurityPage() {
        TradeNavigator.showSecurityPage(this, loginType);
    }
}
