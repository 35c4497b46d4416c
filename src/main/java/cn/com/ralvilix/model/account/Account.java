/*
 * Holds one fund account's number, display name and kind code, passes it between Android
 * components as a Parcelable, and derives display strings from the kind code, where "0" is an
 * ordinary account and "2" a wealth account.
 */
package cn.com.ralvilix.model.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 账户
 */
public class Account implements Parcelable {
    public String fundAccount;
    public String displayName;
    public String kind; // "0"-账户 "2"-财富账户

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel; swapping two writes would
        // swap the values on the receiving side.
        dest.writeString(fundAccount);
        dest.writeString(displayName);
        dest.writeString(kind);
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            Account out = new Account();
            out.fundAccount = source.readString();
            out.displayName = source.readString();
            out.kind = source.readString();
            return out;
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    public final boolean isNormalAccount() {
        return kind != null && kind.equals("0");
    }

    public final boolean isRichAccount() {
        return kind != null && kind.equals("2");
    }

    /**
     * A non-empty displayName wins; otherwise an ordinary account shows the label 账户, and any
     * other kind, including a null kind, shows its fundAccount.
     */
    public final String getShownName() {
        return displayName == null || displayName.isEmpty() ? isNormalAccount() ? "账户" : fundAccount : displayName;
    }

    public final String getKindLabel() {
        // A kind other than "0" or "2", such as "1", is returned as the raw code, and a null kind
        // yields null.
        return isNormalAccount() ? "账户" : isRichAccount() ? "财富账户" : kind;
    }
}
