/*
 * Holds four strings for one rating row and copies them through a Parcel, so ForecastRating can
 * nest these rows in its list. The constructor reads the strings in exactly the order
 * writeToParcel writes them, and null fields survive the trip because writeString marks a null and
 * readString returns it.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ForecastRatingItem
  implements Parcelable
{
  public static final Parcelable.Creator<ForecastRatingItem> CREATOR = new Parcelable.Creator()
  {
    public ForecastRatingItem createFromParcel(Parcel parcel)
    {
      return new ForecastRatingItem(parcel);
    }

    public ForecastRatingItem[] newArray(int size)
    {
      return new ForecastRatingItem[size];
    }
  };
  public String CHINAMEABBR_;
  public String INVRATINGDESC_;
  public String LAST_INVRATINGDESC_;
  public String WRITINGDATE_;

  public ForecastRatingItem() {}

  public ForecastRatingItem(Parcel parcel)
  {
    // The order must match writeToParcel: the first string written is WRITINGDATE_, so reading it
    // into any other field would shift every later value by one.
    this.WRITINGDATE_ = parcel.readString();
    this.CHINAMEABBR_ = parcel.readString();
    this.INVRATINGDESC_ = parcel.readString();
    this.LAST_INVRATINGDESC_ = parcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.WRITINGDATE_);
    parcel.writeString(this.CHINAMEABBR_);
    parcel.writeString(this.INVRATINGDESC_);
    parcel.writeString(this.LAST_INVRATINGDESC_);
  }
}
