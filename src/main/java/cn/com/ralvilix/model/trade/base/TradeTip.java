/*
 * Holds one notice, tip or question item that can be passed between Android components as a
 * Parcelable. isTipType and isAnswerType sort the item by its type code, and a null type counts as
 * neither. writeToParcel and CREATOR must write and read the fields in the same order. If the two
 * orders differ, every later field is read into the wrong member.
 */
package cn.com.ralvilix.model.trade.base;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ralvilix.model.trade.survey.Question;

public final class TradeTip implements Parcelable {
    public int sortOrder;
    public String type, title, content, webAddress;
    public String answerType, answer, request, tips;
    public Question[] attachments;

    /**
     * True only for the codes "W", "T" and "P".
     */
    public final boolean isTipType() {
        if (type == null)
            return false;
        switch (type) {
            case "W":
            case "T":
            case "P":
                return true;
        }
        return false;
    }

    /**
     * True only for "answer", "ansxyy" and "Q2". A type never matches both checks.
     */
    public final boolean isAnswerType() {
        if (type == null)
            return false;
        switch (type) {
            case "answer":
            case "ansxyy":
            case "Q2":
                return true;
        }
        return false;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Write order: title, type, content, webAddress, sortOrder, tips, answerType, answer,
        // request, attachments. createFromParcel reads in the same order.
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(webAddress);
        dest.writeInt(sortOrder);
        dest.writeString(tips);
        dest.writeString(answerType);
        dest.writeString(answer);
        dest.writeString(request);
        dest.writeParcelableArray(attachments, flags);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<TradeTip> CREATOR = new Creator<TradeTip>() {
        @Override
        public TradeTip createFromParcel(Parcel in) {
            TradeTip data = new TradeTip();
            data.title = in.readString();
            data.type = in.readString();
            data.content = in.readString();
            data.webAddress = in.readString();
            data.sortOrder = in.readInt();
            data.tips = in.readString();
            data.answerType = in.readString();
            data.answer = in.readString();
            data.request = in.readString();
            // The Question class loader lets the array's elements be rebuilt. The array comes back
            // as Parcelable[], so each entry is cast one by one.
            Parcelable[] pars = in.readParcelableArray(Question.class.getClassLoader());
            // A null array leaves attachments null instead of empty.
            if(pars != null) {
                Question[] qs = new Question[pars.length];
                for(int i = 0; i < pars.length; ++i) {
                    qs[i] = (Question)pars[i];
                }
                data.attachments = qs;
            }
            return data;
        }

        @Override
        public TradeTip[] newArray(int size) {
            return new TradeTip[size];
        }
    };
}
