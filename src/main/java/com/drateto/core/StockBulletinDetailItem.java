/*
 * Holds the full text of one announcement: publish date, id, body, body format and link. It is a
 * Parcelable whose constructor and writeToParcel move the five string fields in the same sequence,
 * with CREATOR calling the constructor. The constants name the matching keys.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockBulletinDetailItem implements Parcelable 
{
	public String PUBDATE_;				//日期
	public String ID_;				//代号	
	/**
	 * Content is the only field without the trailing underscore; its key constant is CONTENT.
	 */
	public String Content;
	public String CONTENTFORMAT_; 		//简介	
	public String PURL_;   				//网址	
	

	public static final Parcelable.Creator<StockBulletinDetailItem> CREATOR = new Parcelable.Creator()
	{
		@Override
		public StockBulletinDetailItem[] newArray(int size) {
			return new StockBulletinDetailItem[size];
		}

		@Override
		public StockBulletinDetailItem createFromParcel(Parcel source) {
			return new StockBulletinDetailItem(source);
		}
	};
	
	public StockBulletinDetailItem()
	{
		
	}

	/**
	 * The five reads match writeToParcel position for position; adding a field means inserting it
	 * at the same place in both methods.
	 */
	public StockBulletinDetailItem(Parcel parcel)
	{
		this.PUBDATE_ = parcel.readString();
		this.ID_ = parcel.readString();
		this.Content = parcel.readString();
		this.CONTENTFORMAT_ = parcel.readString();
		this.PURL_ = parcel.readString();
	
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(this.PUBDATE_);
		dest.writeString(this.ID_);
		dest.writeString(this.Content);
		dest.writeString(this.CONTENTFORMAT_);
		dest.writeString(this.PURL_);
	}
	
	public static final String PUBDATE = "PUBDATE";
	public static final String ID = "ID";
	public static final String CONTENT = "CONTENT";
	public static final String CONTENTFORMAT = "CONTENTFORMAT";
	public static final String PURL = "PURL";

}
