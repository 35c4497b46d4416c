/*
 * Holds one news or notice entry read from JSON and can be passed between Android components as a
 * Parcelable. parse fills every field with optString, so missing keys become empty strings rather
 * than null. writeToParcel and CREATOR handle the same fields in the same order.
 */
package cn.com.ralvilix.ics.notice;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class NewsItem implements NoticeListLoader.ListItem {
	
	public String id;
	public String dataType;
	public String qryNo;
	public String title;
	public String dataSource;
	public String time;
	public String content;
	
	public final void parse(JSONObject json) {
		id=json.optString("DataId");
		dataType=json.optString("DataType");
		qryNo=json.optString("QryNo");
		title=json.optString("DataTitle");
		dataSource=json.optString("DataSrc");
		time=json.optString("DataTime");
		content=json.optString("DataContent");
	}
	
	public static final Parcelable.Creator<NewsItem> CREATOR=new Parcelable.Creator<NewsItem>() {
		
		@Override
		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
		
		@Override
		public NewsItem createFromParcel(Parcel in) {
			NewsItem item=new NewsItem();
			item.id=in.readString();
			item.dataType=in.readString();
			item.qryNo=in.readString();
			item.title=in.readString();
			item.dataSource=in.readString();
			item.time=in.readString();
			return item;
		}
		
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(dataType);
		dest.writeString(qryNo);
		dest.writeString(title);
		dest.writeString(dataSource);
		dest.writeString(time);
	}
	
	@Override
	public final String getQryNo() {
		return qryNo;
	}
	
}
