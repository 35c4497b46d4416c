/*
 * Shows a questionnaire step of the right-setting flow from values the activity passes through
 * newInstance. onCreate unpacks the type, request text, answer text and questions, and builds a
 * RightSetChecker as the base class's submitter. Questions passed in are displayed as soon as the
 * view exists. When none were passed, onResume calls retryLoad, which shows loading only if the
 * checker says a test is required. Network and message errors both show a toast and a retry view
 * wired back to retryLoad.
 */
package cn.com.ralvilix.trade.rightset;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.survey.Question;
import cn.com.ralvilix.trade.risktest.AbsQuestionnaireFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

/*
 * 风险测评
 */
public class QuestionnaireFragment extends AbsQuestionnaireFragment {
    public static QuestionnaireFragment newInstance(final LoginType lt, final String qt,
                                                    final String req, final String ans,
                                                    final Question[] qas) {
        QuestionnaireFragment f = new QuestionnaireFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", lt);
        args.putString("type", qt);
        args.putString("req", req);
        args.putString("ans", ans);
        args.putParcelableArray("qas", qas);
        f.setArguments(args);
        return f;
    }

    private String questionType;
    private String requestText;
    private String answerText;
    private Question[] passedQuestions;
    /**
     * Both error paths use this one listener, so a retry click always goes through retryLoad.
     */
    private ThrottledClickListener retryClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            retryLoad();
        }
    };

    @Override
    public void onCreate(final Bundle args) {
        super.onCreate(args);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            questionType = bundle.getString("type");
            requestText = bundle.getString("req");
            answerText = bundle.getString("ans");

            // getParcelableArray returns a Parcelable[], which cannot be cast to Question[] as a
            // whole, so each element is cast one by one into a new array.
            final Parcelable[] parcelables = bundle.getParcelableArray("qas");
            if (parcelables != null) {
                passedQuestions = new Question[parcelables.length];
                for(int i=0; i<parcelables.length; i++) {
                    passedQuestions[i] = (Question)parcelables[i];
                }
            }

            // The checker is built only when arguments exist; retryLoad checks submitter for null
            // to cover the case where it was not.
            submitter = new RightSetChecker(this, loginType, questionType, requestText, passedQuestions, answerText);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Questions passed in are shown without loading. A null or empty array falls through to
        // the onResume path instead.
        if (passedQuestions != null && passedQuestions.length > 0) {
            onQuestionsLoaded(passedQuestions);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume while no questions were passed in, including a return from the
        // background after onPause hid the loading view.
        if (passedQuestions == null || passedQuestions.length == 0) {
            retryLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides loading and retry while paused; onResume shows loading again through retryLoad if
        // no questions were passed.
        dialogHelper.hideLoading();
        dialogHelper.hideRetry();
    }

    private void retryLoad() {
        // The cast relies on submitter being the RightSetChecker set in onCreate. When
        // isTestRequired is false, nothing changes on screen.
        if (submitter != null && ((RightSetChecker)submitter).isTestRequired()) {
            dialogHelper.hideRetry();
            dialogHelper.showLoading(getActivity(), rootView);
        }
    }

    @Override
    public final void showNetError(final ErrorKind err) {
        dialogHelper.hideLoading();
        dialogHelper.toastNetError(getContext(), err);
        dialogHelper.showRetry(getActivity(), rootView, null, retryClickListener);
    }

    @Override
    public final void showMessage(final String msg) {
        dialogHelper.hideLoading();
        dialogHelper.showToast(getContext(), msg);
        dialogHelper.showRetry(getActivity(), rootView, null, retryClickListener);
    }

    @Override
    public final void onQuestionsLoaded(final Question[] questions) {
        dialogHelper.hideLoading();
        // A null or empty result shows the no-data view instead of handing off to the base class.
        if (questions != null && questions.length > 0) {
            super.onQuestionsLoaded(questions);
        } else {
            dialogHelper.showNoData(getActivity(), rootView, null);
        }
    }
}
