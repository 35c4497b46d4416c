package cn.com.ralvilix.e.migrate;

import com.talvirex.table.CodecUtils;

import java.util.ArrayList;

/**
 * A single broker account entry parsed from the legacy SharedPreferences
 * encoded account list.
 *
 * <p>The legacy format stored the account list as a single string:</p>
 * <pre>type:accountNo:branchCode|type:accountNo:branchCode|...</pre>
 * <p>Only entries with {@code type == "C"} are kept.</p>
 */
public final class AccountEntry {

    /** A typed collection of {@link AccountEntry} objects read from SharedPreferences. */
    static final class AccountList {
        /** Decoded account entries for this list. */
        final ArrayList<AccountEntry> accounts = new ArrayList<AccountEntry>();

        /**
         * @param prefKey SharedPreferences key for this account list
         */
        public AccountList(final String prefKey) {
            // The key is also removed by DbMigrator's cleanup, after which reload finds nothing.
            key = prefKey;
        }

        /**
         * Re-parses the account list from SharedPreferences.
         * Entries are added only when their type field is {@code "C"}.
         *
         * @param encodeKey encryption key (typically the device UTID) used to
         *                  decrypt the stored value
         */
        final void reload(final String encodeKey) {
            // Cleared first so repeated reloads do not duplicate entries; if decryption fails, the
            // list stays empty.
            accounts.clear();
            String prefValue = PrefStore.getDecryptedPref(key, encodeKey);
            if (prefValue != null) {
                String[] accountArrays = CodecUtils.split(prefValue, "|");
                for (String accountText : accountArrays) {
                    String[] infoArray = CodecUtils.split(accountText, ":");
                    //  切分后的数组长度是3，而且type是 C
                    if (infoArray.length == 3) {
                        AccountEntry entry = new AccountEntry(infoArray[0], infoArray[1], infoArray[2]);
                        // A case-sensitive match, so "c" entries are skipped.
                        if (entry.type != null && entry.type.equals("C"))
                            accounts.add(entry);
                    }
                }
            }
        }

        /** SharedPreferences key associated with this list. */
        private final String key;
    }

    /** Account type label from the legacy encoded string. */
    public final String type;
    /** Account number. */
    public final String accountNo;
    /** Broker branch code. */
    public final String branchCode;

    /**
     * @param type       account type label; only "C" entries are kept
     * @param accountNo  account number string
     * @param branchCode branch code string
     */
    AccountEntry(final String type, final String accountNo, final String branchCode) {
        this.type = type;
        this.accountNo = accountNo;
        this.branchCode = branchCode;
    }

    /** Returns a human-readable description of this entry. */
    @Override
    public final String toString() {
        // Includes the account and branch numbers as stored.
        return "jl1loginacc type:" + this.type + ", accno=" + this.accountNo + ", branchcode=" + this.branchCode;
    }

    /** Shared {@link AccountList} instance for the {@code StockAccountList} key. */
    private static final AccountList stockAccounts = new AccountList("StockAccountList");
    /** Shared {@link AccountList} instance for the {@code SmtAccountList} key. */
    private static final AccountList smtAccounts = new AccountList("SmtAccountList");

    static AccountList getStockAccounts() {
        return stockAccounts;
    }

    static AccountList getSmtAccounts() {
        return smtAccounts;
    }

    /** Reloads both account lists from SharedPreferences using {@code encodeKey} for decryption. */
    static void reload(final String encodeKey) {
        // Both lists use the same password and are decrypted independently; one failing leaves
        // only that list empty.
        stockAccounts.reload(encodeKey);
        smtAccounts.reload(encodeKey);
    }
}
