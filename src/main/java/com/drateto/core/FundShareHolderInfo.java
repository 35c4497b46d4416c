/*
 * Groups a count and an end date with a list of FundShareHolderInfoItem rows and moves them
 * through a Parcel. writeList stores each item with its class name, and this constructor rebuilds
 * it through FundShareHolderInfoItem.CREATOR. The item class must therefore stay Parcelable for
 * this outer object to survive the round trip.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FundShareHolderInfo
  implements Parcelable
{
  public static final String CHINAMEABBR = "CHINAMEABBR";
  public static final String COUNT = "COUNT";
  public static final Parcelable.Creator<FundShareHolderInfo> CREATOR = new Parcelable.Creator()
  {
    public FundShareHolderInfo createFromParcel(Parcel parcel)
    {
      return new FundShareHolderInfo(parcel);
    }

    public FundShareHolderInfo[] newArray(int size)
    {
      return new FundShareHolderInfo[size];
    }
  };
  public static final String ENDDATE = "ENDDATE";
  public static final String HOLDINGVOL = "HOLDINGVOL";
  public static final String LIST = "list";
  public static final String PCTTOTALESHARE = "PCTTOTALESHARE";
  public static final String SECUCODE = "SECUCODE";
  public String COUNT_;
  public String ENDDATE_;
  public ArrayList<FundShareHolderInfoItem> list;

  public FundShareHolderInfo() {}

  public FundShareHolderInfo(Parcel parcel)
  {
    this.COUNT_ = parcel.readString();
    this.ENDDATE_ = parcel.readString();
    // readList fills the given list, so it must exist first
    this.list = new ArrayList<FundShareHolderInfoItem>();
    // A null list on the writing side is stored as a negative size and comes back as this empty
    // list, not null.
    parcel.readList(this.list, FundShareHolderInfoItem.class.getClassLoader());
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.COUNT_);
    parcel.writeString(this.ENDDATE_);
    parcel.writeList(this.list);
  }
}
