/*
 * Holds five strings for one person entry and moves them through a Parcel. writeToParcel and the
 * Parcel constructor both use the order positionName, leaderNmae, age, gender, education, which
 * differs from the declaration order; only this shared sequence matters. age stays a string, so no
 * numeric conversion can fail here.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaderPersonInfo
  implements Parcelable
{
  /**
   * Key constants: each value equals its constant's name, and none matches the lower-case field
   * names below.
   */
  public static final String AGE = "AGE";
  public static final Parcelable.Creator<LeaderPersonInfo> CREATOR = new Parcelable.Creator()
  {
    public LeaderPersonInfo createFromParcel(Parcel parcel)
    {
      return new LeaderPersonInfo(parcel);
    }

    public LeaderPersonInfo[] newArray(int size)
    {
      return new LeaderPersonInfo[size];
    }
  };
  public static final String EDUCATION = "EDUCATION";
  public static final String GENDER = "GENDER";
  public static final String LEADERNAME = "LEADERNAME";
  public static final String POSITIONNAME = "POSITIONNAME";
  public String age;
  public String education;
  public String gender;
  public String leaderNmae;
  public String positionName;

  public LeaderPersonInfo() {}

  public LeaderPersonInfo(Parcel parcel)
  {
    this.positionName = parcel.readString();
    this.leaderNmae = parcel.readString();
    this.age = parcel.readString();
    this.gender = parcel.readString();
    this.education = parcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.positionName);
    parcel.writeString(this.leaderNmae);
    parcel.writeString(this.age);
    parcel.writeString(this.gender);
    parcel.writeString(this.education);
  }
}
