/*
 * Serializable holder for a fund's code and name, its fund company's code and name, and its risk
 * type.
 */
package cn.com.ralvilix.model.trade.fund2;

import java.io.Serializable;

public final class OpenFundInfo implements Serializable {
  public String ofCode;
  public String ofName;
  public String taCode;
  public String taName;
  public String riskType;
}
