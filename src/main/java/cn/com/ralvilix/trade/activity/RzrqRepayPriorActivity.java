/*
 * Hosts the repay-prior list screen: once login has started, onResume puts a
 * RepayPriorListFragment into the container of the common toolbar layout and passes it the login
 * type. The toolbar's right-hand "clear" text reaches straight into that fragment's public fields
 * (groupedItems, presenter, interactiveHelper, backContainer). It uses them to send a repay-prior
 * request for every listed item with the flag "0" and to show a loading view. When a group in the
 * list is selected, the detail query screen opens with the chosen rows.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.trade.rzrq.RepayPriorListFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class RzrqRepayPriorActivity extends LoginRequiredActivity implements GroupedItemsAdapter.OnGroupSelectListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        final CommonToolBar toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        toolBar.setTitle(getString(R.string.rzrqRepayPrior));
        toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.rzrqRepayPrior_clear), new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                final Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
                if (null != frag) {
                    // The cast relies on onResume being the only code that fills the container,
                    // and it only ever adds a RepayPriorListFragment.
                    final RepayPriorListFragment repayPriorListFragment = (RepayPriorListFragment) frag;
                    // With no items, or before the list has loaded, the click does nothing, so no
                    // empty request is sent.
                    if (null != repayPriorListFragment.groupedItems
                            && repayPriorListFragment.groupedItems.size() > 0) {
                        final AccountInfo info = repayPriorListFragment.getCondition();
                        // A null condition means no account to send to, so no request is made and
                        // no loading view is shown.
                        if (null != info) {
                            repayPriorListFragment.presenter.setRepayPrior(info.comUrl,
                                    RepayPriorListFragment.buildRepayPriorParams(repayPriorListFragment.groupedItems, "0"));
                            // The loading view is shown only after the request is issued, and it
                            // is placed over the fragment's own back container.
                            repayPriorListFragment.interactiveHelper.showLoading(repayPriorListFragment.getActivity(), repayPriorListFragment.backContainer);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until login has started no fragment is created; a later resume, for example after
        // returning from login, adds it.
        if (!loginStarted)
            return;
        // Checking the container first stops a second fragment being stacked on each resume or
        // after the system restores the old one.
        if (null == getSupportFragmentManager().findFragmentById(R.id.container)) {
            Fragment fragment = new RepayPriorListFragment();
            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> rows) {
        // The "rzrq_repayprior_detail" key picks which detail query screen shows the selected
        // rows.
        TradeNavigator.gotoTradeDetailQuery(this, loginType, "rzrq_repayprior_detail", rows);
    }
}
