/*
 * Bundles seven per-year forecast strings so they can travel inside an Intent or Bundle as a
 * Parcelable. Serialization is purely positional: writeToParcel writes the fields in one fixed
 * order and the Parcel constructor reads that same order back, with no names or count stored.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Forecastyear
  implements Parcelable
{
  public static final String AVGCOREREVENUE = "AVGCOREREVENUE";
  public static final String AVGPROFIT = "AVGPROFIT";
  /**
   * The framework calls createFromParcel to rebuild one instance, and newArray to get an array of
   * nulls of the given size when a typed array is unparceled.
   */
  public static final Parcelable.Creator<Forecastyear> CREATOR = new Parcelable.Creator()
  {
    public Forecastyear createFromParcel(Parcel parcel)
    {
      return new Forecastyear(parcel);
    }

    public Forecastyear[] newArray(int size)
    {
      return new Forecastyear[size];
    }
  };
  public static final String FORECASTCOUNT = "FORECASTCOUNT";
  public static final String FORECASTYEAR = "FORECASTYEAR";
  public static final String FORECASTYYYY = "FORECASTYYYY";
  public static final String NETEPS = "NETEPS";
  public static final String STATISTICDATE = "STATISTICDATE";
  public String ForecastYYYY;
  public String AVGCOREREVENUE_;
  public String AVGPROFIT_;
  public String FORECASTCOUNT_;
  public String FORECASTYEAR_;
  public String NETEPS_;
  public String STATISTICDATE_;

  public Forecastyear() {}

  public Forecastyear(Parcel parcel)
  {
    // Positional read: the sixth string is ForecastYYYY and the seventh is FORECASTCOUNT_. A new
    // field must go in at the same position in both this constructor and writeToParcel, or every
    // later field shifts.
    this.NETEPS_ = parcel.readString();
    this.AVGCOREREVENUE_ = parcel.readString();
    this.FORECASTYEAR_ = parcel.readString();
    this.STATISTICDATE_ = parcel.readString();
    this.AVGPROFIT_ = parcel.readString();
    this.ForecastYYYY = parcel.readString();
    this.FORECASTCOUNT_ = parcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.NETEPS_);
    parcel.writeString(this.AVGCOREREVENUE_);
    parcel.writeString(this.FORECASTYEAR_);
    parcel.writeString(this.STATISTICDATE_);
    parcel.writeString(this.AVGPROFIT_);
    parcel.writeString(this.ForecastYYYY);
    parcel.writeString(this.FORECASTCOUNT_);
  }
}
