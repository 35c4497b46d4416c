/*
 * Shows the account-subscription screen in the shared activity layout. The fragment is added
 * either from onResume, once content is ready, or from onInitFragment. Both paths pass loginType
 * and add the fragment only if the container is still empty, so whichever runs second does
 * nothing.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;

import cn.com.ralvilix.BaseTradeActivity;
import cn.com.ralvilix.trade.business.AccountSubscribeFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class AccountSubscribeActivity extends BaseTradeActivity implements AccountSubscribeFragment.AccountSubscribeListener {
    CommonToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);

        toolbar.showBackButton(true, navClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses commit, which requires that instance state has not yet been saved; onResume runs
        // before that point.
        if (isContentReady() && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            AccountSubscribeFragment frag = new AccountSubscribeFragment();
            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            frag.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, frag, "")
                    .commit();
        }
    }

    @Override
    protected final void onInitFragment() {
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            AccountSubscribeFragment frag = new AccountSubscribeFragment();
            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            frag.setArguments(args);
            // commitAllowingStateLoss does not throw if state was already saved, but such a
            // transaction is lost if the activity is later restored from that state.
            getSupportFragmentManager().beginTransaction().add(R.id.container, frag, "").commitAllowingStateLoss();
        }
    }

    @Override
    public final void setToolbarTitle() {
        toolbar.setTitle("账户订阅");
    }
}
