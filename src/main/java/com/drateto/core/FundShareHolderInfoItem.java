/*
 * Holds three strings for one row of FundShareHolderInfo's list and copies them through a Parcel.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class FundShareHolderInfoItem
  implements Parcelable
{
  public static final Parcelable.Creator<FundShareHolderInfoItem> CREATOR = new Parcelable.Creator()
  {
    public FundShareHolderInfoItem createFromParcel(Parcel parcel)
    {
      return new FundShareHolderInfoItem(parcel);
    }

    public FundShareHolderInfoItem[] newArray(int size)
    {
      return new FundShareHolderInfoItem[size];
    }
  };
  public String CHINAMEABBR_;
  public String HOLDINGVOL_;
  public String PCTTOTALESHARE_;

  public FundShareHolderInfoItem() {}

  public FundShareHolderInfoItem(Parcel parcel)
  {
    // The read order is CHINAMEABBR_, PCTTOTALESHARE_, HOLDINGVOL_, which matches writeToParcel
    // rather than the field declarations; both sides must change together.
    this.CHINAMEABBR_ = parcel.readString();
    this.PCTTOTALESHARE_ = parcel.readString();
    this.HOLDINGVOL_ = parcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.CHINAMEABBR_);
    parcel.writeString(this.PCTTOTALESHARE_);
    parcel.writeString(this.HOLDINGVOL_);
  }
}
