/*
 * Parcelable holder of the risk tip texts from parseTipInfo plus optional sign-off tips. The eight
 * strings are written and read back in the same fixed order. signInfos is not part of the parcel,
 * so a rebuilt copy has it null.
 */
package cn.com.ralvilix.model.trade.survey;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ralvilix.model.trade.base.TradeTip;

import java.util.ArrayList;

public final class RiskTipInfo implements Parcelable {
    /**
     * Compared with "3" in RiskTipHandler to decide whether sign-off tables are read.
     */
    public String isRisk;
    public String tips;
    public String fcTipsTitle;
    public String fcTips;
    public String mrFcTipsTitle;
    public String mrFcTips;
    public String fcFinishTitle;
    public String fcFinishTips;
    /**
     * 签名时的提示信息
     */
    public ArrayList<TradeTip> signInfos;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isRisk);
        dest.writeString(tips);
        dest.writeString(fcTipsTitle);
        dest.writeString(fcTips);
        dest.writeString(mrFcTipsTitle);
        dest.writeString(mrFcTips);
        dest.writeString(fcFinishTitle);
        dest.writeString(fcFinishTips);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<RiskTipInfo> CREATOR = new Creator<RiskTipInfo>() {
        @Override
        public final RiskTipInfo createFromParcel(Parcel source) {
            // The reads must keep the exact order of writeToParcel; since every field is a string,
            // swapping two lines would silently swap their values.
            RiskTipInfo info = new RiskTipInfo();
            info.isRisk = source.readString();
            info.tips = source.readString();
            info.fcTipsTitle = source.readString();
            info.fcTips = source.readString();
            info.mrFcTipsTitle = source.readString();
            info.mrFcTips = source.readString();
            info.fcFinishTitle = source.readString();
            info.fcFinishTips = source.readString();
            return info;
        }

        @Override
        public final RiskTipInfo[] newArray(int size) {
            return new RiskTipInfo[size];
        }
    };
}
