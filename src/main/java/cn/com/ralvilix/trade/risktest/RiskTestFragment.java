/*
 * Risk-test questionnaire built on the base fragment. It creates a RiskTestPresenter as its
 * submitter, and on each resume asks it to load questions, showing a loading overlay only when a
 * request was started. Load failures show a toast plus a retry view that runs the same check
 * again. An empty question set shows a no-data view instead of the list. The host must also
 * implement FragmentListener, which receives the tips passed to onRiskTestFinished.
 */
package cn.com.ralvilix.trade.risktest;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.trade.survey.Question;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class RiskTestFragment extends AbsQuestionnaireFragment implements RiskTestView.ResultListener {
    private FragmentListener fragmentListener;
    /**
     * Runs the same check as onResume, so a retry makes a fresh request only if no questions are
     * held yet.
     */
    private ThrottledClickListener retryAction = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            checkRiskTest();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            fragmentListener = (FragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RiskTestFragment.FragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loginType comes from the base trade fragment. The presenter lives as long as this
        // fragment instance, so questions it has already loaded survive view recreation.
        submitter = new RiskTestPresenter(this, loginType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. Once questions are held, isTestRequired returns false and nothing
        // is reloaded.
        checkRiskTest();
    }

    private void checkRiskTest() {
        if (submitter != null) {
            if (((RiskTestPresenter) submitter).isTestRequired()) {
                dialogHelper.hideRetry();
                dialogHelper.showLoading(getActivity(), rootView);
            }
        }
    }

    @Override
    public final void showNetError(ErrorKind error) {
        dialogHelper.hideLoading();
        dialogHelper.toastNetError(getContext(), error);
        dialogHelper.showRetry(getActivity(), rootView, null, retryAction);
    }

    @Override
    public final void showMessage(String text) {
        dialogHelper.hideLoading();
        dialogHelper.showToast(getContext(), text);
        dialogHelper.showRetry(getActivity(), rootView, null, retryAction);
    }

    @Override
    public final void onQuestionsLoaded(Question[] questions) {
        dialogHelper.hideLoading();
        // The base method is skipped for null or empty questions, so the OK button stays disabled.
        if (questions != null && questions.length > 0) {
            super.onQuestionsLoaded(questions);
        } else {
            dialogHelper.showNoData(getActivity(), rootView, null);
        }
    }

    @Override
    public final void onRiskTestFinished(ArrayList<TradeTip> signinfos) {
        // Closes the progress dialog that the OK button opened.
        dialogHelper.dismissProgress();
        fragmentListener.onRiskTestFinished(signinfos);
    }

    public interface FragmentListener extends QuestionnaireListener {
        /**
         * 风险测试结束通知
         */
        void onRiskTestFinished(ArrayList<TradeTip> signinfos);
    }
}
