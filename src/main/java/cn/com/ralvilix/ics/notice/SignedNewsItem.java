/*
 * A notice entry with optional coloured tags, parsed from JSON and passed between components as a
 * Parcelable. parse fills the text fields with optString, then builds signTexts and signColors as
 * parallel arrays from "DataSign". It keeps only tags whose description and colour are non-empty
 * and whose colour Color.parseColor accepts. The parcel writes a tag count before the two arrays,
 * and createFromParcel reads them back in the same order.
 */
package cn.com.ralvilix.ics.notice;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 带标记的列表项
 */
public final class SignedNewsItem implements NoticeListLoader.ListItem {
	
	public String id;
	public String dataType;
	public String qryNo;
	public String title;
	public String dataSource;
	public String time;
	public String content;
	public String relatedStockAbbr;
	/**
	 * Parallel with signColors: index i in both arrays describes the same tag. Both are null when
	 * there is no valid tag.
	 */
	public String[] signTexts;
	public int[] signColors;
	
	public final void parse(JSONObject json) {
		id=json.optString("DataId");
		dataType=json.optString("DataType");
		qryNo=json.optString("QryNo");
		title=json.optString("DataTitle");
		dataSource=json.optString("DataSrc");
		time=json.optString("DataTime");
		relatedStockAbbr=json.optString("RelatedStkAbbr");
		content=json.optString("DataContent");
		
		// Reset so that reparsing an item with fewer tags does not keep the old ones.
		signTexts=null;
		signColors=null;
		
		// A JSON null for DataSign is skipped, and optJSONArray also gives null for a value that
		// is not an array.
		if (json.opt("DataSign") != JSONObject.NULL) {
			JSONArray signJsonArray=json.optJSONArray("DataSign");
			
			if (signJsonArray!=null&&signJsonArray.length()>0) {
				List<String> sts=new ArrayList<>();
				List<Integer> scs=new ArrayList<>();
				JSONObject signObj;
				
				for (int i=0; i<signJsonArray.length(); i++) {
					signObj=signJsonArray.optJSONObject(i);
					
					if (signObj!=null&&signObj.opt("SignDesc")!= JSONObject.NULL) {
						String signDesc=signObj.optString("SignDesc");
						String signColor=signObj.optString("Colour");
						
						if (!TextUtils.isEmpty(signDesc)&&!TextUtils.isEmpty(signColor)) {
							try {
								// The colour is parsed first, so a bad value such as "#ZZ" throws
								// before its text is added. This keeps both lists the same length
								// and drops only that tag.
								scs.add(Color.parseColor(signColor));
								sts.add(signDesc);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				// The arrays are built only when at least one tag survived; otherwise both stay
				// null.
				if (!sts.isEmpty()&&sts.size()==scs.size()) {
					signColors=new int[scs.size()];
					signTexts=sts.toArray(new String[sts.size()]);
					
					for (int i=0; i<scs.size(); i++) {
						signColors[i]=scs.get(i);
					}
				}
			}
		}
	}
	
	public static final Parcelable.Creator<SignedNewsItem> CREATOR=new Parcelable.Creator<SignedNewsItem>() {
		
		@Override
		public SignedNewsItem[] newArray(int size) {
			return new SignedNewsItem[size];
		}
		
		@Override
		public SignedNewsItem createFromParcel(Parcel in) {
			SignedNewsItem item=new SignedNewsItem();
			item.id=in.readString();
			item.dataType=in.readString();
			item.qryNo=in.readString();
			item.title=in.readString();
			item.dataSource=in.readString();
			item.time=in.readString();
			item.relatedStockAbbr=in.readString();
			
			// The count comes from writeToParcel, and 0 leaves both arrays null. readStringArray
			// and readIntArray fill arrays of a given size, so both are allocated with signNum
			// first.
			int signNum=in.readInt();
			
			if (signNum>0) {
				item.signTexts=new String[signNum];
				item.signColors=new int[signNum];
				in.readStringArray(item.signTexts);
				in.readIntArray(item.signColors);
			}
			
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
		dest.writeString(relatedStockAbbr);
		
		// A missing or mismatched pair of arrays is written as count 0, so the reader skips both.
		if (signTexts!=null&&signTexts.length>0&&
				signColors!=null&&signColors.length==signTexts.length) {
			dest.writeInt(signTexts.length);
			dest.writeStringArray(signTexts);
			dest.writeIntArray(signColors);
		} else {
			dest.writeInt(0);
		}
	}
	
	@Override
	public final String getQryNo() {
		return qryNo;
	}
	
}
