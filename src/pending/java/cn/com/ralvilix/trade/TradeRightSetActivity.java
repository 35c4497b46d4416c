/*
 * Runs a multi-step right-setting flow inside one container. Once ready, onResume adds a fragment
 * that receives rightInfo.funcParams. setSteps then stores the step list and shows step 0, and
 * each onStepDone or onStepConfirmed moves curStep forward through showStep. For each item,
 * showStep opens a signing or questionnaire fragment and skips items needing neither. After the
 * last item, a submit fragment runs when submitParams is non-empty; otherwise the activity
 * finishes with RESULT_OK. onCancelled or an out-of-range step finishes with RESULT_CANCELED, and
 * stepList and curStep survive recreation through the saved-instance Bundle.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.trade.ProtocolContent;
import cn.com.ralvilix.model.trade.right.ItemCallback;
import cn.com.ralvilix.model.trade.right.RightSetItem;
import cn.com.ralvilix.interactive.DialogFactory;
import cn.com.ralvilix.interactive.DialogHelper;
import cn.com.ralvilix.trade.rightset.GetRightShowFuncFragment;
import cn.com.ralvilix.trade.rightset.QuestionnaireFragment;
import cn.com.ralvilix.trade.rightset.RightSetSubmitFragment;
import cn.com.ralvilix.trade.rightset.RightStepSignFragment;
import cn.com.ralvilix.trade.risktest.AbsQuestionnaireFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class TradeRightSetActivity extends BaseActivity2 implements
        ContentFragment.ContentListener,
        SignAgreementFragment.SignAgreementListener,
        GetRightShowFuncFragment.GetRightShowFuncListener,
        RightSetSubmitFragment.RightSetSubmitListener,
        AbsQuestionnaireFragment.QuestionnaireListener {

    private CommonToolBar toolBar;
    /**
     * Items in step order. This is null until setSteps or a restored state fills it, and showStep
     * treats null as zero steps.
     */
    private ArrayList<RightSetItem> stepList;
    /**
     * Read from the "rightInfo" intent extra; it supplies funcParams for the first fragment and
     * submitParams for the final step.
     */
    private ItemCallback rightInfo;

    private DialogHelper messenger = DialogFactory.create(this);
    /**
     * Index of the step on screen; it can reach stepList.size() once the final submit step is
     * shown.
     */
    private int curStep = 0;

    @Override
    public final void showDefaultTitle() {
        if (toolBar != null)
            toolBar.setTitle(getString(R.string.hkscTradingRightSetting));
    }

    @Override
    public final void setTitle(String title) {
        if (toolBar != null)
            toolBar.setTitle(title);
    }

    @Override
    public final void setRightMenuVisible(boolean visible) {
        // Hiding clears the RIGHT1 button by giving it an empty label and no listener.
        if (visible)
            enableToolBarButton(toolBar, CommonToolBar.ToolBarButton.RIGHT1);
        else
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
    }

    @Override
    public final void finishWithResult(boolean success) {
        if (success)
            setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void setSteps(ArrayList<RightSetItem> stepList) {
        // A new list always starts from step 0, and showStep(0) on an empty list goes straight to
        // the final step.
        this.stepList = stepList;
        curStep = 0;
        showStep(curStep);
    }

    @Override
    public final void onStepDone(int step) {
        nextStep();
    }

    private void nextStep() {
        try {
            // curStep only moves when showStep reports the step as shown or skipped (result >= 0);
            // on -1 the activity is already finishing. A skipped step (1) recurses so the next one
            // is tried: with three items where item 1 needs neither signing nor a questionnaire,
            // finishing step 0 skips 1 and shows 2.
            int nextStep = curStep + 1;
            final int result = showStep(nextStep);
            if (result >= 0)
                curStep = nextStep;
            if (result == 1)
                nextStep();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 返回 0 表示已显示该步骤，1 表示该步骤无需显示，-1 表示步骤无效并已结束
    private int showStep(int step) {
        // Steps 0..count-1 are items, step == count is the final submit-or-finish step, and
        // anything else cancels. With three items, step 3 is the final step and step 4 cancels.
        final int count = stepList == null ? 0 : stepList.size();
        if (step >= 0 && step < count) {
            final RightSetItem item = stepList.get(step);
            if (item.needsSign()) {
                final ProtocolContent protocol = new ProtocolContent();
                protocol.title = item.title;
                protocol.content = item.content;
                protocol.type = item.type;
                protocol.protocolId = item.protocolId;
                // The item's protocol fields are copied into a ProtocolContent for the signing
                // fragment, which also gets the step index and the item's sign settings and right
                // code.
                final RightStepSignFragment f = RightStepSignFragment.newInstance(loginType, step, protocol, item.title, "", item.signNotice, item.signMode, "我接受", item.signParam, item.rightCode);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, f, "").commit();
            } else if (item.needsQuestionnaire()) {
                final QuestionnaireFragment f = QuestionnaireFragment.newInstance(loginType, item.type, item.questionnaireId, item.rightCode, item.questionnaireParam);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, f, "").commit();
            } else
                return 1;
        } else if (step == count) {
            // The submit fragment is added rather than replacing the container contents.
            if (rightInfo.submitParams != null && rightInfo.submitParams.length() > 0) {
                final RightSetSubmitFragment f = RightSetSubmitFragment.newInstance(loginType, rightInfo.submitParams);
                getSupportFragmentManager().beginTransaction().add(R.id.container, f, "").commit();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
            return -1;
        }
        return 0;
    }

    @Override
    public final void refreshTitle() {
        if (toolBar != null && stepList != null) {
            // Uses curStep, so the title follows the item currently shown.
            final RightSetItem item = stepList.get(curStep);
            if (item != null)
                toolBar.setTitle(item.title);
        }
    }

    @Override
    public final void onNoAction() {
    }

    @Override
    public final void onStepConfirmed() {
        nextStep();
    }

    @Override
    public final void onCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected final void onBackClicked() {
        super.onBackClicked();
        // After the base handling, the container fragment is also told about the back click when
        // it is a ContentFragment.
        final androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ContentFragment)
            ((ContentFragment)fragment).onBackClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, onBackClickListener);

        // Without rightInfo there is nothing to set up, so a message is shown and the activity
        // closes; saved steps are restored only when rightInfo is present.
        rightInfo = (ItemCallback) getIntent().getSerializableExtra("rightInfo");
        if (rightInfo == null) {
            messenger.showMessage("没有指定具体的权限信息");
            finish();
        } else if (savedInstanceState != null) {
            stepList = savedInstanceState.getParcelableArrayList("stepList");
            curStep = savedInstanceState.getInt("curStep");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adding only into an empty container keeps a fragment restored after recreation instead
        // of restarting the flow.
        if (isReady && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final GetRightShowFuncFragment f = GetRightShowFuncFragment.newInstance(loginType, rightInfo.funcParams);
            getSupportFragmentManager().beginTransaction().add(R.id.container, f, "main").commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onCreate reads back.
        outState.putParcelableArrayList("stepList", stepList);
        outState.putInt("curStep", curStep);
    }
}
