/*
 * Wraps a UnitNAV_ string, an end date and a list of FundValueInfoItem rows for passing through a
 * Parcel. The two strings go first and the list last, on both write and read. Each list item goes
 * through FundValueInfoItem's own writeToParcel and CREATOR.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FundValueInfo
  implements Parcelable
{
  public static final String ENDDATE = "ENDDATE";
  public static final String LIST = "list";
  public static final String UnitNAV = "UnitNAV";
  public static final Parcelable.Creator<FundValueInfo> CREATOR = new Parcelable.Creator()
  {
    public FundValueInfo createFromParcel(Parcel parcel)
    {
      return new FundValueInfo(parcel);
    }

    public FundValueInfo[] newArray(int size)
    {
      return new FundValueInfo[size];
    }
  };
  public String ENDDATE_;
  public ArrayList<FundValueInfoItem> list;
  public String UnitNAV_;

  public FundValueInfo() {}

  /**
   * Protected, so code outside this package reaches it only through CREATOR or a subclass.
   */
  protected FundValueInfo(Parcel parcel)
  {
    this.UnitNAV_ = parcel.readString();
    this.ENDDATE_ = parcel.readString();
    // readList fills the given list, so it must exist first
    this.list = new ArrayList<FundValueInfoItem>();
    parcel.readList(this.list, FundValueInfoItem.class.getClassLoader());
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.UnitNAV_);
    parcel.writeString(this.ENDDATE_);
    parcel.writeList(this.list);
  }
}
