/*
 * Runs the pledge-loan repayment flow in one container, moving from a repay list to a confirm step
 * to a result step. Each step is a fragment, swapped in by the listener callbacks those fragments
 * call on this activity. A caller can pass a non-empty list under "paramrepaylist" to skip the
 * list step and open the confirm step directly. The fragments report when their views are ready,
 * so the toolbar title and back button follow the current step. The result step closes the flow:
 * back finishes the activity, and its no-argument confirm returns RESULT_OK.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.pledge.RepayDetail;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.pledgeloan.repay.PledgeLoanRepayConfirmFragment;
import cn.com.ralvilix.trade.pledgeloan.repay.PledgeLoanRepayListFragment;
import cn.com.ralvilix.trade.pledgeloan.repay.PledgeLoanRepayResultFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class PledgeLoanRepayActivity extends LoginRequiredActivity implements PledgeLoanRepayConfirmFragment.PledgeLoanRepayConfirmListener,
        PledgeLoanRepayListFragment.RepayListListener, PledgeLoanRepayResultFragment.ResultListener {
    private CommonToolBar toolBar;
    /**
     * Items handed in by the launching intent. When this is null or empty, the list step is shown
     * first.
     */
    private ArrayList<RepayDetail> repayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        repayList = getIntent().getParcelableArrayListExtra("paramrepaylist");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment is added only after login has started and only when the container is empty,
        // so coming back to the activity never stacks a second fragment.
        if (loginStarted) {
            final Fragment containerFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if(containerFragment == null){
                if(repayList != null && repayList.size() != 0){
                    showRepayConfirm(repayList);
                } else {
                    final Fragment fragment = new PledgeLoanRepayListFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("loginType", loginType);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "").commit();
                }
            }
        }
    }

    @Override
    public final void onViewReady3() {
        if (toolBar != null) {
            toolBar.showBackButton(true, backListener);
            toolBar.setTitle(getString(R.string.pledgeloan_repay));
        }
    }

    @Override
    public final void onRepayViewReady() {
        if (toolBar != null) {
            toolBar.showBackButton(true, backListener);
            toolBar.setTitle(getString(R.string.pledgeloan_repay_confirm));
        }
    }

    /**
     * Hides the back button for this step, so the only way out is the system back key, which
     * onBackPressed turns into finish.
     */
    @Override
    public final void onViewReady() {
        if (toolBar != null) {
            toolBar.showBackButton(false, backListener);
            toolBar.setTitle(getString(R.string.pledgeloan_repay_result));
        }
    }

    @Override
    public final void onRepayClick(final ArrayList<RepayDetail> repayList) {
        showRepayConfirm(repayList);
    }

    /**
     * Builds the confirm fragment with the list under "paramrepaylist" and ignores null or empty
     * lists. If a fragment already fills the container, the swap goes on the back stack, so back
     * returns to the list. If the container is empty, as when the activity starts with a list, the
     * fragment is added without a back-stack entry, so back leaves the activity.
     */
    private void showRepayConfirm(final ArrayList<RepayDetail> repayList){
        if (repayList != null && repayList.size() > 0) {
            final Fragment fragment = new PledgeLoanRepayConfirmFragment();
            final Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            bundle.putSerializable("paramrepaylist", repayList);
            fragment.setArguments(bundle);
            final Fragment containerFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if(containerFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
            }else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }

    /**
     * Opens the result step on the back stack, passing the confirmed items under "paramdata".
     * Nothing happens when the container is empty.
     */
    @Override
    public final void onConfirmClick(final ArrayList<RepayDetail> repayList) {
        final Fragment containerFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(containerFragment != null) {
            final Fragment fragment = new PledgeLoanRepayResultFragment();
            final Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            bundle.putSerializable("paramdata", repayList);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "").addToBackStack(null).commit();
        }
    }

    @Override
    public final void onConfirmClick() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onTransferClick() {
        ActivityLauncher.INSTANCE.startMoneyTransfer(this, loginType, 1);
    }

    @Override
    public void onBackPressed() {
        // On the result step, back finishes the activity instead of popping to the confirm step,
        // so a finished repayment is not offered for confirmation again. Every other step uses the
        // default back handling.
        final Fragment containerFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(containerFragment != null && containerFragment instanceof PledgeLoanRepayResultFragment) {
            finish();
            return;
        }
        super.onBackPressed();
    }
}
