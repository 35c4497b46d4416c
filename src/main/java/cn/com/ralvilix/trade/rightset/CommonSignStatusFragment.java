/*
 * Screen that shows one right's sign status, with a button to sign its notices. Each resume sends
 * a "csignstatus" request built from the subclass's SignInfoQuery plus the account's comUrl; the
 * query is created once and reused. onSignInfo stores the result and fills in the name, the status
 * and the button. Tapping the button opens CommonSignActivity with the stored notices. Result
 * callbacks ignore a missing or finishing activity, then dismiss the dialogs opened when the
 * request went out.
 */
package cn.com.ralvilix.trade.rightset;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.base.NoticeSignInfo;
import cn.com.ralvilix.model.trade.base.SignInfoQuery;
import cn.com.ralvilix.trade.CommonSignActivity;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.util.IdGenerator;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

public abstract class CommonSignStatusFragment
        extends GlobalBaseTradeFragment
        implements SignInfoQuery.SignInfoListener {
    /**
     * Assigned once per class load from IdGenerator and used as the request code for
     * CommonSignActivity.
     */
    private static final int SIGN_REQUEST_CODE = IdGenerator.getID();

    private InteractivePageHost progressHelper;
    private SignInfoQuery presenter;

    private TextView nameView;
    private TextView signStatusView;
    private Button signButton;

    /**
     * Holds the last result from onSignInfo; the sign button reads its notices, and the field
     * stays null until a result arrives.
     */
    private NoticeSignInfo signStatus;

    public CommonSignStatusFragment() {
        progressHelper = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_signstatus_fragment, container, false);
        nameView = view.findViewById(R.id.nameTv);
        signStatusView = view.findViewById(R.id.signStatusTv);
        signButton = view.findViewById(R.id.signBut);
        // signClickListener is a field initializer, so it is already set when the view is created.
        signButton.setOnClickListener(signClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (this.presenter == null) {
            this.presenter = createSignPresenter();
        }
        SignInfoQuery presenter = this.presenter;
        boolean started;
        // With no account nothing is sent and no indicator is shown. A non-empty login check
        // message is passed to the query's listener instead of a request.
        if (accountInfo != null) {
            String msg = LoginUtil.checkLoginInfo(accountInfo.comUrl);
            if (msg == null || msg.length() <= 0) {
                // Parameters are the query's own part, then an ampersand, then comUrl.
                String params = presenter.buildParams() + "&" + accountInfo.comUrl;
                EnoRequests.requestUncached(presenter.funcNames.withSequence("csignstatus"), params, presenter);
                started = true;
            } else {
                presenter.listener.onError(msg);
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
    public final void onSignInfo(NoticeSignInfo signInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        progressHelper.dismissDialogs();
        signStatus = signInfo;
        nameView.setText(signStatus.rightName);
        signStatusView.setText(signStatus.rawSignFlag);
        // A null button name keeps the current button text.
        if (signStatus.buttonName != null) {
            signButton.setText(signStatus.buttonName);
        }
        // the sign button is shown only while unsigned and there are notices to sign
        boolean signed = signStatus.signFlag != null && signStatus.signFlag.equals("1");
        // For example, signFlag "0" with two notices shows the button. signFlag "1", or a null or
        // empty notice list, hides it. A null signFlag counts as unsigned.
        if (!signed && signStatus.notices != null && signStatus.notices.size() > 0) {
            signButton.setVisibility(View.VISIBLE);
            return;
        }
        signButton.setVisibility(View.GONE);
    }

    /**
     * Handles clicks through ThrottledClickListener's dispatchClick and acts only on the sign
     * button. It starts CommonSignActivity from the activity, so the result for SIGN_REQUEST_CODE
     * reaches the activity's onActivityResult.
     */
    private ThrottledClickListener signClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            if (v.equals(signButton)) {
                Intent intent = new Intent(getActivity(), CommonSignActivity.class);
                intent.putExtra("loginType", loginType);
                intent.putExtra("signlist", signStatus.notices);
                intent.putExtra("canBack", true);
                getActivity().startActivityForResult(intent, SIGN_REQUEST_CODE);
            }
        }
    };

    /**
     * Subclasses return the sign info query; onResume creates it once and reuses it.
     */
    protected abstract SignInfoQuery createSignPresenter();

}
