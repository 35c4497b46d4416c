/*
 * Shows the latest risk rating: score, level name and test date. The host must implement
 * OnResultListener2, hears when the view is ready, and is told when the retest button is pressed.
 * A RatingHandler created in onViewCreated receives the rating and calls back into onRatingLoaded
 * or one of the error methods. On each resume, when an account exists and
 * AccountManager.isVerified() is false, a non-empty cached response for the account's comUrl is
 * handed to that handler after 500 ms. Without a cached response, an uncached request goes to the
 * server instead.
 */
package cn.com.ralvilix.trade.risktest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.survey.RatingHandler;
import cn.com.ralvilix.model.trade.survey.RatingInfo;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;

import com.talvirex.net.ErrorKind;

public class RiskTestResultFragment extends GlobalBaseTradeFragment implements View.OnClickListener, RatingHandler.RatingListener {
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    private OnResultListener2 listener;
    private TextView scoreText;
    private TextView riskLevelText;
    private TextView dateText;
    private Button retestButton;
    /**
     * Created in onViewCreated, which runs before onResume, so it exists when the cache or the
     * request needs it.
     */
    private RatingHandler resultLoader;

    public interface OnResultListener2 {
        /**
         * 结果界面已创建
         */
        void onResultReady();

        /**
         * 重新测试
         */
        void onRetest();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnResultListener2) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnResultListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.risktest_result_fragment, container, false);

        scoreText = rootView.findViewById(R.id.scoreTv);
        riskLevelText = rootView.findViewById(R.id.riskLevelDescTv);
        dateText = rootView.findViewById(R.id.testDateTv);
        retestButton = rootView.findViewById(R.id.retestBut);
        retestButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (listener != null) {
            listener.onResultReady();
        }
        resultLoader = new RatingHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        final AccountInfo logMgr = AccountManager.getLegacyPage(loginType);
        // A request is made only for a non-null account while isVerified() returns false.
        if (logMgr != null && !AccountManager.isVerified()) {  // 如果未登录不要向服务器请求
            final String comUrl = logMgr.comUrl;
            // 有缓存结果时延迟交给处理器, 否则向服务器请求
            final String cached = LoginUtil.getCachedResponse(comUrl);
            if (cached != null && cached.length() > 0) {
                // Runs on the main thread's looper, since onResume runs there, and delivers the
                // cached text to resultLoader 500 ms later. The early return skips the network
                // request.
                new Handler().postDelayed(new RatingHandler.ReportErrorRunnable(resultLoader, cached), 500L);
                return;
            }
            // String.valueOf turns a null comUrl into the text "null" rather than throwing. With
            // no cached response this runs on every resume.
            EnoRequests.requestUncached("riskresult", "tc_mfuncno=1400&tc_sfuncno=2163&".concat(String.valueOf(comUrl)), resultLoader);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retest button has this fragment as its click listener, but the view is still
        // compared to be sure.
        if (v.equals(retestButton)) {
            if (listener != null) {
                listener.onRetest();
            }
        }
    }

    @Override
    public final void onRatingNetError(ErrorKind error) {
        dialogHelper.toastNetError(getActivity(), error);
    }

    @Override
    public final void onRatingError(String text) {
        dialogHelper.showToast(getActivity(), text);
    }

    @Override
    public final void onRatingLoaded(RatingInfo ratingInfo) {
        riskLevelText.setText(ratingInfo.ratingLevelName);
        scoreText.setText(ratingInfo.surveyScore);
        // The date is shown after a fixed label.
        dateText.setText("评测日期:" + ratingInfo.date);
    }

}
