/*
 * Question with a fixed set of AnswerOptions. It is parcelled as position, id, question text and
 * then the options array, and its CREATOR reads them back in the same order.
 */
package cn.com.ralvilix.model.trade.survey;

import android.os.Parcel;
import android.os.Parcelable;

// 选择题
public class ChoiceQuestion extends Question {
    /**
     * May be null, as when the source gives no options; the parcel carries the null through.
     */
    public final AnswerOption[] options;

    public ChoiceQuestion(int position, String id, String question, AnswerOption[] options) {
        super(position, id, question);
        this.options = options;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(id);
        dest.writeString(question);
        dest.writeParcelableArray(options, flags);
    }

    public static final Creator<ChoiceQuestion> CREATOR = new Creator<ChoiceQuestion>() {
        @Override
        public final ChoiceQuestion createFromParcel(Parcel source) {
            int position = source.readInt();
            String id = source.readString();
            String question = source.readString();
            AnswerOption[] options;
            // readParcelableArray returns a Parcelable[], which cannot be cast to AnswerOption[]
            // as a whole, so each element is cast into a new array.
            Parcelable[] array = source.readParcelableArray(AnswerOption.class.getClassLoader());
            if (array != null) {
                options = new AnswerOption[array.length];
                for (int i = 0; i < array.length; i++) {
                    options[i] = (AnswerOption) array[i];
                }
            } else {
                options = null;
            }
            return new ChoiceQuestion(position, id, question, options);
        }

        @Override
        public final ChoiceQuestion[] newArray(int size) {
            return new ChoiceQuestion[size];
        }
    };
}
