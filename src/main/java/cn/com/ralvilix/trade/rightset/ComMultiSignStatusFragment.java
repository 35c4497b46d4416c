/*
 * Base screen that lists several sign statuses and lets the user open the notices behind one of
 * them. The subclass's SignStatusQuery is created on the first resume and reloads the list into
 * SignStatusAdapter on every resume. Tapping an item sends that item's answer through a
 * NoticeQuery; when notices come back, CommonSignActivity is started with them. This fragment
 * implements both listener interfaces. Each result callback first ignores a missing or finishing
 * activity, then dismisses the dialogs opened when the request went out.
 */
package cn.com.ralvilix.trade.rightset;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeRouter;
import cn.com.ralvilix.model.trade.base.MultiSignStatus;
import cn.com.ralvilix.model.trade.base.NoticeQuery;
import cn.com.ralvilix.model.trade.base.SignStatusQuery;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.CommonSignActivity;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.util.IdGenerator;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public abstract class ComMultiSignStatusFragment extends GlobalBaseTradeFragment implements SignStatusQuery.SignStatusListener, NoticeQuery.NoticeListener, SignStatusAdapter.OnSignItemClickListener {
    /**
     * Assigned once per class load from IdGenerator and used as the request code when starting
     * CommonSignActivity.
     */
    private static final int SIGN_REQUEST_CODE = IdGenerator.getID();

    private InteractivePageHost progressHelper;
    private SignStatusQuery presenter;
    private NoticeQuery signPresenter;

    private SignStatusAdapter adapter;

    public ComMultiSignStatusFragment() {
        // Built in the constructor so the helper exists before any lifecycle callback uses it.
        progressHelper = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        setupViews(view);
        return view;
    }

    /**
     * Overridable together with getLayoutId. An override must still find an R.id.rclView list and
     * create signPresenter, because onItemClick relies on it.
     */
    protected void setupViews(View view) {
        RecyclerViewIgnoreSizeHint rclView = view.findViewById(R.id.rclView);
        adapter = new SignStatusAdapter();
        adapter.itemClickListener = this;
        rclView.setAdapter(adapter);
        rclView.addItemDecoration(new HorizontalDividerDecoration(getContext()));

        signPresenter = new NoticeQuery(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (presenter == null) {
            presenter = createSignPresenter();
        }
        // The status list is queried again on every resume; the pending indicator is shown only
        // when query reports that a request went out.
        if (presenter.query(accountInfo)) {
            progressHelper.showToastCode(null, 0);
        }
    }

    protected int getLayoutId() {
        return R.layout.trade_multi_signstatus_fragment;
    }

    @Override
    public final void onSignStatusNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        progressHelper.dismissDialogs();
        progressHelper.showNetError(errorKind);
    }

    @Override
    public final void onSignStatusError(String err) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        progressHelper.dismissDialogs();
        progressHelper.showConfirmCode(null, err, null, 0);
    }

    @Override
    public final void onSignStatus(ArrayList<MultiSignStatus> status) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        progressHelper.dismissDialogs();
        // The adapter's list is replaced outright and fully redrawn.
        adapter.items = status;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(MultiSignStatus status) {
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        NoticeQuery signPresenter = this.signPresenter;
        String answer = status.answer;
        boolean started;
        // Without an account nothing is sent. A non-empty login check message goes to the notice
        // query's listener instead of a request.
        if (accountInfo != null) {
            String msg = LoginUtil.checkLoginInfo(accountInfo.comUrl);
            if (msg == null || msg.length() <= 0) {
                // The item's answer string forms the parameters, with the account's comUrl
                // appended after an ampersand: answer "a=1" becomes "a=1&" followed by comUrl.
                String params = answer + "&" + accountInfo.comUrl;
                // Sent under the "flexiblesignstatus" function name, with the notice query as the
                // response receiver.
                TradeRouter.dispatch(signPresenter.funcNames.withSequence("flexiblesignstatus"), params, signPresenter);
                started = true;
            } else {
                signPresenter.listener.onError(msg);
                started = false;
            }
        } else {
            started = false;
        }
        if (started) {
            progressHelper.showToastCode(null, 0);
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        progressHelper.dismissDialogs();
        progressHelper.showNetError(errorKind);
    }

    @Override
    public final void onError(String err) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        progressHelper.dismissDialogs();
        progressHelper.showConfirmCode(null, err, null, 0);
    }

    @Override
    public final void onNotices(ArrayList<TradeTip> notices) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        progressHelper.dismissDialogs();
        Intent intent = new Intent(getActivity(), CommonSignActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("signlist", notices);
        intent.putExtra("canBack", true);
        // Started from the activity, so the result for SIGN_REQUEST_CODE goes to the activity's
        // onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, SIGN_REQUEST_CODE);
    }

    /**
     * Subclasses return the status query; onResume creates it once and reuses it afterward.
     */
    protected abstract SignStatusQuery createSignPresenter();
}
