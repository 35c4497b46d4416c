/*
 * Carries one report detail as six public strings and rebuilds it across a Parcel. writeToParcel
 * and the Parcel constructor, reached through CREATOR, must keep the same six-field sequence,
 * because values are matched by position alone.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockReportDetailItem implements Parcelable
{
	public String PUBDATE_;
	public String ID_;
	public String ABSTRACT_;
	public String ABSTRACTFORMAT_;
	public String ComName;
	public String PURL_;

	public static final Parcelable.Creator<StockReportDetailItem> CREATOR = new Creator<StockReportDetailItem>()
	{
		public StockReportDetailItem createFromParcel(Parcel source)
		{
			return new StockReportDetailItem(source);
		}

		public StockReportDetailItem[] newArray(int size)
		{
			return new StockReportDetailItem[size];
		}
	};

	public static final String PUBDATE = "PUBDATE";
	public static final String ID = "ID";
	public static final String ABSTRACT = "ABSTRACT";
	public static final String ABSTRACTFORMAT = "ABSTRACTFORMAT";
	/**
	 * ComName is the only field without the trailing underscore, but its key text is still
	 * "COMNAME".
	 */
	public static final String COMNAME = "COMNAME";
	public static final String PURL = "PURL";

	public StockReportDetailItem()
	{

	}

	public StockReportDetailItem(Parcel src)
	{
		PUBDATE_ = src.readString();
		ID_ = src.readString();
		ABSTRACT_ = src.readString();
		ABSTRACTFORMAT_ = src.readString();
		ComName = src.readString();
		PURL_ = src.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A null field is written as a null marker and comes back as null from readString, so
		// unset fields survive the round trip.
		dest.writeString(PUBDATE_);
		dest.writeString(ID_);
		dest.writeString(ABSTRACT_);
		dest.writeString(ABSTRACTFORMAT_);
		dest.writeString(ComName);
		dest.writeString(PURL_);
	}
}
