/*
 * Hosts the money transfer flows in one container. onResume adds, once per activity, either the
 * first YZ transfer step (funcType extra 1) or the main transfer menu, both tagged "main". The
 * menu's click callbacks open inner transfer, money gathering, the transfer list or YZ transfer
 * through showFragment. Each fragment's "shown" callback then sets the toolbar title and right
 * button. TransferData's data and listeners are cleared when the activity is destroyed.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.trade.transfer.TransferData;
import cn.com.ralvilix.trade.moneytransfer.AbsYZTransFragment;
import cn.com.ralvilix.trade.moneytransfer.InnerTransFragment;
import cn.com.ralvilix.trade.moneytransfer.MoneyGatherFragment;
import cn.com.ralvilix.trade.moneytransfer.MoneyTransListFragment;
import cn.com.ralvilix.trade.moneytransfer.MoneyTransferMainFragment;
import cn.com.ralvilix.trade.moneytransfer.YZTransListFragment;
import cn.com.ralvilix.trade.moneytransfer.YZTransferFirstFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class MoneyTransferActivity extends BaseActivity implements InnerTransFragment.Listener,
        MoneyGatherFragment.Listener, MoneyTransListFragment.Listener, MoneyTransferMainFragment.Listener, YZTransListFragment.Listener, YZTransferFirstFragment.Listener {

    private CommonToolBar toolBar;

    /**
     * Stays 0 unless the launching intent passes "funcType"; only the value 1 changes the start
     * fragment.
     */
    private int funcType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        funcType = this.getIntent().getIntExtra("funcType", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops TransferData's data and listeners after the transfer screens are gone, so the next
        // opening starts empty.
        TransferData.clearData();
        TransferData.clearListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "main" tag marks the start fragment, so later resumes find it and skip adding.
        // Fragments pushed by showFragment get an empty tag and do not count.
        if (loggedIn && getSupportFragmentManager().findFragmentByTag("main") == null) {
            if (funcType == 1) {
                Fragment fragment = new YZTransferFirstFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginType", loginType);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "main").commit();
            } else {
                // Unlike the YZ start fragment, the menu fragment is added without a loginType
                // argument.
                MoneyTransferMainFragment mFrag = new MoneyTransferMainFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, mFrag, "main").commit();
            }
        }
    }

    @Override
    public final void onMainShown() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.moneyTransfer));
            // Empty text with a null listener clears the right button that the YZ transfer screen
            // sets.
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    @Override
    public final void onYzTransClick() {
        showFragment(new YZTransferFirstFragment());
    }

    @Override
    public final void onInnerTransClick() {
        showFragment(new InnerTransFragment());
    }

    @Override
    public final void onInnerTransShown() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.innerTrans));
        }
    }

    @Override
    public final void onMoneyGatherClick() {
        showFragment(new MoneyGatherFragment());
    }

    @Override
    public final void onMoneyGatherShown() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.moneyGather));
        }
    }

    @Override
    public final void onTransListClick() {
        showFragment(new MoneyTransListFragment());
    }

    @Override
    public final void onTransListShown() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.transList));
        }
    }

    @Override
    public final void onYzTransShown() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.yzTrans));
            // The right button jumps to the YZ list. If the current fragment is an
            // AbsYZTransFragment, it is told onLeave before it is replaced.
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, getString(R.string.yzList), new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (f != null && f instanceof AbsYZTransFragment) {
                        ((AbsYZTransFragment) f).onLeave();
                    }
                    showFragment(new YZTransListFragment());
                }
            });
        }
    }

    @Override
    public final void onYzListShown() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.yzList));
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    /**
     * Every pushed fragment gets the inherited loginType and replaces the current one on the back
     * stack, so Back returns to the previous screen. commitAllowingStateLoss lets the commit go
     * through even after the activity state was saved, but the change is then missing from that
     * saved state.
     */
    private void showFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "").addToBackStack(null).commitAllowingStateLoss();
    }

}
