/*
 * Runs a multi-step right-setting flow in one container. After login, GetRightShowFuncFragment
 * loads the step list. Each step is shown either as an agreement to sign or as a questionnaire,
 * and unsupported step types are skipped. Step fragments move the flow forward through
 * onIndexSelected or onQuestionnaireFailed, which advance curStep. Past the last step, the
 * activity either finishes with RESULT_OK or adds RightSetSubmitFragment, whose outcome sets the
 * result. stepList and curStep are saved and restored across recreation.
 */
package cn.com.ralvilix.trade.rightset;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.common.BackPressHandler;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.base.RightInfo;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.IndexSelectListener;
import cn.com.ralvilix.trade.risktest.AbsQuestionnaireFragment;
import cn.com.ralvilix.tradecore.R;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class TradeRightSetActivity extends LoginRequiredActivity implements ContentFragment.ContentFragmentListener, IndexSelectListener, GetRightShowFuncFragment.GetRightShowFuncListener, RightSetSubmitFragment.RightSetSubmitListener, AbsQuestionnaireFragment.QuestionnaireListener {
    private InteractivePageHost messageHelper = Interactives.forActivity(this);
    private CommonToolBar toolBar;
    private ArrayList<TradeTip> stepList;
    private RightInfo rightInfo;
    /**
     * Index into stepList of the step now on screen. It only moves forward, and goNextStep updates
     * it.
     */
    private int curStep = 0;
    /**
     * Intent extra key that setResultOk sets to true in the result data.
     */
    private String callBackName;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);

        rightInfo = (RightInfo)getIntent().getSerializableExtra("rightInfo");
        // Without right info there is nothing to load, so the activity reports the error and
        // closes.
        if (rightInfo == null) {
            messageHelper.showError("没有指定具体的权限信息");
            finish();
            return;
        }

        callBackName = getIntent().getStringExtra("callBackName");

        // Restores progress after recreation so that the callbacks keep counting from the same
        // step.
        if (savedInstanceState != null) {
            stepList = savedInstanceState.getParcelableArrayList("stepList");
            curStep = savedInstanceState.getInt("curStep");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early while loginStarted is false, so no fragment is added then.
        if (loginStarted == false) {
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The loader is added only when the container is empty, so resuming while a step fragment
        // is showing does not start over.
        if (fragment == null) {
            fragment = GetRightShowFuncFragment.newInstance(loginType, rightInfo.showFunc);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "main").commit();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("stepList", stepList);
        outState.putInt("curStep", curStep);
    }

    @Override
    public final void setDefaultTitle() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.rightset));
        }
    }

    @Override
    public final void onCancelRightSet() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onRightStepsLoaded(final ArrayList<TradeTip> sl) {
        stepList = sl;
        // The flow restarts at step 0. If that step's type is unsupported (result 1), goNextStep
        // skips forward.
        curStep = 0;
        if (goToStep(curStep) == 1) {
            goNextStep();
        }
    }

    @Override
    public void onBackPressed() {
        final Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        // Gives the current fragment the first chance to consume the back press; it falls back to
        // the default only if the fragment declines.
        if (f instanceof BackPressHandler) {
            if (((BackPressHandler)f).handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /*
     * 0, 成功
     * 1, 不支持的步骤类型
     * -1, 步骤越界，已取消
     */
    private int goToStep(final int step) {
        // With a null list the size is 0, so step 0 goes straight to submit. For three steps,
        // indexes 0 to 2 are shown, 3 submits or finishes, and 4 or -1 cancels.
        final int size = (stepList == null) ? 0 : stepList.size();
        if (step >= 0 && step < size) {
            TradeTip rc = stepList.get(step);
            if (rc.isTipType()) {
                showSignStep(step, rc);
            } else if (rc.isAnswerType()) {
                showQuestionnaireStep(rc);
            } else {
                // 暂时不支持的消息类型
                return 1;
            }
        } else if (step == size) {
            // 到最后了，进行提交或者完成
            goToSubmitOrFinish();
        } else {
            // 返回主页面
            setResult(RESULT_CANCELED);
            finish();
            return -1;
        }

        return 0;
    }

    private void showSignStep(final int step, final TradeTip rc) {
        final TradeNotice page = new TradeNotice();
        page.title = rc.title;
        page.content = rc.content;
        page.type = rc.type;
        page.webAddr = rc.webAddress;

        // In order, these pass the step index as code, rc.answerType as extraInfo, rc.tips as
        // readTip, rc.sortOrder as countdown, and rc.answer as the sign function number.
        RightStepSignFragment fragment = RightStepSignFragment.newInstance(loginType, step,
                page, rc.title, "", rc.answerType, rc.tips, "我接受", rc.sortOrder, rc.answer);
        // Replace swaps out the previous step's fragment so that only the current step stays in
        // the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "").commit();
    }

    private void showQuestionnaireStep(final TradeTip rc) {
        QuestionnaireFragment fragment = QuestionnaireFragment.newInstance(loginType, rc.type, rc.request, rc.answer, rc.attachments);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "").commit();
    }

    private void goToSubmitOrFinish() {
        // A null or empty funcCode means the right needs no server submission, so the flow
        // succeeds right away.
        if (rightInfo.funcCode == null || rightInfo.funcCode.length() <= 0) {
            // 免提交权限的情况
            setResultOk();
            finish();
        } else {
            // 提交到后台
            RightSetSubmitFragment fragment = RightSetSubmitFragment.newInstance(loginType, rightInfo.funcCode);
            // The submit fragment is added on top of the current step's fragment instead of
            // replacing it.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "").commit();
        }
    }

    @Override
    public final void setRightButtonVisible(final boolean show) {
        if (show) {
            addToolbarTextButton(toolBar, CommonToolBar.MenuSlot.RIGHT1);
        } else {
            toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void onToolbarAction() {
        super.onToolbarAction();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof ContentFragment) {
            ((ContentFragment) f).updateTextSize();
        }
    }

    @Override
    public final void setToolbarTitle(final String title) {
        if (toolBar != null) {
            toolBar.setTitle(title);
        }
    }

    @Override
    public final void onIndexSelected(final int index) {
        // The index is ignored; any selection simply advances to the next step.
        goNextStep();
    }

    @Override
    public final void onSubmitFinished(final boolean success) {
        if (success) {
            setResultOk();
        }
        finish();
    }

    @Override
    public final void onQuestionnaireShown() {
        if (toolBar != null && stepList != null) {
            // Uses curStep to look up the title, which expects curStep to be a valid index into
            // stepList.
            final TradeTip tip = stepList.get(curStep);
            if (tip != null) {
                toolBar.setTitle(tip.title);
            }
        }
    }

    @Override
    public final void onQuestionnaireFailed() {
        goNextStep();
    }

    /*
     * 进行下一步
     */
    private void goNextStep() {
        try {
            // curStep advances only when ret is 0 or 1, since -1 means the activity is finishing.
            // On 1 the method calls itself to skip the unsupported step. For example, with curStep
            // 0 and steps [tip, unsupported, answer], step 1 returns 1 and curStep becomes 1, then
            // step 2 is shown and curStep becomes 2.
            final int step = curStep + 1;
            final int ret = goToStep(step);
            if (ret >= 0) {
                curStep = step;
            }
            if (ret == 1) {
                goNextStep();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setResultOk() {
        Intent data = new Intent();
        // The extra is added only when a non-empty callBackName was passed in; otherwise the
        // result data carries no extra.
        if (callBackName != null && !callBackName.isEmpty()) {
            data.putExtra(callBackName, true);
        }
        setResult(RESULT_OK, data);
    }
}
