/*
 * Holds one view (观点) as strings, filled from a RecordTable row by readFrom and passed between
 * screens as a Parcelable. Every field starts as an empty string. The parcel form is one string
 * array, whose positions writeToParcel and the private constructor must keep in the same order.
 */
package cn.com.ralvilix.talent.consult;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvirex.table.RecordTable;

/**
 * 有鸽观点数据类: one row of the view lists (1100/205, 203, 216) and the view detail (1100/226).
 */
public final class ArticleData implements Parcelable {
    /** 观点编号 */
    public String gid = "";
    /** 投顾编号 */
    public String uid = "";
    /** 投顾昵称 */
    public String name = "";
    /** 头像 */
    public String headUrl = "";
    /** 发布时间, yyyy-MM-dd HH:mm:ss */
    public String time = "";
    /**
     * The view's text body, from the content column.
     */
    public String content = "";
    /** 标签, several joined by "|" */
    public String tag = "";
    /** "1" one-line text, "2" and "3" video views */
    public String contentType = "";
    /**
     * Organisation and contact text, from the org and contact columns.
     */
    public String orgName = "";
    public String contactInfo = "";
    /** 浏览数 */
    public String viewCount = "";
    /** 赞数 */
    public String likeCount = "";
    /** 评论数 */
    public String commentCount = "";
    /** "1" when the reader has signed an agreement with the consultant */
    public String signed = "";
    /** 分页标识 of this row: the next page starts after it */
    public String postStr = "";

    /**
     * Leaves every field at its empty-string default until readFrom or the parcel constructor
     * fills it.
     */
    public ArticleData() {
    }

    /**
     * Reads the current row.
     */
    public void readFrom(RecordTable table) {
        // Column names differ from the field names: ucname fills name, lls the view count, zs the
        // likes, pls the comments and issign the signed flag.
        gid = table.getString("gid");
        uid = table.getString("uid");
        name = table.getString("ucname");
        headUrl = table.getString("photo");
        time = table.getString("publishdate");
        content = table.getString("content");
        tag = table.getString("tag");
        contentType = table.getString("ztype");
        orgName = table.getString("org");
        contactInfo = table.getString("contact");
        viewCount = table.getString("lls");
        likeCount = table.getString("zs");
        commentCount = table.getString("pls");
        signed = table.getString("issign");
        postStr = table.getString("poststr");
    }

    /**
     * Only the exact text "1" counts; an empty or any other value reads as unsigned.
     */
    public boolean isSigned() {
        return "1".equals(signed);
    }

    private ArticleData(Parcel in) {
        // Index i here matches position i in writeToParcel's array, so a new field must go at the
        // same place in both; a shorter array would fail on the missing index.
        String[] values = in.createStringArray();
        gid = values[0];
        uid = values[1];
        name = values[2];
        headUrl = values[3];
        time = values[4];
        content = values[5];
        tag = values[6];
        contentType = values[7];
        orgName = values[8];
        contactInfo = values[9];
        viewCount = values[10];
        likeCount = values[11];
        commentCount = values[12];
        signed = values[13];
        postStr = values[14];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{gid, uid, name, headUrl, time, content, tag, contentType,
                orgName, contactInfo, viewCount, likeCount, commentCount, signed, postStr});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances, for example when an ArticleData is read back with
     * getParcelable.
     */
    public static final Creator<ArticleData> CREATOR = new Creator<ArticleData>() {
        @Override
        public ArticleData createFromParcel(Parcel source) {
            return new ArticleData(source);
        }

        @Override
        public ArticleData[] newArray(int size) {
            return new ArticleData[size];
        }
    };
}
