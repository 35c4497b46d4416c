/*
 * Serializable pair of a fund company's code and name; the OpenFund queries read taCode.
 */
package cn.com.ralvilix.model.trade.fund2;

import java.io.Serializable;

public final class TaInfo implements Serializable{
  public String taCode;
  public String taName;
}
