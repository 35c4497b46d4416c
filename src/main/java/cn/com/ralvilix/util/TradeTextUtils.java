/*
 * Formats account and bank identifiers for display by replacing middle characters with asterisks.
 * maskIfEnabled masks only while the cached TradeState has showDetail set, and formatBankNames and
 * formatDisplayName pass their ids through it. maskText masks unconditionally and keeps a
 * different prefix. isSensitiveKey lists the field keys that hold such identifiers.
 */
package cn.com.ralvilix.util;

import java.util.ArrayList;

import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.model.trade.config.TradeState;
import cn.com.ralvilix.model.trade.transfer.BankInfo;

public final class TradeTextUtils {
    public static String maskIfEnabled(String text) {
        // Null or empty input gives "", unlike maskText, which returns the input itself.
        if (text == null || text.length() == 0)
            return "";

        TradeState tradeState = TradeCache.getState();
        // With no cached state, or with showDetail false, the text is returned unchanged.
        if (tradeState != null && tradeState.showDetail) {
            final int length = text.length();
            if (length <= 2)
                return text;

            int prefixLength, maskCount;
            // Under six characters, two leading characters are kept and the rest masked: "abcde"
            // becomes "ab***". From six on, only the last two stay visible: "1234567890" becomes
            // "1234****90", and "123456" becomes "****56".
            if (length < 6) {
                prefixLength = 2;
                maskCount = length - 2;
            } else {
                prefixLength = length - 6;
                maskCount = 4;
            }

            StringBuffer sb = new StringBuffer(text.substring(0, prefixLength));
            for (int i = 0; i < maskCount; ++i)
                sb.append("*");

            int offset = prefixLength + maskCount;
            if (offset < length)
                sb.append(text.substring(offset));
            return sb.toString();
        } else {
            return text;
        }
    }

    public static String maskText(String text) {
        // A null input stays null here.
        if (text == null || text.length() == 0)
            return text;

        final int length = text.length();
        if (length <= 2)
            return text;

        int prefixLength, maskCount;
        // From six characters on, three leading characters and four stars are kept, then whatever
        // is left: "1234567890" becomes "123****890". "123456" becomes "123****", because the
        // offset of 7 is past the length.
        if (length < 6) {
            prefixLength = 2;
            maskCount = length - 2;
        } else {
            prefixLength = 3;
            maskCount = 4;
        }

        StringBuffer sb = new StringBuffer(text.substring(0, prefixLength));
        for (int i = 0; i < maskCount; ++i)
            sb.append("*");

        int offset = prefixLength + maskCount;
        if (offset < length)
            sb.append(text.substring(offset));
        return sb.toString();
    }

    public static String[] formatBankNames(ArrayList<BankInfo> bankInfos) {
        // Returns null, not an empty array, for a null or empty list.
        if (bankInfos == null || bankInfos.size() == 0)
            return null;

        String[] strings = new String[bankInfos.size()];
        int index = 0;
        for (BankInfo item : bankInfos) {
            StringBuilder builder = new StringBuilder();
            // Each entry reads "name (主)-id [currency]", or "name -id [currency]" when fundSeq is
            // false, with the id passed through maskIfEnabled.
            builder.append(item.bankName).append(" ");
            if (item.fundSeq) builder.append("(主)");
            builder.append("-" + maskIfEnabled(item.fundId)).append(" [").append(item.moneyType.name).append("]");
            strings[index++] = builder.toString();
        }
        return strings;
    }

    public static boolean isSensitiveKey(String key) {
        if (key == null)
            return false;

        // Exact, case-sensitive matches against five keys.
        return key.equals("fundid") || key.equals("secuid") || key.equals("cust_code")
                || key.equals("trdacct") || key.equals("custid");
    }

    public static String formatDisplayName(Account account) {
        if (account == null)
            return null;

        // The masked fund account is appended in parentheses only for a normal account with a
        // non-empty fund account; otherwise only the shown name is returned.
        if (account.isNormalAccount() && account.fundAccount != null && !account.fundAccount.isEmpty())
            return account.getShownName() + "(" + maskIfEnabled(account.fundAccount) + ")";

        return account.getShownName();
    }
}
