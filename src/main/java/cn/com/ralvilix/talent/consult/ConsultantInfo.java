/*
 * A followed consultant that can travel in a Parcel: writeToParcel packs all seven fields into one
 * string array, and CREATOR rebuilds an instance from that array by position.
 */
package cn.com.ralvilix.talent.consult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关注的投顾：头像、关注数、观点数、最新发布时间与状态
 */
public final class ConsultantInfo implements Parcelable {
    public String uid;
    public String name;
    public String headUrl;
    public String focusCount;
    public String viewpointCount;
    /**
     * 最新发布时间
     */
    public String time;
    /**
     * 状态：0 已下线，-1 不存在，其余为正常
     */
    public String status;

    /**
     * Null, or any status other than "0" and "-1", counts as normal.
     */
    public boolean isStatusNormal() {
        return !isOffline() && !isNotExist();
    }

    public boolean isOffline() {
        return "0".equals(status);
    }

    public boolean isNotExist() {
        return "-1".equals(status);
    }

    /** The edit screen gets the followed consultants as a parcelable list. */
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order is uid, name, headUrl, focusCount, viewpointCount, time, status, and
        // createFromParcel reads indices 0 to 6 in that same order, so a field added here must be
        // read there at the same index.
        dest.writeStringArray(new String[]{uid, name, headUrl, focusCount, viewpointCount, time, status});
    }

    public static final Creator<ConsultantInfo> CREATOR = new Creator<ConsultantInfo>() {
        @Override
        public ConsultantInfo createFromParcel(Parcel source) {
            String[] v = source.createStringArray();
            ConsultantInfo info = new ConsultantInfo();
            info.uid = v[0];
            info.name = v[1];
            info.headUrl = v[2];
            info.focusCount = v[3];
            info.viewpointCount = v[4];
            info.time = v[5];
            info.status = v[6];
            return info;
        }

        @Override
        public ConsultantInfo[] newArray(int size) {
            return new ConsultantInfo[size];
        }
    };
}
