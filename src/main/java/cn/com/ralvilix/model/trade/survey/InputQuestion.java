/*
 * Question answered with free text and carrying a maximum length. Its parcel layout is position,
 * id, question text, then maxLength as an int.
 */
package cn.com.ralvilix.model.trade.survey;

import android.os.Parcel;

public final class InputQuestion extends Question {
    // 输入型问题的答案可为任意文字结果
    /**
     * 最大长度
     */
    public final int maxLength;

    /**
     * In TopicTypeSurveyRequest the length is 0 when the source value does not parse.
     */
    public InputQuestion(int position, String id, String question, int maxLength) {
        super(position, id, question);
        this.maxLength = maxLength;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(id);
        dest.writeString(question);
        dest.writeInt(maxLength);
    }

    public static final Creator<InputQuestion> CREATOR = new Creator<InputQuestion>() {
        @Override
        public final InputQuestion createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so these reads follow the write order in
            // writeToParcel.
            return new InputQuestion(source.readInt(), source.readString(), source.readString(), source.readInt());
        }

        @Override
        public final InputQuestion[] newArray(int size) {
            return new InputQuestion[size];
        }
    };
}
