/*
 * Lets the user replace the reserved prompt text stored on the account's legacy page. The current
 * prompt is shown as read-only text, and the confirm button validates the new text and sends an
 * uncached "reserved" request whose outcome returns through the ReservedPresenter listener
 * methods. On success the cached prompt is updated and a dialog is shown; its OK tells the host
 * activity the flow is finished. Failures dismiss the progress dialog and show a toast or message,
 * leaving the user on the page. The host must implement ModifyReservedListener, which is checked
 * on attach.
 */
package cn.com.ralvilix.trade.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.agreement.ReservedPresenter;
import cn.com.ralvilix.text.SpecialCharFilter;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

/**
 * 业务「修改预留信息」界面
 */
public class ModifyReservedFragment extends BaseTradeFragment
        implements MessageDialogFragment.MessageResultListener, ReservedPresenter.ReservedPresenterListener {
    /**
     * Created in onCreate, so every progress, toast and message call relies on onCreate having run
     * first.
     */
    protected LegacyInteractiveView dialogHelper;

    private TextView oldInfoView;
    private TextView newInfoView;

    private ModifyReservedListener listener;
    private ReservedPresenter modifyPresenter;
    /**
     * Result code of the success dialog only; onOkClicked compares against the same value 1, while
     * validation and error messages use 0 and are ignored there.
     */
    private final int CODE = 1;

    public ModifyReservedFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = new DefaultInteractiveView();
        modifyPresenter = new ReservedPresenter(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host without the interface fails here at attach, with the context named in the
            // message, rather than later at the first callback.
            listener = (ModifyReservedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ModifyReservedListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.modify_reserved_fragment, container, false);
        oldInfoView = root.findViewById(R.id.oldInfo);
        newInfoView = root.findViewById(R.id.newInfo);
        // Filters run in array order, so SpecialCharFilter sees the input first and the
        // 50-character cap applies to what it lets through.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new SpecialCharFilter();
        filters[1] = new InputFilter.LengthFilter(50);
        newInfoView.setFilters(filters);
        root.findViewById(R.id.confirm).setOnClickListener(confirmClickListener);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(listener != null){
            // Fires each time the view is created, so the host hears about it again after the view
            // is recreated.
            listener.onModifyReservedShown();
        }
        // Looked up for the current loginType; when no page is found the old-info field stays
        // empty and only a re-login toast is shown.
        final AccountInfo lp = AccountManager.getLegacyPage(loginType);

        if (null == lp) {
            dialogHelper.showToast(getContext(),"获取登录信息错误，请退出软件后重新登录。");
        } else {
            oldInfoView.setText(lp.prompt);
        }
    }

    @Override
    public final void onErrorKind(ErrorKind kind) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), kind);
    }

    @Override
    public final void onErrorText(String msg) {
        dialogHelper.dismissProgress();
        // Code 0 makes OK a no-op in onOkClicked, so the user can correct the input and confirm
        // again.
        dialogHelper.showMessage(null, msg, this, 0);
    }

    @Override
    public final void onOkClicked(int code) {
        // Only the success dialog hands control back to the host.
        if(code == 1){
            if(listener != null){
                listener.onModifyReservedDone();
            }
        }
    }

    @Override
    public final void onReserved(){
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null,
                "预留信息修改已提交。",this, CODE);
        // Caching the submitted text on the account page lets later reads show the new prompt
        // without querying again; the text is read from the field once more at this point.
        final AccountInfo lp = AccountManager.getLegacyPage(loginType);
        if (null != lp) {
            lp.prompt = newInfoView.getText().toString();
        }
    }

    /**
     * Empty input stops with a message; otherwise the account page is re-read, a progress dialog
     * is shown, and the login parameters are checked before any request is built.
     */
    private ThrottledClickListener confirmClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            boolean legal = false;
            int length = newInfoView.getText().toString().length();
            if (0 == length) {
                dialogHelper.showMessage(null,"请输入预留信息!",ModifyReservedFragment.this,0);
            } else {
                legal = true;
            }
            if (legal) {
                final AccountInfo lp = AccountManager.getLegacyPage(loginType);
                if (null == lp) {
                    dialogHelper.showToast(getContext(), "获取登录信息错误，请退出软件后重新登录。");
                } else {
                    dialogHelper.showProgressDialog(getActivity(), null);
                    String prompt = newInfoView.getText().toString();
                    // comUrl carries the login parameter string: it is both checked by LoginUtil
                    // and appended as-is to the request query.
                    String loginParams = lp.comUrl;
                    final String loginError = LoginUtil.checkLoginInfo(loginParams);
                    // A login error is routed through onErrorText after 500 ms. That dismisses
                    // the progress dialog shown just above and shows the error like a server
                    // message.
                    if (loginError != null && loginError.length() > 0) {
                        // 登录信息异常时延迟回调提示
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ModifyReservedFragment.this.onErrorText(loginError);
                            }
                        }, 500L);
                    } else {
                        // The query joins fixed function numbers, the login parameters and the
                        // prompt; modifyPresenter was built with this fragment as its listener, so
                        // the reply arrives at onReserved or one of the error callbacks.
                        EnoRequests.requestUncached("reserved",
                                "tc_mfuncno=1400&tc_sfuncno=3704&" + loginParams + "&prompt=" + prompt, modifyPresenter);
                    }
                }
            }
        }
    };

    /**
     * Implemented by the host activity: onModifyReservedShown comes from onViewCreated,
     * onModifyReservedDone from OK on the success dialog.
     */
    public interface ModifyReservedListener {
        void onModifyReservedShown();
        void onModifyReservedDone();
    }
}
