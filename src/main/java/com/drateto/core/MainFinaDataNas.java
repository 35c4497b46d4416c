/*
 * Holds twenty strings, from REPORTTITLE_ through MOM, and passes them between components as a
 * Parcelable. Nothing is parsed or computed; the only logic is the fixed order shared by
 * writeToParcel and the protected Parcel constructor. With twenty positional slots all holding
 * strings, one missed or reordered line on either side misplaces every later value without raising
 * an error.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class MainFinaDataNas
  implements Parcelable
{
  public static final Parcelable.Creator<MainFinaDataNas> CREATOR = new Parcelable.Creator()
  {
    public MainFinaDataNas createFromParcel(Parcel parcel)
    {
      return new MainFinaDataNas(parcel);
    }

    public MainFinaDataNas[] newArray(int size)
    {
      return new MainFinaDataNas[size];
    }
  };
  public String BasicEPS;
  public String CashEquiNetIncr;
  public String ENDDATE;
  /**
   * EPSBASIC is a separate field from BasicEPS and sits near the end of the parcel order, after
   * CashEquiNetIncr, not next to BasicEPS.
   */
  public String EPSBASIC;
  public String MOM;
  public String NetCashFlowFina;
  public String NetCashFlowInv;
  public String NetCashFlowOper;
  public String NetProfit;
  public String OperProfit;
  public String TotalAsset;
  public String TotalLiab;
  public String TotalOperRevenue;
  public String TotalSHEquity;
  public String BVPS_;
  public String NETCASHFLOWOPERPS_;
  public String REPORTTITLE_;
  public String RESERVEPS_;
  public String ROA_;
  public String WEIGHTEDROE_;

  public MainFinaDataNas() {}

  protected MainFinaDataNas(Parcel parcel)
  {
    // For example, the eighth string read is TotalOperRevenue; swapping the reads of OperProfit
    // and NetProfit here without the same swap in writeToParcel would silently exchange those two
    // values.
    this.REPORTTITLE_ = parcel.readString();
    this.BasicEPS = parcel.readString();
    this.RESERVEPS_ = parcel.readString();
    this.BVPS_ = parcel.readString();
    this.NETCASHFLOWOPERPS_ = parcel.readString();
    this.WEIGHTEDROE_ = parcel.readString();
    this.ROA_ = parcel.readString();
    this.TotalOperRevenue = parcel.readString();
    this.OperProfit = parcel.readString();
    this.NetProfit = parcel.readString();
    this.TotalAsset = parcel.readString();
    this.TotalLiab = parcel.readString();
    this.TotalSHEquity = parcel.readString();
    this.NetCashFlowOper = parcel.readString();
    this.NetCashFlowInv = parcel.readString();
    this.NetCashFlowFina = parcel.readString();
    this.CashEquiNetIncr = parcel.readString();
    this.EPSBASIC = parcel.readString();
    // ENDDATE and MOM are the last two slots; a new field appended after MOM in both methods
    // leaves every existing position unchanged.
    this.ENDDATE = parcel.readString();
    this.MOM = parcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.REPORTTITLE_);
    parcel.writeString(this.BasicEPS);
    parcel.writeString(this.RESERVEPS_);
    parcel.writeString(this.BVPS_);
    parcel.writeString(this.NETCASHFLOWOPERPS_);
    parcel.writeString(this.WEIGHTEDROE_);
    parcel.writeString(this.ROA_);
    parcel.writeString(this.TotalOperRevenue);
    parcel.writeString(this.OperProfit);
    parcel.writeString(this.NetProfit);
    parcel.writeString(this.TotalAsset);
    parcel.writeString(this.TotalLiab);
    parcel.writeString(this.TotalSHEquity);
    parcel.writeString(this.NetCashFlowOper);
    parcel.writeString(this.NetCashFlowInv);
    parcel.writeString(this.NetCashFlowFina);
    parcel.writeString(this.CashEquiNetIncr);
    parcel.writeString(this.EPSBASIC);
    parcel.writeString(this.ENDDATE);
    parcel.writeString(this.MOM);
  }
}
