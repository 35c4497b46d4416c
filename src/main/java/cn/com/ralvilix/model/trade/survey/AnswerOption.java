/*
 * One answer choice for a choice question, made of a code and display text. Both are trimmed, and
 * both are written to and read from an Android Parcel as two strings in that order.
 */
package cn.com.ralvilix.model.trade.survey;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerOption implements Parcelable {
    public String code;
    public String text;

    public AnswerOption(String code, String text) {
        // trim means a null code or text throws NullPointerException, and that includes a parcel
        // that holds nulls.
        this.code = code.trim();
        this.text = text.trim();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnswerOption> CREATOR = new Creator<AnswerOption>() {
        @Override
        public final AnswerOption createFromParcel(Parcel source) {
            return new AnswerOption(source.readString(), source.readString());
        }

        @Override
        public final AnswerOption[] newArray(int size) {
            return new AnswerOption[size];
        }
    };
}
