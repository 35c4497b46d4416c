package cn.com.ralvilix.e.migrate;

import cn.com.ralvilix.model.account.AccountKey;

import java.util.ArrayList;

/**
 * Formats a parsed account list into the pipe-delimited string format used by
 * the current app.
 *
 * <p>Each account entry is converted to an {@link AccountKey} with an empty
 * currency code; the keys' string forms are joined by {@code |}.</p>
 */
public final class AccountListFormatter {

    /**
     * Converts a list of {@link AccountEntry} instances to the current app's
     * single-string format.
     *
     * @param accounts entries to convert (may be {@code null} or empty)
     * @return formatted string, or {@code null} if the input is {@code null} or empty
     */
    static String formatAccounts(final ArrayList<AccountEntry> accounts) {
        if (accounts != null && accounts.size() > 0) {
            String accountText = "";
            for (AccountEntry entry : accounts) {
                AccountKey key = new AccountKey();
                key.accountNo = entry.accountNo;
                key.branchCode = entry.branchCode;
                key.enoKey = "";
                // Every entry appends a trailing "|". Because size > 0, at least one was added, so
                // the cut below is always in range, for example "a|b|" becomes "a|b".
                accountText += (key.toString() + "|");
            }
            return accountText.substring(0, accountText.length() - 1);
        }
        return null;
    }
}
