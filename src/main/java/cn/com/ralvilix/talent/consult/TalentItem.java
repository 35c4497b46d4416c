/*
 * Holds one expert's latest operation as plain public fields, with status helpers and Parcelable
 * support so it can travel in a Parcel. writeToParcel and CREATOR must keep the same field order,
 * since a Parcel is read back strictly in the order it was written. The two KeyValue fields are
 * written as nested Parcelables and read with KeyValue's class loader.
 */
package cn.com.ralvilix.talent.consult;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ralvilix.model.paging.KeyValue;

/**
 * 专家最新操作数据类
 */
public final class TalentItem implements Parcelable {
    /**
     * 股票代码
     */
    public String code;
    /**
     * 股票名称
     */
    public String name;
    /**
     * 最新操作
     */
    public String action;
    /**
     * 操作时间
     */
    public String date;
    /**
     * 关注数量
     */
    public String focusCount;
    /**
     * 专家昵称
     */
    public String nickname;
    /**
     * 名称
     */
    public String expertName;
    /**
     * 标签
     */
    public String tag;
    /**
     * 头像
     */
    public String photo;
    /**
     * 组合编号
     */
    public String portfolioId;
    /**
     * 用户编号
     */
    public String uid;
    /**
     * 状态值，0或-1为特殊状态
     */
    public String status;
    /**
     * 数据项1
     */
    public KeyValue valueInfo1;
    /**
     * 数据项2
     */
    public KeyValue valueInfo2;

    /**
     * 是否是正常状态，不是0或者-1
     * @return  true是，false不是
     */
    public boolean isStatusNormal() {
        // For example, status null or "1" gives true, while "0" or "-1" gives false.
        return !isStatusZero() && !isStatusMinusOne();
    }

    /**
     * 状态是否为0
     * @return  true是，false不是
     */
    public boolean isStatusZero() {
        // A null status counts as not zero, so a missing status is treated as normal.
        return status != null && status.equals("0");
    }

    /**
     * 状态是否为-1
     * @return  true是，false不是
     */
    public boolean isStatusMinusOne() {
        // Compares by string equality, so "-1 " or "-1.0" does not match.
        return status != null && status.equals("-1");
    }

    @Override
    public int describeContents() {
        // Zero means no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: uid, portfolioId, expertName, nickname, photo, code, name, tag, focusCount,
        // valueInfo1, valueInfo2, date, action, status. Adding or moving a field on one side only
        // shifts every later value when it is read back.
        dest.writeString(uid);
        dest.writeString(portfolioId);
        dest.writeString(expertName);
        dest.writeString(nickname);
        dest.writeString(photo);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(focusCount);
        // writeParcelable records the class along with the data, which is why the reader must
        // supply KeyValue's class loader.
        dest.writeParcelable(valueInfo1, flags);
        dest.writeParcelable(valueInfo2, flags);
        dest.writeString(date);
        dest.writeString(action);
        dest.writeString(status);
    }

    /**
     * Android finds this public static field by its name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<TalentItem> CREATOR = new Creator<TalentItem>() {
        @Override
        public TalentItem createFromParcel(Parcel source) {
            // Reads the fields in exactly the order writeToParcel wrote them.
            TalentItem firstItem = new TalentItem();
            firstItem.uid = source.readString();
            firstItem.portfolioId = source.readString();
            firstItem.expertName = source.readString();
            firstItem.nickname = source.readString();
            firstItem.photo = source.readString();
            firstItem.code = source.readString();
            firstItem.name = source.readString();
            firstItem.tag = source.readString();
            firstItem.focusCount = source.readString();
            // Uses KeyValue's class loader so that the nested Parcelable's class can be resolved
            // when it is read back.
            firstItem.valueInfo1 = source.readParcelable(KeyValue.class.getClassLoader());
            firstItem.valueInfo2 = source.readParcelable(KeyValue.class.getClassLoader());
            firstItem.date = source.readString();
            firstItem.action = source.readString();
            firstItem.status = source.readString();
            return firstItem;
        }

        @Override
        public TalentItem[] newArray(int size) {
            // Returns an array of nulls sized for Parcel's array reads.
            return new TalentItem[size];
        }
    };
}
