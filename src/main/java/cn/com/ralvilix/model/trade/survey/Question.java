/*
 * Base question holding its position in the loaded list, the server's question id, the question
 * text and the chosen answer, parcelled in that order. Subclasses replace writeToParcel and supply
 * their own CREATOR with their own layout.
 */
package cn.com.ralvilix.model.trade.survey;

import android.os.Parcel;
import android.os.Parcelable;

// 所有题型基类，一般不直接使用该类型
public class Question implements Parcelable {
    public String question;
    /**
     * Index in the array handed to onSubjectsLoaded.
     */
    public int position;
    public String id;
    // 标识所选的答案
    public String answer;

    public Question(int position, String id, String question) {
        this.position = position;
        this.id = id;
        this.question = question;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(id);
        dest.writeString(question);
        dest.writeString(answer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public final Question createFromParcel(Parcel source) {
            // The constructor arguments are read left to right to match the first three writes,
            // and answer is then set as the fourth.
            Question question = new Question(source.readInt(), source.readString(), source.readString());
            question.answer = source.readString();
            return question;
        }

        @Override
        public final Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
