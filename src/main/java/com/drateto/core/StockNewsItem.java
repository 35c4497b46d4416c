/*
 * Holds one news entry as nine public string fields, with matching key-name constants, and lets
 * Android flatten it into a Parcel and rebuild it. writeToParcel writes the nine fields in a fixed
 * sequence. The Parcel constructor, called through CREATOR, reads them back in that same sequence,
 * so the two methods must change together.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockNewsItem implements Parcelable
{
	public String INIPUBDATE_;
	public String ID_;
	public String REPORTTITLE_;
	public String REPORTLEVEL_;
	public String MEDIANAME_;
	public String STOCKNAME_;
	public String OVERPAGE_;
	public String COUNT_;
	public String ISPDF_;

	/**
	 * Android looks up this public static field by the name CREATOR when unparceling.
	 * createFromParcel hands off to the Parcel constructor, and newArray only allocates an array
	 * whose slots are null.
	 */
	public static final Parcelable.Creator<StockNewsItem> CREATOR = new Creator<StockNewsItem>()
	{
		public StockNewsItem createFromParcel(Parcel source)
		{
			return new StockNewsItem(source);
		}

		public StockNewsItem[] newArray(int size)
		{
			return new StockNewsItem[size];
		}
	};

	public static final String INIPUBDATE = "INIPUBDATE";
	public static final String ID = "ID";
	public static final String REPORTTITLE = "REPORTTITLE";
	public static final String REPORTLEVEL = "REPORTLEVEL";
	public static final String MEDIANAME = "MEDIANAME";
	public static final String STOCKNAME = "STOCKNAME";
	/**
	 * The key text is not always the upper-cased field name: OVERPAGE holds "OverPage" and COUNT
	 * holds "Cnt".
	 */
	public static final String OVERPAGE = "OverPage";
	public static final String COUNT = "Cnt";
	public static final String ISPDF = "ISPDF";

	public StockNewsItem()
	{

	}

	/**
	 * Reads are positional with no tags, so a swapped line here without the same swap in
	 * writeToParcel moves values into the wrong fields.
	 */
	public StockNewsItem(Parcel source)
	{
		INIPUBDATE_ = source.readString();
		ID_ = source.readString();
		REPORTTITLE_ = source.readString();
		REPORTLEVEL_ = source.readString();
		MEDIANAME_ = source.readString();
		STOCKNAME_ = source.readString();
		OVERPAGE_ = source.readString();
		COUNT_ = source.readString();
		ISPDF_ = source.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(INIPUBDATE_);
		dest.writeString(ID_);
		dest.writeString(REPORTTITLE_);
		dest.writeString(REPORTLEVEL_);
		dest.writeString(MEDIANAME_);
		dest.writeString(STOCKNAME_);
		dest.writeString(OVERPAGE_);
		dest.writeString(COUNT_);
		dest.writeString(ISPDF_);
	}
}
