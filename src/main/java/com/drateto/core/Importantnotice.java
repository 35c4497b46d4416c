/*
 * Carries diviScheme and PUBDATE_ as two strings through a Parcel, written and read in that order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Importantnotice
  implements Parcelable
{
  public static final Parcelable.Creator<Importantnotice> CREATOR = new Parcelable.Creator()
  {
    public Importantnotice createFromParcel(Parcel parcel)
    {
      return new Importantnotice(parcel);
    }

    public Importantnotice[] newArray(int size)
    {
      return new Importantnotice[size];
    }
  };
  /**
   * Key constants: DiviScheme's value is the upper-case DIVISCHEME, while the field beside it is
   * diviScheme, so constant and field names do not line up.
   */
  public static final String DiviScheme = "DIVISCHEME";
  public static final String PUBDATE = "PUBDATE";
  public String diviScheme;
  public String PUBDATE_;

  public Importantnotice() {}

  public Importantnotice(Parcel parcel)
  {
    this.diviScheme = parcel.readString();
    this.PUBDATE_ = parcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.diviScheme);
    parcel.writeString(this.PUBDATE_);
  }
}
