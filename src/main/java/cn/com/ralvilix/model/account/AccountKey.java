/*
 * Packs an account number, branch code and key into one comma-separated string, and parses such a
 * string back into the three fields.
 */
package cn.com.ralvilix.model.account;

public final class AccountKey {

    public String accountNo;
    public String branchCode;
    public String enoKey;

    /**
     * 转换成字符串
     */
    @Override
    public final String toString() {
        // A null field is written as the text "null", so parse gives back the string "null" for it
        // rather than null.
        return accountNo + "," + branchCode + "," + enoKey;
    }

    /**
     * 字符串格式转换成对像
     */
    public static AccountKey parse(String key) {
        if (key == null || key.length() == 0) return null;
        // split drops trailing empty parts, so "8801,," yields one part and leaves branchCode and
        // enoKey null.
        String[] parts = key.split(",");
        AccountKey accountKey = new AccountKey();
        if (parts.length > 0) accountKey.accountNo = parts[0];
        if (parts.length > 1) accountKey.branchCode = parts[1];
        if (parts.length > 2) accountKey.enoKey = parts[2];
        return accountKey;
    }

}
