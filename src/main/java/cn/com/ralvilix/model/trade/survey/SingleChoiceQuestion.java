/*
 * Marks a ChoiceQuestion as single-answer; it adds no fields and reuses ChoiceQuestion's parcel
 * layout.
 */
package cn.com.ralvilix.model.trade.survey;

// 单项选择题
public final class SingleChoiceQuestion extends ChoiceQuestion {

    public SingleChoiceQuestion(int position, String id, String question, AnswerOption[] options) {
        super(position, id, question, options);
    }
}
