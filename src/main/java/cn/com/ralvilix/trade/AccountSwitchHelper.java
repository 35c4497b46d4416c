/*
 * Switches a login type's default fund account. It finds the target account among the page's
 * funds, shows a selection dialog, and, when the dialog reports success, sends an account-change
 * event and calls the subclass hook. showAccountSelectDialog stores the old account, the new
 * account and the customer number in fields that the observer reads later, so the observer depends
 * on that method having run first. The observer is registered with observeForever and removes
 * itself after the first result it receives.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.uac.UacReportKt;

import java.util.HashMap;

public abstract class AccountSwitchHelper {

    Account oldAccount;
    Account newAccount;
    String custNo;

    AccountSelectDialog accountDialog;

    protected final void showAccountSelectDialog(FragmentManager fm, LoginType loginType, String newLoginName) {
        AccountInfo pageInfo = AccountManager.getPage(loginType);
        // Returns silently, with no dialog and no callback, when the page, its default fund or
        // that fund's account number is missing.
        if (pageInfo == null || pageInfo.defaultFund == null || pageInfo.defaultFund.fundAccount == null) return;
        // Choosing the account that is already the default skips the dialog and reports the switch
        // at once.
        if (pageInfo.defaultFund.fundAccount.equals(newLoginName)) {
            onAccountSwitched();
            return;
        }
        Account targetFund = null;
        for (Account fund : pageInfo.funds) {
            if (fund.fundAccount != null && fund.fundAccount.equals(newLoginName)) {
                targetFund = fund;
                break;
            }
        }
        // A login name not found among the page's funds ends the call without a dialog.
        if (targetFund == null) return;
        accountDialog = new AccountSelectDialog();
        Bundle args = new Bundle();
        args.putParcelable("fund", targetFund);
        args.putSerializable("loginType", loginType);
        args.putString("custId", pageInfo.custId);
        accountDialog.setArguments(args);
        accountDialog.show(fm, null);
        // No lifecycle owner is given, so the observer stays attached until onChanged removes it.
        accountDialog.resultLiveData.observeForever(accountChangeObserver);
        // These fields are read by accountChangeObserver when the dialog posts its result.
        oldAccount = pageInfo.defaultFund;
        newAccount = targetFund;
        custNo = pageInfo.custId;
    }

    protected Observer<Boolean> accountChangeObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean success) {
            if (success) {
                HashMap<String, String> params = new HashMap<>();
                params.put("entryName", getEntryName());
                params.put("changeType", "全局切换");
                // The old and new customer numbers are the same value, because the target fund was
                // taken from the same page and its custId.
                params.put("oldCustNo", custNo);
                params.put("oldAccountType", oldAccount.getKindLabel());
                params.put("oldAccountNo", oldAccount.fundAccount);
                params.put("newCustNo", custNo);
                params.put("newAccountType", newAccount.getKindLabel());
                params.put("newAccountNo", newAccount.fundAccount);
                UacReportKt.reportEvent("onAccountChange", params);
                onAccountSwitched();
            }
            // Removal runs on failure as well as success, so only the first result from a dialog
            // is handled.
            accountDialog.resultLiveData.removeObserver(accountChangeObserver);
        }
    };

    protected abstract void onAccountSwitched();

    protected abstract String getEntryName();
}
