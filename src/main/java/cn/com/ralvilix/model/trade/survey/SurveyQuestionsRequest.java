/*
 * Survey whose subject table has one row per answer option, grouped into questions by the
 * SURVEY_COL column. Loading the subject also keeps the survey serial from the first row, and
 * submitAnswers later sends it with the answers. To include the serial, the subject must first be
 * loaded on the same object.
 */
package cn.com.ralvilix.model.trade.survey;

import androidx.collection.SimpleArrayMap;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 做调查问卷
 */
public class SurveyQuestionsRequest extends SurveyRequest {
    private String surveySn;

    public SurveyQuestionsRequest(SurveyListener listener, String subjectUrl, String submitUrl) {
        super(listener, subjectUrl, submitUrl);
    }

    @Override
    protected final void parseSubject(RecordTable result) {
        // parseQuestions calls moveFirst itself, so reading the serial here does not disturb it.
        result.moveFirst();
        if (!result.isAfterLast()) {
            surveySn = result.getString("SURVEY_SN");
        }
        Question[] questions = parseQuestions(result);
        listener.onSubjectsLoaded(questions);
    }

    public static Question[] parseQuestions(RecordTable record) {
        SimpleArrayMap<String, List<AnswerOption>> oMap = new SimpleArrayMap<>();
        SimpleArrayMap<String, String> qMap = new SimpleArrayMap<>();
        SimpleArrayMap<String, String> tMap = new SimpleArrayMap<>();

        record.moveFirst();
        while (!record.isAfterLast()) {
            String col = record.getString("SURVEY_COL");

            // 这个属性可能冗余填入列中，只有第一条中的值才有效
            if (!qMap.containsKey(col)) {
                String text = record.getString("SURVEY_COL_TEXT");
                qMap.put(col, text);
                String maxAns = record.getString("SURVEY_COL_OPT");
                tMap.put(col, maxAns);
                // The three maps always get the same keys, so index i in each one refers to the
                // same column later.
                oMap.put(col, new ArrayList<AnswerOption>());
            }
            List<AnswerOption> options = oMap.get(col);
            String code = record.getString("SURVEY_CELL");
            String answer = record.getString("SURVEY_CELL_TEXT");
            options.add(new AnswerOption(code, answer));

            record.moveNext();

        }

        // Question order follows keyAt, which SimpleArrayMap keeps sorted by key hash rather than
        // by row order; each question's position is that index.
        Question[] questions = new Question[qMap.size()];
        for (int i = 0; i < questions.length; i++) {
            String col = qMap.keyAt(i);
            String text = qMap.valueAt(i);
            String t = tMap.valueAt(i);
            List<AnswerOption> list = oMap.valueAt(i);
            // A SURVEY_COL_OPT of "1" makes a SingleChoiceQuestion; any other value, null
            // included, makes a plain ChoiceQuestion.
            if (t != null && t.equals("1")) {
                questions[i] = new SingleChoiceQuestion(i, col, text, list.toArray(new AnswerOption[list.size()]));
            } else {
                questions[i] = new ChoiceQuestion(i, col, text, list.toArray(new AnswerOption[list.size()]));
            }
        }
        return questions;
    }

    @Override
    protected final String buildAnswerParams(Question[] questions) {
        String params = "";
        if (surveySn != null && surveySn.length() > 0)
            params += "&survey_sn=" + surveySn;
        params += "&count=" + questions.length;


        params += "&survey_cells=";
        // Both lists keep a trailing "|". For example, serial S with columns c1 and c2 answered A
        // and B gives "&survey_sn=S&count=2&survey_cells=A|B|&survey_cols=c1|c2|".
        for (int i = 0; i < questions.length; i++) {
            params += questions[i].answer + "|";
        }

        params += "&survey_cols=";
        for (int i = 0; i < questions.length; i++) {
            params += questions[i].id + "|";
        }
        return params;
    }

    @Override
    protected final String getResultKey() {
        return "~msgok";
    }
}
