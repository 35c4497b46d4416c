/*
 * Holds four values for one fund value row, but only UNITNAV and NAVDATE go through the Parcel.
 * ACCUNITNAV and GROWRATE sit behind getters and setters and are not written, so a copy rebuilt by
 * CREATOR has both as null.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class FundValueInfoItem
  implements Parcelable
{
  public static final Parcelable.Creator<FundValueInfoItem> CREATOR = new Parcelable.Creator()
  {
    public FundValueInfoItem createFromParcel(Parcel parcel)
    {
      return new FundValueInfoItem(parcel);
    }

    public FundValueInfoItem[] newArray(int size)
    {
      return new FundValueInfoItem[size];
    }
  };
  private String ACCUNITNAV;
  private String GROWRATE;
  public String NAVDATE;
  public String UNITNAV;

  public FundValueInfoItem() {}

  public FundValueInfoItem(Parcel parcel)
  {
    this.UNITNAV = parcel.readString();
    this.NAVDATE = parcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public String getACCUNITNAV()
  {
    return this.ACCUNITNAV;
  }

  public String getGROWRATE()
  {
    return this.GROWRATE;
  }

  public void setACCUNITNAV(String value)
  {
    this.ACCUNITNAV = value;
  }

  public void setGROWRATE(String value)
  {
    this.GROWRATE = value;
  }

  /**
   * Writes just two strings, and the Parcel constructor reads exactly these two back in the same
   * order.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.UNITNAV);
    parcel.writeString(this.NAVDATE);
  }
}
