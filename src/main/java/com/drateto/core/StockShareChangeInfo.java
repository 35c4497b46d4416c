/*
 * Keeps six string values about a share change and moves them across a Parcel. The Parcel
 * constructor reads in the same field order that writeToParcel writes, which is what lets CREATOR
 * rebuild an equal object.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockShareChangeInfo implements Parcelable
{

	public static final Parcelable.Creator<StockShareChangeInfo> CREATOR = new Creator<StockShareChangeInfo>()
	{
		public StockShareChangeInfo createFromParcel(Parcel source)
		{
			return new StockShareChangeInfo(source);
		}

		public StockShareChangeInfo[] newArray(int size)
		{
			return new StockShareChangeInfo[size];
		}
	};

	/**
	 * These keys are declared above the instance fields, and the fields use mixed naming styles
	 * such as totalShare and CONSTDESC_.
	 */
	public static final String TOTALSHARE = "TOTALSHARE";
	public static final String CONSTDESC = "CONSTDESC";
	public static final String ALISTEDSHARE = "ALISTEDSHARE";
	public static final String LASTCHANGEDATE = "LASTCHANGEDATE";
	public static final String CHANGEDIRE = "CHANGEDIRE";
	public static final String CHANGEAMT = "CHANGEAMT";

	public String totalShare;
	public String CONSTDESC_;
	public String aListedShare;
	public String lastChangeDate;
	public String changedire;
	public String changeamt;

	public StockShareChangeInfo()
	{

	}

	public StockShareChangeInfo(Parcel src)
	{
		// There are six positional reads; a read added or dropped here without the matching write
		// shifts every later value.
		totalShare = src.readString();
		CONSTDESC_ = src.readString();
		aListedShare = src.readString();
		lastChangeDate = src.readString();
		changedire = src.readString();
		changeamt = src.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(totalShare);
		dest.writeString(CONSTDESC_);
		dest.writeString(aListedShare);
		dest.writeString(lastChangeDate);
		dest.writeString(changedire);
		dest.writeString(changeamt);
	}
}
