/*
 * Survey request whose subject table holds one choice question per row, with that question's
 * options packed into one "ans" string. Answers go back as a single ansstr parameter of id:answer
 * pairs, and the result text comes from the ~msgok column.
 */
package cn.com.ralvilix.model.trade.survey;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class AnswerStringSurveyRequest extends SurveyRequest {

    public AnswerStringSurveyRequest(SurveyListener listener, String subjectUrl, String submitUrl) {
        super(listener, subjectUrl, submitUrl);
    }

    @Override
    protected final void parseSubject(RecordTable result) {
        // There is one slot per row, and the loop walks the rows in order with moveFirst and
        // moveNext, so question i comes from row i.
        Question[] questions = new Question[result.rowCount];

        result.moveFirst();
        for (int i = 0; i < questions.length; i++) {
            // 答案格式为 代码:文字，多项以;分隔
            String answer = result.getString("ans");
            // Stays null when ans is null or empty, so the ChoiceQuestion gets null options rather
            // than an empty array.
            AnswerOption[] answers = null;
            if (answer != null && answer.length() != 0) {
                String strings[] = answer.split(";");

                List<AnswerOption> list = new ArrayList<>();
                for (String s : strings) {
                    int index = s.indexOf(":");
                    // Parts without a colon, or with the colon first or last, are dropped:
                    // "A:Yes;B:No;C:" yields only options A and B.
                    if (index > 0 && index < s.length() - 1) {
                        list.add(new AnswerOption(s.substring(0, index), s.substring(index + 1)));
                    }
                }
                answers = list.toArray(new AnswerOption[list.size()]);
            }

            questions[i] = new ChoiceQuestion(i,
                    result.getString("topicno"),
                    result.getString("topiccontent"), answers);
            result.moveNext();
        }

        listener.onSubjectsLoaded(questions);

    }

    @Override
    protected final String buildAnswerParams(Question[] answers) {
        String fast = "ansstr=";
        if (answers.length > 0) {
            for (Question o : answers)
                fast += (o.id + ":" + o.answer + ";");
            // Drops the final ";". Ids 1 and 2 answered A and B give "ansstr=1:A;2:B", and no
            // questions gives just "ansstr=".
            fast = fast.substring(0, fast.length() - 1);
        }
        return fast;
    }

    @Override
    protected final String getResultKey() {
        return "~msgok";
    }
}
