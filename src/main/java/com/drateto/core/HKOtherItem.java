/*
 * Carries six strings for one entry of HKOthersInfo's list and copies them through a Parcel.
 * Values stay as text and Price and OrderQty are not parsed here, so the receiver gets exactly the
 * strings that were written, nulls included.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class HKOtherItem
  implements Parcelable
{
  public static final Parcelable.Creator<HKOtherItem> CREATOR = new Parcelable.Creator()
  {
    public HKOtherItem createFromParcel(Parcel parcel)
    {
      return new HKOtherItem(parcel);
    }

    public HKOtherItem[] newArray(int size)
    {
      return new HKOtherItem[size];
    }
  };
  public String BrokerID;
  public String DataTimestamp;
  public String OrderId;
  public String OrderQty;
  public String Price;
  public String Side;

  public HKOtherItem() {}

  /**
   * Protected: other packages build instances from a parcel only through CREATOR. The read order
   * mirrors writeToParcel, starting with DataTimestamp.
   */
  protected HKOtherItem(Parcel parcel)
  {
    this.DataTimestamp = parcel.readString();
    this.OrderId = parcel.readString();
    this.Price = parcel.readString();
    this.OrderQty = parcel.readString();
    this.BrokerID = parcel.readString();
    this.Side = parcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.DataTimestamp);
    parcel.writeString(this.OrderId);
    parcel.writeString(this.Price);
    parcel.writeString(this.OrderQty);
    parcel.writeString(this.BrokerID);
    parcel.writeString(this.Side);
  }
}
