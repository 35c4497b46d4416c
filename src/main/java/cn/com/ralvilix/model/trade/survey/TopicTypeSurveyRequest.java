/*
 * Survey whose subject table gives one question per row, with topictype choosing its kind: "0" for
 * plain choice, "1" for single choice, "3" for free-text input. Choice options arrive packed in
 * one string that parseStandbyAnswers splits. Answers go back as one ansstr parameter of id:answer
 * pairs.
 */
package cn.com.ralvilix.model.trade.survey;

import com.talvirex.table.CodecUtils;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class TopicTypeSurveyRequest extends SurveyRequest {

    public TopicTypeSurveyRequest(SurveyListener listener, String subjectUrl, String submitUrl) {
        super(listener, subjectUrl, submitUrl);
    }

    @Override
    protected final void parseSubject(RecordTable result) {
        Question[] questions = new Question[result.rowCount];

        result.moveFirst();
        for (int i = 0; i < questions.length; i++) {
            // A topictype other than the three cases leaves that slot null in the array sent to
            // onSubjectsLoaded, and a null topictype throws NullPointerException from the string
            // switch.
            switch (result.getString("topictype")) {
                case "0":
                {
                    String standbyAnswer = result.getString("topicstandbyans");
                    AnswerOption[] answers = parseStandbyAnswers(standbyAnswer);
                    questions[i] = new ChoiceQuestion(i,
                            result.getString("topicno"),
                            result.getString("topiccontent"), answers);
                    break;
                }
                case "1":
                {
                    String standbyAnswer = result.getString("topicstandbyans");
                    AnswerOption[] answers = parseStandbyAnswers(standbyAnswer);
                    questions[i] = new SingleChoiceQuestion(i,
                            result.getString("topicno"),
                            result.getString("topiccontent"), answers);
                    break;
                }
                case "3"://输入
                {
                    // Stays 0 when ansmaxiumlen is missing or not a whole number, since any parse
                    // exception is ignored.
                    int maxLength = 0;
                    try {
                        maxLength = Integer.parseInt(result.getString("ansmaxiumlen"));
                    } catch (Exception ignored) {
                    }

                    questions[i] = new InputQuestion(i,
                            result.getString("topicno"),
                            result.getString("topiccontent"),
                            maxLength);
                    break;
                }
            }
            // moveNext runs for every row, whatever its type, so slot i stays matched to row i.
            result.moveNext();
        }

        listener.onSubjectsLoaded(questions);
    }

    // 备选答案格式为 代码|文字，多项以;分隔
    private static AnswerOption[] parseStandbyAnswers(String standbyAnswer) {
        String[] strings = CodecUtils.split(standbyAnswer, ";");
        List<AnswerOption> list = new ArrayList<>();
        for (String s : strings) {
            int index = s.indexOf("|");
            // Parts with no "|", or with it first or last, are dropped: "A|Yes;B|No;C|" gives only
            // options A and B.
            if (index > 0 && index < s.length() - 1) {
                list.add(new AnswerOption(s.substring(0, index), s.substring(index + 1)));
            }
        }
        return list.toArray(new AnswerOption[list.size()]);
    }

    @Override
    protected final String buildAnswerParams(Question[] questions) {
        String answers = "&ansstr=";
        if (questions.length > 0) {
            for (Question q : questions)
                answers += (q.id + ":" + q.answer + ";");
            // Drops the last ";", so ids 1 and 2 answered A and B give "&ansstr=1:A;2:B", and no
            // questions gives "&ansstr=".
            answers = answers.substring(0, answers.length() - 1);
        }
        return answers;
    }

    @Override
    protected final String getResultKey()
    {
        return "~msgok";
    }
}
