/*
 * Packs two groups of six strings, the vcm fields and then the cas fields, plus a list of
 * HKOtherItem entries into one Parcelable. writeToParcel writes the twelve strings in group order
 * and the list last, and the protected Parcel constructor reads the same sequence, with CREATOR as
 * the framework's entry point. Because the format is positional, changing a group means editing
 * both methods at the same position.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HKOthersInfo
  implements Parcelable
{
  public static final Parcelable.Creator<HKOthersInfo> CREATOR = new Parcelable.Creator()
  {
    public HKOthersInfo createFromParcel(Parcel parcel)
    {
      return new HKOthersInfo(parcel);
    }

    public HKOthersInfo[] newArray(int size)
    {
      return new HKOthersInfo[size];
    }
  };
  public String casDataTimestamp;
  public String casLowerPrice;
  public String casOrdImbDirection;
  public String casOrdImbQty;
  public String casReffPrice;
  public String casUpperPrice;
  public ArrayList<HKOtherItem> list;
  public String vcmDataTimestamp;
  public String vcmEndTime;
  public String vcmLowerPrice;
  public String vcmReffPrice;
  public String vcmStartTime;
  public String vcmUpperPrice;

  public HKOthersInfo() {}

  protected HKOthersInfo(Parcel parcel)
  {
    this.vcmDataTimestamp = parcel.readString();
    this.vcmStartTime = parcel.readString();
    this.vcmEndTime = parcel.readString();
    this.vcmReffPrice = parcel.readString();
    this.vcmLowerPrice = parcel.readString();
    this.vcmUpperPrice = parcel.readString();
    // The cas group starts at the seventh string; if one vcm read were dropped, casDataTimestamp
    // would receive the written vcmUpperPrice and each later field would shift by one.
    this.casDataTimestamp = parcel.readString();
    this.casOrdImbDirection = parcel.readString();
    this.casOrdImbQty = parcel.readString();
    this.casReffPrice = parcel.readString();
    this.casLowerPrice = parcel.readString();
    this.casUpperPrice = parcel.readString();
    // readList fills the given list, so it must exist first
    this.list = new ArrayList<HKOtherItem>();
    // Each entry is rebuilt through HKOtherItem.CREATOR, found from the class name that writeList
    // stored, which this loader resolves.
    parcel.readList(this.list, HKOtherItem.class.getClassLoader());
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.vcmDataTimestamp);
    parcel.writeString(this.vcmStartTime);
    parcel.writeString(this.vcmEndTime);
    parcel.writeString(this.vcmReffPrice);
    parcel.writeString(this.vcmLowerPrice);
    parcel.writeString(this.vcmUpperPrice);
    parcel.writeString(this.casDataTimestamp);
    parcel.writeString(this.casOrdImbDirection);
    parcel.writeString(this.casOrdImbQty);
    parcel.writeString(this.casReffPrice);
    parcel.writeString(this.casLowerPrice);
    parcel.writeString(this.casUpperPrice);
    parcel.writeList(this.list);
  }
}
