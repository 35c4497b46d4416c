package cn.galvizo.trade.data.model;

import java.io.Serializable;

/**
 * A stock holder account of the legacy trade login (one per market): its shareholder code, the
 * market's code and name, and the holder's name. The trade screens list them for an order's account.
 */
public class AccountInfo implements Serializable {
    public String secuid;
    public String market;
    public String marketName;
    public String name;
    /** "1" for a holder of the margin (credit) account; the login keeps those apart. */
    public String creditFlag = "0";
}
