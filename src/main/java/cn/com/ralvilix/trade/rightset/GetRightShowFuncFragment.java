/*
 * Loads the list of steps for a right-setting flow and hands it to the hosting activity, which
 * must implement GetRightShowFuncListener (checked in onAttach). The function number comes from
 * the arguments built by newInstance. Once the view exists, a RightShowFunc presenter is created
 * with this fragment as its callback, and the request is sent. The presenter answers through
 * onFuncList, onError or onRawResponse. A server error opens a dialog whose OK cancels the whole
 * flow, while a network failure shows a retry view that sends the request again.
 */
package cn.com.ralvilix.trade.rightset;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.base.RightShowFunc;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.ThrottleGate;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class GetRightShowFuncFragment extends GlobalBaseTradeFragment implements MessageDialogFragment.MessageResultListener, RightShowFunc.RightShowFuncListener {
    public interface GetRightShowFuncListener {
        void setDefaultTitle();
        void onRightStepsLoaded(final ArrayList<TradeTip> sl);
        void onCancelRightSet();
    }

    /**
     * The "showFuncNo" key written here must match the key read back in onCreate.
     */
    public static GetRightShowFuncFragment newInstance(final LoginType lt,
                                                       final String lf) {
        GetRightShowFuncFragment f = new GetRightShowFuncFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", lt);
        args.putString("showFuncNo", lf);
        f.setArguments(args);
        return f;
    }

    /**
     * This is the container that the loading and retry views attach to. It is set in onCreateView,
     * so it is null until the view exists.
     */
    protected ViewGroup backContainer;
    protected LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    /**
     * Throttles only the network-error toast; the retry view in onRawResponse is shown on every
     * failure.
     */
    protected ThrottleGate permissionChecker = new ThrottleGate();
    private String showFuncNo;
    private RightShowFunc presenter;
    private GetRightShowFuncListener listener;

    @Override
    public void onAttach(final Context ctx) {
        super.onAttach(ctx);
        try {
            // If the host does not implement the listener, the cast fails and is rethrown with a
            // message that names the host context.
            listener = (GetRightShowFuncListener) ctx;
        }catch (ClassCastException e) {
            throw new ClassCastException(ctx.toString() +
                    " must implement GetRightShowFuncFraListener");
        }
    }

    @Override
    public void onCreate(final Bundle args) {
        super.onCreate(args);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            showFuncNo = bundle.getString("showFuncNo");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent,
                             final Bundle args) {
        View v = inflater.inflate(R.layout.trade_rclv_fragment, parent, false);
        backContainer = v.findViewById(R.id.back);
        return v;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here rather than in onCreate so that backContainer already
        // exists when loadRightShowFunc shows loading. Each time the view is created, a new
        // presenter and a new request result.
        presenter = new RightShowFunc(this);
        loadRightShowFunc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the activity's default toolbar title on every resume.
        listener.setDefaultTitle();
    }

    private void loadRightShowFunc() {
        // Clears any retry or no-data view left by an earlier attempt, so that a retry click does
        // not leave the old retry view on screen.
        dialogHelper.hideRetry();
        dialogHelper.hideNoData();
        AccountInfo legacyInfo = AccountManager.getLegacyPage(loginType);
        // Loading is shown only when requestShowFunc returns true; on false, no loading view
        // appears.
        if (presenter.requestShowFunc(legacyInfo, showFuncNo)) {
            dialogHelper.showLoading(getActivity(), backContainer);
        }
    }

    @Override
    public final void onError(final String msg) {
        // A callback can arrive after the activity is gone or finishing, so all UI work is skipped
        // in that case.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.hideLoading();
            // Dialog id 1 is matched in onOkClicked, where pressing OK cancels the right-setting
            // flow.
            dialogHelper.showMessage(null, msg, this, 1);
        }
    }

    @Override
    public final void onRawResponse(final ErrorKind err) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.hideLoading();
            // When tryAcquire returns false the toast is skipped, but the retry view below is
            // still shown.
            if (permissionChecker.tryAcquire()) {
                dialogHelper.toastNetError(getContext(), err);
            }
            // The retry click calls loadRightShowFunc again, which hides this retry view before
            // sending a new request.
            dialogHelper.showRetry(getContext(), backContainer, null, new View.OnClickListener() {
                @Override
                public void onClick(View btn) {
                    loadRightShowFunc();
                }
            });
        }
    }

    @Override
    public final void onOkClicked(final int id) {
        // Only id 1 (the error dialog from onError) has an action; any other id is ignored.
        if (id == 1) {
            listener.onCancelRightSet();
        }
    }

    @Override
    public final void onFuncList(final ArrayList<TradeTip> sl) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.hideLoading();
            // The host stores the list and shows the first step, replacing this fragment in the
            // container.
            listener.onRightStepsLoaded(sl);
        }
    }
}
