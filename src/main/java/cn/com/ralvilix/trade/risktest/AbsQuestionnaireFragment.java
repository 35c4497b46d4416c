/*
 * Base fragment for a questionnaire screen, with a question list and a submit button. The host
 * activity must implement QuestionnaireListener, and onAttach enforces this. A subclass supplies
 * the submitter and delivers questions through onQuestionsLoaded, which installs the list adapter
 * and enables the button. On OK, every question must have a non-empty answer. If one is missing,
 * the list scrolls to the first gap. Otherwise the answers are submitted and a progress dialog
 * appears. The result callbacks dismiss that dialog and show prompt or warning dialogs, and
 * confirming either one ends the questionnaire through onQuestionnaireFailed.
 */
package cn.com.ralvilix.trade.risktest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.trade.survey.ChoiceQuestion;
import cn.com.ralvilix.model.trade.survey.Question;
import cn.com.ralvilix.model.trade.survey.SingleChoiceQuestion;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

public abstract class AbsQuestionnaireFragment extends GlobalBaseTradeFragment implements MessageDialogFragment.MessageResultListener,
        RiskTestContract.RiskTestCallback, TestListAdapter.OnAnswerChangedListener {
    /**
     * Shared with subclasses, so the progress dialog opened here can be dismissed by their
     * callbacks.
     */
    protected LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    protected QuestionnaireListener listener;
    protected RiskTestContract.RiskTestSubmitter submitter;
    protected ViewGroup rootView;
    protected RecyclerView recyclerView;
    protected Button okButton;
    /**
     * Null until onQuestionsLoaded runs. The OK button stays disabled while this is null or empty.
     */
    protected Question[] questions;

    /**
     * Activity回调接口
     */
    public interface QuestionnaireListener {

        /**
         * 问卷界面已创建
         */
        void onQuestionnaireShown();

        /**
         * 测试提交失败，或答案被接受后确认：问卷到此结束
         */
        void onQuestionnaireFailed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time when the host does not implement the callback interface, rather
            // than later at the first notification.
            listener = (QuestionnaireListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RiskTestListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.risktest_test_fragment, container, false);

        recyclerView = rootView.findViewById(R.id.listView);

        okButton = rootView.findViewById(R.id.okButton);
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // Covers clicks that arrive before any questions have loaded.
                if (questions == null || questions.length == 0) {
                    return; //提问尚未加载
                }
                // 数据验证 寻找第一个未做的题目
                int unfinished = -1;
                // Example: answers "A", "" and null give unfinished = 1, so the list scrolls to
                // index 1 and the toast appears.
                for (int i = 0; i < questions.length; i++) {
                    // A null answer and an empty string both count as unanswered.
                    if (questions[i].answer == null || questions[i].answer.length() == 0) {
                        unfinished = i;
                        break;
                    }
                }
                if (unfinished != -1) { // still not finished
                    recyclerView.smoothScrollToPosition(unfinished);
                    dialogHelper.showToast(getActivity(), "请完成答卷");
                } else {
                    // 提交答案给系统
                    if (submitter != null) {
                        submitter.submit();
                    }
                    // The progress dialog stays up until showError, showPrompt or showWarning, or
                    // a subclass callback, dismisses it.
                    dialogHelper.showProgressDialog(getActivity(), null);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onQuestionnaireShown();
        }
        // If no questions are held yet, the button starts disabled and is enabled later by
        // onQuestionsLoaded.
        updateSubmitButton();
    }

    @Override
    public void onQuestionsLoaded(Question[] quests) {
        questions = quests;
        // A new adapter is created on each load, replacing any earlier list. This fragment
        // receives answer changes through onAnswerChanged.
        final TestListAdapter adapter = new TestListAdapter(getActivity(), questions, this);
        recyclerView.setAdapter(adapter);

        updateSubmitButton();
    }

    @Override
    public final void onAnswerChanged(Question changed) {
        // Auto-advances only for ChoiceQuestion kinds other than SingleChoiceQuestion. Example:
        // with 5 items, a change at position 3 scrolls to 4, and a change at position 4 does not
        // scroll.
        if (changed instanceof ChoiceQuestion && !(changed instanceof SingleChoiceQuestion)) {
            if (changed.position < recyclerView.getAdapter().getItemCount() - 1) {
                recyclerView.smoothScrollToPosition(changed.position + 1);
            }
        }
    }

    private void updateSubmitButton() {
        if (hasQuestions()) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    private boolean hasQuestions() {
        if (questions == null || questions.length == 0) {
            return false;
        }
        return true;
    }

    @Override
    public final void showError(ErrorKind error) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), error);
    }

    @Override
    public final void showPrompt(String text) {
        dialogHelper.dismissProgress();

        if (text != null && text.length() > 0) {
            // Dialog id 1 marks the accepted-answers prompt in onOkClicked. Empty text shows
            // nothing and leaves the host un-notified.
            dialogHelper.showMessage(null, text, this, 1);
        }
    }

    @Override
    public final void showWarning(String text) {
        dialogHelper.dismissProgress();

        if (text != null && text.length() > 0) {
            // Dialog id 2 marks the warning dialog in onOkClicked.
            dialogHelper.showMessage(null, text, this, 2);
        } else {
            // With no warning text there is no dialog to confirm, so the host is told at once.
            if (listener != null) {
                listener.onQuestionnaireFailed();
            }
        }
    }

    @Override
    public final void onOkClicked(int id) {
        if (id == 1) {
            // The answers were accepted: the host goes on as after a warning (every host's
            // onQuestionnaireFailed moves past the questionnaire).
            if (listener != null) {
                listener.onQuestionnaireFailed();
            }
        } else if (id == 2) {
            if (listener != null) {
                listener.onQuestionnaireFailed();
            }
        }
    }

}
