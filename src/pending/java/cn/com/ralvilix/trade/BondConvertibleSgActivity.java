/*
 * Runs convertible-bond subscription as a sequence of fragments in one container: a list fragment,
 * then a confirm fragment added over it, then a result fragment that replaces both. Each step
 * calls the matching show*Toolbar method so the toolbar fits it. The back key restores the list
 * toolbar when leaving confirmation, and on the result step it finishes with RESULT_OK.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.common.trade.newstock.SgOrderParam;
import cn.com.ralvilix.common.trade.newstock.SgResult;
import cn.com.ralvilix.trade.newstock.BondConvertibleSgConfirmFra;
import cn.com.ralvilix.trade.newstock.BondConvertibleSgListFra;
import cn.com.ralvilix.trade.newstock.NewStockSgMoreResultFra;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class BondConvertibleSgActivity extends BaseActivity2 implements BondConvertibleSgListFra.ListListener, BondConvertibleSgConfirmFra.ConfirmListener, NewStockSgMoreResultFra.MoreResultListener {

    private CommonToolBar toolbar;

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
        // The list fragment is added only when the base activity is ready and the container is
        // empty, so later resumes keep the current step.
        if (isReady) {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
            if (frag == null) {
                BondConvertibleSgListFra f = new BondConvertibleSgListFra();
                Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                f.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, f, "").commit();
            }
        }
    }

    /**
     * Sets the list-step toolbar: the title, no text button and the back arrow. It is also used
     * when backing out of confirmation.
     */
    private void resetToolbar() {
        toolbar.setTitle(getString(R.string.newstock_bondcov));
        toolbar.setTextButton("", null);
        toolbar.showBackButton(true, navClickListener);
    }

    @Override
    public final void showListToolbar() {
        resetToolbar();
    }

    @Override
    public final void showConfirmToolbar() {
        toolbar.setTitle(getString(R.string.orderConfirm));
        // Cancel takes the place of the back arrow and uses the same navigation listener.
        toolbar.showBackButton(false, null);
        toolbar.setTextButton(getString(R.string.cancel), navClickListener);
    }


    @Override
    public void onBackPressed() {
        // findFragmentById returns the fragment most recently added to the container, which
        // identifies the step being left.
        Fragment resultFra = getSupportFragmentManager().findFragmentById(R.id.container);
        if (resultFra != null) {
            if (resultFra instanceof BondConvertibleSgConfirmFra) {
                resetToolbar();
            }
            if (resultFra instanceof NewStockSgMoreResultFra) {
                // The result step never pops back to confirmation; leaving it ends the activity.
                finishWithResult();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public final void showResultToolbar() {
        toolbar.setTitle(getString(R.string.orderResult));
        toolbar.showBackButton(false, null);
        toolbar.setTextButton("", null);
    }


    @Override
    public final void showConfirm(ArrayList<SgOrderParam> list) {
        BondConvertibleSgConfirmFra f = new BondConvertibleSgConfirmFra();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putSerializable("orderparam", list);
        f.setArguments(args);
        // The confirm fragment is added rather than replaced, so the list stays beneath it and
        // popping the back stack returns to it.
        getSupportFragmentManager().beginTransaction().add(R.id.container, f, "")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public final void showSgResult(int sucCount, int failedCount, ArrayList<SgResult> resultList) {
        // With no per-order results to show, the activity ends with RESULT_OK at once.
        if (resultList == null || resultList.size() == 0) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        NewStockSgMoreResultFra frag = new NewStockSgMoreResultFra();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putSerializable("resultList", resultList);
        args.putInt("sucCount", sucCount);
        args.putInt("failedCount", failedCount);
        frag.setArguments(args);
        // Replace removes every fragment in the container, list and confirm alike; from this step
        // onBackPressed finishes instead of popping.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag, "")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public final void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }
}
