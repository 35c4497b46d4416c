/*
 * Holds what one trade login returns: customer and branch fields, security holder accounts, fund
 * accounts, flags and the common URL. The login controller fills the fields from the response
 * tables, and addSecurity keeps the holder list ordered through SecurityComparator. The object
 * crosses Android components as a Parcelable, so writeToParcel and CREATOR must handle the fields
 * in one fixed order.
 */
package cn.com.ralvilix.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.com.ralvilix.model.store.UrlParams;

// 登录返回的账户信息，包含证券账户和资金账户
public final class AccountInfo implements Parcelable {
    public String comUrl = null;
    /**
     * Package-private; the login code sets it to the same value as comUrl, and it is carried
     * through parceling and clone.
     */
    String url = null;
    String singleFlag = null;
    String riskFlag = null;
    public boolean enabled = false;
    public String orgId;
    public String orgName;
    public String custId;
    public String custName;
    public ArrayList<StockHolder> securities = new ArrayList<>();
    public String enoKey;
    public ArrayList<Account> funds = new ArrayList<>();
    public String prompt;
    public LoginType loginType;
    public Account defaultFund;

    public AccountInfo() {
    }

    public AccountInfo(LoginType loginType) {
        this.loginType = loginType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must be the read order in createFromParcel; changing one side only
     * shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.securities);
        dest.writeSerializable(this.loginType);
        dest.writeString(this.custId);
        dest.writeString(this.custName);
        dest.writeString(this.comUrl);
        dest.writeString(this.singleFlag);
        dest.writeString(this.riskFlag);
        dest.writeString(this.prompt);
        // enabled travels as one byte, 1 for true and 0 for false, and is read back as any
        // non-zero byte.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.orgId);
        dest.writeString(this.orgName);
        dest.writeString(this.enoKey);
        dest.writeList(this.funds);
        dest.writeParcelable(this.defaultFund, flags);
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            AccountInfo holder = new AccountInfo();
            // Reads mirror writeToParcel step for step; the list readers use the element classes'
            // loader so StockHolder and Account entries can be rebuilt.
            holder.securities = source.readArrayList(StockHolder.class.getClassLoader());
            holder.loginType = (LoginType) source.readSerializable();
            holder.custId = source.readString();
            holder.custName = source.readString();
            holder.comUrl = source.readString();
            holder.singleFlag = source.readString();
            holder.riskFlag = source.readString();
            holder.prompt = source.readString();
            holder.enabled = (source.readByte() != 0);
            holder.orgId = source.readString();
            holder.orgName = source.readString();
            holder.enoKey = source.readString();
            holder.funds = source.readArrayList(Account.class.getClassLoader());
            holder.defaultFund = source.readParcelable(Account.class.getClassLoader());
            holder.url = source.readString();
            return holder;
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    /**
     * The whole list is re-sorted after every insert, so securities stays ordered by seqNo
     * whatever order holders arrive in.
     */
    public final void addSecurity(StockHolder sec) {
        securities.add(sec);

        sortSecurities(securities);
    }

    /**
     * True only for the exact string "1"; null or any other value gives false.
     */
    public final boolean isRiskFlagSet() {
        return (riskFlag != null && riskFlag.equals("1"));
    }

    /**
     * Walks securities in sorted order and returns the first holder whose market equals the
     * argument and whose isDisabled() returns true, or null when none does.
     */
    public final StockHolder findSecurity(String market) {
        StockHolder sec = null;
        // 查找对应市场中首个符合条件的证券账户
        for (StockHolder s : securities) {
            if (s.market.equals(market) && s.isDisabled()) {
                sec = s;
                break;
            }
        }
        return sec;
    }

    /**
     * Returns a new list, keeping the sorted order; it is empty when nothing matches.
     */
    public final List<StockHolder> getSecuritiesByMarket(String market) {
        List<StockHolder> list = new ArrayList<>();
        for (StockHolder s : securities) {
            if (s.market.equals(market)) list.add(s);
        }
        return list;
    }

    final void sortSecurities(ArrayList<StockHolder> holders) {
        Collections.sort(holders, new SecurityComparator());
    }

    /**
     * Orders holders by seqNo read as an integer, ascending, so "2" sorts before "10" although
     * string order would reverse them: 2 > 10 is false, giving -1. If either seqNo fails to parse,
     * the result is -1.
     */
    final class SecurityComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {
            int result;
            StockHolder s1 = (StockHolder) o1;
            StockHolder s2 = (StockHolder) o2;
            try {
                result = (Integer.parseInt(s1.seqNo) > Integer.parseInt(s2.seqNo)) ? 1 : -1;
            } catch (Exception e) {
                result = -1;
            }
            return result;
        }
    }

    // 是否具有可用的资金账户
    public final boolean hasAvailableFund() {
        // True as soon as one fund reports isRichAccount(); a null or empty funds list gives
        // false.
        if (this.funds == null || this.funds.size() == 0) return false;
        for (Account fund : this.funds) {
            if (fund.isRichAccount()) return true;
        }
        return false;
    }

    public final boolean hasFundAccount() {
        return hasAvailableFund();
    }

    // 根据资金账户构建链接
    public final String buildFundUrl(Account fund) {
        // Null when no comUrl was received; otherwise comUrl goes to UrlParams.replaceParam with
        // the fundid parameter and this fund's account number.
        return (this.comUrl != null) ? UrlParams.replaceParam(this.comUrl, "fundid", fund.fundAccount) : null;
    }

    /**
     * A field-by-field copy in which securities, funds and defaultFund are the same objects as
     * here, so changes to those lists or that account show through both.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        AccountInfo clone = new AccountInfo();
        clone.securities = this.securities;
        clone.loginType = this.loginType;
        clone.custId = this.custId;
        clone.custName = this.custName;
        clone.comUrl = this.comUrl;
        clone.singleFlag = this.singleFlag;
        clone.riskFlag = this.riskFlag;
        clone.prompt = this.prompt;
        clone.enabled = this.enabled;
        clone.orgId = this.orgId;
        clone.orgName = this.orgName;
        clone.enoKey = this.enoKey;
        clone.funds = this.funds;
        clone.defaultFund = this.defaultFund;
        clone.url = this.url;
        return clone;
    }
}
