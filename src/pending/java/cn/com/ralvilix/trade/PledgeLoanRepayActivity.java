/*
 * Runs the repay flow in a single container. On first load, onResume shows the confirm step
 * directly when the intent carried a non-empty "paramrepaylist", and the repay list otherwise.
 * Fragments move the flow forward through onConfirmRequested and onResultRequested, and the
 * on...Step callbacks set the toolbar title and back navigation for each step. onRepayDone returns
 * RESULT_OK and finishes.
 */
package cn.com.ralvilix.trade;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.data.trade.pledge.RepayItem;
import cn.com.ralvilix.trade.pledgeloan.repay.PledgeLoanRepayConfirmFragment;
import cn.com.ralvilix.trade.pledgeloan.repay.PledgeLoanRepayListFragment;
import cn.com.ralvilix.trade.pledgeloan.repay.PledgeLoanRepayResultFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class PledgeLoanRepayActivity extends BaseActivity2
        implements PledgeLoanRepayConfirmFragment.RepayConfirmListener,PledgeLoanRepayListFragment.RepayListListener,PledgeLoanRepayResultFragment.RepayResultListener{

    private CommonToolBar toolBar;
    private ArrayList<RepayItem> repayList;

    @Override
    public final void onConfirmStep() {
        if (toolBar != null) {
            toolBar.setNavigation(true, backClickListener);
            toolBar.setTitle(getString(R.string.pledgeloan_repay_confirm));
        }
    }

    @Override
    public final void onConfirmRequested(ArrayList<RepayItem> repayItems) {
        showRepayConfirm(repayItems);
    }

    @Override
    public final void onResultStep() {
        if (toolBar != null) {
            // Unlike the list and confirm steps, navigation is set to false on the result step.
            toolBar.setNavigation(false, backClickListener);
            toolBar.setTitle(getString(R.string.pledgeloan_repay_result));
        }
    }

    @Override
    public final void onResultRequested(ArrayList<RepayItem> repayItems) {
        // The result step is shown only over an existing fragment, and it goes on the back stack.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            Fragment fragment = new PledgeLoanRepayResultFragment();
            Bundle b = new Bundle();
            b.putSerializable("loginType", loginType);
            b.putSerializable("paramdata",repayItems);
            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "").addToBackStack(null).commit();
        }
    }


    @Override
    public final void onRepayDone() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back from the result step closes the activity rather than returning to confirm.
        Fragment fragment =  getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof PledgeLoanRepayResultFragment){
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar)findViewById(R.id.toolbar);
        // Null when the extra is absent, in which case onResume shows the repay list.
        repayList = (ArrayList)getIntent().getSerializableExtra("paramrepaylist");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (canLoadFragment && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            if (repayList !=null && repayList.size()!= 0){
                showRepayConfirm(repayList);
            }else{
                final Fragment fragment = new PledgeLoanRepayListFragment();
                Bundle b = new Bundle();
                b.putSerializable("loginType", loginType);
                fragment.setArguments(b);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "").commit();
            }
        }
    }

    private void showRepayConfirm(final ArrayList<RepayItem> repayListData){
        // Null or empty input shows nothing. When a fragment is already present, the confirm step
        // replaces it on the back stack so back returns to it. On first load it is added without
        // an entry, so back then leaves the activity.
        if (repayListData == null || repayListData.size() == 0){
            return;
        }
        final Fragment fragment = new PledgeLoanRepayConfirmFragment();
        final Bundle param = new Bundle();
        param.putSerializable("loginType", loginType);
        param.putSerializable("paramrepaylist",repayListData);

        fragment.setArguments(param);
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void onListStep() {
        if (toolBar != null) {
            toolBar.setNavigation(true, backClickListener);
            toolBar.setTitle(getString(R.string.pledgeloan_repay));
        }
    }

    @Override
    public final void onShowRepayList(){
        // The list view opens through TradeNavigator, passing the login type and the value 1 as
        // they stand.
        TradeNavigator.navigate(this,loginType,1);
    }
}
