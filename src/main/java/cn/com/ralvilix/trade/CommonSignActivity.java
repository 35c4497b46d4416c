/*
 * Walks through a list of TradeTip agreements one RightStepSignFragment at a time, with step as
 * the index of the one shown. Each fragment reports back through onIndexSelected, which moves step
 * on, and running past the end of the list finishes with RESULT_OK. step is kept across recreation
 * in the saved state. The fragments drive the toolbar through ContentFragmentListener.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;

import java.util.ArrayList;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.trade.rightset.RightStepSignFragment;
import cn.com.ralvilix.widget.CommonToolBar;

/**
 * Signs the agreements in the "signlist" extra one after another (each a RightStepSignFragment that
 * submits to the function number the step names) and ends with RESULT_OK once the last one is
 * signed. With "canBack" false the steps cannot be left with back.
 */
public class CommonSignActivity extends LoginRequiredActivity implements ContentFragment.ContentFragmentListener,
        IndexSelectListener {

    private CommonToolBar toolBar;
    private ArrayList<TradeTip> signList;
    private boolean canBack;
    private int step;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        canBack = getIntent().getBooleanExtra("canBack", true);
        toolBar.showBackButton(canBack, backListener);
        signList = getIntent().getParcelableArrayListExtra("signlist");
        // A restored activity resumes at the saved step; a new one starts at 0.
        step = savedInstanceState == null ? 0 : savedInstanceState.getInt("step");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A step is shown only after login has started and while the container is empty, so a
        // fragment restored by the system is not replaced on each resume.
        if (loginStarted && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            showStep(step);
        }
    }

    private void showStep(final int index) {
        // A missing or exhausted list finishes at once, so an empty list returns RESULT_OK without
        // showing any step. With two agreements, steps 0 and 1 are shown and the call with 2
        // finishes.
        if (signList == null || index >= signList.size()) {
            finishWithResult();
            return;
        }
        final TradeTip tip = signList.get(index);
        final TradeNotice page = new TradeNotice();
        page.title = tip.title;
        page.content = tip.content;
        page.type = tip.type;
        page.webAddr = tip.webAddress;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, RightStepSignFragment.newInstance(loginType,
                index, page, tip.title, "", tip.answerType, tip.tips, "我接受", tip.sortOrder, tip.answer)).commit();
    }

    /** The step with this index is signed: the next one follows. */
    @Override
    public void onIndexSelected(int index) {
        // The next step counts from the signed index rather than from the old step, so a repeated
        // report for the same index leads to the same next step.
        step = index + 1;
        showStep(step);
    }

    /** Every agreement is signed. */
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With canBack false, the back key does nothing.
        if (canBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("step", step);
    }

    @Override
    public final void setToolbarTitle(String title) {
        toolBar.setTitle(title);
    }

    @Override
    public final void setRightButtonVisible(boolean visible) {
        if (visible) {
            addToolbarTextButton(toolBar, CommonToolBar.MenuSlot.RIGHT1);
        } else {
            // Setting empty text with no listener clears the right slot.
            toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public void onToolbarAction() {
        super.onToolbarAction();
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContentFragment) {
            ((ContentFragment) getSupportFragmentManager().findFragmentById(R.id.container)).updateTextSize();
        }
    }
}
