/*
 * Sends the final right-setting submission and reports the outcome to the host, which must
 * implement RightSetSubmitListener. onCreate builds a RightSetSubmit presenter and submits with
 * the function number from the arguments, showing a progress dialog while the request runs. A
 * server error opens dialog 1 and a success opens dialog 2, using a default text when the message
 * is empty. onOkClicked turns dialog 1 into onSubmitFinished(false) and dialog 2 into
 * onSubmitFinished(true).
 */
package cn.com.ralvilix.trade.rightset;

import android.content.Context;
import android.os.Bundle;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.base.RightSetSubmit;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;

import com.talvirex.net.ErrorKind;

public class RightSetSubmitFragment extends GlobalBaseTradeFragment implements MessageDialogFragment.MessageResultListener, RightSetSubmit.RightSetListener {
    public interface RightSetSubmitListener {
        void onSubmitFinished(boolean success);
    }

    /**
     * The "rightsubmitfunc" key written here must match the key read back in onCreate.
     */
    public static RightSetSubmitFragment newInstance(final LoginType lt,
                                                     final String lf) {
        RightSetSubmitFragment f = new RightSetSubmitFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", lt);
        args.putString("rightsubmitfunc", lf);
        f.setArguments(args);
        return f;
    }

    protected LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    protected RightSetSubmitListener listener;
    private RightSetSubmit presenter;
    private String submitFuncNo;

    @Override
    public void onAttach(final Context ctx) {
        super.onAttach(ctx);
        try {
            // If the host does not implement RightSetSubmitListener, the cast fails and is
            // rethrown with a message that names the host context.
            listener = (RightSetSubmitListener) ctx;
        }catch (ClassCastException e) {
            throw new ClassCastException(ctx.toString() +
                    " must implement RightSetSubmitFragmentListener");
        }
    }

    @Override
    public void onCreate(final Bundle args) {
        super.onCreate(args);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            submitFuncNo = bundle.getString("rightsubmitfunc");
        }

        // The submission runs only when this fragment is first created, not when it is recreated.
        presenter = new RightSetSubmit(this);
        AccountInfo legacyInfo = AccountManager.getLegacyPage(loginType);
        // The progress dialog appears only when submitRightSet returns true. getActivity is
        // available here because onAttach has already run.
        if (args == null && presenter.submitRightSet(legacyInfo, submitFuncNo)) {
            dialogHelper.showProgressDialog(getActivity(), null);
        }
    }

    @Override
    public final void onRawResponse(final ErrorKind err) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissProgress();
            // A network failure only dismisses the progress dialog and shows a toast. No dialog is
            // opened, so onOkClicked and onSubmitFinished are not reached from this path.
            dialogHelper.toastNetError(getActivity(), err);
        }
    }

    @Override
    public final void onError(final String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissProgress();
            dialogHelper.showMessage(null, msg, this, 1);
        }
    }

    @Override
    public final void onSuccess(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissProgress();
            // A null or empty server message is replaced with the default success text, so the
            // success dialog always has content.
            if (msg == null || msg.length() == 0) {
                msg = "提交申请成功";
            }
            dialogHelper.showMessage(null, msg, this, 2);
        }
    }

    @Override
    public final void onOkClicked(final int id) {
        // Id 1 comes from onError and reports failure, id 2 comes from onSuccess and reports
        // success, and any other id is ignored.
        if (id == 1) {
            listener.onSubmitFinished(false);
        } else if (id == 2) {
            listener.onSubmitFinished(true);
        }
    }
}
