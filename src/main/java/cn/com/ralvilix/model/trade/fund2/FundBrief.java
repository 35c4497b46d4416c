/*
 * Serializable pair of a fund's code and name.
 */
package cn.com.ralvilix.model.trade.fund2;

import java.io.Serializable;

public final class FundBrief implements Serializable {
    public String ofCode;
    public String ofName;
}
