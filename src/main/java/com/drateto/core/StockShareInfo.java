/*
 * Holds thirteen public strings of share totals and ratios and parcels them for Android.
 * writeToParcel writes totalShareUL first and HTotalShare last, an order that differs from the
 * order of the key constants. The Parcel constructor must read in that written sequence, since a
 * Parcel carries no field names.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockShareInfo implements Parcelable
{

	public static final Parcelable.Creator<StockShareInfo> CREATOR = new Creator<StockShareInfo>()
	{
		public StockShareInfo createFromParcel(Parcel source)
		{
			return new StockShareInfo(source);
		}

		public StockShareInfo[] newArray(int size)
		{
			return new StockShareInfo[size];
		}
	};

	/**
	 * The key order here is not the parcel order, so reordering these constants has no effect on
	 * serialization.
	 */
	public static final String HTOTALSHARE = "HTOTALSHARE";
	public static final String HRATIO = "HRATIO";
	public static final String ARATIO = "ARATIO";
	public static final String BRATIO = "BRATIO";
	public static final String LRATIO = "LRATIO";
	public static final String ULRATIO = "ULRATIO";
	public static final String URRATIO = "URRATIO";
	public static final String TOTALSHARE = "TOTALSHARE";
	public static final String TOTALSHAREUL = "TOTALSHAREUL";
	public static final String TOTALSHAREUR = "TOTALSHAREUR";
	public static final String TOTALSHAREL = "TOTALSHAREL";
	public static final String BLISTEDSHARE = "BLISTEDSHARE";
	public static final String ALISTEDSHARE = "ALISTEDSHARE";

	public String totalShareUL;
	public String HRatio;
	public String ARatio;
	public String AListedShare;
	public String BListedShare;
	public String BRatio;
	public String totalShareUR;
	public String URRatio;
	public String totalShare;
	public String totalShareL;
	public String LRatio;
	public String ULRatio;
	public String HTotalShare;

	public StockShareInfo()
	{

	}

	/**
	 * For example, swapping the HRatio and ARatio reads while the writes stay put would load each
	 * value into the other field. No error would be raised, since both are strings.
	 */
	public StockShareInfo(Parcel src)
	{
		totalShareUL = src.readString();
		HRatio = src.readString();
		ARatio = src.readString();
		AListedShare = src.readString();
		BListedShare = src.readString();
		BRatio = src.readString();
		totalShareUR = src.readString();
		URRatio = src.readString();
		totalShare = src.readString();
		totalShareL = src.readString();
		LRatio = src.readString();
		ULRatio = src.readString();
		HTotalShare = src.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Each value is written as a string, so ratios and totals keep whatever text form they
		// were given, unparsed.
		dest.writeString(totalShareUL);
		dest.writeString(HRatio);
		dest.writeString(ARatio);
		dest.writeString(AListedShare);
		dest.writeString(BListedShare);
		dest.writeString(BRatio);
		dest.writeString(totalShareUR);
		dest.writeString(URRatio);
		dest.writeString(totalShare);
		dest.writeString(totalShareL);
		dest.writeString(LRatio);
		dest.writeString(ULRatio);
		dest.writeString(HTotalShare);
	}
}
