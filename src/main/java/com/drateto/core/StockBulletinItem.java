/*
 * Describes one entry in an announcement list: publish date, id, title, stock name, a count and a
 * PDF flag, all as strings. It is a Parcelable whose constructor and writeToParcel share one
 * six-field sequence, and CREATOR calls the constructor.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockBulletinItem implements Parcelable
{
	public String PUBDATE_;			//日期
	public String ID_; 				//代号
	public String TITLE_;  			//简介
	public String STOCKNAME_;  		//名称	
	public String COUNT_;
	/**
	 * The flag is stored as received; this class does not interpret its value.
	 */
	public String ISPDF_;

	
	public static final Parcelable.Creator<StockBulletinItem> CREATOR = new Parcelable.Creator()
	{

		@Override
		public StockBulletinItem[] newArray(int size) 
		{
			return new StockBulletinItem[size];
		}

		@Override
		public StockBulletinItem createFromParcel(Parcel source) 
		{
			return new StockBulletinItem(source);
		}
	};

	public StockBulletinItem()
	{

	}

	/**
	 * The reads follow writeToParcel exactly, since a Parcel matches values only by position.
	 */
	public StockBulletinItem(Parcel in) 
	{
		this.PUBDATE_  = in.readString();
		this.ID_ = in.readString();
		this.TITLE_ = in.readString();
		this.STOCKNAME_ = in.readString();
		this.COUNT_  = in.readString();
		this.ISPDF_ = in.readString();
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
		dest.writeString(this.TITLE_);
		dest.writeString(this.STOCKNAME_);
		dest.writeString(this.COUNT_);
		dest.writeString(this.ISPDF_);
	}
	
	public static final String PUBDATE = "PUBDATE";
	public static final String ID="ID";
	public static final String TITLE="TITLE";
	public static final String STOCKNAME="STOCKNAME";
	/**
	 * The count key is "Cnt", unlike the other keys, which repeat the field name.
	 */
	public static final String COUNT="Cnt";
	public static final String ISPDF="ISPDF";		

}
