/*
 * Carries one period's shareholding-distribution figures as strings: average counts, weekly
 * closing price, share of the total, total and end date. The Parcel constructor and writeToParcel
 * handle the six fields in one shared sequence, and CREATOR calls that constructor. The constants
 * give the key names, each equal to a field name without its trailing underscore.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareHolderHistoryInfo implements Parcelable 
{
	public String AVGSHAREM_;		// 平均大股東人數
	public String CLOSINGPRICE_; 	//週收盤價
	public String AVGSHARE_; 		//平均集保張數	
	public String PCTOFTOTALSH_;   	//占全部集保比例
	public String TOTALSH_;   		//全部集保張數	
	public String ENDDATE_;			//集保日期	
	
	public static final Parcelable.Creator<ShareHolderHistoryInfo> CREATOR = new Parcelable.Creator()
	{
		@Override
		public ShareHolderHistoryInfo[] newArray(int size) {
			return new ShareHolderHistoryInfo[size];
		}

		@Override
		public ShareHolderHistoryInfo createFromParcel(Parcel source) {
			return new ShareHolderHistoryInfo(source);
		}
	};
	
	public ShareHolderHistoryInfo()
	{
		
	}

	/**
	 * The reads mirror writeToParcel; because all six are strings, swapping two lines would not
	 * throw but would store each value in the other field.
	 */
	public ShareHolderHistoryInfo(Parcel parcel)
	{
		this.AVGSHAREM_ = parcel.readString();
		this.CLOSINGPRICE_ = parcel.readString();
		this.AVGSHARE_ = parcel.readString();
		this.PCTOFTOTALSH_ = parcel.readString();
		this.TOTALSH_ = parcel.readString();
		this.ENDDATE_ = parcel.readString();
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(this.AVGSHAREM_);
		dest.writeString(this.CLOSINGPRICE_);
		dest.writeString(this.AVGSHARE_);
		dest.writeString(this.PCTOFTOTALSH_);
		dest.writeString(this.TOTALSH_);
		dest.writeString(this.ENDDATE_);
	}
	
	public static final String CLOSINGPRICE = "CLOSINGPRICE";
	public static final String PCTOFTOTALSH = "PCTOFTOTALSH";
	public static final String AVGSHARE = "AVGSHARE";
	public static final String AVGSHAREM = "AVGSHAREM";
	public static final String TOTALSH = "TOTALSH";
	public static final String ENDDATE = "ENDDATE";
}
