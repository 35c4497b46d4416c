/*
 * Holds the detail of one news item about a stock: publish date, stock id, abstract text and its
 * format, source name and link. It is a Parcelable whose constructor and writeToParcel handle the
 * six string fields in the same sequence, with CREATOR calling the constructor. The constants give
 * the key names, each equal to a field name without its trailing underscore.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockNewsDetailItem implements Parcelable 
{
	public String INIPUBDATE_;		//日期
	public String ID_; 				//股票Id
	public String ABSTRACT_;  		//内容	
	public String ABSTRACTFORMAT_; 	//内容格式
	public String MEDIANAME_;  		//来源	
	public String PURL_;  			//网址
	
	public static final Parcelable.Creator<StockNewsDetailItem> CREATOR = new Parcelable.Creator()
	{
		@Override
		public StockNewsDetailItem[] newArray(int size) 
		{
			return new StockNewsDetailItem[size];
		}

		@Override
		public StockNewsDetailItem createFromParcel(Parcel source) 
		{
			return new StockNewsDetailItem(source);
		}
	};
	
	public StockNewsDetailItem()
	{
		
	}

	/**
	 * The values come back only by position, so this sequence has to match writeToParcel line for
	 * line.
	 */
	public StockNewsDetailItem(Parcel parcel)
	{
		this.INIPUBDATE_ = parcel.readString();
		this.ID_ = parcel.readString();
		this.ABSTRACT_ = parcel.readString();
		this.ABSTRACTFORMAT_ = parcel.readString();
		this.MEDIANAME_ = parcel.readString();
		this.PURL_ = parcel.readString();
		
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	/**
	 * Null fields are allowed and come back as null after unparcelling.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(this.INIPUBDATE_);
		dest.writeString(this.ID_);
		dest.writeString(this.ABSTRACT_);
		dest.writeString(this.ABSTRACTFORMAT_);
		dest.writeString(this.MEDIANAME_);
		dest.writeString(this.PURL_);		
	}
	
	public static final String INIPUBDATE = "INIPUBDATE";
	public static final String ID="ID";
	public static final String ABSTRACT="ABSTRACT";
	public static final String ABSTRACTFORMAT="ABSTRACTFORMAT";
	public static final String MEDIANAME="MEDIANAME";
	public static final String PURL="PURL";
}
