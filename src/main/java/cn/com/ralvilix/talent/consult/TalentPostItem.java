/*
 * Holds one portfolio list row as filled by PortfolioListLoader, made Parcelable so it can be
 * passed along in a Parcel. The write order in writeToParcel and the read order in CREATOR must
 * match exactly. That order differs from TalentItem's: portfolioId comes first and the two
 * KeyValue fields come last.
 */
package cn.com.ralvilix.talent.consult;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ralvilix.model.paging.KeyValue;

/**
 * 组合列表项数据类
 */
public final class TalentPostItem implements Parcelable {
    /**
     * 名称
     */
    public String expertName;
    /**
     * 股票代码
     */
    public String code;
    /**
     * 股票名称
     */
    public String name;
    /**
     * 最近调仓日期
     */
    public String date;
    /**
     * 最近调仓操作
     */
    public String action;
    /**
     * 关注量
     */
    public String focusCount;
    /**
     * 数据项1
     */
    public KeyValue valueInfo1;
    /**
     * 数据项2
     */
    public KeyValue valueInfo2;
    /**
     * 专家昵称
     */
    public String nickname;
    /**
     * 用户头像
     */
    public String photo;
    /**
     * 用户编号
     */
    public String uid;
    /**
     * 组合编号
     */
    public String portfolioId;

    @Override
    public int describeContents() {
        // Zero means no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: portfolioId, expertName, uid, nickname, photo, code, name, focusCount, date,
        // action, valueInfo1, valueInfo2. Changing it here requires the same change in
        // createFromParcel.
        dest.writeString(portfolioId);
        dest.writeString(expertName);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(photo);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(focusCount);
        dest.writeString(date);
        dest.writeString(action);
        // The nested KeyValues are written with their class information and read back using
        // KeyValue's class loader.
        dest.writeParcelable(valueInfo1, flags);
        dest.writeParcelable(valueInfo2, flags);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances.
     */
    public static final Creator<TalentPostItem> CREATOR = new Creator<TalentPostItem>() {
        @Override
        public TalentPostItem createFromParcel(Parcel source) {
            // Reads in exactly the order writeToParcel wrote, with the KeyValues last.
            TalentPostItem firstItem = new TalentPostItem();
            firstItem.portfolioId = source.readString();
            firstItem.expertName = source.readString();
            firstItem.uid = source.readString();
            firstItem.nickname = source.readString();
            firstItem.photo = source.readString();
            firstItem.code = source.readString();
            firstItem.name = source.readString();
            firstItem.focusCount = source.readString();
            firstItem.date = source.readString();
            firstItem.action = source.readString();
            firstItem.valueInfo1 = source.readParcelable(KeyValue.class.getClassLoader());
            firstItem.valueInfo2 = source.readParcelable(KeyValue.class.getClassLoader());
            return firstItem;
        }

        @Override
        public TalentPostItem[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new TalentPostItem[size];
        }
    };
}
