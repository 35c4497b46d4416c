/*
 * Carries one rating summary (a flag, a description and a date title) plus a list of
 * ForecastRatingItem rows between Android components as a Parcelable. writeToParcel writes the
 * three strings and then the list. The Parcel constructor reads them back in that same order, and
 * that shared order is the only contract between the two. CREATOR hands the constructor to the
 * framework.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ForecastRating
  implements Parcelable
{
  /**
   * Key-name constants: each value equals its constant's name, except LIST, which is lowercase.
   */
  public static final String CHINAMEABBR = "CHINAMEABBR";
  public static final Parcelable.Creator<ForecastRating> CREATOR = new Parcelable.Creator()
  {
    public ForecastRating createFromParcel(Parcel parcel)
    {
      return new ForecastRating(parcel);
    }

    public ForecastRating[] newArray(int size)
    {
      return new ForecastRating[size];
    }
  };
  public static final String DATETITLE = "DATETITLE";
  public static final String INVRATINGDESC = "INVRATINGDESC";
  public static final String LAST_INVRATINGDESC = "LAST_INVRATINGDESC";
  public static final String LIST = "list";
  public static final String RATINGDEC = "RATINGDEC";
  public static final String RATINGFLAG = "RATINGFLAG";
  public static final String WRITINGDATE = "WRITINGDATE";
  public ArrayList<ForecastRatingItem> list;
  public String RatingDec;
  public String RatingFlag;
  public String DATETITLE_;

  public ForecastRating() {}

  public ForecastRating(Parcel parcel)
  {
    this.RatingFlag = parcel.readString();
    this.RatingDec = parcel.readString();
    this.DATETITLE_ = parcel.readString();
    // readList fills the given list, so it must exist first
    this.list = new ArrayList<ForecastRatingItem>();
    // The class loader lets the unmarshaller resolve ForecastRatingItem from the class name that
    // writeList stored before each row; a null list written on the other side comes back here as
    // an empty list, not null.
    parcel.readList(this.list, ForecastRatingItem.class.getClassLoader());
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.RatingFlag);
    parcel.writeString(this.RatingDec);
    parcel.writeString(this.DATETITLE_);
    parcel.writeList(this.list);
  }
}
