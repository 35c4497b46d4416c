/*
 * Base of the survey requests: it fetches a question list, then submits the user's answers, each
 * through TradeRouter.dispatch with this object as callback. Replies are routed by the request
 * name in their tag and checked against a separate RequestTagger for each kind. Each reply is also
 * checked for an empty or error first table before the subclass parses it with parseSubject or
 * parseResult. Subclasses supply the question parsing, the answer parameters and the result
 * column.
 */
package cn.com.ralvilix.model.trade.survey;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.TradeRouter;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public abstract class SurveyRequest implements ResponseCallback {
    /**
     * Subject and answer requests are tracked apart, so a new subject request does not make a
     * pending answer reply stale, and the other way round.
     */
    private RequestTagger subjectTracker = new RequestTagger();
    private RequestTagger answerTracker = new RequestTagger();
    protected final SurveyListener listener;
    protected String subjectUrl;
    protected String submitUrl;

    public SurveyRequest(SurveyListener listener, String subjectUrl, String submitUrl) {
        this.listener = listener;
        this.subjectUrl = subjectUrl;
        this.submitUrl = submitUrl;
    }

    public final boolean requestSubject(AccountInfo accountInfo) {
        // Checked before the login check, so a missing address is reported first; a false return
        // means nothing was sent.
        if (subjectUrl == null || subjectUrl.length() == 0) {
            listener.onSubjectError("没有指定取题目的地址.");
            return false;
        }
        // A null account is checked as an empty comUrl, and the request goes on only when the
        // message is null or empty.
        String errMsg = LoginUtil.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
        // 登录信息错误
        if (errMsg != null && errMsg.length() > 0) {
            if (listener != null)
                listener.onSubjectError(errMsg);
            return false;
        }

        // The account's comUrl is joined after the subject query, so "a=1" and "b=2" give
        // "a=1&b=2".
        String svr = subjectUrl + "&" + accountInfo.comUrl;
        // Each call gets a new sequenced tag, so onData and onError can drop replies to any
        // earlier subject request.
        String tag = subjectTracker.withSequence("testSubject");
        TradeRouter.dispatch(tag, svr, this);
        return true;
    }

    public final boolean submitAnswers(AccountInfo accountInfo, Question[] questions) {
        if (submitUrl == null || submitUrl.length() == 0) {
            listener.onAnswerError("没有指定答题地址.");
            return false;
        }
        String errMsg = LoginUtil.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
        // 登录信息错误
        if (errMsg != null && errMsg.length() > 0) {
            if (listener != null)
                listener.onAnswerError(errMsg);
            return false;
        }

        String svr = submitUrl + "&" + accountInfo.comUrl;
        // Parameters are built from each question's answer field at call time, so answers must be
        // set before calling.
        String answers = buildAnswerParams(questions);
        svr += ("&" + answers);
        String tag = answerTracker.withSequence("submitAnswer");
        TradeRouter.dispatch(tag, svr, this);
        return true;
    }

    abstract String buildAnswerParams(Question[] questions);

    @Override
    public final void onError(String tag, ErrorKind kind) {
        // Tags are matched by substring, so the request name can sit anywhere in a sequenced tag;
        // a tag matching neither name is ignored.
        int idx = tag.indexOf("testSubject");
        if (idx != -1) {
            if (!subjectTracker.isLatestTag(tag))
                return;
            listener.onSubjectNetError(kind);
        } else {
            idx = tag.indexOf("submitAnswer");
            if (idx != -1) {
                if (!answerTracker.isLatestTag(tag))
                    return;
                listener.onAnswerNetError(kind);
            }
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] result) {
        int idx = tag.indexOf("testSubject");
        if (idx != -1) {
            if (!subjectTracker.isLatestTag(tag))
                return;
            // Empty and error first tables are caught here, so parseSubject only ever sees a
            // usable first table.
            if (result.length == 0) {
                listener.onSubjectError("结果解析错误");
                return;
            }
            RecordTable record = result[0];
            if (record.isError()) {
                String msg = record.getFirstString();
                listener.onSubjectError(msg);
                return;
            }

            parseSubject(record);
        } else {
            idx = tag.indexOf("submitAnswer");
            if (idx != -1) {
                if (!answerTracker.isLatestTag(tag))
                    return;
                if (result.length == 0) {
                    listener.onAnswerError("结果解析错误");
                    return;
                }
                RecordTable record = result[0];
                if (record.isError()) {
                    String msg = record.getFirstString();
                    listener.onAnswerError(msg);
                    return;
                }


                parseResult(result);
            }
        }
    }

    /**
     * Default result handling: after the same empty and error checks as onData, the first table's
     * value under getResultKey is passed to onAnswerResult.
     */
    protected void parseResult(RecordTable[] result) {
        if (result.length == 0) {
            listener.onAnswerError("结果解析错误");
            return;
        }
        RecordTable record = result[0];
        if (record.isError()) {
            String msg = record.getFirstString();
            listener.onAnswerError(msg);
            return;
        }
        listener.onAnswerResult(record.getString(getResultKey()));
    }

    protected abstract String getResultKey();

    abstract void parseSubject(RecordTable record);

    /**
     * Callbacks for both stages; each stage ends in a network error, an error message or its
     * result.
     */
    public interface SurveyListener {
        void onSubjectsLoaded(Question[] questions);

        void onSubjectNetError(ErrorKind e);

        void onAnswerNetError(ErrorKind e);

        void onSubjectError(String message);

        void onAnswerError(String message);

        void onAnswerResult(String tip);
    }
}
