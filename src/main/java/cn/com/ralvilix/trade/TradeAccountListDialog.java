/*
 * Bottom-anchored dialog listing trade accounts through AccountListAdapter, from which the user
 * can switch to an account, log one out, or ask to add one. Outcomes go out through three public
 * LiveData events and an optional dismiss listener; the dialog calls no other screen. showDialog
 * packs the two flags and the source page name into arguments, and onCreate reads them back.
 * onCreateView runs before the adapter calls onAccountSelected or onLogoutClicked. It also sets
 * the themed context that getContext returns, so getContext is null before then.
 */
package cn.com.ralvilix.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.uac.UacReportKt;

import java.util.HashMap;

public class TradeAccountListDialog extends DialogFragment
        implements View.OnClickListener, AccountListAdapter.AccountListener {
    private Context themedContext;
    private View rootView;
    private RecyclerView recyclerView;
    AccountListAdapter adapter;
    private Button addAccountButton;

    private boolean canSelectSubAcc;
    private boolean canAddAcc;
    /**
     * Sent as "entryName" in the account-change report.
     */
    private String sourcePageName;//来源页面名称

    /**
     * Each event is only ever set to true. setValue must run on the main thread.
     */
    public MutableLiveData<Boolean> addAccountEvent = new MutableLiveData<>();
    public MutableLiveData<Boolean> accountChangedEvent = new MutableLiveData<>();
    public MutableLiveData<Boolean> accountEmptyEvent = new MutableLiveData<>();

    /**
     * Called from onDismiss after the base class handles the dismiss.
     */
    public DialogInterface.OnDismissListener onDismissListener;



    /**
     * Exceptions thrown by show are printed and swallowed. The new instance is returned either
     * way.
     */
    public static TradeAccountListDialog showDialog(FragmentManager fm, String tag,
                                             boolean canSelectSubAcc, boolean canAddAcc, String sourcePageName) {
        Bundle args = new Bundle();
        args.putBoolean("canSelectSubAcc", canSelectSubAcc);
        args.putBoolean("canAddAcc", canAddAcc);
        args.putString("sourcePageName", sourcePageName);

        TradeAccountListDialog d = new TradeAccountListDialog();
        d.setArguments(args);
        try {
            d.show(fm, tag);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys default to true and the name to "". If there are no arguments at all,
            // both flags stay false.
            canSelectSubAcc = arguments.getBoolean("canSelectSubAcc", true);
            canAddAcc = arguments.getBoolean("canAddAcc", true);
            sourcePageName = arguments.getString("sourcePageName", "");
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.noDimDialogStyle);
        // Tapping outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with GlobalTheme_Base wrapped over the host context, so the dialog's views use
        // that theme.
        LayoutInflater fragmentInflater = inflater
                .cloneInContext(new ContextThemeWrapper(inflater.getContext(), R.style.GlobalTheme_Base));
        this.themedContext = fragmentInflater.getContext();
        rootView = fragmentInflater.inflate(R.layout.trade_account_dialog, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcvView);
        // getContext already returns the themed context here because it was stored just above.
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        addAccountButton = rootView.findViewById(R.id.addAccountBtn);
        addAccountButton.setOnClickListener(this);
        if (canAddAcc){
            addAccountButton.setVisibility(View.VISIBLE);
        }else{
            addAccountButton.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AccountListAdapter(canSelectSubAcc);
        recyclerView.setAdapter(adapter);
        // The adapter reports account selection and logout clicks to this dialog.
        adapter.listener = this;
        return rootView;
    }

    @Nullable
    @Override
    public Context getContext() {
        // Overrides Fragment.getContext and returns null until onCreateView has run, not the host
        // context.
        return themedContext;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window exists by now because onCreateDialog has built the dialog. It is pinned to
        // the bottom, full width, with height fitting its content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v == addAccountButton){
            // The add event fires only when adding is allowed; the dialog closes either way.
            if (canAddAcc){
                addAccountEvent.setValue(true);
            }
            dismiss();
        }
    }

    @Override
    public final void onAccountSelected(String oldCustNo,
                                       String oldAccountType,
                                       String oldAccountNo,
                                       String newCustNo,
                                       LoginType loginType,
                                       String newAccountNo,
                                       String newAccountType) {
        // The account is switched in AccountManager before observers get the change event. The
        // report afterwards records the entry page, the fixed change type "全局切换", and the old and
        // new customer, account type and account number.
        AccountManager.selectFundAccount(newCustNo, loginType, newAccountNo);
        accountChangedEvent.setValue(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("entryName", sourcePageName);
        map.put("changeType", "全局切换");
        map.put("oldCustNo", oldCustNo);
        map.put("oldAccountType", oldAccountType);
        map.put("oldAccountNo", oldAccountNo);
        map.put("newCustNo", newCustNo);
        map.put("newAccountType", newAccountType);
        map.put("newAccountNo", newAccountNo);
        UacReportKt.reportEvent("onAccountChange",map);
        dismiss();

    }

    @Override
    public final void onLogoutClicked(String accountKey) {
        boolean currentIsChange = false;
        final String currentAccountKey = AccountManager.getCurrentAccountKey();
        // Checked before removeAccount runs, and true only if the logged-out account is the
        // current one.
        if (currentAccountKey != null && currentAccountKey.equals(accountKey)) {
            currentIsChange = true;
        }
        adapter.notifyDataSetChanged();
        // When removeAccount returns true, observers get the empty event and the dialog closes.
        // Otherwise the change event fires only if the current account was the one removed, and
        // the dialog stays open.
        if (AccountManager.removeAccount(accountKey)) {
            accountEmptyEvent.setValue(true);
            dismiss();
        } else {
            if (currentIsChange){
                accountChangedEvent.setValue(true);
            }
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
